/*
 * Drives a trash-bin drop target while the float ball is dragged. On press it stores the raw start
 * point in the manager and caches the bin bounds. On move, once the manager reports a drag, it
 * creates and shows the bin and keeps the bin's overlap flag in step with the ball. On release or
 * cancel it saves the ball layout, removes the bin, and marks the ball as deleted by the user if
 * it ended over the bin.
 */
package com.transsion.gamead.floatball;

import android.view.MotionEvent;
import android.view.View;

final class FloatBallTouchListener implements View.OnTouchListener {
    final FloatBallManager manager;
    /**
     * Captured on ACTION_DOWN and reused until the gesture ends, so every move and release test
     * uses the bounds taken at touch start.
     */
    float[] binBounds;

    FloatBallTouchListener(FloatBallManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            default:
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            case MotionEvent.ACTION_DOWN:
                manager.touchStartX = event.getRawX();
                manager.touchStartY = event.getRawY();
                binBounds = FloatBallManager.getBinBounds(manager, view.getContext());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (FloatBallManager.isDragged(manager, manager.touchStartX, manager.touchStartY, event)) {
                    if (manager.trashBinView == null) {
                        manager.trashBinView = new TrashBinView(view.getContext());
                    }
                    if (!manager.trashBinView.isShown()) {
                        manager.trashBinView.show();
                    }
                }
                if (manager.trashBinView != null && manager.trashBinView.isShown()) {
                    boolean intersect = FloatBallManager.isViewInBounds(manager, view, binBounds);
                    // The bin is only updated when the overlap flips, not on every move event.
                    if (manager.trashBinView.getIntersect() != intersect) {
                        manager.trashBinView.setIntersect(intersect);
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                FloatBallManager.setState(manager, manager.floatBallView.getLayoutInfo());
                if (manager.trashBinView != null) {
                    manager.trashBinView.dismiss();
                    manager.trashBinView = null;
                }
                // This test uses the cached bounds, so it still works after the bin view has been
                // dismissed and nulled above.
                if (FloatBallManager.isViewInBounds(manager, view, binBounds)) {
                    FloatBallManager.markUserDeleted(manager);
                    // The release is consumed only when the ball is dropped on the bin.
                    return true;
                }
                return false;
        }
    }
}
