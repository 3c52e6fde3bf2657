/*
 * Static helpers for the disk caches: hex encoding of digests, quiet closing, reading a Reader
 * fully and recursive deletion. It also keeps one cache per use code in static fields, each built
 * on first request with a size from HttpRequest or a default. It also builds the file path for a
 * URL's cache entry.
 */
package com.cloud.hisavana.net.disklrucache.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cloud.hisavana.net.HttpRequest;
import com.cloud.hisavana.net.disklrucache.ImageCacheURL;
import com.cloud.hisavana.net.disklrucache.impl.DiskCacheProvider;
import com.cloud.hisavana.net.disklrucache.impl.IDiskCache;
import com.cloud.hisavana.net.utils.StorageUtils;
import com.cloud.sdk.commonutil.util.CommonLogUtil;
import com.transsion.core.CoreUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class DiskLruCacheUtil {

    public static final Charset US_ASCII = StandardCharsets.US_ASCII;
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private static final char[] HEX_CHAR_ARRAY = "0123456789abcdef".toCharArray();
    /**
     * Shared 64-char output buffer, two chars per byte of a 32-byte SHA-256 digest; it is reused
     * across calls and guarded by locking on itself.
     */
    private static final char[] SHA_256_CHARS = new char[64];

    private DiskLruCacheUtil() {
    }

    public static String sha256BytesToHex(byte[] bytes) {
        synchronized (SHA_256_CHARS) {
            // The lock also covers building the String, which copies the buffer, so another thread
            // cannot overwrite it mid-copy.
            return bytesToHex(bytes, SHA_256_CHARS);
        }
    }

    private static String bytesToHex(byte[] bytes, char[] result) {
        // Byte i fills positions 2i and 2i+1, high nibble first; e.g. byte -81 masks to 175, 175
        // >>> 4 = 10 gives 'a' and 175 & 0xf = 15 gives 'f'.
        for (int i = 0; i < bytes.length; i++) {
            // Masking drops sign extension, so the value stays in 0–255 and both nibble lookups
            // stay inside the 16-char table.
            int unsignedBit = bytes[i] & 0xFF;
            int hexCharIndex = i * 2;
            result[hexCharIndex] = HEX_CHAR_ARRAY[unsignedBit >>> 4];
            result[hexCharIndex + 1] = HEX_CHAR_ARRAY[unsignedBit & 0xf];
        }
        return new String(result);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                CommonLogUtil.netLog("closeQuietly --> " + Log.getStackTraceString(e));
            }
        }
    }

    public static String readFully(Reader reader) throws IOException {
        try (StringWriter writer = new StringWriter()) {
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Recursively delete everything in {@code dir}.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory; the first failed delete throws and leaves the remaining files in
                // place.
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    private static IDiskCache onlineDiskCache;
    private static IDiskCache videoDiskCache;
    private static IDiskCache offlineDiskCache;

    /**
     * Same use codes as DiskCacheProvider; after the first call each branch returns the stored
     * instance.
     */
    public static IDiskCache getDiskCache(int use) {
        switch (use) {
            case 2:
                return getOfflineDiskCache();
            case 3:
                return getVideoDiskCache();
            default:
                return getOnlineDiskCache();
        }
    }

    private static synchronized IDiskCache getOnlineDiskCache() {
        if (onlineDiskCache == null) {
            // The configured size is in megabytes, and zero or negative falls back to the default;
            // e.g. 50 gives 52,428,800 bytes.
            long maxSize = HttpRequest.INSTANCE.getCacheSize() <= 0 ? IDiskCache.Factory.DEFAULT_DISK_CACHE_SIZE
                    : HttpRequest.INSTANCE.getCacheSize() * 1024 * 1024L;
            // A fresh provider is made for each field, so the three caches come from separate
            // providers.
            onlineDiskCache = new DiskCacheProvider().getDiskCache(maxSize, 1);
        }
        return onlineDiskCache;
    }

    private static synchronized IDiskCache getOfflineDiskCache() {
        if (offlineDiskCache == null) {
            long maxSize = HttpRequest.INSTANCE.getOfflineCacheSize() <= 0 ? IDiskCache.Factory.DEFAULT_OFFLINE_CACHE_SIZE
                    : HttpRequest.INSTANCE.getOfflineCacheSize() * 1024 * 1024L;
            offlineDiskCache = new DiskCacheProvider().getDiskCache(maxSize, 2);
        }
        return offlineDiskCache;
    }

    private static synchronized IDiskCache getVideoDiskCache() {
        if (videoDiskCache == null) {
            // The video cache falls back to DEFAULT_OFFLINE_CACHE_SIZE, 100 MB.
            long maxSize = HttpRequest.INSTANCE.getVideoCacheSize() <= 0 ? IDiskCache.Factory.DEFAULT_OFFLINE_CACHE_SIZE
                    : HttpRequest.INSTANCE.getVideoCacheSize() * 1024 * 1024L;
            videoDiskCache = new DiskCacheProvider().getDiskCache(maxSize, 3);
        }
        return videoDiskCache;
    }


    /**
     * Builds the path an entry for url would have without checking that it exists; returns an
     * empty string for an empty url or a missing directory.
     */
    public static String getCacheFilePath(String url, boolean isOffline) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File directory;
        if (isOffline) {
            directory = StorageUtils.getOfflineCacheDirectory(CoreUtil.getContext(), true);
        } else {
            directory = StorageUtils.getCacheDirectory(CoreUtil.getContext());
        }
        if (directory == null) {
            return "";
        }
        String safeKey = SafeKeyUtils.getSafeKey(new ImageCacheURL(url));
        // The entry file name is the safe key plus ".0", and getRealCacheFilePath repeats this
        // rule, so both must change together.
        String filePath = safeKey + ".0";
        return directory + File.separator + filePath;
    }

    public static String getRealCacheFilePath(String url, boolean isOffline) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File directory;
        if (isOffline) {
            directory = StorageUtils.getOfflineCacheDirectory(CoreUtil.getContext(), true);
        } else {
            directory = StorageUtils.getCacheDirectory(CoreUtil.getContext());
        }
        if (directory == null) {
            return "";
        }
        String safeKey = SafeKeyUtils.getSafeKey(new ImageCacheURL(url));
        String filePath = safeKey + ".0";
        String path = directory + File.separator + filePath;
        File file = new File(path);
        // Unlike getCacheFilePath, this returns a path only when the file already exists.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }
}
