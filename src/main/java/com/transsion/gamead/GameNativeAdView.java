package com.transsion.gamead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The game's frame for a native ad; the ad view is placed into it.
 */
public class GameNativeAdView extends FrameLayout {

    public GameNativeAdView(Context context) {
        super(context);
    }

    public GameNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addNativeView(View view) {
        addView(view);
    }
}
