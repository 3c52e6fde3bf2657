/*
 * Builds a floating ad overlay made of three stacked layers. A full-size image fills the view at
 * the bottom, and a close bar sits in the top end corner above everything. setFloatAdInfo inserts
 * an optional ad badge between the two, laid out one of three ways depending on the float ad type.
 * Each call with non-null info removes the previous badge and builds a new one. The image and the
 * close bar are exposed through getters, and the stored ad info can be read back or cleared.
 */
package com.transsion.gamead;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.proguard.GameAdLog;

public class FloatAdView extends FrameLayout {
    /**
     * The badge currently shown at child index 1, or null before the first setFloatAdInfo call
     * with non-null info.
     */
    ViewGroup adContainer;
    /**
     * Last info passed to setFloatAdInfo, which can be null; cleanAdInfo nulls it but leaves the
     * views as they are.
     */
    private AdInfo adInfo;
    private final AppCompatImageView adView;
    private final LinearLayout closeLayout;

    /**
     * A screenOrientation of 4 gives a dark close icon with no label on a transparent bar. Any
     * other value gives a "close" label plus a light icon on a translucent bar.
     */
    public FloatAdView(Context context, int screenOrientation) {
        super(context);
        GameAdLog.debug("GAD_Float", "Float Ad View create.");
        AppCompatImageView appCompatImageView = new AppCompatImageView(context);
        this.adView = appCompatImageView;
        // MATCH_PARENT on both axes, and FIT_XY stretches the image to the exact view size without
        // keeping its aspect ratio.
        appCompatImageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        appCompatImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added first, so it is child 0 and is drawn beneath every later child.
        addView(appCompatImageView);
        LinearLayout linearLayout = new LinearLayout(context);
        this.closeLayout = linearLayout;
        linearLayout.setOrientation(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // The close bar sits in the top end corner.
        layoutParams.gravity = Gravity.END;
        linearLayout.setLayoutParams(layoutParams);
        // Integer.MIN_VALUE read as ARGB is 0x80000000, a half-transparent black.
        linearLayout.setBackgroundColor(Integer.MIN_VALUE);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Unit 1 is COMPLEX_UNIT_DIP, so this is 4dp in pixels, truncated by the cast; at density
        // 2.0 it gives 8px.
        int padding = (int) TypedValue.applyDimension(1, 4.0f, context.getResources().getDisplayMetrics());
        if (screenOrientation != 4) {
            AppCompatTextView appCompatTextView = new AppCompatTextView(context);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
            labelParams.setMargins(padding, padding, padding, padding);
            appCompatTextView.setLayoutParams(labelParams);
            // -1 is 0xFFFFFFFF, opaque white; text size unit 2 is COMPLEX_UNIT_SP.
            appCompatTextView.setTextColor(-1);
            appCompatTextView.setTextSize(2, 10.0f);
            appCompatTextView.setText(R.string.close);
            linearLayout.addView(appCompatTextView);
            AppCompatImageView closeIcon = new AppCompatImageView(context);
            int iconSize = (int) TypedValue.applyDimension(1, 10.0f, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            // Only an end margin is needed because the label's own margins already space the icon
            // from the text.
            iconParams.setMarginEnd(padding);
            closeIcon.setLayoutParams(iconParams);
            closeIcon.setImageResource(R.drawable.vector_game_sdk_close);
            linearLayout.addView(closeIcon);
        } else {
            AppCompatImageView darkCloseIcon = new AppCompatImageView(context);
            int iconSize = (int) TypedValue.applyDimension(1, 10.0f, context.getResources().getDisplayMetrics());
            darkCloseIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            darkCloseIcon.setImageResource(R.drawable.ic_close_dark);
            linearLayout.addView(darkCloseIcon);
            // Clears the translucent background set above, so only the dark icon shows.
            linearLayout.setBackgroundColor(0);
        }
        // Added after the image, so it draws on top; when a badge is later inserted at index 1,
        // the bar moves to index 2 and stays on top.
        addView(linearLayout);
    }

    /**
     * The info is always stored, and a null value returns without touching the existing badge. A
     * floatAdType of 1 or 3 builds a bottom-start badge with icon and text, 2 builds a full-height
     * strip at the end edge, and any other value builds a bottom-start icon-only badge.
     */
    public void setFloatAdInfo(int floatAdType, AdInfo adInfo) {
        this.adInfo = adInfo;
        if (adInfo != null) {
            GameAdLog.debug("GAD_Float", "Float ad type = " + floatAdType + ", float ad info = " + adInfo);
            ViewGroup viewGroup = this.adContainer;
            if (viewGroup != null) {
                // Removing the old badge first keeps repeated calls from stacking badges.
                removeView(viewGroup);
            }
            Context context = CoreUtil.getContext();
            // 12dp icons and a 4dp margin, converted to pixels with the metrics of CoreUtil's
            // context rather than this view's context.
            int iconSize = (int) TypedValue.applyDimension(1, 12.0f, context.getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(1, 4.0f, context.getResources().getDisplayMetrics());
            if (floatAdType == 1 || floatAdType == 3) {
                LinearLayout linearLayout = new LinearLayout(context);
                this.adContainer = linearLayout;
                linearLayout.setOrientation(0);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                this.adContainer.setLayoutParams(layoutParams);
                ((LinearLayout) this.adContainer).setGravity(Gravity.CENTER_VERTICAL);
                this.adContainer.setBackgroundColor(Integer.MIN_VALUE);
                AppCompatImageView appCompatImageView = new AppCompatImageView(context);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                iconParams.setMarginStart(margin);
                appCompatImageView.setLayoutParams(iconParams);
                // adType 0 or 3 shows the download icon and 1 the play icon. Any other adType
                // leaves the icon empty, and in this layout the text empty too.
                if (adInfo.adType == 0 || adInfo.adType == 3) {
                    appCompatImageView.setImageResource(R.drawable.game_download);
                } else if (adInfo.adType == 1) {
                    appCompatImageView.setImageResource(R.drawable.game_play);
                }
                this.adContainer.addView(appCompatImageView);
                AppCompatTextView appCompatTextView = new AppCompatTextView(context);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
                labelParams.setMargins(margin, margin, margin, margin);
                appCompatTextView.setLayoutParams(labelParams);
                appCompatTextView.setTextColor(-1);
                appCompatTextView.setTextSize(2, 10.0f);
                if (adInfo.adType == 0 || adInfo.adType == 3) {
                    appCompatTextView.setText("AD Download");
                } else if (adInfo.adType == 1) {
                    appCompatTextView.setText("AD Play");
                }
                this.adContainer.addView(appCompatTextView);
            } else if (floatAdType != 2) {
                LinearLayout linearLayout = new LinearLayout(context);
                this.adContainer = linearLayout;
                linearLayout.setOrientation(0);
                FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(-2, -2);
                badgeParams.gravity = Gravity.BOTTOM | Gravity.START;
                this.adContainer.setLayoutParams(badgeParams);
                ((LinearLayout) this.adContainer).setGravity(Gravity.CENTER_VERTICAL);
                AppCompatImageView appCompatImageView = new AppCompatImageView(context);
                int iconPadding = (int) TypedValue.applyDimension(1, 8.0f, context.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-1, -1);
                // 8dp padding on every side of the icon; the LinearLayout itself gets no
                // background in this layout.
                appCompatImageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                appCompatImageView.setLayoutParams(iconParams);
                if (adInfo.adType == 0 || adInfo.adType == 3) {
                    appCompatImageView.setImageResource(R.drawable.game_download);
                } else if (adInfo.adType == 1) {
                    appCompatImageView.setImageResource(R.drawable.game_play);
                }
                // ARGB 0x66000000, a translucent black, painted behind the icon only.
                appCompatImageView.setBackgroundColor(1711276032);
                this.adContainer.addView(appCompatImageView);
            } else {
                FrameLayout frameLayout = new FrameLayout(context);
                this.adContainer = frameLayout;
                frameLayout.setBackgroundColor(Integer.MIN_VALUE);
                // A strip 46dp wide that fills the view's height, pinned to the end edge, with its
                // content column aligned to the bottom.
                int stripWidth = (int) TypedValue.applyDimension(1, 46.0f, context.getResources().getDisplayMetrics());
                FrameLayout.LayoutParams stripParams = new FrameLayout.LayoutParams(stripWidth, -1);
                stripParams.gravity = Gravity.END;
                this.adContainer.setLayoutParams(stripParams);
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(1);
                FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams(-1, -2);
                columnParams.gravity = Gravity.BOTTOM;
                this.adContainer.addView(column, columnParams);
                AppCompatImageView appCompatImageView = new AppCompatImageView(context);
                int unit = (int) TypedValue.applyDimension(1, 8.0f, context.getResources().getDisplayMetrics());
                // The icon box is three times the truncated 8dp value. At density 1.5, unit is
                // 12px, so the box is 36px square.
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(unit * 3, unit * 3);
                iconParams.gravity = Gravity.CENTER_HORIZONTAL;
                appCompatImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (adInfo.adType == 0 || adInfo.adType == 3) {
                    appCompatImageView.setImageResource(R.drawable.game_download);
                } else if (adInfo.adType == 1) {
                    appCompatImageView.setImageResource(R.drawable.game_play);
                }
                column.addView(appCompatImageView, iconParams);
                AppCompatTextView appCompatTextView = new AppCompatTextView(context);
                appCompatTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
                // The negative top margin pulls the "AD" label up 4dp toward the icon, and the
                // bottom margin keeps 4dp below it.
                labelParams.setMargins(0, -1 * margin, 0, margin);
                labelParams.gravity = Gravity.CENTER_HORIZONTAL;
                appCompatTextView.setTextColor(-1);
                appCompatTextView.setTextSize(2, 10.0f);
                appCompatTextView.setText("AD");
                column.addView(appCompatTextView, labelParams);
                // The strip already supplies the dark backdrop, so the close bar's background is
                // cleared; nothing in this class sets it back on later calls.
                this.closeLayout.setBackgroundColor(0);
            }
            // Index 1 places the badge above the ad image and below the close bar.
            addView(this.adContainer, 1);
        }
    }

    /**
     * Only the stored info is dropped; the badge and image views remain attached.
     */
    public void cleanAdInfo() {
        GameAdLog.debug("GAD_Float", "Clean float ad info.");
        this.adInfo = null;
    }

    public AppCompatImageView getAdView() {
        return this.adView;
    }

    public LinearLayout getCloseLayout() {
        return this.closeLayout;
    }

    public AdInfo getFloatAdInfo() {
        return this.adInfo;
    }
}
