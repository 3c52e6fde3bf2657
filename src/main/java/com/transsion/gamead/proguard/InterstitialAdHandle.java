package com.transsion.gamead.proguard;

/**
 * Marker interface with no members; it tags the interstitial implementations.
 */
public interface InterstitialAdHandle {
}
