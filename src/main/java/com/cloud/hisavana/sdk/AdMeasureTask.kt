/*
 * Ties one ad to its video view and listener. measure() reads both weak references and, only when
 * both are still alive, runs VideoMeasureManager's area computation on the main thread and hands
 * the value to onMeasure.
 */
package com.cloud.hisavana.sdk

import com.cloud.hisavana.sdk.common.widget.video.AdVideoView
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO
import com.cloud.hisavana.sdk.manager.VideoMeasureManager
import com.cloud.sdk.commonutil.util.Preconditions
import java.lang.ref.WeakReference

/**
 * Measures an ad's video view on the main thread and reports the result to a listener.
 * View and listener are held weakly.
 **/
class AdMeasureTask(
    ad: AdsDTO,
    videoView: AdVideoView,
    listener: MeasureListener
) {
    private var ad: AdsDTO = ad
    private var listenerRef: WeakReference<MeasureListener> = WeakReference<MeasureListener>(
        listener
    )

    fun getAd(): AdsDTO {
        return ad
    }
    private var videoViewRef: WeakReference<AdVideoView> = WeakReference(videoView)

    fun measure() {
        val videoView = videoViewRef.get()
        val listener = listenerRef.get()
        // If the view or the listener has been collected, nothing is measured and no callback is
        // made.
        if (videoView != null && listener != null) {
            Preconditions.runOnMainThread { measureView(listener, videoView) }
        }
    }

    private fun measureView(listener: MeasureListener, videoView: AdVideoView) {
        listener.onMeasure(VideoMeasureManager.measureArea(videoView))
    }
}
