/*
 * Defines disk cache operations keyed by ImageCacheURL, a Provider that picks a cache by size and
 * use code, and a Factory that builds one.
 */
package com.cloud.hisavana.net.disklrucache.impl;

import com.cloud.hisavana.net.disklrucache.ImageCacheURL;

import java.io.File;

public interface IDiskCache {
    void delete(ImageCacheURL imageCacheURL);

    void clear();

    File get(ImageCacheURL imageCacheURL);

    String put(ImageCacheURL imageCacheURL, byte[] data);

    boolean isFileExit(String dirPath);

    interface Provider {
        IDiskCache getDiskCache(long cacheSize,int use);
    }

    /**
     * Default sizes are byte counts: 300 × 1024 × 1024 = 314,572,800 and 100 × 1024 × 1024 =
     * 104,857,600.
     */
    interface Factory {
        /**
         * 300M
         */
        long DEFAULT_DISK_CACHE_SIZE = 300 * 1024 * 1024;

        /**
         * 100M
         */
        long DEFAULT_OFFLINE_CACHE_SIZE = 100 * 1024 * 1024;
        /**
         * 100M
         */
        long VIDEO_CACHE_SIZE = 100 * 1024 * 1024;
        IDiskCache build();
    }

}
