// Stand-in for the hs ad SDK's request body (not part of the plug-in).
package com.tornetra.common.bean;

import com.tornetra.common.interfacz.TAdListener;

/** Carries the listener into the ad; the ad reads it at each callback, so clearing it stops them. */
public class TAdRequestBody {
    private TAdListener adListener;

    public void setAdListener(TAdListener adListener) {
        this.adListener = adListener;
    }

    /** Without a listener the callbacks go to one that ignores them. */
    public TAdListener getAdListener() {
        return adListener != null ? adListener : new TAdListener();
    }

    public static class AdRequestBodyBuild {
        private final TAdRequestBody body = new TAdRequestBody();

        public AdRequestBodyBuild setAdListener(TAdListener adListener) {
            body.setAdListener(adListener);
            return this;
        }

        public TAdRequestBody build() {
            return body;
        }
    }
}
