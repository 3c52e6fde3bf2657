/*
 * Fills a ConfigCodeSeatDTO with fixed values for the fields it sets and takes only the
 * application id from AdManager.
 */
package com.cloud.hisavana.sdk.common.util

import com.cloud.hisavana.sdk.api.config.AdManager
import com.cloud.hisavana.sdk.data.bean.response.ConfigCodeSeatDTO

object DefaultConfig {
    /**
     * Changes the fields of the object passed in and returns that same object, so the caller gets
     * back the instance it supplied.
     */
    fun buildDefaultConfig(defaultConfig: ConfigCodeSeatDTO): ConfigCodeSeatDTO {
        defaultConfig.applicationId = AdManager.AppId
        defaultConfig.adSeatType = ""
        defaultConfig.offlineAdCacheCount = 5
        defaultConfig.offlineAdRequestCount = 2
        defaultConfig.offlineAdRequestTimeInterval = 30
        defaultConfig.offlineAdRequestTimeIntervalNoAd = 24
        defaultConfig.adShowCountLimit = -1
        defaultConfig.carouselTime = 0
        defaultConfig.carouselCount = 1
        defaultConfig.showInterval = 0
        defaultConfig.fillTimeoutDuration = 5000
        defaultConfig.lastOfflineAdEnable = false
        defaultConfig.defaultConfig = true
        return defaultConfig
    }
}
