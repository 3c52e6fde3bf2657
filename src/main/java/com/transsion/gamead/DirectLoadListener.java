package com.transsion.gamead;

/**
 * Online load whose result goes to the caller as it is.
 */
class DirectLoadListener implements GameAdLoadListener {
    final GameAdLoadListener listener;

    DirectLoadListener(GameAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
        if (listener != null) {
            listener.onAdFailedToLoad(code, msg);
        }
    }
}
