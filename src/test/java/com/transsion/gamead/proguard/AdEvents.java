package com.transsion.gamead.proguard;

import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.OnOpenAppLoadListener;
import com.transsion.gamead.OnOpenAppShowListener;

import java.util.ArrayList;
import java.util.List;

/** Records every callback of the SDK's listeners, in order, for AdMobAdsTest and HsAdsTest. */
public final class AdEvents implements GameAdRewardShowListener, GameAdBannerListener, OnOpenAppLoadListener, OnOpenAppShowListener {
    final List<String> calls = new ArrayList<>();

    @Override public void onAdLoaded() { calls.add("loaded"); }
    @Override public void onAdFailedToLoad(int code, String msg) { calls.add("failed " + code); }
    @Override public void onShow() { calls.add("show"); }
    @Override public void onShowFailed(int code, String msg) { calls.add("show failed " + code); }
    @Override public void onClose() { calls.add("close"); }
    @Override public void onClick() { calls.add("click"); }
    @Override public void onAdImpression() { calls.add("impression"); }
    @Override public void onUserEarnedReward(GameRewardItem item) { calls.add("reward " + item.getAmount()); }
    @Override public void onAdOpened() { calls.add("opened"); }
    @Override public void onAdClosed() { calls.add("closed"); }
    @Override public void onAdError(int code, String msg) { calls.add("error " + code); }
    @Override public void onAdShowed() { calls.add("showed"); }
    @Override public void onAdClicked() { calls.add("clicked"); }
    @Override public void onAdDismissed() { calls.add("dismissed"); }
}
