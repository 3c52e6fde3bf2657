// Stand-in for the Google Mobile Ads SDK's ResponseInfo: one response id per ad, no mediation adapter (not part of the plug-in).
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
  private final String responseId = UUID.randomUUID().toString();

  public String getResponseId() {
    return responseId;
  }

  public AdapterResponseInfo getLoadedAdapterResponseInfo() {
    return null;
  }
}
