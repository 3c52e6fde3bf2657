/*
 * Holds the headers, parameters, body and cache flags for one request; the two maps are
 * concurrent, so several threads may fill them.
 */
package com.cloud.hisavana.net

import java.util.concurrent.ConcurrentHashMap

class RequestParams {
    /** header head  */
    val httpHeaders = ConcurrentHashMap<String, String>()

    /** data post body  */
    var postBody: Any = ""

    val httpParams = ConcurrentHashMap<String, String>()

    /** whether use cache default  */
    var isUseCache = true
    var isFetchFilePath = false
    var isUseVideoCache = false
    var isSwitchOffLineCache = false
    /**
     * Drops the pair if either side is null, since ConcurrentHashMap rejects nulls; a repeated key
     * overwrites the earlier value.
     */
    fun putParams(key: String?, value: String?) {
        if (key != null && value != null) {
            httpParams[key] = value
        }
    }

    fun putHeads(key: String?, value: String?) {
        if (key != null && value != null) {
            httpHeaders[key] = value
        }
    }
}
