/*
 * Sets up the AthenaAnalytics SDK and OneID under one account and registers common parameters that
 * ride along on several event kinds. It also submits custom events through AthenaCust. init
 * resolves the channel from manifest meta-data and may apply a local JSON config, which can start
 * AthenaAnalytics with a custom gaid. Otherwise it starts AthenaAnalytics with defaults. After
 * that it adds the ad SDK version, a fresh session UUID, the package name and the version name as
 * common parameters.
 */
package com.transsion.game.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.athenacust.AthenaCust;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.sdk.oneid.OneID;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AthenaTracker {

    private Context context;
    /**
     * The same account number is used by FirebaseTracker and by GameAnalytics' bundle path.
     */
    private static final int ACCOUNT = 3622;

    public final void init(Context context) {
        this.context = context;
        String channel = "";
        try {
            // The channel comes from the "game_channel" manifest meta-data. It stays "" if the
            // package lookup fails or the app declares no meta-data.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // If the meta-data exists but lacks this key, Bundle.getString yields null, so
                // channel can be null from here on.
                channel = metaData.getString("game_channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A fresh UUID is made on each init. It is separate from GameAnalytics.sessionId.
        String sessionInfo = UUID.randomUUID().toString();
        GameLog.logDebug("Init athena." + "Session info = " + sessionInfo);
        //Config local config
        boolean configGaid = false;
        // loadLocalConfig returns true only after it has already called AthenaAnalytics.init with
        // a custom gaid. In that case the default init below is skipped.
        if(!TextUtils.isEmpty(AnalyticsConfig.localConfig)){
            configGaid = loadLocalConfig(AnalyticsConfig.localConfig, context, channel);
        }
        if(!configGaid){
            AthenaAnalytics.init(context, channel, ACCOUNT, false, true);
        }
        // init onid
        OneID.init(context, ACCOUNT);
        // Runs after initialisation on both paths, so the account is set whichever init variant
        // was used.
        AthenaAnalytics.setAccount((short) 0, channel);
        // add common param
        String adVer = "unknown";
        try {
            // Read from the "game_ad_version" meta-data. "unknown" remains only if the package
            // lookup fails or the app declares no meta-data.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                adVer = metaData.getString("game_ad_version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each common parameter is registered for custom, page-enter, app-launch, heartbeat and
        // app-active events.
        addCommonParam("ad_sdk_version", adVer);
        addCommonParam("ad_session_info", sessionInfo);
        addCommonParam("apkg", context.getPackageName());
        // Any failure here is swallowed, and "avn" is then not added.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            addCommonParam("apkg", context.getPackageName());
            addCommonParam("avn", packageInfo.versionName);
        } catch (Exception e) {

        }
    }

    /**
     * Expects JSON shaped like {"gaid":"...","analyticsData":[{"keyName":"k","keyValue":"v"}]}.
     * Array entries that are not objects, or that have an empty key or value, are skipped. A parse
     * error is logged and the method returns false.
     */
    private boolean loadLocalConfig(String config, Context context, String channel) {
        boolean configGaid = false;
        try {
            JSONObject jsonObject = new JSONObject(config);
            String gaid = jsonObject.optString("gaid");
            boolean gaidInitialized = false;
            if(!TextUtils.isEmpty(gaid)) {
                AthenaAnalytics.init(context, channel, ACCOUNT, gaid, false, true);
                gaidInitialized = true;
                GameLog.logDebug("Config custom gaid = " + gaid);
            }
            JSONArray jsonArray = jsonObject.optJSONArray("analyticsData");
            if(jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject entry = jsonArray.optJSONObject(i);
                    if(entry != null) {
                        String key = entry.optString("keyName");
                        String value = entry.optString("keyValue");
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            addCommonParam(key, value);
                        }
                    }

                }
            }
            // Assigned only after the loop. If an exception occurs after the gaid init, the method
            // returns false and init runs the default AthenaAnalytics.init as well.
            configGaid = gaidInitialized;
        } catch (Exception e) {
            Log.e("GAD_Analytics", "Parse local config error, error message = "+e.getMessage());
        }
        return configGaid;
    }

    private void addCommonParam(String key, String value) {
        AthenaAnalytics.addCustomParams(key, value);
        AthenaAnalytics.addPageEnterParams(key, value);
        AthenaAnalytics.addAppLaunchParam(key, value);
        AthenaAnalytics.addAppHeartbeatParam(key, value);
        AthenaAnalytics.addAppActiveParams(key, value);
    }

    /**
     * appKey comes from GameAnalytics. It stays null until that class's background config load
     * finishes, so early events carry a null "appkey".
     */
    public final void trackCustomEvent(String appKey, String sessionInfo, String action, String param1, String param2) {
        Bundle bundle = new Bundle();
        bundle.putString("appkey", appKey);
        bundle.putString("session", sessionInfo);
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        bundle.putString("action", action);
        new AthenaCust("game_custom", ACCOUNT).trackCommon(bundle, null).submit();
    }
}
