/*
 * Mutable defaults taken from the build flag, so debug builds start in the "test" environment.
 */
package com.obbenex.tgaplugin;

public class EnvConfig {
    public static boolean isDebug = BuildConfig.DEBUG;
    public static String env = BuildConfig.DEBUG ? "test" : "release";
}
