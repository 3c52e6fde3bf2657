// Stand-in for the hs common util's activity tracker (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.startup.Initializer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Follows the app's activities from process start: androidx.startup creates it (a meta-data entry under
 * InitializationProvider in the manifest), as the SDK's own manifest would.
 */
public final class LifecycleUtil implements Initializer<LifecycleUtil>, Application.ActivityLifecycleCallbacks {
    private static WeakReference<Activity> mainActivity;

    /** The activity last created or resumed, while it is alive. */
    public static Activity getMainActivity() {
        Activity activity = mainActivity == null ? null : mainActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Override
    public LifecycleUtil create(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        return this;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mainActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mainActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getMainActivity() == activity) mainActivity = null;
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
