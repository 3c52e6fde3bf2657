package com.transsion.gamead;

/**
 * Hears the end of SDK init: 200 on success, 400 on failure.
 */
public interface InitListener {
    void onStateChange(int state, String msg);
}
