package com.transsion.gamead.impl.ps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.ForegroundActivityTracker;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamecore.util.EncryptSP;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

/**
 * Offline ("ps") interstitial. Each plan is a directory <filesDir>/ad/<planId>/ holding info.json
 * (an AdInfoBean) with the icon and image it names. Used only while the stored offline_ad_enable
 * flag is on; nothing here downloads plans.
 */
public final class PsAdProvider {
    private AdInfoBean adInfo;
    private boolean ready;
    private GameAdShowListener showListener;
    private long showTime;

    public static PsAdProvider getInstance() {
        return Holder.INSTANCE;
    }

    static final class Holder {
        static final PsAdProvider INSTANCE = new PsAdProvider();
    }

    private static File adDir() {
        return new File(AdInitializer.get().application.getFilesDir(), "ad");
    }

    /**
     * Offline ads are enabled and at least one plan is stored.
     */
    public boolean hasOfflineAd() {
        String[] plans = adDir().list();
        return EncryptSP.getBoolean("offline_ad_enable", false) && plans != null && plans.length > 0;
    }

    public boolean isReady() {
        return ready && adInfo != null;
    }

    /**
     * Loads the first readable plan and answers the listener at once; null only clears it.
     */
    public void setLoadListener(GameAdLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (!ready && hasOfflineAd()) {
            for (File plan : adDir().listFiles()) {
                try (Reader reader = new FileReader(new File(plan, "info.json"))) {
                    adInfo = new Gson().fromJson(reader, AdInfoBean.class);
                    adInfo.planId = plan.getName();
                    ready = true;
                    break;
                } catch (Exception e) {
                    GameAdLog.error("GAD_Interstitial", "Bad offline ad plan " + plan.getName() + ": " + e);
                }
            }
        }
        if (isReady()) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(-1, "No offline ad.");
        }
    }

    /**
     * Opens PsAdActivity over the foreground activity (else in a new task).
     */
    public void showOffline(GameAdShowListener listener) {
        showListener = listener;
        showTime = SystemClock.elapsedRealtime();
        Activity activity = ForegroundActivityTracker.foregroundActivity == null ? null : ForegroundActivityTracker.foregroundActivity.get();
        Context context = activity != null ? activity : AdInitializer.get().application;
        Intent intent = new Intent(context, PsAdActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    AdInfoBean getAdInfo() {
        return adInfo;
    }

    /**
     * 10 shown, 20 closed, -10 / -20 the page could not show the ad.
     */
    void onAdEvent(int code, String msg) {
        GameAdShowListener listener = showListener;
        if (listener == null) {
            return;
        }
        if (code == 10) {
            listener.onShow();
            listener.onAdImpression();
        } else if (code == 20) {
            showListener = null;
            listener.onClose();
        } else {
            showListener = null;
            listener.onShowFailed(code, msg);
        }
    }

    /**
     * Opens the advertised app's store or download link.
     */
    void install() {
        if (adInfo == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.link));
            AdInitializer.get().application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            GameAdLog.error("GAD_Interstitial", "Can not open offline ad link: " + e);
        }
        if (showListener != null) {
            showListener.onClick();
        }
    }

    /**
     * The page is open: the ad is used up and the time from show to page is tracked.
     */
    void onPageCreated() {
        ready = false;
        new AnalyticsEvents.ConsumeTimeEvent("psShow", SystemClock.elapsedRealtime() - showTime, adInfo != null ? 1 : 0).track();
    }

    public void destroy() {
        adInfo = null;
        ready = false;
        showListener = null;
    }
}
