/*
 * Show callbacks for a rewarded ad, plus the reward the user earned.
 */
package com.transsion.gamead;

public interface GameAdRewardShowListener extends GameAdShowListener {
    void onUserEarnedReward(GameRewardItem item);
}
