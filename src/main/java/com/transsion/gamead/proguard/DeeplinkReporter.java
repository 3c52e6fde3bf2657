package com.transsion.gamead.proguard;

import com.transsion.game.analytics.GameAnalytics;

public final class DeeplinkReporter {

  public static void reportDeeplink() {
    // Only init state 10 (statusCodeA) tracks the event now. Any other state only sets statusCodeB to 20.
    if (AdDefaults.statusCodeA == 10) {
      GameAdLog.info("GAD_DLink", "Report deeplink event now.");
      AnalyticsEvents.DeeplinkEvent reporter = new AnalyticsEvents.DeeplinkEvent();
      GameAnalytics.tracker(reporter.bundle);
      AdDefaults.statusCodeB = 10;
    } else {
      GameAdLog.info("GAD_DLink", "Sdk is not init yet, report deeplink event after init.");
      AdDefaults.statusCodeB = 20;
    }
  }
}
