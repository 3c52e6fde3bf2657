// Stand-in for the Google Mobile Ads SDK's native MediaView (not part of the plug-in).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public final class MediaView extends FrameLayout {
  public MediaView(Context context) {
    super(context);
  }

  public void setMediaContent(MediaContent mediaContent) {
  }
}
