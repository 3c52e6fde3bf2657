package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdLoadHandler;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;

/**
 * Show Admob Open AD .
 */
public final class AdmobAppOpenAd extends GameAd implements AdLoadHandler {

    static {
        if (!AdInitializer.get().debuggable) {
            Log.isLoggable("GameAppOpenAd", Log.VERBOSE);
        }
    }

    private AppOpenManager appOpenManager;

    private AnalyticsEvents.AppOpenEvent tracker;


    /**
     * AdmobAppOpenAd constructor.
     */
    public AdmobAppOpenAd() {
        // The tag is used in logs by the base class.
        super("GameAppOpenAd");
        String adUnitId = AdUnitIds.getAppOpenId();
        // A null or blank unit id leaves appOpenManager null, and loadAd then fails with -1.
        if(adUnitId == null || adUnitId.trim().length() == 0){
            return;
        }else{
            this.tracker = new AnalyticsEvents.AppOpenEvent(adUnitId);
            this.appOpenManager = new AppOpenManager(adUnitId, this.tracker);
        }
    }

    @Override
    protected final void reloadAd() {
        this.appOpenManager.loadAd(null);
    }

    /**
     * Request load the open ad resource.<br/>
     * If the ad finishes loading less than autoShowWindow seconds after the app last moved to
     * foreground, it is shown at once. Open ads loaded more than 4 hours ago are not shown.
     *
     * @param autoShowWindow The time (second) after the app start within which a loaded ad is shown at once.
     */
    @Override
    public final void loadAd(Activity activity, int autoShowWindow, GameAdLoadListener listener) {
        if(null == this.appOpenManager){
            // Called without a null check, so callers must pass a listener.
            listener.onAdFailedToLoad(-1,"AD AppOpen Unit Id is not Set!");
            GameAdLog.warn("GAD_Open", "Admob AppOpen AD Unit Id is not Set, please check.");
            return;
        }

        // When the SDK is disabled, it returns without calling the listener.
        if(!AdInitializer.get().sdkEnabled){
            GameAdLog.info("GAD_Open", "Disable open ad.");
            return;
        }
        this.loadListener = listener;
        // Replaced on each call. Manager results go through notifyLoaded and notifyLoadFailed of
        // the base class.
        this.appOpenManager.listener = new GameAdLoadListener() {
            @Override
            public void onAdFailedToLoad(int code, String msg) {
                notifyLoadFailed(code, msg, "Admob app open fail to load.");
                GameAdLog.debug("GAD_Open", new StringBuilder()
                        .append("On admob open ad failed, the code = ")
                        .append(code).append(",the message = ").append(msg).toString());
            }

            @Override
            public void onAdLoaded() {
                GameAdLog.debug("GAD_Open", "On admob open ad load.");
                notifyLoaded();
            }
        };
        GameAdLog.debug("GAD_Open", "Check open ad show if loaded.");
        // Must be set before loadAd, since onAdLoaded reads it. If an ad is already cached, loadAd
        // reports it loaded and returns, and nothing auto-shows.
        this.appOpenManager.autoShowWindow = autoShowWindow;
        this.appOpenManager.loadAd(activity);
        // Tracked on every call that gets this far, even when no request starts.
        this.tracker.userShow().track();
    }
}
