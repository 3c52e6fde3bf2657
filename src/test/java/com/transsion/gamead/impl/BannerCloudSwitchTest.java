/*
 * Puts a cloud config into encrypted storage before AdInitializer starts, with outOpen 0, loadOpen
 * 1 and the total switch on. It then checks that a TGBannerView load is refused. The listener gets
 * exactly one failure with code -40 and no onAdLoaded.
 */
package com.transsion.gamead.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.EncryptSP;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stored cloud config whose switch (outOpen) is off refuses the banner with -40, the total switch on. */
@RunWith(RobolectricTestRunner.class)
public class BannerCloudSwitchTest {

    @Test
    public void cloudSwitchOffRefusesTheBanner() {
        Application app = RuntimeEnvironment.getApplication();
        GameCoreInitializer.get().application = app;
        // Written before init so the stored config is already in place when the SDK reads it.
        EncryptSP.putString("sp.key.adconfig",
                "{\"sourceType\":2,\"adSource\":\"admob\",\"versionList\":\"\",\"outOpen\":0,\"loadOpen\":1,\"adRefresh\":30}");
        AdInitializer.init(new AdInitializer.Builder(app).setEnv("test").setTotalSwitch(true));
        // Advances the main looper one second so work posted by init has run before the banner is
        // built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> failures = new ArrayList<>();
        TGBannerView banner = AdHelper.newInstanceTGBannerView(activity);
        banner.setListener(new GameAdBannerListener() {
            // onAdLoaded records 0, so a successful load would show up in the list beside any
            // failure code.
            public void onAdLoaded() { failures.add(0); }
            public void onAdFailedToLoad(int code, String msg) { failures.add(code); }
            public void onAdOpened() {}
            public void onAdImpression() {}
            public void onAdClosed() {}
        });
        banner.load(activity);
        // No looper idling comes between load and this check, so the refusal is reported
        // synchronously within load.
        assertEquals(List.of(-40), failures);
    }
}
