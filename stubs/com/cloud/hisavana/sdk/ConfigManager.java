// Stand-in for the hs SDK's code-seat cloud config store (not part of the plug-in).
package com.cloud.hisavana.sdk;

import com.cloud.hisavana.sdk.data.bean.response.ConfigCodeSeatDTO;

/** The plug-in never fetches the SSP's cloud config, so it is never initialised and holds no code seat. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isConfigInit() {
        return false;
    }

    public ConfigCodeSeatDTO getCodeSeat(String codeSeatId) {
        return null;
    }
}
