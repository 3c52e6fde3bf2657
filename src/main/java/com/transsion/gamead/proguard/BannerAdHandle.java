package com.transsion.gamead.proguard;

/**
 * Marker interface with no members; it tags the banner implementations.
 */
public interface BannerAdHandle {
}
