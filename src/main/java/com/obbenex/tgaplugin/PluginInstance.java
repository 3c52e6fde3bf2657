/*
 * Connects a host activity to the ad SDK. The host hands over its Activity through
 * receiveUnityActivity, and every other method uses it, so that call must come first. InitAds
 * forces release settings, starts SDK initialization and, when the listener reports state 200,
 * preloads interstitial and rewarded ads. Load and show methods check SDK state and post SDK work
 * to the UI thread; when the SDK or an ad is not ready they start InitAds or a reload instead of
 * showing. One banner view is kept in an instance field, and a reward callback sets a flag that
 * isRewardClosed reads and clears.
 */
package com.obbenex.tgaplugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.InitListener;
import com.transsion.gamead.impl.TGBannerView;

public class PluginInstance {

    /**
     * Tag used by nearly every log here; the init-failure message logs under a different tag.
     */
    private static final String TAG  = "DemoActivity";

    /**
     * Set when the user earns a reward and reset the first time isRewardClosed reads it.
     */
    private boolean adRun;
    /**
     * Static, so all instances share it; it stays null until receiveUnityActivity runs, and every
     * method below dereferences it.
     */
    private static Activity unityActivity;

    private TGBannerView mTGBannerView;

    public static void receiveUnityActivity(Activity activity) {
        unityActivity = activity;
    }

    /**
     * Needs receiveUnityActivity to have run, since the toast uses the stored activity as its
     * context.
     */
    public void Toast(String text) {
        Toast.makeText(unityActivity, text, Toast.LENGTH_LONG).show();
    }

    public void InitAds(){
        Log.d(TAG, "CT>> Initialization Start");

        // Overwrites the build-derived EnvConfig values, so the SDK starts in release mode with
        // debugging off even in debug builds.
        EnvConfig.isDebug = false;
        EnvConfig.env = "release";
        // The builder takes the application object rather than the activity, and the total switch
        // is always set on.
        AdInitializer.init(new AdInitializer.Builder(unityActivity.getApplication())
                .setDebuggable(EnvConfig.isDebug)
                .setEnv(EnvConfig.env)
                .setTotalSwitch(true));

        // Preloading starts only from this callback, not from InitAds itself.
        AdInitializer.setInitListener(new InitListener() {
            @Override
            public void onStateChange(int state, String msg) {
                // 200 counts as success and triggers preloading; 400 is only logged, and any other
                // state is ignored.
                if(state == 200){
                    Log.d(TAG, "CT>> Initialized Success: "+msg);
                    loadAdImpl();
                } else if(state == 400){
                    Log.d("TGA_Plugin", "CT>> Initialization failed="+msg);
                }
            }
        });
    }

    /**
     * Each load checks initialization on its own, so calling this before the SDK is ready sends
     * both into InitAds.
     */
    public void loadAdImpl(){
        Log.d(TAG, "CT>> Loading Ads");
        loadInterstitial();
        loadReward();
    }

