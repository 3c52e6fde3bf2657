// Stand-in for the hs ad SDK's debug-log switch (not part of the plug-in).
package com.tornetra.common.base;

public class LogSwitch {
    public static boolean isDebug;
}
