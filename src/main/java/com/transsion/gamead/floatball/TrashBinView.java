/*
 * The drop zone window at the bottom of the screen, shown while the ball is dragged and dismissed
 * afterwards. setIntersect records whether the ball is over it and makes it solid then, and
 * getIntersect reads that back.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.transsion.gamead.R;

/**
 * The drop zone shown at the bottom while the ball is dragged, where FloatBallManager.getBinBounds
 * puts it. It turns solid while the ball is over it.
 */
public class TrashBinView extends View {
    private boolean intersect;

    public TrashBinView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.float_ball_trash);
        setAlpha(0.6f);
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        Resources resources = getResources();
        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(resources.getDimensionPixelSize(R.dimen.dp200),
                resources.getDimensionPixelSize(R.dimen.dp120), WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // In landscape the zone is moved sideways by a ball's width and sits lower, at 20 dp
        // instead of 60 dp above the bottom.
        params.x = isPortrait ? 0 : resources.getDimensionPixelSize(R.dimen.dp44);
        params.y = resources.getDimensionPixelSize(isPortrait ? R.dimen.dp60 : R.dimen.dp20);
        windowManager().addView(this, params);
    }

    public void dismiss() {
        // A zone with no parent is not on a window, so calling dismiss before show, or twice, does
        // nothing.
        if (getParent() != null) {
            windowManager().removeViewImmediate(this);
        }
    }

    public boolean getIntersect() {
        return intersect;
    }

    public void setIntersect(boolean intersect) {
        this.intersect = intersect;
        // 0.6 is the resting alpha set in the constructor.
        setAlpha(intersect ? 1f : 0.6f);
    }
}
