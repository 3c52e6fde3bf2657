// Stand-in for the Google Mobile Ads SDK's AdapterResponseInfo (not part of the plug-in).
package com.google.android.gms.ads;

public abstract class AdapterResponseInfo {
  public abstract String getAdSourceId();
}
