/*
 * Process-wide static settings; AthenaTracker.init reads localConfig when it is non-empty.
 */
package com.transsion.game.analytics;

public final class AnalyticsConfig {
    public static boolean enableAthena = true;
    /** Optional JSON: {"gaid":..,"analyticsData":[{"keyName":..,"keyValue":..}]}. */
    public static String localConfig;
}