    private void showBanner() {
        Log.d(TAG, "CT>> Show banner called");
        // When the SDK is not ready no banner appears; InitAds runs instead, and since its success
        // path preloads only full-screen ads the caller must ask for the banner again.
        if (AdInitializer.isInitialized()) {
            // One banner view is reused across calls; hideBanner clears the field so the next show
            // builds a new one.
            if (mTGBannerView == null) {
                mTGBannerView = AdHelper.newInstanceTGBannerView(unityActivity);
            }
            // Layout params are adjusted on the calling thread, before the load is posted to the
            // UI thread.
            configBannerSize();
            // Captured in a final local so the runnable keeps this view even if hideBanner clears
            // the field first.
            final TGBannerView bannerView = mTGBannerView;

            // The listener and load run later on the activity's UI thread; this method returns
            // before the load begins.
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerView.setListener(new GameAdBannerListener() {
                        @Override
                        public void onAdFailedToLoad(int failCode, String error) {
                            Log.i(TAG, "CT>>Banner onAdFailedToLoad "+failCode+" "+error);
                        }
                        @Override
                        public void onAdOpened() {
                            Log.i(TAG, "CT>>Banner onAdOpened");
                        }
                        @Override
                        public void onAdImpression() {
                            Log.i(TAG, "CT>>Banner onAdImpression");
                        }
                        @Override
                        public void onAdLoaded() {
                            Log.i(TAG, "CT>>Banner onAdLoaded");
                        }
                        @Override
                        public void onAdClosed() {
                            Log.i(TAG, "CT>>Banner onAdClosed");
                        }
                    });

                    // The listener is attached first, so it is in place when load starts.
                    bannerView.load(unityActivity);
                }
            });
        } else {
            Log.d(TAG, "CT>> SDK Not Initialized");
            InitAds();
        }
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over 160 gives the scale factor: 10 dp at 480 dpi is 10 times 3, so 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    private void configBannerSize() {

        FrameLayout.LayoutParams layoutParamsInfo = mTGBannerView.getConfigLayoutParamsInfo();
        DisplayMetrics displaymetrics = unityActivity.getResources().getDisplayMetrics();
        // 90% of the screen width, truncated: a 1080-pixel-wide screen gives 972 px.
        layoutParamsInfo.width = (int) (displaymetrics.widthPixels * 0.9D);
        layoutParamsInfo.gravity = Gravity.TOP;
        // Margins are raw pixels, not dp, so their visual size changes with screen density.
        layoutParamsInfo.leftMargin = 120;
        layoutParamsInfo.rightMargin = 10;
        layoutParamsInfo.bottomMargin = 10;
    }

    /**
     * Same flow as showBanner but sized by configVerticalBanner; both share mTGBannerView, so each
     * reuses the other's view and overwrites its layout params.
     */
    private void showBannerVertical() {
        Log.d(TAG, "CT>> Show banner called");
        if (AdInitializer.isInitialized()) {
            if (mTGBannerView == null) {
                mTGBannerView = AdHelper.newInstanceTGBannerView(unityActivity);
            }
            configVerticalBanner();
            final TGBannerView bannerView = mTGBannerView;

            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerView.setListener(new GameAdBannerListener() {
                        @Override
                        public void onAdFailedToLoad(int failCode, String error) {
                            Log.i(TAG, "CT>>Banner onAdFailedToLoad "+failCode+" "+error);
                        }
                        @Override
                        public void onAdOpened() {
                            Log.i(TAG, "CT>>Banner onAdOpened");
                        }
                        @Override
                        public void onAdImpression() {
                            Log.i(TAG, "CT>>Banner onAdImpression");
                        }
                        @Override
                        public void onAdLoaded() {
                            Log.i(TAG, "CT>>Banner onAdLoaded");
                        }
                        @Override
                        public void onAdClosed() {
                            Log.i(TAG, "CT>>Banner onAdClosed");
                        }
                    });

                    bannerView.load(unityActivity);
                }
            });
        } else {
            Log.d(TAG, "CT>> SDK Not Initialized");
            InitAds();
        }
    }

    private void configVerticalBanner() {

        FrameLayout.LayoutParams layoutParamsInfo = mTGBannerView.getConfigLayoutParamsInfo();
        DisplayMetrics displaymetrics = unityActivity.getResources().getDisplayMetrics();
        // Full screen width, with 10 px margins on the left, right and bottom.
        layoutParamsInfo.width = 1 * displaymetrics.widthPixels;
        layoutParamsInfo.gravity = Gravity.TOP;
        layoutParamsInfo.rightMargin = 10;
        layoutParamsInfo.leftMargin = 10;
        layoutParamsInfo.bottomMargin = 10;
    }

    private void hideBanner() {
        if (mTGBannerView != null) {
            final TGBannerView bannerView = mTGBannerView;
            // Cleared before the UI work runs, so a later show call builds a fresh view instead of
            // reusing this detached one.
            mTGBannerView = null;
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view is removed only if it is attached; a banner that was never added is
                    // just dropped.
                    ViewGroup parent = (ViewGroup) bannerView.getParent();
                    if (null != parent) {
                        parent.removeView(bannerView);
                    }
                    Log.i(TAG, "CT>> Banner hidden");
                }
            });
        } else {
            Log.i(TAG, "CT>> No banner to hide");
        }
    }

    /**
     * Only requests the ad; showInterstitial later checks readiness and shows it.
     */
    private void loadInterstitial() {
        if(AdInitializer.isInitialized()){
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //load data
                    AdHelper.loadInterstitial(unityActivity, new GameAdLoadListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.d(TAG, "CT>> Interstitial AdLoaded");
                        }
                        @Override
                        public void onAdFailedToLoad(int error, String errorMsg) {
                            Log.d(TAG, "CT>> Failed To Load Interstitial:"+errorMsg);
                        }
                    });
                }
            });
        } else {
            Log.d(TAG, "CT>> SDK Not Initialized");
            InitAds();
        }
    }

    /**
     * Only requests the ad; showReward later checks readiness, and the reward result comes back
     * through adRun.
     */
    private void loadReward() {
        if (AdInitializer.isInitialized()) {
            Log.i(TAG, "CT>> Requesting Rewarded");
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdHelper.loadReward(unityActivity, new GameAdLoadListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.d(TAG, "CT>> on Rewarded AdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int error, String errorMsg) {
                            Log.d(TAG, "CT>> on Rewarded AdFailedToLoad attempt:" + error + ", error=" + errorMsg);
                        }
                    });
                }
            });
        } else {
            Log.d(TAG, "CT>> SDK Not Initialized");
            InitAds();
        }
    }

    /**
     * When no interstitial is ready nothing is shown; a new load starts and the caller must call
     * again once it has loaded.
     */
    public void showInterstitial(){
        if (AdHelper.isInterstitialReady()) {
            // The show call and its listener run later on the UI thread.
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdHelper.showInterstitial(unityActivity, new GameAdShowListener() {
                        @Override
                        public void onShow() {
                            Log.d(TAG, "CT>> Interstitial show Success");
                        }
                        @Override
                        public void onShowFailed(int error, String errorMsg) {
                            Log.d(TAG, "CT>> Interstitial Show Failed reason:"+errorMsg);
                        }
                        @Override
                        public void onClose() {
                            Log.d(TAG, "CT>> Interstitial close");
                        }
                        @Override
                        public void onClick() {
                            Log.d(TAG, "CT>> Interstitial click");
                        }
                        @Override
                        public void onAdImpression() {
                            Log.d(TAG, "CT>> Interstitial impression");
                        }
                    });
                }
            });
        } else {
            Log.d(TAG, "CT>> Interstitial not loaded. loading again");
            loadInterstitial();
        }
    }

    /**
     * Returns AdHelper.isRewardReady directly.
     */
    private boolean isRewardLoaded() {
        if (AdHelper.isRewardReady()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One-shot read: true once after a reward was earned, then false until the next reward, so a
     * polling caller sees each reward once.
     */
    private boolean isRewardClosed() {
        if (adRun) {
            adRun = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * When no rewarded ad is ready nothing is shown; a reload starts and the caller must call
     * again.
     */
    private void showReward() {
        if (AdHelper.isRewardReady()){
            unityActivity.runOnUiThread(
                    new Runnable(){
                        @Override
                        public void run() {
                            Log.d(TAG, "CT>> Interstitial close");
                            AdHelper.showReward(unityActivity, new GameAdRewardShowListener() {
                                @Override
                                public void onShow() {
                                    Log.d(TAG, "CT>> Rewarded Ad show");
                                }

                                @Override
                                public void onShowFailed(int error, String errorMsg) {
                                    Log.d(TAG, "CT>> Rewarded Ad failed to show");
                                }

                                // Closing records nothing; only onUserEarnedReward changes adRun.
                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onClick() {
                                    Log.d(TAG, "CT>> Rewarded Ad click");
                                }

                                @Override
                                public void onAdImpression() {
                                    Log.d(TAG, "CT>> Rewarded Ad impression");
                                }

                                @Override
                                public void onUserEarnedReward(GameRewardItem gameRewardItem) {
                                    Log.i(TAG, "CT>> Reward onUserEarnedReward "+gameRewardItem.getType()+" "+gameRewardItem.getAmount());
                                    // Set inside the SDK callback; isRewardClosed later reads and
                                    // clears it.
                                    adRun = true;
                                }
                            });
                        }
                    }
            );
        } else {
            Log.d(TAG, "CT>> Rewarded Ad not loaded. loading again");
            loadReward();
        }
    }

    /**
     * Releases the interstitial and rewarded ads and closes any native ad; the banner view is left
     * to hideBanner.
     */
    private void destroyAd() {
        AdHelper.destroyInterstitial();
        AdHelper.destroyReward();
        AdHelper.closeNative();
    }
    private void addAndShow(String message) {

    }
}
