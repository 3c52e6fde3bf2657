/*
 * Callback receiving the area that AdMeasureTask computes for a video view.
 */
package com.cloud.hisavana.sdk

interface MeasureListener {
    fun onMeasure(area: Double)
}
