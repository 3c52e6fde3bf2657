/*
 * The draggable ball, a window of its own on the WindowManager of its mutable context. One
 * LayoutParams holds its position for show, drags and getLayoutInfo, and dismiss hands that
 * position back with the red-point flag. onTouchEvent turns a press into a tap (onDismiss) or a
 * drag (onDragStart, onDragEnd), and rest fades the ball after each show or drag.
 * resetWindowManager must come before a show on a new activity.
 */
package com.transsion.gamead.floatball;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.transsion.gamead.R;
import com.transsion.gamead.proguard.FloatArrayWithFlags;

/**
 * The draggable ball, a window of its own on the activity's WindowManager. A tap hands it to
 * onDismiss; a drag moves it. Left alone, it fades to half (state 3).
 */
public class FloatBallView extends FrameLayout {
    private final WindowManager.LayoutParams params;
    private final View redPoint;
    private FloatBallViewListener listener;
    /**
     * Chooses between addView and updateViewLayout, and makes the removal run only when the ball
     * is on a window.
     */
    private boolean added;
    /**
     * 1 pressed or shown, 2 dragged, 3 resting after the fade.
     */
    private int state;
    /**
     * Raw screen coordinates of the press and the ball's position at that moment, the base for
     * every move of a drag.
     */
    private float downX;
    private float downY;
    private int startX;
    private int startY;

    public FloatBallView(Context context) {
        super(context);
        int size = getResources().getDimensionPixelSize(R.dimen.dp44);
        View ball = new View(context);
        ball.setBackgroundResource(R.drawable.float_ball);
        addView(ball, new LayoutParams(size, size));
        redPoint = new View(context);
        redPoint.setBackgroundResource(R.drawable.float_ball_red_dot);
        redPoint.setVisibility(GONE);
        // The red point is a quarter of the ball's size, in its top end corner.
        addView(redPoint, new LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
        // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath.
        params = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // With no saved position, the ball starts a third of the way down the screen.
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Shows the ball at the saved position, or where it last was when that is null.
     */
    public void show(float[] position) {
        // A null or short array keeps the current params position.
        if (position != null && position.length >= 2) {
            params.x = (int) position[0];
            params.y = (int) position[1];
        }
        if (added) {
            windowManager().updateViewLayout(this, params);
        } else {
            windowManager().addView(this, params);
            added = true;
        }
        rest();
    }

    /**
     * Removes the ball from its window and gives back its place and red point.
     */
    public FloatArrayWithFlags dismiss() {
        if (added) {
            added = false;
            windowManager().removeViewImmediate(this);
        }
        return getLayoutInfo();
    }

    /**
     * Moves the ball to the window of the given context; it is shown there by the next show.
     */
    public Boolean resetWindowManager(Context context) {
        if (added) {
            added = false;
            windowManager().removeViewImmediate(this);
        }
        ((MutableContextWrapper) getContext()).setBaseContext(context);
        return Boolean.TRUE;
    }

    public FloatArrayWithFlags getLayoutInfo() {
        return new FloatArrayWithFlags(new float[]{params.x, params.y}, redPoint.getVisibility() == VISIBLE);
    }

    public void setRedPoint(boolean show) {
        redPoint.setVisibility(show ? VISIBLE : GONE);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOnFloatBallClickListener(FloatBallViewListener listener) {
        this.listener = listener;
    }

    private void rest() {
        // Waits 3 s, then fades to half alpha over 300 ms. A new press cancels it.
        ViewCompat.animate(this).alpha(0.5f).setStartDelay(3000).setDuration(300)
                .setListener(new FloatBallViewAnimationListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any pending fade and makes the ball fully opaque while it is touched.
                ViewCompat.animate(this).cancel();
                setAlpha(1f);
                state = 1;
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The same 10 px as FloatBallManager.isDragged tells a drag from a tap.
                if (state != 2 && Math.abs(dx) <= 10 && Math.abs(dy) <= 10) {
                    // Example: dx 8 and dy -5 are both within 10, so the gesture is still a tap.
                    // At dx 12 it becomes a drag, and after that even small moves are followed.
                    return true;
                }
                if (state != 2) {
                    state = 2;
                    if (listener != null) {
                        listener.onDragStart();
                    }
                }
                // Each move places the ball at its start plus the total offset, not a running sum,
                // so it does not drift: startX 100 and dx 40 give x 140.
                params.x = startX + (int) dx;
                params.y = startY + (int) dy;
                windowManager().updateViewLayout(this, params);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == 2) {
                    if (listener != null) {
                        listener.onDragEnd();
                    }
                    rest();
                } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onDismiss(getContext());
                }
                return true;
            default:
                return true;
        }
    }

    public interface FloatBallViewListener {
        void onDragStart();

        void onDragEnd();

        void onDismiss(Context context);
    }
}
