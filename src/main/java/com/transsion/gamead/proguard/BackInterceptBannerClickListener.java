/*
 * Handles a tap on the back-intercept banner. It dismisses the dialog, then, if the promotion has
 * a deep link, opens it from the activity and reports a click with the promotion's activity id.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.transsion.gamead.deeplink.DeepLinkUtil;

final class BackInterceptBannerClickListener implements View.OnClickListener {
    final BackInterceptDialog dialogHolder;
    final BackInterceptManager.InterceptInfo adData;
    final Activity activity;

    BackInterceptBannerClickListener(BackInterceptDialog dialogHolder, BackInterceptManager.InterceptInfo adData, Activity activity) {
        this.dialogHolder = dialogHolder;
        this.adData = adData;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is read at click time because the holder only receives it after this listener
        // is attached. An empty deep link still dismisses the dialog but reports no click.
        final Dialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        String url = adData.deepLink;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DeepLinkUtil.goByUrl(url, activity);
        AnalyticsReporter.reportEvent("back_intercept", "click", null, adData.activityId);
    }
}
