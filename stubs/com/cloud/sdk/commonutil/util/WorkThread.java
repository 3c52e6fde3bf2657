// Stand-in for the hs common library's worker thread (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkThread {
    private static final WorkThread INSTANCE = new WorkThread();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static WorkThread getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
