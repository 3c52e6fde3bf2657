/*
 * Reports whether two optional SDK classes can be loaded, probing each by name once and caching
 * the answer as a three-state int.
 */
package app.security;

public final class SdkDetector {

    /**
     * -1 means not probed yet, 1 found, 0 missing; the same coding applies to oneIdState.
     */
    private static int athenaState;
    private static int oneIdState;

    static {
        athenaState = -1;
        oneIdState = -1;
    }

    /** Athena analytics SDK present in classpath. */
    public static boolean isAthenaAvailable() {
        // After the first probe the cached answer is returned and Class.forName is not called
        // again.
        if (athenaState != -1) {
            return athenaState == 1;
        }
        try {
            Class.forName("com.transsion.ga.AthenaAnalytics");
            athenaState = 1;
        } catch (Exception e) {
            athenaState = 0;
        }
        return athenaState == 1;
    }

    /** OneID SDK present in classpath. */
    public static boolean isOneIdAvailable() {
        if (oneIdState != -1) {
            return oneIdState == 1;
        }
        try {
            Class.forName("com.transsion.sdk.oneid.OneID");
            oneIdState = 1;
        } catch (Exception e) {
            oneIdState = 0;
        }
        return oneIdState == 1;
    }
}
