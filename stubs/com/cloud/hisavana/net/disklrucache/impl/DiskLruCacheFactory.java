// Stand-in for the hs SDK's disk cache factory (not part of the plug-in); the served Glide disk LRU cache does the work.
package com.cloud.hisavana.net.disklrucache.impl;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.cloud.hisavana.net.disklrucache.ImageCacheURL;
import com.cloud.hisavana.net.disklrucache.utils.SafeKeyUtils;
import com.cloud.hisavana.net.utils.StorageUtils;
import com.cloud.sdk.commonutil.util.CommonLogUtil;
import com.transsion.core.CoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** One cache per folder (the normal and the video cache share the online folder), size from the first build. */
public class DiskLruCacheFactory implements IDiskCache.Factory {
    private static final Map<File, IDiskCache> CACHES = new HashMap<>();
    private final long size;
    private final boolean offline;

    public DiskLruCacheFactory(long size, boolean offline) {
        this.size = size;
        this.offline = offline;
    }

    @Override
    public IDiskCache build() {
        File dir = offline ? StorageUtils.getOfflineCacheDirectory(CoreUtil.getContext(), true)
                : StorageUtils.getCacheDirectory(CoreUtil.getContext());
        synchronized (CACHES) {
            IDiskCache cache = CACHES.get(dir);
            if (cache == null) {
                cache = new LruDiskCache(dir, size);
                CACHES.put(dir, cache);
            }
            return cache;
        }
    }

    /** Each URL is one entry named by its safe key; its file is "key.0" in the folder. */
    static final class LruDiskCache implements IDiskCache {
        private final File dir;
        private final long size;
        private DiskLruCache cache;

        LruDiskCache(File dir, long size) {
            this.dir = dir;
            this.size = size;
        }

        private DiskLruCache cache() throws IOException {
            if (cache == null || cache.isClosed()) {
                cache = DiskLruCache.open(dir, 1, 1, size);
            }
            return cache;
        }

        @Override
        public synchronized void delete(ImageCacheURL url) {
            try {
                cache().remove(SafeKeyUtils.getSafeKey(url));
            } catch (IOException e) {
                CommonLogUtil.netLog("disk cache delete --> " + e);
            }
        }

        @Override
        public synchronized void clear() {
            try {
                cache().delete();
            } catch (IOException e) {
                CommonLogUtil.netLog("disk cache clear --> " + e);
            }
        }

        @Override
        public synchronized File get(ImageCacheURL url) {
            try {
                DiskLruCache.Value value = cache().get(SafeKeyUtils.getSafeKey(url));
                return value == null ? null : value.getFile(0);
            } catch (IOException e) {
                CommonLogUtil.netLog("disk cache get --> " + e);
                return null;
            }
        }

        @Override
        public synchronized String put(ImageCacheURL url, byte[] data) {
            DiskLruCache.Editor editor = null;
            try {
                editor = cache().edit(SafeKeyUtils.getSafeKey(url));
                if (editor == null) {
                    return "";
                }
                try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                    out.write(data);
                }
                editor.commit();
                File file = get(url);
                return file == null ? "" : file.getAbsolutePath();
            } catch (IOException e) {
                CommonLogUtil.netLog("disk cache put --> " + e);
                return "";
            } finally {
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
            }
        }

        @Override
        public boolean isFileExit(String dirPath) {
            return dirPath != null && new File(dirPath).exists();
        }
    }
}
