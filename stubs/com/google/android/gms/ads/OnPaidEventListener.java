// Stand-in for the Google Mobile Ads SDK's OnPaidEventListener (not part of the plug-in).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
  void onPaidEvent(AdValue adValue);
}
