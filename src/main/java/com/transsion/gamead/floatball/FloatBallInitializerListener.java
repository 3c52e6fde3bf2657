/*
 * When the page reports it has loaded, the starter is marked loaded. If the manager tracks any
 * activity, the ball is then shown on the most recently added one, on the main thread. The red-dot
 * count is reduced to an on/off flag and applied on the main thread.
 */
package com.transsion.gamead.floatball;

import android.app.Activity;

import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.ThreadUtils;
import com.transsion.gamead.view.webview.H5Bridge;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.List;

/**
 * Bridge callbacks from the float ball web page, passed on to FloatBallStarter.
 */
final class FloatBallInitializerListener implements H5Bridge.CommonBridge.Listener {
    final FloatBallStarter starter;

    FloatBallInitializerListener(FloatBallStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void receiverPageLoadFinish() {
        GameAdLog.debug("GAD_Ball", "receiverPageLoadFinish");
        GameSDKUtils.LOG.d("FloatBall receiverPageLoadFinish");
        FloatBallStarter.markPageLoaded(this.starter);
        final List<Activity> list = this.starter.floatBallManager.getActivities();
        // With no tracked activity, nothing is shown, but the page still stays marked as loaded.
        if (list == null || list.isEmpty()) {
            return;
        }
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameAdLog.debug("GAD_Ball", "try show.");
                // The last element is the newest, because addActivity appends each new activity to
                // the end of the list.
                FloatBallStarter.showOnActivity(starter, list.get(list.size() - 1));
            }
        });
    }

    @Override
    public final void receiverRedDotsNumber(final int redDotsNumber) {
        GameSDKUtils.LOG.d("FloatBall receiverRedDotsNumber() -> redDotsNumber:" + redDotsNumber);
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Any count above 0 turns the dot on, and 0 or a negative count turns it off. The
                // manager still ignores this unless its red-point mode is 1.
                if (starter.floatBallManager != null) {
                    starter.floatBallManager.setRedPoint(redDotsNumber > 0);
                }
            }
        });
    }
}
