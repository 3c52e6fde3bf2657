// Stand-in for the hs ad SDK's base of a network's rewarded video (not part of the plug-in).
package com.tornetra.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.interfacz.TAdListener;

/** A network adapter implements the on* steps; the ad* helpers hand its results to the listener. */
public abstract class BaseVideo extends BaseAd {
    public final Bundle mBundle = new Bundle();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = this::onTimeOut;

    public BaseVideo(Context context, Network network) {
        super(network);
        initVideo();
    }

    protected abstract void initVideo();

    protected abstract void onVideoStartLoad();

    protected abstract void onVideoShow(Activity activity);

    public abstract boolean isLoaded();

    protected abstract int getTimeOutTime();

    /** Runs when the load has not answered within getTimeOutTime() ms. */
    public abstract void onTimeOut();

    public void loadAd(TAdListener listener) {
        mListener = listener;
        handler.postDelayed(timeOut, getTimeOutTime());
        onVideoStartLoad();
    }

    public void showVideo(Activity activity, String pid, Bundle extras) {
        onVideoShow(activity);
    }

    protected void adLoaded() {
        handler.removeCallbacks(timeOut);
        if (mListener != null) mListener.onLoad();
    }

    protected void adFailedToLoad(TAdErrorCode errorCode) {
        handler.removeCallbacks(timeOut);
        if (mListener != null) mListener.onError(errorCode);
    }

    protected void adImpression(Object ad) {
        if (mListener != null) mListener.onShow(mNetwork.getSource());
    }

    protected void adClicked(Object ad) {
        if (mListener != null) mListener.onClicked(mNetwork.getSource());
    }

    protected void adClosed() {
        if (mListener != null) mListener.onClosed(mNetwork.getSource());
    }

    protected void onAdShowError(TAdErrorCode errorCode) {
        if (mListener != null) mListener.onShowError(errorCode);
    }

    protected void onReward() {
        if (mListener != null) mListener.onRewarded();
    }

    protected String getLogString() {
        return " [codeSeatId = " + (mNetwork == null ? null : mNetwork.getCodeSeatId()) + "]";
    }

    @Override
    public void destroyAd() {
        handler.removeCallbacks(timeOut);
        super.destroyAd();
    }
}
