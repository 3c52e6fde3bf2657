/*
 * Collects each listener callback as a short string in one list, so a test can compare a whole
 * sequence of events with a single assertEquals, and gives the tests one shared way to bring the
 * SDK up. startSdk runs init only while the SDK reports itself uninitialised. It then points both
 * the ad and core initialisers at the current Robolectric Application, runs the network-state task
 * inline and drains the main looper, so callers must run on the main thread of a Robolectric test.
 */
package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.transsion.gamecore.GameCoreInitializer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Records every callback of the SDK's listeners, in order; starts the SDK once for AdManagerTest and AdHelperTest. */
public final class AdEvents implements GameAdRewardShowListener, GameAdBannerListener, OnOpenAppLoadListener, OnOpenAppShowListener {
    /**
     * Public and mutable so tests read it directly; codes and reward amounts are appended to the
     * tag, e.g. onAdFailedToLoad(-10, msg) adds "failed -10", and the messages are dropped.
     */
    public final List<String> calls = new ArrayList<>();

    @Override public void onAdLoaded() { calls.add("loaded"); }
    @Override public void onAdFailedToLoad(int code, String msg) { calls.add("failed " + code); }
    @Override public void onShow() { calls.add("show"); }
    @Override public void onShowFailed(int code, String msg) { calls.add("show failed " + code); }
    @Override public void onClose() { calls.add("close"); }
    @Override public void onClick() { calls.add("click"); }
    @Override public void onAdImpression() { calls.add("impression"); }
    @Override public void onUserEarnedReward(GameRewardItem item) { calls.add("reward " + item.getAmount()); }
    @Override public void onAdOpened() { calls.add("opened"); }
    @Override public void onAdClosed() { calls.add("closed"); }
    @Override public void onAdError(int code, String msg) { calls.add("error " + code); }
    @Override public void onAdShowed() { calls.add("showed"); }
    @Override public void onAdClicked() { calls.add("clicked"); }
    @Override public void onAdDismissed() { calls.add("dismissed"); }

    /** Starts the SDK once per process and makes it follow the test's Application and network. */
    static Application startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        if (!AdInitializer.isInitialized()) {
            AdInitializer.init(new AdInitializer.Builder(app).setEnv("test"));
        }
        // Reassigned on every call, not only at first init, so both initialisers refer to the
        // Application of the current test rather than one kept from an earlier test.
        AdInitializer.get().application = app;
        GameCoreInitializer.get().application = app;
        // Runs the network-state start task synchronously on this thread, so the network state
        // comes from the current Application before the test makes any request.
        new NetWorkStateStartTask(NetWorkStateManager.Holder.INSTANCE, app).run();
        // Advances the main looper by one second of Robolectric time so work posted during init
        // and by the network task has run before returning.
        idle(1000);
        return app;
    }

    public static void idle(long millis) {
        // Runs every main-looper task due within the given span of Robolectric's paused clock;
        // posted callbacks only run when the looper is advanced like this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
