/*
 * Hosts a banner supplied by an AdContainer inside a FrameLayout. load() replaces any banner
 * already attached: it hides the container, removes the old view, then adds the container's view
 * and shows it. close() hides and removes the current banner. With no AdContainer, as after the
 * one-argument constructor, load() logs an error and returns, and close() does nothing.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.AdContainer;

public class BannerAdView extends FrameLayout {

    private AdContainer adContainer;
    private ViewGroup bannerView;
    private Activity activity;
    private GameAdBannerListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AdContainer adContainer, Activity activity) {
        super(context);
        this.adContainer = adContainer;
        this.activity = activity;
    }


    public void close() {
        GameAdLog.debug("GAD_Banner", "User request close banner ad.");
        // With no container nothing has been added, so there is nothing to hide or remove.
        if (this.adContainer != null) {
            this.adContainer.hide();
            removeView(this.bannerView);
            this.bannerView = null;
        }
    }

    public void load() {
        if (this.adContainer == null) {
            GameAdLog.error("GAD_Banner", "You need to create ad view first.");
            return;
        }
        GameAdLog.debug("GAD_Banner", "User request load ad.");
        if (this.adContainer != null) {
            // The old view is taken out first, so this FrameLayout never holds two banners at
            // once.
            if (this.bannerView != null) {
                GameAdLog.debug("GAD_Banner", "Clean old banner view.");
                if (this.adContainer != null) {
                    this.adContainer.hide();
                    removeView(this.bannerView);
                    this.bannerView = null;
                }
            }
            // The view is fetched from the container on each load, then shown only after it has
            // been added to this layout.
            this.bannerView = this.adContainer.getContainer();
            addView(this.bannerView);
            this.adContainer.show();
        }
    }

    public void setListener(GameAdBannerListener listener) {
        this.listener = listener;
    }
}
