/*
 * App-open ad show listener: shown, clicked and dismissed, errors through onAdError.
 */
package com.transsion.gamead;

public interface OnOpenAppShowListener extends OnOpenAppErrorListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
