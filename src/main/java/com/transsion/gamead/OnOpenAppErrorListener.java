/*
 * Error callback shared by the app-open ad's load and show listeners.
 */
package com.transsion.gamead;

public interface OnOpenAppErrorListener {
    void onAdError(int code, String msg);
}
