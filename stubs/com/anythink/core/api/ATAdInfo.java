// Stand-in for the AnyThink SDK's ATAdInfo (not part of the plug-in).
package com.anythink.core.api;

public class ATAdInfo {
    /** The stand-in serves every ad itself, so no mediated network is named. */
    public int getNetworkFirmId() {
        return 0;
    }
}
