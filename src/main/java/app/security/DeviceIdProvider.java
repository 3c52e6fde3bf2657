/*
 * Reads the device's Settings.Secure ANDROID_ID through the content resolver of the application
 * held by GameCoreInitializer, and returns null if the lookup throws.
 */
package app.security;

import android.content.ContentResolver;
import android.provider.Settings;

import com.transsion.gamecore.GameCoreInitializer;

public final class DeviceIdProvider {
    public static String getAndroidId() {
        ContentResolver resolver = GameCoreInitializer.get().application.getContentResolver();
        try {
            return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
