// Stand-in for the hs SDK's cache folders (not part of the plug-in).
package com.cloud.hisavana.net.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    public static File getCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "hisavana_cache");
        dir.mkdirs();
        return dir;
    }

    /** Offline ads live in the files folder, which the system does not clear; create makes it if missing. */
    public static File getOfflineCacheDirectory(Context context, boolean create) {
        File dir = new File(context.getFilesDir(), "hisavana_offline_cache");
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }
}
