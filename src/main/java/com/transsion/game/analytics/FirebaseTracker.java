/*
 * Sends game events to FirebaseAnalytics as "game_custom" or "game_sdk_trigger". When the Athena
 * library is present it also attaches the OneID value as "oneId". init must run before either
 * track method, because firebaseAnalytics is null until then.
 */
package com.transsion.game.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.transsion.sdk.oneid.OneID;

public final class FirebaseTracker {

    FirebaseAnalytics firebaseAnalytics;
    private static final int ACCOUNT = 3622;

    public final void init(Context context) {
        GameLog.logDebug("Init firebase.");
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public final void trackCustomEvent(String appKey, String sessionInfo, String action, String param1, String param2) {
        Bundle bundle = new Bundle();
        bundle.putString("appkey", appKey);
        bundle.putString("session", sessionInfo);
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        bundle.putString("action", action);
        if(GameAnalytics.athenaEnabled) {
            trackOnId(bundle);
        }
        firebaseAnalytics.logEvent("game_custom", bundle);
    }

    public final void trackBundleEvent(Bundle bundle){
        // The event goes into a copy, so putting "oneId" does not change the caller's bundle.
        // GameAnalytics passes that same bundle to Athena.
        Bundle eventBundle = new Bundle(bundle);
        if(GameAnalytics.athenaEnabled) {
            trackOnId(eventBundle);
        }
        firebaseAnalytics.logEvent("game_sdk_trigger", eventBundle);
    }

    /**
     * Catching Throwable also covers OneID classes or setup being unavailable. The event is then
     * logged without "oneId".
     */
    private void trackOnId(Bundle bundle){
        try {
            String oneID = OneID.instance().getODID(ACCOUNT);
            bundle.putString("oneId", oneID);
        } catch (Throwable ignored) {
        }
    }
}
