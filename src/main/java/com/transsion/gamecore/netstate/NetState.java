package com.transsion.gamecore.netstate;

/**
 * Transport codes reported by NetStateSync; -1 is "lost" and 7 "others".
 */
public final class NetState {
    public static final int TRANSPORT_CELLULAR = 0;
    public static final int TRANSPORT_WIFI = 1;
}
