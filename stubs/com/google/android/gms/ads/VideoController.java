// Stand-in for the Google Mobile Ads SDK's VideoController (not part of the plug-in).
package com.google.android.gms.ads;

public final class VideoController {
  public boolean hasVideoContent() {
    return false;
  }

  public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
  }

  public abstract static class VideoLifecycleCallbacks {
    public void onVideoEnd() {
    }
  }
}
