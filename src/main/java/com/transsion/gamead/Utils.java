/*
 * Throttles show requests to one per second and sorts the active network into Wi-Fi, Ethernet,
 * mobile generation, unknown or none. The throttle keeps its state in one static timestamp behind
 * a class-wide lock, so calls from any thread share the same window.
 */
package com.transsion.gamead;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

public final class Utils {

    /**
     * Show requests closer together than this are refused (-60).
     */
    static final long MIN_REQUEST_INTERVAL_MS = 1000;
    /**
     * Starting a full interval back lets the first call pass: at elapsedRealtime 500, 500 -
     * (-1000) = 1500, which is not below 1000.
     */
    private static long lastRequestTime = -MIN_REQUEST_INTERVAL_MS;

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_ETHERNET, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /**
     * True when the last accepted request was less than a second ago; a refused request does not
     * move the window.
     */
    public static synchronized boolean isRequestTooFrequent() {
        long now = SystemClock.elapsedRealtime();
        // Example: last accepted at 10000, now 10500 gives 500 < 1000, so the request is refused;
        // at 11000 the gap is 1000 and it passes.
        if (now - lastRequestTime < MIN_REQUEST_INTERVAL_MS) {
            return true;
        }
        lastRequestTime = now;
        return false;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        // Only mobile connections reach the subtype switch; any other transport is unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN (calls over Wi-Fi) is counted with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            default:
                // Subtypes not listed, including newer ones, fall here.
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
