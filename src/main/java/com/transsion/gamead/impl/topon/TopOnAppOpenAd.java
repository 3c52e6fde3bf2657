/*
 * Adapts AppOpenManager to the GameAd load contract. The constructor builds the manager and its
 * tracker from the configured app-open unit. loadAd forwards each request and relays the results
 * through notifyLoaded and notifyLoadFailed. A blank unit leaves the manager null, so every load
 * then fails with code -1.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdLoadHandler;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;

public final class TopOnAppOpenAd extends GameAd implements AdLoadHandler {
    private AppOpenManager openManager;

    private AnalyticsEvents.AppOpenEvent tracker;

    public TopOnAppOpenAd() {
        super("GameAppOpenAd");
        final String unit = AdUnitIds.getAppOpenId();
        // If the unit is blank, openManager and tracker stay null, and loadAd then reports
        // failure instead of loading.
        if (unit == null || unit.trim().length() == 0) {
            GameAdLog.debug("GAD_Open", "Can not get open ad unit by TopOn while create.");
            return;
        }
        tracker = new AnalyticsEvents.AppOpenEvent(unit);
        openManager = new AppOpenManager(unit, tracker);
    }

    @Override
    public final void loadAd(Activity activity, int showDelaySeconds, GameAdLoadListener listener) {
        if (openManager == null) {
            listener.onAdFailedToLoad(-1, "TopOn AppOpen AD Unit Id is not Set!");
            GameAdLog.warn("GAD_Open", "TopOn open ad unit is not set, please check.");
            return;
        }
        // With the SDK disabled, the call returns without telling the listener anything.
        if (!AdInitializer.get().sdkEnabled) {
            GameAdLog.debug("GAD_Open", "Disable to show open ad.");
            return;
        }
        loadListener = listener;
        // Each call installs a new wrapper that replaces the earlier one, so results reach this
        // instance's notify methods rather than the caller's listener directly.
        openManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdFailedToLoad(int code, String error) {
                GameAdLog.error("GAD_Open", "On open ad load fail by TopOn. The error code = " + code + ", the error message = " + error);
                notifyLoadFailed(code, error, "TopOn app open fail to load.");
            }

            @Override
            public void onAdLoaded() {
                GameAdLog.debug("GAD_Open", "On open ad load successful by TopOn.");
                notifyLoaded();
            }
        };
        // The delay is set before loading so that an immediate or later success is measured
        // against it.
        openManager.showDelaySeconds = showDelaySeconds;
        openManager.loadAd(activity);
        // The user-show event is tracked once the request is issued, whatever the load's outcome.
        tracker.userShow().track();
    }

    @Override
     protected final void reloadAd() {
        // Null keeps the manager's current host activity.
        this.openManager.loadAd(null);
    }



}
