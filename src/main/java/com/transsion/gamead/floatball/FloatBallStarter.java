package com.transsion.gamead.floatball;

import android.app.Activity;
import android.app.Application;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.transsion.gamead.adconfig.ConfigSync;
import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.view.webview.H5Bridge;

/**
 * Starts the float ball: takes the float-ball config (stored, then fresh) from ConfigSync, loads
 * the ball's H5 page and shows the ball on the tracked activity once the page says it has loaded.
 */
public final class FloatBallStarter extends ConfigSync.ConfigSyncListener implements Application.ActivityLifecycleCallbacks {
    private static FloatBallStarter instance;
    /**
     * The page the subview shows; built once, when a config first opens the ball.
     */
    static WebView webView;
    final FloatBallManager floatBallManager = new FloatBallManager();
    private final Application application;
    private volatile boolean pageLoaded;

    private FloatBallStarter(Application application) {
        super(5);
        this.application = application;
    }

    /**
     * Called by the SDK's init before the cloud config is read; later calls do nothing.
     */
    public static synchronized void register(Application application) {
        if (instance == null) {
            instance = new FloatBallStarter(application);
            ConfigSync.Holder.INSTANCE.addListener(instance);
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    static void showOnActivity(FloatBallStarter starter, Activity activity) {
        starter.floatBallManager.init(activity);
    }

    /**
     * The page has loaded: from now on every tracked resume shows the ball. Called by
     * FloatBallInitializerListener.
     */
    static void markPageLoaded(FloatBallStarter starter) {
        starter.pageLoaded = true;
    }

    @Override
    public void notifyConfig(Object config) {
        FloatBallConfig floatBallConfig = (FloatBallConfig) config;
        GameAdLog.debug("GAD_Ball", "Float ball config = " + floatBallConfig);
        if (floatBallConfig == null || floatBallConfig.float_open != 1) {
            return;
        }
        floatBallManager.setRedPointMode(floatBallConfig.float_red);
        if (!TextUtils.isEmpty(floatBallConfig.activity)) {
            for (String name : floatBallConfig.activity.split(",")) {
                FloatBallManager.addShowActivityName(name.trim());
            }
        }
        if (webView == null && !TextUtils.isEmpty(floatBallConfig.float_url)) {
            webView = new WebView(new MutableContextWrapper(application));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new H5Bridge.CommonBridge(new FloatBallInitializerListener(this)), H5Bridge.NAME);
            new FloatBallWebViewListener().bind(webView);
            webView.loadUrl(floatBallConfig.float_url);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        floatBallManager.addActivity(activity);
        if (pageLoaded) {
            showOnActivity(this, activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        floatBallManager.removeActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
