// Stand-in for the Google Mobile Ads SDK's RewardItem (not part of the plug-in).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
  /** The stand-in's reward: one of no particular type. */
  RewardItem DEFAULT_REWARD = new RewardItem() {
    @Override
    public int getAmount() {
      return 1;
    }

    @Override
    public String getType() {
      return "";
    }
  };

  int getAmount();

  String getType();
}
