package com.transsion.gamecore.httprequest;

public final class HostEnv {
    /**
     * The SDK server's base URL, from the "gamecore.host" setting.
     */
    public static String getHost() {
        return System.getProperty("gamecore.host", "http://localhost/");
    }
}
