/*
 * Bridges float ball view events to the manager's optional listener, forwarding drag start and
 * drag end when a listener is set. On dismiss it notifies the listener, stores the layout info
 * returned by dismissing the view in the manager, and then shows the subview.
 */
package com.transsion.gamead.floatball;

import android.content.Context;

import com.transsion.gamead.proguard.FloatArrayWithFlags;

final class FloatBallViewCallbacks implements FloatBallView.FloatBallViewListener {
    final FloatBallManager manager;
    final FloatBallView ballView;

    FloatBallViewCallbacks(FloatBallManager manager, FloatBallView ballView) {
        this.manager = manager;
        this.ballView = ballView;
    }

    @Override
    public final void onDragStart() {
        if (manager.floatBallListener != null) {
            manager.floatBallListener.onDragStart();
        }
    }

    @Override
    public final void onDragEnd() {
        if (manager.floatBallListener != null) {
            manager.floatBallListener.onDragEnd();
        }
    }

    @Override
    public final void onDismiss(Context context) {
        if (manager.floatBallListener != null) {
            // The listener receives the ball view's context, while the subview below is shown with
            // the context passed in.
            manager.floatBallListener.onDismiss(ballView.getContext());
        }

        FloatArrayWithFlags layoutInfo = ballView.dismiss();
        FloatBallManager.setState(manager, layoutInfo);

        manager.showSubview(context);
    }
}
