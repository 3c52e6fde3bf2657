/*
 * Runs tasks either on a shared cached thread pool or on the main thread. From any other thread,
 * main-thread work is posted through a Handler on the main looper.
 */
package com.transsion.gamead.proguard;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A holder class, so the Handler is created only the first time runOnMain posts from a
     * non-main thread.
     */
    private static final class MainHandlerHolder {
        private static final Handler handler;

        static {
            handler = new Handler(Looper.getMainLooper());
            new SingletonHandler();
        }
    }

    public static void runOnBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            MainHandlerHolder.handler.post(runnable);
        }
    }
}
