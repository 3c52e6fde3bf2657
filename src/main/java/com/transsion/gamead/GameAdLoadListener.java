/*
 * Callbacks for the result of one ad load, success or failure with code and message.
 */
package com.transsion.gamead;

public interface GameAdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String msg);
}
