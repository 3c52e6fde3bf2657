// Stand-in for the Google Mobile Ads SDK's AdRequest (not part of the plug-in).
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
  public static final class Builder {
    public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
