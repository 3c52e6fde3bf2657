// Stand-in for the hs SDK's tracking helper (not part of the plug-in).
package com.cloud.hisavana.sdk.common.util;

import java.util.UUID;

public final class TrackingUtil {
    public static String getTriggerId() {
        return UUID.randomUUID().toString();
    }
}
