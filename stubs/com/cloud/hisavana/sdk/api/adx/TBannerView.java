// Stand-in for the hs SDK's SSP banner view (not part of the plug-in).
package com.cloud.hisavana.sdk.api.adx;

import android.content.Context;
import android.widget.FrameLayout;

public class TBannerView extends FrameLayout {
    public TBannerView(Context context) {
        super(context);
    }
}
