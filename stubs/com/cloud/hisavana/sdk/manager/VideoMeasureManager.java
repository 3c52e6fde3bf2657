// Stand-in for the hs SDK's video visibility measure (not part of the plug-in).
package com.cloud.hisavana.sdk.manager;

import android.graphics.Rect;

import com.cloud.hisavana.sdk.common.widget.video.AdVideoView;

public final class VideoMeasureManager {
    /** The share of the view's area that is visible on screen, 0 to 1. */
    public static Double measureArea(AdVideoView view) {
        Rect visible = new Rect();
        double total = (double) view.getWidth() * view.getHeight();
        if (total <= 0 || !view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return 0d;
        }
        return (double) visible.width() * visible.height() / total;
    }
}
