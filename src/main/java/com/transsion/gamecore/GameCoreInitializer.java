package com.transsion.gamecore;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.transsion.game.analytics.BackgroundExecutor;

import java.util.concurrent.Executor;

/**
 * Process-wide core settings. The object exists before init; the SDK's init fills the fields.
 */
public final class GameCoreInitializer {
    private static final GameCoreInitializer INSTANCE = new GameCoreInitializer();

    public Application application;
    public String appKey = "";
    public String channel = "";
    /** "" or "release" selects the online config, anything else the test config. */
    public String env = "";
    public boolean debuggable;
    public Executor executor = BackgroundExecutor::execute;
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static GameCoreInitializer get() {
        return INSTANCE;
    }

    public static Application getApp() {
        return INSTANCE.application;
    }
}
