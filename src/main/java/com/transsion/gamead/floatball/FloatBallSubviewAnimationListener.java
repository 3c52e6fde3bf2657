/*
 * Dismisses the float ball subview once its property animation stops. This happens whether the
 * animation ends normally or is cancelled. The start callback does nothing.
 */
package com.transsion.gamead.floatball;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

final class FloatBallSubviewAnimationListener implements ViewPropertyAnimatorListener {
    final FloatBallSubview subview;

    FloatBallSubviewAnimationListener(FloatBallSubview subview) {
        this.subview = subview;
    }


    @Override
    public final void onAnimationEnd(View view) {
        subview.dismiss();
    }

    @Override
    public final void onAnimationCancel(View view) {
        subview.dismiss();
    }


    @Override
    public final void onAnimationStart(View view) {
    }
}
