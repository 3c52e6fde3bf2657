/*
 * A click handler that closes the float ball subview it was built with, by passing that subview to
 * FloatBallSubview.closeSubview.
 */
package com.transsion.gamead.floatball;

import android.view.View;

final class FloatBallSubviewCloseListener implements View.OnClickListener {
    final FloatBallSubview subview;

    FloatBallSubviewCloseListener(FloatBallSubview subview) {
        this.subview = subview;
    }

    @Override
    public final void onClick(View view) {
        FloatBallSubview.closeSubview(subview);
    }
}
