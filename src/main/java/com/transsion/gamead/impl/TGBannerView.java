/*
 * A FrameLayout that hosts a banner ad and forwards all ad work to a BannerAdHandle taken from
 * AdImplFactory, always used as a BaseBanner. Each load overload ends in loadBanner. loadBanner
 * checks the ad switches, a non-null activity and the main thread, in that order. On a failed
 * check it reports a negative code to the listener and the analytics event. Otherwise it passes
 * the stored layout params, this view, the auto-show flag and the style to the delegate. close and
 * destroy reset or destroy the delegate and then detach this view from the activity's content
 * view.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdImplFactory;
import com.transsion.gamead.proguard.BannerAdHandle;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;

public class TGBannerView extends FrameLayout {

    /**
     * Defaults to full width, wrap-content height, anchored to the bottom. The three-argument load
     * replaces it, and the replacement stays in effect for every later load.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Every use casts this to BaseBanner, so a factory result of any other type fails with
     * ClassCastException at the first close, destroy, setListener or load.
     */
    private BannerAdHandle adDelegate;
    private int bannerStyle = 0;
    private GameAdBannerListener listener;
    /**
     * Used as the auto-show flag by load(Activity). It stays true only for views built in code,
     * because both inflation constructors clear it.
     */
    private boolean autoLoad = true;

    public TGBannerView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public TGBannerView(@NonNull Context context,  AttributeSet attrs) {
        super(context, attrs);
        // A view inflated from layout XML does not auto-show when loaded through load(Activity).
        autoLoad = false;
        initLayout();

    }

    public TGBannerView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autoLoad = false;
        initLayout();
    }

    private void initLayout(){
        this.layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layoutParams.gravity = Gravity.BOTTOM;
        // Each banner view asks the factory for its delegate once, at construction.
        adDelegate = AdImplFactory.getInstance().getBanner();
    }

    /**
     * Close the banner ads if it is showing and remove it from activity.
     */
    public void close(Activity activity){
        // With a null activity nothing is reset and the view stays attached; only an error is
        // logged.
        if(activity == null){
            GameAdLog.error("GAD_Banner", "Activity must not be null while close banner.");
            return;
        }
        GameAdLog.debug("GAD_Banner", "User request close banner.");
        ((BaseBanner) adDelegate).resetState(activity);
        // The view is removed from the activity's android.R.id.content container. removeView does
        // nothing if this view was added to some other parent.
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        contentView.removeView(this);
    }

    /**
     * Destroy the banner ads and remove it from activity.
     */
    public void destroy(Activity activity){
        // A null activity leaves the delegate alive and the view attached.
        if(activity == null){
            GameAdLog.error("GAD_Banner", "Activity must not be null while close banner.");
            return;
        }
        ((BaseBanner) adDelegate).destroy(activity);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        contentView.removeView(this);
    }

    /**
     * Return the layout parameter of banner.
     */
    public FrameLayout.LayoutParams getConfigLayoutParamsInfo() {
        // Returns the stored instance itself, so a caller that edits it changes the params used by
        // the next load.
        return layoutParams;
    }

    /**
     * Request load banner ad.
     *
     * @param activity The activity the banner is shown in.
     */
    public void load(Activity activity){
        // The auto-show choice comes from how the view was constructed: true from code, false from
        // XML.
        this.loadBanner(activity, this.autoLoad);
    }


    /**
     * Set the style of banner.
     *
     * @param bannerStyle The style of banner, default is 0.
     */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setListener(GameAdBannerListener listener) {
        // The listener is also written into the delegate so that its callbacks reach the same
        // object. Set it before loading, or failures from loadBanner's checks go unreported.
        this.listener = listener;
        ((BaseBanner)adDelegate).listener = this.listener;
    }

    /**
     * Request load banner ad.
     */
    public void load(Activity activity, boolean autoShow){
        this.loadBanner(activity, autoShow);

    }

    /**
     * Request load banner ad with the given layout parameter.
     * @param layoutParams The layout parameter of banner.
     */
    public void load(Activity activity, boolean autoShow, FrameLayout.LayoutParams layoutParams){
        // The new params are kept in the field and are not restored afterwards.
        this.layoutParams = layoutParams;
        this.load(activity, autoShow);
    }

    /**
     * Each failed check logs, calls onAdFailedToLoad when a listener is set, and tracks
     * userLoadFail with the same code. Example: a null activity with the switches on gives code
     * -30, after event 0x12d was already reported and followed by progress 0x12e.
     */
    private void loadBanner(Activity activity, boolean autoShow){
        GameAdLog.debug("GAD_Banner", "User request to show banner.");
        AnalyticsEvents.BannerEvent bannerEvent = new AnalyticsEvents.BannerEvent();

        // Both the initializer's total switch and the configured ad switch must be on. Failing
        // here returns -40 before any event is reported.
        if (!(AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch())) {
            String message = "Ad switch was closed.";
            GameAdLog.error("GAD_Info", message);
            if (this.listener != null) {
                this.listener.onAdFailedToLoad(-40, message);
            }
            bannerEvent.userLoadFail(-40).track();
            return;
        }
        // Reached only when the switches are on, so switch failures never produce this event.
        AdEventReporter.report(0x12d, "banner");

        if(null == activity){
            String message = "Activity must be not null.";
            GameAdLog.error("GAD_Info", message);
            if (this.listener != null) {
                this.listener.onAdFailedToLoad(-30, "Param must be not null.");
            }
            bannerEvent.userLoadFail(-30).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(0x12e, "banner");
            return;
        }

        // On a thread with no Looper, myLooper() returns null, which also fails this check and
        // gives code -20.
        boolean onMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (!onMainThread) {
            String message = "You must call it in main thread.";
            GameAdLog.error("GAD_Info", message);
            if (this.listener != null) {
                this.listener.onAdFailedToLoad(-20, "Must be called on the main UI thread!");
            }
            bannerEvent.userLoadFail(-20).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(0x12f, "banner");
            return;
        }

        // Reported only after all three checks pass, right before the delegate starts the load.
        AdEventReporter.report(0x130, "banner");
        ((BaseBanner)this.adDelegate).loadBanner(activity, this.layoutParams, this, autoShow, this.bannerStyle);
    }
}
