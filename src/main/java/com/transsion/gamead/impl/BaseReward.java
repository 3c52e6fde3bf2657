/*
 * Fixes the log tag and ad name that BaseFullScreenAd puts in its retry logs, adds one rewarded
 * analytics event per instance, and leaves the rewarded show step to each provider.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.RewardAdHandle;

/**
 * Shared load and retry state for rewarded ad providers.
 */
public abstract class BaseReward extends BaseFullScreenAd implements RewardAdHandle {

    /**
     * Each provider instance keeps its own event object for its load and show tracking.
     */
    protected final AnalyticsEvents.RewardEvent adEvent = new AnalyticsEvents.RewardEvent();

    protected BaseReward() {
        super("GAD_Reward", "reward");
    }

    public abstract void show(Activity activity, GameAdRewardShowListener listener);
}
