/*
 * Sends one analytics event as a Bundle through GameAnalytics.tracker, tagged with the app key
 * from GameCoreInitializer.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;

/**
 * 事件定义：follow format : （target, action, result, value）
 */
public final class AnalyticsReporter {

    public static void reportEvent(String target, String action, String result, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("action", action);
        // result and value are optional: a null or empty string leaves that key out of the Bundle.
        // target and action are always put, even when null.
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("result", result);
        }
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("value", value);
        }
        String appKey = GameCoreInitializer.get().appKey;
        bundle.putString("app_key", appKey);
        GameAnalytics.tracker(bundle);
    }

}
