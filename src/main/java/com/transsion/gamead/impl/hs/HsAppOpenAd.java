/*
 * Exposes the app-open ad through the GameAd contract by delegating to one HsOpenManager. The
 * manager and its analytics tracker are built only when a non-blank app-open unit id is
 * configured, so a null manager means the unit is not set. loadAd installs a listener that turns
 * the manager's results into notifyLoaded or notifyLoadFailed, then starts a fetch. reloadAd
 * fetches again on the manager's last known activity.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdLoadHandler;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;

public final class HsAppOpenAd extends GameAd implements AdLoadHandler {

    /**
     * Computed once when the class loads; the manager reuses this value to gate its Log.d output.
     */
    static final boolean debugEnabled = AdInitializer.get().debuggable || Log.isLoggable("GameAppOpenAd", Log.VERBOSE);

    private HsOpenManager openManager;
    private AnalyticsEvents.AppOpenEvent tracker;

    public HsAppOpenAd() {
        super("GameAppOpenAd");
        String unitId = AdUnitIds.getAppOpenId();
        if (unitId != null && unitId.trim().length() != 0) {
            tracker = new AnalyticsEvents.AppOpenEvent(unitId);
            openManager = new HsOpenManager(unitId, tracker);
        }
    }

    @Override
    public void loadAd(Activity activity, int delay, GameAdLoadListener loadListener) {
        if (null == openManager) {
            loadListener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            GameAdLog.warn("GAD_Open", "Hs open ad unit is not set, please check.");
            return;
        }

        // When the SDK is disabled the call returns silently, with no listener callback and no
        // fetch.
        if (!AdInitializer.get().sdkEnabled) {
            return;
        }

        this.loadListener = loadListener;
        openManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdFailedToLoad(int code, String msg) {
                GameAdLog.error("GAD_Open", "Open ad load failed by hs, error code = " + code + ", error message = " + msg);
                notifyLoadFailed(code, msg, "HS open ad failed load.");
            }

            @Override
            public void onAdLoaded() {
                GameAdLog.verbose("GAD_Open", "Open ad load successful by hs");
                notifyLoaded();
            }
        };
        openManager.setDelaySeconds(delay);
        openManager.fetchAd(activity);
        tracker.userShow().track();
    }

    @Override
    protected void reloadAd() {
        // Passing null keeps the manager's current activity instead of replacing it.
        openManager.fetchAd(null);
    }
}
