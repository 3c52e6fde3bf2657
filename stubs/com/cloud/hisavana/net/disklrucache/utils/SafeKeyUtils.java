// Stand-in for the hs SDK's cache key hashing (not part of the plug-in).
package com.cloud.hisavana.net.disklrucache.utils;

import com.cloud.hisavana.net.disklrucache.ImageCacheURL;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SafeKeyUtils {
    /** SHA-256 of the URL in lowercase hex, a valid disk LRU cache key. */
    public static String getSafeKey(ImageCacheURL url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return DiskLruCacheUtil.sha256BytesToHex(digest.digest(url.getUrl().getBytes(DiskLruCacheUtil.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
