// Stand-in for the Google Mobile Ads SDK's AdMob adapter, named as the key of network extras (not part of the plug-in).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
