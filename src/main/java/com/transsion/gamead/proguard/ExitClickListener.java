/*
 * Click handler for the exit button of a back-intercept dialog: it dismisses the dialog, finishes
 * the activity and reports a back_intercept exit event with the activity id.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {

    final BackInterceptDialog dialogHolder;
    final Activity activity;
    final BackInterceptManager.InterceptInfo interceptInfo;

    ExitClickListener(BackInterceptDialog dialogHolder, Activity activity, BackInterceptManager.InterceptInfo interceptInfo) {
        this.dialogHolder = dialogHolder;
        this.activity = activity;
        this.interceptInfo = interceptInfo;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = dialogHolder.dialog;
        // The activity is finished and the event reported only while the holder still has a
        // dialog. With a null dialog the click does nothing.
        if (dialog != null) {
            dialog.dismiss();
            activity.finish();
            AnalyticsReporter.reportEvent("back_intercept", "exit", null, interceptInfo.activityId);
        }
    }
}
