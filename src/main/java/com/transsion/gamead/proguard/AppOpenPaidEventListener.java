/*
 * Forwards each paid-event value of an app-open ad to analytics as an AdValueEvent, tagged with
 * the owning manager's latest response id and ad source id.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.AdInitializer;

/*package*/ final class AppOpenPaidEventListener implements OnPaidEventListener {

    final AppOpenAdManager owner;
    /**
     * Created lazily on the first paid event with the app-open unit id from AdInitializer, then
     * reused and refilled for each later event.
     */
    private AnalyticsEvents.AdValueEvent paidEventTracker;

    AppOpenPaidEventListener(AppOpenAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        String currencyCode = adValue.getCurrencyCode();  // The 3-letter currency code defined in ISO 4217.
        long valueMicros = adValue.getValueMicros();  // Value of the ad, in micro-units (1,000,000 micro-units equal one unit of the currency).
        int precision = adValue.getPrecisionType();
        if (paidEventTracker == null) {
            paidEventTracker = new AnalyticsEvents.AdValueEvent(
                    "appOpen",
                    AdInitializer.get().appOpenUnitId
            );
        }
        paidEventTracker.setAdValue(currencyCode, valueMicros, precision, owner.responseId, owner.adSourceId);
        paidEventTracker.track();
    }
}
