// Stand-in for the hs SDK's cloud config requester (not part of the plug-in).
package com.cloud.hisavana.sdk;

public final class CloudConfigRequester {
    private static final CloudConfigRequester INSTANCE = new CloudConfigRequester();

    public static CloudConfigRequester getInstance() {
        return INSTANCE;
    }

    /** The plug-in has no SSP config server; the request is only logged. */
    public void requestConfig(int trigger) {
        Logger.getInstance().d("CloudConfigRequester", "requestConfig " + trigger);
    }
}
