// Stand-in for the hs common library's timer (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import android.os.Handler;
import android.os.Looper;

/** Calls the callback on the main looper once the schedule time (ms) has passed, unless cancelled. */
public class RunTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeOutCallback callback;
    private int scheduleTime;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.isTimeOut();
            }
        }
    };

    public void setTimeOutCallback(TimeOutCallback callback) {
        this.callback = callback;
    }

    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void runTimerTask() {
        handler.postDelayed(task, scheduleTime);
    }

    public void cancelTimeTask() {
        handler.removeCallbacks(task);
    }

    public interface TimeOutCallback {
        void isTimeOut();
    }
}
