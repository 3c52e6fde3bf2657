// Stand-in for the hs SDK's zip helper (not part of the plug-in).
package com.cloud.hisavana.sdk.common.util;

import com.cloud.hisavana.sdk.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
    /** Unpacks the zip into outPath; false when it cannot be read or an entry points outside outPath. */
    public static boolean decompressZipFolder(String zipPath, String outPath) {
        File out = new File(outPath);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = out.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(out, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(file)) {
                    copy(in, os);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.getInstance().e("ZipUtil", "unzip " + zipPath + " failed: " + e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
