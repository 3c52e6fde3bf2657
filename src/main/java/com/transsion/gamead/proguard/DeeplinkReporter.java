package com.transsion.gamead.proguard;

import com.transsion.game.analytics.GameAnalytics;

public final class DeeplinkReporter {

  public static void reportDeeplink() {
    // Only state 10 tracks the event now. Any other state only sets deeplinkReportState to 20.
    if (AdDefaults.sdkInitState == 10) {
      GameAdLog.info("GAD_DLink", "Report deeplink event now.");
      Reports.DeeplinkEvent reporter = new Reports.DeeplinkEvent();
      GameAnalytics.tracker(reporter.event);
      AdDefaults.deeplinkReportState = 10;
    } else {
      GameAdLog.info("GAD_DLink", "Sdk is not init yet, report deeplink event after init.");
      AdDefaults.deeplinkReportState = 20;
    }
  }
}
