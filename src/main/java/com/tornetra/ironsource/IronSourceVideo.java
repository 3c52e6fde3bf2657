/*
 * Adapts the IronSource demand-only rewarded video API to the BaseVideo lifecycle for the code
 * seat id taken from mNetwork. A load checks the network, SDK init, main activity and seat id,
 * registers the listener, then requests the video. The listener's callbacks are handed to
 * Preconditions.runOnMainThread before calling the base class's adLoaded, adFailedToLoad,
 * adClicked, adImpression, adClosed, onReward or onAdShowError. onTimeOut and the load callbacks
 * share the timedOut flag, so a late load success or failure is not reported after the timeout has
 * already settled the outcome.
 */
package com.tornetra.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cloud.sdk.commonutil.util.LifecycleUtil;
import com.cloud.sdk.commonutil.util.Preconditions;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.ironsource.check.ExistsCheck;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSourceVideo extends BaseVideo {

	/**
	 * Set by onTimeOut; while it is true, the listener's load success and failure callbacks report
	 * nothing.
	 */
	private boolean timedOut = false;

	public IronSourceVideo(Context context, Network network) {
		super(context, network);
	}

	@Override
	protected void initVideo() {
	}

	@Override
	protected void onVideoStartLoad() {
		// Each early return reports a load failure and skips both the listener registration and
		// the load request.
		if(mNetwork == null) {
			TAdErrorCode tAdErrorCode = new TAdErrorCode(30003, "network is null");
			adFailedToLoad(tAdErrorCode);
			return;
		}
		if (!ExistsCheck.initIronSource(mNetwork.getApplicationId())) {
			AdLogUtil.Log().e("iron_source_log", "onVideoStartLoad init fail");
			adFailedToLoad(TAdErrorCode.ERROR_AD_SOURCE_INIT_FAILED);
			return;
		}
		Activity mainActivity = LifecycleUtil.getMainActivity();
		// Code 30003 is used both for a missing network and for a missing activity or seat id, so
		// only the message tells them apart.
		if (null == mainActivity || TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
			TAdErrorCode tAdErrorCode = new TAdErrorCode(30003, "code seat id is null");
			adFailedToLoad(tAdErrorCode);
			AdLogUtil.Log().e("iron_source_log", "IronSourceVideo --> onVideoStartLoad --> null == mainActivity || null == mNetwork" +getLogString());
			return;
		}

		// The listener is set before the load request so that the load result callbacks reach this
		// instance.
		registerListener();
		IronSource.loadISDemandOnlyRewardedVideo(mainActivity,mNetwork.getCodeSeatId());
	}

	@Override
	public boolean isLoaded() {
		if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
			return IronSource.isISDemandOnlyRewardedVideoAvailable(mNetwork.getCodeSeatId());
		}
		return false;
	}

	@Override
	protected void onVideoShow(Activity activity) {
		if(mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId())){
			if (IronSource.isISDemandOnlyRewardedVideoAvailable(mNetwork.getCodeSeatId())) {
				// The listener is set again just before showing so that the open, reward, close
				// and show failure callbacks reach this instance.
				registerListener();
				IronSource.showISDemandOnlyRewardedVideo(mNetwork.getCodeSeatId());
			} else {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onVideoShow --> available == false" +getLogString());
				onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
			}
		} else {
			onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
		}
	}

	@Override
	protected int getTimeOutTime() {
		// 30 * 1000 = 30000, handed to the base class as the load timeout.
		return 30 * 1000;
	}

	@Override
	public void onTimeOut() {
		// Set first so that load callbacks run on the main thread after this point are ignored.
		timedOut = true;
		boolean available = false;
		if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
			available = IronSource.isISDemandOnlyRewardedVideoAvailable(mNetwork.getCodeSeatId());
		}
		// If the SDK already holds a video for this seat when time runs out, the load is reported
		// as a success instead of a timeout.
		if (available) {
			adLoaded();
		} else {
			adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_TIME_OUT);
		}
	}

	@Override
	public void destroyAd() {
		super.destroyAd();
		AdLogUtil.Log().d("iron_source_log", "destroy "+ getLogString());
	}

	private void registerListener() {
		IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
			@Override
			public void onRewardedVideoAdClicked(String s) {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onRewardedVideoAdClicked s = " + s + getLogString());
				Preconditions.runOnMainThread(new Preconditions.Callback() {
					@Override
					public void onRun() {
						adClicked(null);
					}
				});
			}

			@Override
			public void onRewardedVideoAdClosed(String s) {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onRewardedVideoAdClosed s = " + s + getLogString());
				Preconditions.runOnMainThread(() -> adClosed());
			}

			@Override
			public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onRewardedVideoAdLoadFailed s = " + s
						+ "  --- ironSourceError = " + ironSourceError + getLogString());
				Preconditions.runOnMainThread(() -> {
					// A null error, or one that arrives after the timeout, is dropped; otherwise
					// the SDK's error code and message are copied into a TAdErrorCode.
					if (null != ironSourceError && !timedOut) {
						adFailedToLoad(new TAdErrorCode(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
					}
				});
			}

			@Override
			public void onRewardedVideoAdLoadSuccess(String s) {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onRewardedVideoAdLoadSuccess s = " + s + getLogString());
				// The flag is read inside the posted task, as for a failed load, so a timeout that
				// fires first is not followed by adLoaded.
				Preconditions.runOnMainThread(() -> {
					if (!timedOut) {
						adLoaded();
					}
				});
			}

			@Override
			public void onRewardedVideoAdOpened(String s) {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onRewardedVideoAdOpened s = " + s + getLogString());
				Preconditions.runOnMainThread(new Preconditions.Callback() {
					@Override
					public void onRun() {
						adImpression(null);
					}
				});
			}

			@Override
			public void onRewardedVideoAdRewarded(String s) {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onRewardedVideoAdRewarded s = " + s + getLogString());
				Preconditions.runOnMainThread(() -> notifyReward(IronSourceVideo.this));

			}

			@Override
			public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
				AdLogUtil.Log().d("iron_source_log", "IronSourceVideo --> onRewardedVideoAdShowFailed s = " + s + " ---  ironSourceError = " + ironSourceError + getLogString());
				// A show failure with a null error is only logged and never reaches the base
				// class.
				if (null != ironSourceError) {
					Preconditions.runOnMainThread(() -> onAdShowError(new TAdErrorCode(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage())));
				}
			}
		});
	}

	/**
	 * Static helper that the reward callback uses to call onReward on the given instance.
	 */
	static void notifyReward(IronSourceVideo ironSourceVideo) {
		ironSourceVideo.onReward();
	}

}
