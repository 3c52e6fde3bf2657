// Stand-in for the hs SDK's cache key of a URL (not part of the plug-in).
package com.cloud.hisavana.net.disklrucache;

public class ImageCacheURL {
    private final String url;

    public ImageCacheURL(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
