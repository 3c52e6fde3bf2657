/*
 * Builds and shows the back-intercept promotion dialog. The constructor inflates the layout and
 * finds the banner and the two buttons. show loads the banner image, attaches a click listener to
 * each of the three views, then creates a non-cancelable dialog, shows it and reports a show
 * event.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.transsion.gamead.R;

public final class BackInterceptDialog {

    public final View view;
    public final ImageView bannerView;

    public final View continueButton;
    public final View exitButton;
    /**
     * Set only in show, after the listeners have been created, and they read it when clicked.
     */
    AlertDialog dialog;

    public BackInterceptDialog(Context context) {
        this.view = LayoutInflater.from(context).inflate(R.layout.dialog_intercept, null);
        this.bannerView = view.findViewById(R.id.back_intercept_banner);
        this.continueButton = view.findViewById(R.id.continue_btn);
        this.exitButton = view.findViewById(R.id.exit_btn);

    }

    public static void show(Activity activity, BackInterceptManager.InterceptInfo adData) {
        BackInterceptDialog dialogHolder = new BackInterceptDialog(activity);

        Glide.with((Context) activity)
                .load(adData.imageUrl)
                .centerCrop()
                .into(dialogHolder.bannerView);
        dialogHolder.continueButton.setOnClickListener(new ContinueClickListener(dialogHolder, adData));

        dialogHolder.exitButton.setOnClickListener(new ExitClickListener(dialogHolder, activity, adData));

        dialogHolder.bannerView.setOnClickListener(new BackInterceptBannerClickListener(dialogHolder, adData, activity));

        // Not cancelable, so back presses and taps outside do not close it.
        dialogHolder.dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_BI)
                .setCancelable(false)
                .setView(dialogHolder.view)
                .create();
        dialogHolder.dialog.show();
        AnalyticsReporter.reportEvent("back_intercept", "show", null, adData.activityId);
    }
}
