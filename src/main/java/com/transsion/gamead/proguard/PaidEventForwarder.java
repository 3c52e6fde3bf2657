/*
 * Passes AdMob paid events for an AdMobInterstitial to analytics. It creates one AdValueEvent
 * lazily and tags each value with the owner's current responseId and adSourceId.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.AdInitializer;

final class PaidEventForwarder implements OnPaidEventListener {

  final AdMobInterstitial owner;
  private AnalyticsEvents.AdValueEvent paidEventReporter;

  PaidEventForwarder(AdMobInterstitial owner) {
    this.owner = owner;
  }

  @Override
  public final void onPaidEvent(AdValue adValue) {
    String currencyCode = adValue.getCurrencyCode();
    long valueMicros = adValue.getValueMicros();
    int precisionType = adValue.getPrecisionType();
    if (paidEventReporter == null) {
      paidEventReporter = new AnalyticsEvents.AdValueEvent("interstitial",
          AdInitializer.get().interstitialUnitId);
    }
    // The owner's ids are read at event time, so each event carries the values captured at the
    // most recent show.
    paidEventReporter
        .setAdValue(currencyCode, valueMicros, precisionType, owner.responseId,
            owner.adSourceId);
    paidEventReporter.track();
  }
}
