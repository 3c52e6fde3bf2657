package com.transsion.gamead.proguard;

public final class LazySingleton {


    private static volatile BackInterceptManager instance;

    /**
     * Double-checked creation: the volatile field lets the lock-free fast path see a fully
     * constructed instance, published only after its intercept info is loaded.
     */
    public static BackInterceptManager getInstance() {
        BackInterceptManager localRef = instance;
        if (localRef != null) return localRef;

        synchronized (BackInterceptManager.class) {
            if (instance == null) {
                localRef = new BackInterceptManager();
                // Loaded inside the lock, before other threads can see the instance.
                localRef.loadInterceptInfo();
                instance = localRef;
            }
            localRef = instance;
        }
        return localRef;
    }
}
