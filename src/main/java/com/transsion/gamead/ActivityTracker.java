/*
 * Mirrors lifecycle callbacks into a one-slot array that the caller shares. Created and resumed
 * activities become the current one, and a destroyed activity clears the slot only if it is still
 * the current one.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.transsion.gamead.proguard.ForegroundActivityTracker;

/**
 * Keeps the top activity in holder[0], starting from the one in the foreground now.
 */
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The caller owns this array, and it reads the tracked activity through its own reference to
     * it.
     */
    private final Activity[] holder;

    ActivityTracker(Activity[] holder) {
        this.holder = holder;
        // Seeds the slot, so an activity already on screen is known before any callback arrives.
        if (ForegroundActivityTracker.foregroundActivity != null) {
            holder[0] = ForegroundActivityTracker.foregroundActivity.get();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        holder[0] = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        holder[0] = activity;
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity: if B resumed after A and A is then destroyed,
        // the slot keeps B.
        if (holder[0] == activity) {
            holder[0] = null;
        }
    }
}
