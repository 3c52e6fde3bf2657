// Stand-in for the hs ad SDK's IronSource presence check (not part of the plug-in).
package com.tornetra.ironsource.check;

public class ExistsCheck {
    private static Boolean available;

    /** True once the IronSource SDK is on the class path; the stand-in SDK needs no app key to start. */
    public static synchronized boolean initIronSource(String appId) {
        if (available == null) {
            try {
                Class.forName("com.ironsource.mediationsdk.IronSource");
                available = true;
            } catch (ClassNotFoundException e) {
                available = false;
            }
        }
        return available;
    }
}
