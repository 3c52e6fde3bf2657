/*
 * Hands out one lazily built disk cache per use code from each provider instance: 2 gives the
 * offline cache, 3 the video cache, and any other value the normal cache. Each getter uses
 * double-checked locking on the provider. The fields are volatile, so a thread that skips the lock
 * still sees a fully built cache. The size passed only counts on the first call for a slot, and
 * later calls get the existing cache.
 */
package com.cloud.hisavana.net.disklrucache.impl;

public class DiskCacheProvider implements IDiskCache.Provider {

    private volatile IDiskCache offlineDiskCache;   //离线缓存
    private volatile IDiskCache normalDiskCache;    //普通缓存
    private volatile IDiskCache videoDiskCache;    //视频缓存

    @Override
    public IDiskCache getDiskCache(long cacheSize, int use) {
        switch (use) {
            case 2:
                return getOfflineDiskCache(cacheSize);
            case 3:
                return getVideoDiskCache(cacheSize);
            default:
                return getOnLineDiskCache(cacheSize);
        }
    }

    private IDiskCache getOfflineDiskCache(long cacheSize) {
        if (offlineDiskCache == null) {
            synchronized (this) {
                if (offlineDiskCache == null) {
                    // Only the offline cache passes true to the factory; the normal and video
                    // caches pass false.
                    offlineDiskCache = new DiskLruCacheFactory(cacheSize, true).build();
                }
            }
        }
        return offlineDiskCache;
    }

    private IDiskCache getOnLineDiskCache(long cacheSize) {
        if (normalDiskCache == null) {
            synchronized (this) {
                if (normalDiskCache == null) {
                    normalDiskCache = new DiskLruCacheFactory(cacheSize, false).build();
                }
            }
        }
        return normalDiskCache;
    }

    private IDiskCache getVideoDiskCache(long cacheSize) {
        if (videoDiskCache == null) {
            synchronized (this) {
                if (videoDiskCache == null) {
                    videoDiskCache = new DiskLruCacheFactory(cacheSize, false).build();
                }
            }
        }
        return videoDiskCache;
    }

}
