package com.transsion.gamead.proguard;

/**
 * Marker interface with no members; it only tags implementing types.
 */
public interface AdMarker {
}
