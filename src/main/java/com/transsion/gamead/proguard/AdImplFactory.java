/*
 * Hands out one cached ad implementation per format (interstitial, reward, banner), chosen by the
 * ad source that AdConfigHelper reports. Each getter returns its field once it is set. Otherwise
 * it reads the source, builds the class for source 1, 2 or 3, stores it and returns it. The first
 * successful build sticks, so a later change of ad source has no effect on a format that is
 * already built.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseBanner;
import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.impl.BaseReward;

public final class AdImplFactory {
    private AdImplFactory() {
    }

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final AdImplFactory INSTANCE = new AdImplFactory();

    private BaseInterstitial interstitialAd;

    private BaseReward rewardAd;

    private BaseBanner bannerAd;

    public static AdImplFactory getInstance() {
        return INSTANCE;
    }

    public final InterstitialAdHandle getInterstitial() {
        if (interstitialAd != null) {
            return interstitialAd;
        }
        // Read only while no implementation exists yet, so the source seen on the first successful
        // call decides the class for as long as this singleton lives.
        int adSource = AdConfigHelper.getAdSource();
        switch (adSource) {
            case 1:
                GameAdLog.debug("GAD_Interstitial", "Create interstitial ad impl by hs.");
                interstitialAd = new HsInterstitial();
                break;
            case 2:
                GameAdLog.debug("GAD_Interstitial", "Create interstitial ad impl by admob.");
                interstitialAd = new AdMobInterstitial();
                break;
            case 3:
                GameAdLog.debug("GAD_Interstitial", "Create interstitial ad impl by top on.");
                interstitialAd = new TopOnInterstitial();
                break;
            // Any other source leaves the field null, so null is returned and the next call reads
            // the source again.
            default:
                break;
        }
        return interstitialAd;
    }

    public final RewardAdHandle getReward() {
        if (rewardAd != null) {
            return rewardAd;
        }
        int adSource = AdConfigHelper.getAdSource();
        switch (adSource) {
            case 1:
                GameAdLog.debug("GAD_Reward", "Create reward ad impl by hs.");
                rewardAd = new RewardAdManager();
                break;
            case 2:
                GameAdLog.debug("GAD_Reward", "Create reward ad impl by admob.");
                rewardAd = new RewardAd();
                break;
            case 3:
                GameAdLog.debug("GAD_Reward", "Create reward ad impl by top on.");
                rewardAd = new TopOnRewardManager();
                break;
            default:
                break;
        }
        return rewardAd;
    }

    public final BannerAdHandle getBanner() {
        if (bannerAd != null) {
            return bannerAd;
        }
        // Same mapping as the other getters, but without a debug log.
        int adSource = AdConfigHelper.getAdSource();
        switch (adSource) {
            case 1:
                bannerAd = new BannerAd();
                break;
            case 2:
                bannerAd = new AdMobBannerManager();
                break;
            case 3:
                bannerAd = new TopOnBanner();
                break;
            default:
                break;
        }
        return bannerAd;
    }
}
