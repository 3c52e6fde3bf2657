/*
 * Declares a reward amount and type, with a default instance whose values come from the Google
 * Mobile Ads RewardItem.DEFAULT_REWARD on each call.
 */
package com.transsion.gamead;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface GameRewardItem {
    public static final GameRewardItem DEFAULT_REWARD = new GameRewardItem() {
        @Override
        public final int getAmount() {
            return RewardItem.DEFAULT_REWARD.getAmount();
        }

        @Override
        public final String getType() {
            return RewardItem.DEFAULT_REWARD.getType();
        }
    };

    int getAmount();

    String getType();
}
