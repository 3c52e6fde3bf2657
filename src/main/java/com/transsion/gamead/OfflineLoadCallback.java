package com.transsion.gamead;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Online side of the pair used with no network.
 */
final class OfflineLoadCallback extends TimedLoadListener {
    OfflineLoadCallback(AtomicBoolean hasLoaded, GameAdLoadListener listener) {
        super(hasLoaded, listener);
    }
}
