package com.transsion.gamead.proguard;

public final class LazySingleton {


    private static volatile BackInterceptManager instance;

    /**
     * Double-checked creation: the volatile field lets the lock-free fast path see a fully
     * constructed instance.
     */
    public static BackInterceptManager getInstance() {
        BackInterceptManager localRef = instance;
        if (localRef != null) return localRef;

        boolean justCreated = false;
        synchronized (BackInterceptManager.class) {
            if (instance == null) {
                instance = new BackInterceptManager();
                justCreated = true;
            }
            localRef = instance;
        }
        // Load outside the lock, only by the thread that created the instance.
        if (justCreated) {
            localRef.loadInterceptInfo();
        }
        return localRef;
    }
}
