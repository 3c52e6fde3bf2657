// Stand-in for the Athena SDK's internal config store (not part of the plug-in).
package athena.athena.athena.athena;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigStore {
    private final SharedPreferences sp;

    private ConfigStore(Context context) {
        sp = context.getSharedPreferences("athena_config", Context.MODE_PRIVATE);
    }

    public static ConfigStore getInstance(Context context) {
        return new ConfigStore(context);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
