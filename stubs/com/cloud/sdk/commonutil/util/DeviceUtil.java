// Stand-in for the hs common library's device helper (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import java.util.UUID;

public final class DeviceUtil {
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
