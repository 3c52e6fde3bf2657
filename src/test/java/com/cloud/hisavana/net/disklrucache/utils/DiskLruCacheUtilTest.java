/*
 * Checks that DiskLruCacheUtil's path helpers agree with what the disk caches actually store.
 * Cache 1 backs the online paths (false) and cache 2 the offline ones (true). Once an entry is
 * deleted, its path lookup must read as empty.
 */
package com.cloud.hisavana.net.disklrucache.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cloud.hisavana.net.disklrucache.ImageCacheURL;
import com.cloud.hisavana.net.disklrucache.impl.IDiskCache;
import com.transsion.core.CoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiskLruCacheUtilTest {
    @Test
    public void cachedFilesAreFoundAtTheirCachePathUntilDeleted() throws Exception {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        String url = "https://img.test/a.png";
        ImageCacheURL key = new ImageCacheURL(url);
        IDiskCache online = DiskLruCacheUtil.getDiskCache(1);
        // put must return the stored file's path, and it must equal the path predicted for the
        // online flag.
        assertEquals(DiskLruCacheUtil.getCacheFilePath(url, false), online.put(key, new byte[]{7, 8}));
        assertEquals(online.get(key).getAbsolutePath(), DiskLruCacheUtil.getRealCacheFilePath(url, false));
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(online.get(key).toPath()));
        // Nothing has been put in cache 2 yet, so the offline lookup for the same URL must return
        // an empty string, not null.
        assertEquals("", DiskLruCacheUtil.getRealCacheFilePath(url, true));

        IDiskCache offline = DiskLruCacheUtil.getDiskCache(2);
        String offlinePath = offline.put(key, new byte[]{9});
        assertEquals(DiskLruCacheUtil.getRealCacheFilePath(url, true), offlinePath);
        // Only the online entry is deleted here; the test then checks just that the online lookup
        // turns empty.
        online.delete(key);
        assertNull(online.get(key));
        assertEquals("", DiskLruCacheUtil.getRealCacheFilePath(url, false));
    }
}
