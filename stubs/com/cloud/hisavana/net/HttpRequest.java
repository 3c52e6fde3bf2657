// Stand-in for the hs SDK's HTTP settings object (not part of the plug-in).
package com.cloud.hisavana.net;

/** Disk cache sizes in MB; 0 means the cache's default size. */
public final class HttpRequest {
    public static final HttpRequest INSTANCE = new HttpRequest();

    private int cacheSize;
    private int offlineCacheSize;
    private int videoCacheSize;

    public int getCacheSize() { return cacheSize; }
    public int getOfflineCacheSize() { return offlineCacheSize; }
    public int getVideoCacheSize() { return videoCacheSize; }
}
