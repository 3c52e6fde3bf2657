package com.transsion.gamead.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.transsion.gamead.proguard.ForegroundActivityTracker;

import java.lang.ref.WeakReference;

/**
 * Tells the user of the foreground activity, in a plain dialog, that there is no network.
 */
public final class NoNetDialog {
    private static AlertDialog dialog;

    /**
     * Runs on each accepted resume. Nothing shows with a network, or while this activity already
     * shows the dialog.
     */
    public static void showIfOffline() {
        WeakReference<Activity> ref = ForegroundActivityTracker.foregroundActivity;
        Activity activity = ref == null ? null : ref.get();
        if (activity == null || (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity)) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage("No network connection. Please check your network settings.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
