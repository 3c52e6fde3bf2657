// Stand-in for the hs common library's database thread (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DBWorkThread {
    public static final DBWorkThread INSTANCE = new DBWorkThread();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable task) {
        executor.execute(task);
    }
}
