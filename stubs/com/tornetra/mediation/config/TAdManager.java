// Stand-in for the hs ad SDK's TAdManager, its init entry (not part of the plug-in).
package com.tornetra.mediation.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cloud.hisavana.sdk.api.config.AdManager;

public final class TAdManager {

    public interface OnCloudCompleteListener {
        void onCloudComplete(int code, String message);
    }

    /**
     * Hands the app id to the SSP settings, then answers on the main looper: 0 when an app id is
     * set, else 1.
     */
    public static void init(Context context, AdConfig config) {
        AdManager.init(config.appId, config.debug);
        if (config.listener == null) {
            return;
        }
        boolean ok = !TextUtils.isEmpty(config.appId);
        new Handler(Looper.getMainLooper()).post(() ->
                config.listener.onCloudComplete(ok ? 0 : 1, ok ? "success" : "app id is empty"));
    }

    public static final class AdConfig {
        final String appId;
        final boolean debug;
        final OnCloudCompleteListener listener;

        AdConfig(String appId, boolean debug, OnCloudCompleteListener listener) {
            this.appId = appId;
            this.debug = debug;
            this.listener = listener;
        }
    }

    public static class AdConfigBuilder {
        private String appId;
        private boolean debug;
        private OnCloudCompleteListener listener;

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder testDevice(boolean testDevice) {
            return this;
        }

        public AdConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfigBuilder setCloudCompleteListener(OnCloudCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId, debug, listener);
        }
    }
}
