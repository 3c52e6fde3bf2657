package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.transsion.gamecore.GameCoreInitializer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Records every callback of the SDK's listeners; starts the SDK once for AdManagerTest and AdHelperTest. */
final class FrontRec implements GameAdLoadListener, GameAdRewardShowListener, OnOpenAppLoadListener, OnOpenAppShowListener {
    final List<String> calls = new ArrayList<>();

    public void onAdLoaded() { calls.add("loaded"); }
    public void onAdFailedToLoad(int code, String msg) { calls.add("failed " + code); }
    public void onShow() { calls.add("show"); }
    public void onShowFailed(int code, String msg) { calls.add("showFailed " + code); }
    public void onClose() { calls.add("close"); }
    public void onClick() { calls.add("click"); }
    public void onAdImpression() { calls.add("impression"); }
    public void onUserEarnedReward(GameRewardItem item) { calls.add("reward"); }
    public void onAdError(int code, String msg) { calls.add("error " + code); }
    public void onAdShowed() { calls.add("showed"); }
    public void onAdClicked() { calls.add("clicked"); }
    public void onAdDismissed() { calls.add("dismissed"); }

    /** Starts the SDK once per process and makes it follow the test's Application and network. */
    static Application startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        if (!AdInitializer.isInitialized()) {
            AdInitializer.init(new AdInitializer.Builder(app).setEnv("test"));
        }
        AdInitializer.get().application = app;
        GameCoreInitializer.get().application = app;
        new NetWorkStateManager$1(NetWorkStateManager.Holder.INSTANCE, app).run();
        idle(1000);
        return app;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
