/*
 * Callbacks for a banner ad: its load result, then its open, impression and close events.
 */
package com.transsion.gamead;

public interface GameAdBannerListener extends GameAdLoadListener {
    void onAdOpened();

    void onAdImpression();

    void onAdClosed();
}
