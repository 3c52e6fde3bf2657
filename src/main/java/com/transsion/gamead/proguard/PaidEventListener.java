/*
 * Reports each paid event of a RewardAd, tagged with that ad's response and ad source IDs.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.AdInitializer;

final class PaidEventListener implements OnPaidEventListener {
  private AnalyticsEvents.AdValueEvent statsReporter;

  final RewardAd owner;

  PaidEventListener(RewardAd rewardAd) {
    this.owner = rewardAd;
  }

  @Override
  public void onPaidEvent(AdValue adValue) {
    String currencyCode = adValue.getCurrencyCode();
    long microUnit = adValue.getValueMicros();
    int precisionType = adValue.getPrecisionType();
    // Created on the first paid event and reused for every later one.
    if (statsReporter == null) {
      statsReporter = new AnalyticsEvents.AdValueEvent("reward",
          AdInitializer.get().rewardUnitId);
    }
    // The owner's IDs are read at event time, so they hold the values set by the latest
    // onAdShowedFullScreenContent.
    statsReporter
        .setAdValue(currencyCode, microUnit, precisionType, owner.responseId,
            owner.adSourceId);
    statsReporter.track();
  }
}
