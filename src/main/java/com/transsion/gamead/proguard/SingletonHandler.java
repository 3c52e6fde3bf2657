/*
 * Starts a HandlerThread when constructed and picks the thread's priority from the device's
 * processor count.
 */
package com.transsion.gamead.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

//单例处理器/
public final class SingletonHandler {

    /**
     * 描述：构造方法/
     */
    public SingletonHandler() {
        // Two or fewer processors give background priority. For example, 2 gives
        // THREAD_PRIORITY_BACKGROUND and 4 gives THREAD_PRIORITY_DEFAULT.
        HandlerThread handlerThread = new HandlerThread("SingletonHandlerThread", isLowCpuDevice() ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        new Handler(handlerThread.getLooper());
    }

    /**
     * 描述：是否低CPU设备/
     * <p>Description: Determine if the device is a low cpu device.</p>
     */
    private static boolean isLowCpuDevice() {
        int cpuCores = Runtime.getRuntime().availableProcessors();
        return cpuCores <= 2;
    }

}
