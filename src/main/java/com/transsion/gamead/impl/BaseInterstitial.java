/*
 * Fixes the log tag and ad name that BaseFullScreenAd puts in its retry logs, adds one
 * interstitial analytics reporter per instance, and leaves show(Activity, listener) to each
 * provider.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.InterstitialAdHandle;

/**
 * Shared load and retry state for interstitial providers.
 */
public abstract class BaseInterstitial extends BaseFullScreenAd implements InterstitialAdHandle {

    /**
     * Subclasses record load, show, click, close and failure events through this shared reporter.
     */
    protected final AnalyticsEvents.InterstitialEvent reporter = new AnalyticsEvents.InterstitialEvent();

    protected BaseInterstitial() {
        super("GAD_Interstitial", "interstitial");
    }

    public abstract void show(Activity activity, GameAdShowListener listener);
}
