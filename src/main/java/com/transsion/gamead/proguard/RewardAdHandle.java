package com.transsion.gamead.proguard;

/**
 * Marker interface with no members; it tags the rewarded-ad implementations.
 */
public interface RewardAdHandle {
}
