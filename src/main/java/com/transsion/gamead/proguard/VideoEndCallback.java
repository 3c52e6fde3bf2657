/*
 * Receives end-of-video events for native ad media; onVideoEnd only calls the base method.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.VideoController;

final class VideoEndCallback extends VideoController.VideoLifecycleCallbacks {

  VideoEndCallback() {
  }

  @Override
  public final void onVideoEnd() {
    super.onVideoEnd();
  }
}
