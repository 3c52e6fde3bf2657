// Stand-in for the hs ad SDK's splash skip callback (not part of the plug-in).
package com.tornetra.common.interfacz;

public interface OnSkipListener {
    void onTimeReach();

    void onClick();
}
