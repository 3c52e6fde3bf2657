/*
 * Callbacks for an ad's show: shown, show failed, closed, clicked, impression.
 */
package com.transsion.gamead;

public interface GameAdShowListener {
    void onShow();

    void onShowFailed(int code, String msg);

    void onClose();

    void onClick();

    void onAdImpression();
}
