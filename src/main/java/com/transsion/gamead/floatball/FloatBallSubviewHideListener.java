/*
 * On any click, this handler does the same as the close listener: it hands its subview to
 * FloatBallSubview.closeSubview.
 */
package com.transsion.gamead.floatball;

import android.view.View;

final class FloatBallSubviewHideListener implements View.OnClickListener {
    final FloatBallSubview subview;

    FloatBallSubviewHideListener(FloatBallSubview subview) {
        this.subview = subview;
    }

    @Override
    public final void onClick(View v) {
        FloatBallSubview.closeSubview(subview);
    }
}
