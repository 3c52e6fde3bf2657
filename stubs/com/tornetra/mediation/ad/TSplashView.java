// Stand-in for the hs ad SDK's splash view (not part of the plug-in).
package com.tornetra.mediation.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class TSplashView extends FrameLayout {
    public TSplashView(Context context) {
        super(context);
    }
}
