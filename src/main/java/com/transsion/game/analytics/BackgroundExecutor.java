/*
 * Runs tasks on a shared thread pool with no core threads and no upper bound. Each task is handed
 * straight to an idle thread or to a newly created one, and idle threads exit after 60 seconds.
 * Threads are named "GateWay-" followed by a counter.
 */
package com.transsion.game.analytics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor {

    private static int threadCounter = 0;
    private static final ThreadPoolExecutor executor;

    static {
        int CORE_THREADS = 0;
        int MAX_THREADS = Integer.MAX_VALUE;
        int KEEP_ALIVE_TIME = 60;
        TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

        // A SynchronousQueue stores nothing. Because the maximum is Integer.MAX_VALUE, execute
        // never waits in a queue and never rejects for lack of threads; it reuses or spawns a
        // thread instead.
        BlockingQueue<Runnable> queueBg = new SynchronousQueue<>();
        ThreadFactory factoryBg = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable);
                result.setName("GateWay-" + threadCounter++);
                return result;
            }
        };
        executor = new ThreadPoolExecutor(CORE_THREADS, MAX_THREADS, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
                queueBg, factoryBg);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
