package com.transsion.gamead.policy.activity;

/**
 * The game's activity (campaign) state API behind AdHelper.
 */
public interface CPActivityInterface {
    void endActivity(String pkg, int appId);

    void listenerActivityStart(StartActivityInterface listener);

    interface StartActivityInterface {
        void startActivity(String pkg, int appId, String extra);
    }
}
