// Stand-in for the hs ad SDK's base of one ad network's ad (not part of the plug-in).
package com.tornetra.common.base;

import com.tornetra.common.bean.Network;
import com.tornetra.common.interfacz.TAdListener;

public abstract class BaseAd {
    protected Network mNetwork;
    protected TAdListener mListener;

    public BaseAd(Network network) {
        mNetwork = network;
    }

    /** After this the ad tells nobody anything. */
    public void destroyAd() {
        mListener = null;
    }
}
