package com.transsion.gamead.proguard;

import com.transsion.game.analytics.GameAnalytics;

public final class DeeplinkReporter {

  public static void reportDeeplink() {
    // Only init state 10 (sdkInitState) tracks the event now. Any other state only sets deeplinkReportState to 20.
    if (AdDefaults.sdkInitState == 10) {
      GameAdLog.info("GAD_DLink", "Report deeplink event now.");
      AnalyticsEvents.DeeplinkEvent reporter = new AnalyticsEvents.DeeplinkEvent();
      GameAnalytics.tracker(reporter.bundle);
      AdDefaults.deeplinkReportState = 10;
    } else {
      GameAdLog.info("GAD_DLink", "Sdk is not init yet, report deeplink event after init.");
      AdDefaults.deeplinkReportState = 20;
    }
  }
}
