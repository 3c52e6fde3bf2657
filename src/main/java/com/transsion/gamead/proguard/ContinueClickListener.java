/*
 * Click handler for the continue button of a back-intercept dialog: it dismisses the dialog and
 * reports a back_intercept continue event with the activity id.
 */
package com.transsion.gamead.proguard;

import android.app.Dialog;
import android.view.View;

final class ContinueClickListener implements View.OnClickListener {

    final BackInterceptDialog dialogHolder;
    final BackInterceptManager.InterceptInfo interceptInfo;

    ContinueClickListener(BackInterceptDialog dialogHolder, BackInterceptManager.InterceptInfo interceptInfo) {
        this.dialogHolder = dialogHolder;
        this.interceptInfo = interceptInfo;
    }

    @Override
    public void onClick(View v) {
        // The dialog is read from the holder at click time. When it is null, nothing happens and
        // no event is sent.
        Dialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
            AnalyticsReporter.reportEvent("back_intercept", "continue", null, interceptInfo.activityId);
        }
    }
}
