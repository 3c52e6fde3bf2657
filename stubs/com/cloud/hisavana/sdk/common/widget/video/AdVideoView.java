// Stand-in for the hs SDK's video ad view (not part of the plug-in).
package com.cloud.hisavana.sdk.common.widget.video;

import android.content.Context;
import android.widget.FrameLayout;

public class AdVideoView extends FrameLayout {
    public AdVideoView(Context context) {
        super(context);
    }
}
