package com.transsion.gamead.proguard;

import android.content.Context;

public final class AdVersionHelper {

  /**
   * The ad SDK's version, the same as the one AdConfigHelper sends.
   */
  public static String getAdVersion(Context context) {
    return "5.5.2.0";
  }
}
