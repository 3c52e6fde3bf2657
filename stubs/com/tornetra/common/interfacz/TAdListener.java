// Stand-in for the hs ad SDK's ad callback class (not part of the plug-in).
package com.tornetra.common.interfacz;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;

/** Every callback is optional; the int is the ad source that filled the ad. */
public class TAdListener {
    public void onLoad() {
    }

    public void onError(TAdErrorCode errorCode) {
    }

    public void onShow(int adSource) {
    }

    public void onClicked(int adSource) {
    }

    public void onClosed(int adSource) {
    }

    public void onClosed(TAdNativeInfo nativeInfo) {
    }

    public void onShowError(TAdErrorCode errorCode) {
    }

    public void onRewarded() {
    }
}
