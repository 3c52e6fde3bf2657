/*
 * Serves as the singleton entry point for game analytics. initTrack builds it once from a Builder.
 * The constructor checks by reflection whether the Athena and Firebase libraries exist and creates
 * a tracker for each one present. It then loads appKey asynchronously from the asset
 * "game_sdk_config.json", using the "test" or "online" section. The static tracker methods fan
 * each event out to every tracker that exists, and FirebaseTracker reads athenaEnabled from here.
 */
package com.transsion.game.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.athenacust.AthenaCust;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAnalytics {
    
    /**
     * These static fields are set only by the constructor. A null tracker means its library was
     * missing, or that Athena was disabled by AnalyticsConfig.
     */
    static boolean athenaEnabled;
    static AthenaTracker athenaTracker;
    static boolean firebaseEnabled;
    static FirebaseTracker firebaseTracker;

    private static volatile GameAnalytics instance;
    /**
     * Volatile because the background loader writes it while tracker callers read it. It is null
     * until loading finishes and "NA" if no key was found.
     */
    public volatile String appKey;
    Context context;
    String sessionId;

    private GameAnalytics(Builder builder){
        GameLog.enableLogging(builder.test);
        GameLog.logDebug("Init game analytics. The package name = "+builder.context.getPackageName());
        this.context = builder.context;
        sessionId = UUID.randomUUID().toString();
        // Athena needs both AnalyticsConfig.enableAthena and the class at runtime. Catching
        // Throwable also treats linkage errors as "not present".
        if(AnalyticsConfig.enableAthena) {
            try {
                Class.forName("com.transsion.ga.AthenaAnalytics");
                athenaEnabled = true;
                GameLog.logDebug("Athena dependencies lib exist.");
            } catch (Throwable th) {
                GameLog.logDebug("Athena dependencies lib not exist.");
            }
            if (athenaEnabled) {
                athenaTracker = new AthenaTracker();
                athenaTracker.init(builder.context);
            }
        } else {
            GameLog.logDebug("Disable init athena.");
        }
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            firebaseEnabled = true;
            GameLog.logDebug("Firebase dependencies lib exist.");
        } catch (Throwable th) {
            GameLog.logDebug("Firebase dependencies lib not exist.");
        }
        if (firebaseEnabled) {
            firebaseTracker = new FirebaseTracker();
            firebaseTracker.init(builder.context);
        }
        // The constructor returns before this runs, so appKey is set later on a pool thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = context.getAssets().open("game_sdk_config.json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String json = new String(buffer);
                    JSONObject rootObj = new JSONObject(json);
                    if(builder.test) {
                        GameLog.logError("Config track in test env. Please remember to switch to release when going online!");
                        JSONObject clientInfo = rootObj.getJSONObject("test");
                        appKey = clientInfo.getString("appkey");
                    } else {
                        GameLog.logOnlineConfigWarning();
                        JSONObject clientInfo = rootObj.getJSONObject("online");
                        appKey = clientInfo.getString("appkey");
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    GameLog.logError("Can not find game_sdk_config.json in assets.");
                } finally {
                    if(is != null){
                        try {
                            is.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
                // Also replaces an empty key, so after loading appKey is never null or "".
                if(TextUtils.isEmpty(appKey)) {
                    GameLog.logError("Can not get app key! Please check had game_sdk_config.json in assets dir.");
                    appKey = "NA";
                }
            }
        });
    }

    /**
     * Throws a NullPointerException until initTrack has created the instance.
     */
    public static GameAnalytics getInstance() {
        if(instance == null){
            throw new NullPointerException("You should invoke the init method first!");
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent calls create a single instance. Later calls only log, and
     * their Builder is ignored.
     */
    public static synchronized void initTrack(Builder builder) {
        if(instance == null) {
            instance = new GameAnalytics(builder);
        }else {
            GameLog.logError("You should not call init twice.");
        }
    }

    public static class Builder {

        private final Context context;
        private boolean test;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }
    }
    
    /**
     * A tracker is non-null only after the constructor has run, so getInstance cannot throw here
     * when either branch is taken.
     */
    public static void tracker(String action, String param1, String param2) {
        if (athenaTracker != null) {
            athenaTracker.trackCustomEvent(getInstance().appKey,getInstance().sessionId, action, param1, param2);
        }
        if (firebaseTracker != null) {
            firebaseTracker.trackCustomEvent(getInstance().appKey,getInstance().sessionId, action, param1, param2);
        }
    }
    /**
     * This path does not go through AthenaTracker. It submits a "game_sdk_trigger" event directly
     * under account 3622, the same account the trackers use.
     */
    public static void tracker(Bundle bundle){
        if (athenaTracker != null) {
            new AthenaCust("game_sdk_trigger", 3622).trackCommon(bundle, null).submit();
        }
        // Firebase gets a copy that may gain "oneId", while the Athena call above sends the
        // caller's bundle unchanged.
        if (firebaseTracker != null) {
            firebaseTracker.trackBundleEvent(bundle);
        }
    }
}
