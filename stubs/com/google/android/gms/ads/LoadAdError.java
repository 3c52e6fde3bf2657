// Stand-in for the Google Mobile Ads SDK's LoadAdError (not part of the plug-in).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
  public LoadAdError(int code, String message) {
    super(code, message);
  }
}
