// Stand-in for the Google Mobile Ads SDK's VideoOptions (not part of the plug-in).
package com.google.android.gms.ads;

public final class VideoOptions {
  public static final class Builder {
    public Builder setStartMuted(boolean startMuted) {
      return this;
    }

    public VideoOptions build() {
      return new VideoOptions();
    }
  }
}
