// Stand-in for the Google Mobile Ads SDK's MediaContent: the stand-in's native ads hold no video (not part of the plug-in).
package com.google.android.gms.ads;

public final class MediaContent {
  private final VideoController videoController = new VideoController();

  public VideoController getVideoController() {
    return videoController;
  }
}
