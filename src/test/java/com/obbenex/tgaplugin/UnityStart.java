package com.obbenex.tgaplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import androidx.startup.InitializationProvider;
import java.lang.reflect.Method;
import java.time.Duration;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.EncryptSP;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import sdkserver.SdkServer;

/**
 * The start: does Unity's part and no more. It builds an Activity, hands it to PluginInstance, then
 * calls PluginInstance's methods by name (private ones too, as Unity's JNI does) in the order given
 * in -Dcalls, letting the main looper run between calls, and prints the log. "Toast:text" passes
 * an argument; -Dstored.config gives the cloud config an earlier start stored (its sourceType picks
 * the ad source). Run: mvn -B -q test -Dtest=UnityStart -Dcalls="InitAds showInterstitial showReward destroyAd"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("GameAdLog", Log.DEBUG); // the SDK's log, as `adb shell setprop log.tag.GameAdLog D`
        SdkServer server = SdkServer.start();
        try {
            // the app's start, which Robolectric leaves out: the manifest's androidx.startup provider
            Robolectric.setupContentProvider(InitializationProvider.class, "com.transsion.gamead.androidx-startup");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String stored = System.getProperty("stored.config"); // what an earlier start stored, e.g. {"sourceType":3}
            if (stored != null) {
                GameCoreInitializer.get().application = activity.getApplication();
                EncryptSP.putString("sp.key.adconfig", stored);
            }
            PluginInstance.receiveUnityActivity(activity);
            PluginInstance plugin = new PluginInstance();
            for (String call : System.getProperty("calls", "InitAds").trim().split("\\s+")) {
                String[] nameAndArg = call.split(":", 2);
                System.out.println("== " + call);
                Method method = nameAndArg.length > 1
                        ? PluginInstance.class.getDeclaredMethod(nameAndArg[0], String.class)
                        : PluginInstance.class.getDeclaredMethod(nameAndArg[0]);
                method.setAccessible(true);
                Object result = nameAndArg.length > 1 ? method.invoke(plugin, nameAndArg[1]) : method.invoke(plugin);
                if (method.getReturnType() != void.class) {
                    System.out.println("== " + call + " returned " + result);
                }
                for (int i = 0; i < 40; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                }
            }
        } finally {
            server.stop();
        }
    }
}
