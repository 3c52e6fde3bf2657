/*
 * Puts the float ball view into state 3 when its property animation ends. A cancelled animation
 * leaves the state unchanged, and the start callback does nothing.
 */
package com.transsion.gamead.floatball;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

final class FloatBallViewAnimationListener implements ViewPropertyAnimatorListener {
    final FloatBallView ballView;

    FloatBallViewAnimationListener(FloatBallView ballView) {
        this.ballView = ballView;
    }

    @Override
    public final void onAnimationStart(View view) {
    }

    @Override
    public final void onAnimationEnd(View view) {
        ballView.setState(3);
    }

    @Override
    public final void onAnimationCancel(View view) {
    }
}
