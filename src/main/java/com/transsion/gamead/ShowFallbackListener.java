package com.transsion.gamead;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Offline side of the pair used with no network.
 */
final class ShowFallbackListener extends FallbackLoadListener {
    ShowFallbackListener(AtomicBoolean hasLoaded, GameAdLoadListener listener) {
        super(hasLoaded, listener);
    }
}
