/*
 * Holds two mutable static int states, each starting at -1.
 */
package com.transsion.gamead.proguard;

public final class AdDefaults {

  public static int sdkInitState = -1;

  public static int deeplinkReportState = -1;
}
