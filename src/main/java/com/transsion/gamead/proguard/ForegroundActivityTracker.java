/*
 * Keeps a weak reference to the activity currently in the foreground. registerCallbacks needs the
 * initializer to already hold the application. It checks once whether the splash SDK class is
 * present, then listens to lifecycle events. Each resume of an eligible activity stores that
 * activity and asks the offline and upgrade dialogs to show, and each pause clears the reference.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.view.NoNetDialog;

import java.lang.ref.WeakReference;

//前台活动跟踪户/
public final class ForegroundActivityTracker {

    /**
     * Null whenever no eligible activity is resumed. Because the reference is weak, it does not
     * keep a finished activity from being garbage collected.
     */
    public static WeakReference<Activity> foregroundActivity;

    /**
     * Guards the instanceof check in onActivityResumed, so the splash class is only used when it
     * was found at registration.
     */
    private static boolean splashSdkAvailable;

    /**
     * 描述：注册回调方法/
     * <p>Description: Callback Registration method.</p>
     */
    public static void registerCallbacks() {
        //如果找到Splash SDK，我们将忽略它/
        try {
            Class.forName("com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity");
            splashSdkAvailable = true;
        } catch (ClassNotFoundException ignored) {
            splashSdkAvailable = false;
        }

        //注册回调以跟踪前台活动/
        AdInitializer.get().application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                // Cleared on every pause, so nothing counts as foreground between one activity
                // pausing and the next one resuming.
                foregroundActivity = null;
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                //忽略 com.google 的活动/
                if (activity.getClass().getName().startsWith("com.google")) {
                    foregroundActivity = null;
                    return;
                }
                if (splashSdkAvailable) {
                    //忽略 Tornetra 启动页/
                    if (activity instanceof HisavanaSplashActivity) {
                        foregroundActivity = null;
                        return;
                    }
                }
                foregroundActivity = new WeakReference<>(activity);
                NoNetDialog.showIfOffline();
                UpgradeDialog.showUpgradeDialog();
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
            }
        });
    }

}
