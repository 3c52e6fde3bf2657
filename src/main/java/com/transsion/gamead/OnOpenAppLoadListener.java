/*
 * App-open ad load listener: success here, failure through onAdError.
 */
package com.transsion.gamead;

public interface OnOpenAppLoadListener extends OnOpenAppErrorListener {
    void onAdLoaded();
}
