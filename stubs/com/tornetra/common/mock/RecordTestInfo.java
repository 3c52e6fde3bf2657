// Stand-in for the hs ad SDK's test-log recorder (not part of the plug-in).
package com.tornetra.common.mock;

import android.util.Log;

import com.tornetra.common.bean.Network;

public class RecordTestInfo {
    public static final int LOG_CODE11 = 11;

    public static void LogMsg(String msg, int code) {
        Log.d("RecordTestInfo", code + ": " + msg);
    }

    public static String getLogMsg(Network network) {
        return "codeSeatId = " + network.getCodeSeatId() + ", price = " + network.getPrice() + ", source = " + network.getSource();
    }
}
