// Stand-in for the hs SDK's file helper (not part of the plug-in).
package com.cloud.hisavana.sdk.common.util;

import android.content.Context;

import java.io.File;

public final class FileUtil {
    public static String getAppFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The path of the first index.html under the folder, or "" when there is none. */
    public static String traverseFolder(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return "";
        }
        for (File child : children) {
            String found = child.isDirectory() ? traverseFolder(child.getPath())
                    : "index.html".equals(child.getName()) ? child.getAbsolutePath() : "";
            if (!found.isEmpty()) {
                return found;
            }
        }
        return "";
    }
}
