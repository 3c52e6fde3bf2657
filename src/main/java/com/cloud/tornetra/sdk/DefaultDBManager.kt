/*
 * Keeps a local SQLite table, default_ad, of fallback ads for each ad type and hands them out on
 * request. saveDefaultAds replaces the stored ads of one type inside a single transaction. Each
 * new batch is stamped with a request version one above the stored one, and rows with older
 * versions are then deleted. loadLocalDefaultAd reads the rows for a type and code seat by
 * descending price and filters them by country, brand, downloaded material, date window and daily
 * display limit; it passes the surviving AdsDTO objects and a per-creative status to a listener.
 * The daily count that this filter reads only grows through recordDisplayed, so the limit holds
 * only if that method is called for each display, and all access goes through the openDatabase and
 * database members inherited from BaseDbManager.
 */
package com.cloud.tornetra.sdk

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import com.cloud.hisavana.sdk.BaseDbManager
import com.cloud.hisavana.sdk.Logger
import com.cloud.hisavana.sdk.api.config.AdManager
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO
import com.cloud.tornetra.sdk.data.bean.response.DefaultAdDTO
import com.cloud.sdk.commonutil.gsonutil.GsonUtil
import com.cloud.sdk.commonutil.util.WorkThread
import com.cloud.tornetra.sdk.common.constant.Constants
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * A singleton, so every caller in the process shares the inherited database handle.
 */
object DefaultDBManager : BaseDbManager() {
    private val TAG: String = "DefaultDBManager"
    /**
     * Runs the cleanup DELETE that loadLocalDefaultAd posts to the worker thread; if the inherited
     * database handle is null, nothing runs.
     */
    private fun executeDelete(deleteSql: String) {
        database?.execSQL(deleteSql)
    }

    /**
     * Formats today as yyyy-MM-dd in the default locale; this string is written to displayed_date
     * and compared with it and with start_date and end_date.
     */
    private fun getCurrentDate(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time)
    }

    /**
     * The listener is called on the calling thread once the cursor is closed, even after a caught
     * exception, with whatever ads were collected; an adCount of 0 returns before that, so the
     * listener is not called at all.
     */
    fun loadLocalDefaultAd(
        adType: Int,
        codeSeatId: String,
        adCount: Int,
        defaultAdResultListener: DefaultAdResultListener
    ) {
        Logger.getLogUtil().d(TAG, "take local default ad, code seat id is $codeSeatId")
        if (adCount == 0) {
            return
        }
        // Records why each rejected creative id was left out; its toString() becomes the status
        // string passed to the listener.
        val defaultAdStatus = DefaultAdStatus<String, Int>()
        // adType is an Int and is interpolated directly, while codeSeatId is bound as a parameter;
        // highest price comes first, so the adCount cap keeps the most expensive valid ads.
        val sql = "SELECT * FROM default_ad WHERE ad_type = $adType AND codeSeatId = ? ORDER BY price DESC"
        Logger.getLogUtil().d(TAG, "get default ad from db , sql = $sql")
        val list: MutableList<AdsDTO> = ArrayList()
        var cursor: Cursor? = null
        try {
            openDatabase()
            cursor = database?.rawQuery(sql, arrayOf(codeSeatId))
            // Holds ids of rows with no display quota, a missing file or a passed end date, which
            // are deleted after the scan; rows failing country, brand, start date or today's limit
            // only get a status and are kept.
            val invalidIds: MutableList<String> = ArrayList()
            if (cursor != null) {
                // Number of ads accepted so far, compared with adCount.
                var index = 0
                while (cursor.moveToNext()) {
                    // Read per row, so a scan that crosses into the next day can compare rows
                    // against different dates.
                    val currentDate = getCurrentDate()
                    val adCreativeIdIndex = cursor.getColumnIndex("ad_creative_id")
                    // A missing column yields 0 for the id, and the other reads fall back to empty
                    // strings or 0 in the same way.
                    val adCreativeId = if (adCreativeIdIndex >= 0) cursor.getLong(adCreativeIdIndex) else 0L
                    val defaultCountryWhiteIndex = cursor.getColumnIndex("default_country_white")
                    val defaultCountryBlackIndex = cursor.getColumnIndex("default_country_black")
                    val defaultBrandWhiteIndex = cursor.getColumnIndex("default_brand_white")
                    val defaultBrandBlackIndex = cursor.getColumnIndex("default_brand_black")
                    val defaultCountryWhite =
                        if (defaultCountryWhiteIndex >= 0) cursor.getString(defaultCountryWhiteIndex) else ""
                    val defaultCountryBlack =
                        if (defaultCountryBlackIndex >= 0) cursor.getString(defaultCountryBlackIndex) else ""
                    val brandWhite = if (defaultBrandWhiteIndex >= 0) cursor.getString(defaultBrandWhiteIndex) else ""
                    val brandBlack =
                        if (defaultBrandBlackIndex >= 0) cursor.getString(defaultBrandBlackIndex) else ""

                    //校验国家白名单
                    if (!AdValidator.isCountryValid(defaultCountryWhite, defaultCountryBlack)) {
                        // Country and brand failures end this row's checks through the if/else
                        // chain without a continue, and the row is not queued for deletion.
                        defaultAdStatus.put(adCreativeId.toString(), Constants.UnavailableStatus.MATCH_COUNTRY_FAILED)
                        Logger.getLogUtil().d(TAG, "countryWhite is  " + defaultCountryWhite + "  and  countryBlack is " + defaultCountryBlack)
                    } else if (!AdValidator.isBrandValid(brandWhite, brandBlack)) {
                        //校验品牌白名单
                        defaultAdStatus.put(adCreativeId.toString(), Constants.UnavailableStatus.MATCH_BRAND_FAILED)
                        Logger.getLogUtil().d(TAG, "brandWhite is  " + brandWhite + "  and  brandBlack is " + brandBlack)
                    } else {
                        val displayedMaxTimesIndex = cursor.getColumnIndex("display_max_times")
                        var displayedMaxTimes = if (displayedMaxTimesIndex >= 0) cursor.getInt(displayedMaxTimesIndex) else 0
                        Logger.getLogUtil().d(
                            TAG,
                            "current ad id is " + adCreativeId
                                .toString() + " ------> displayed max times is " + displayedMaxTimes
                        )
                        // A quota of 0 or less means the ad can never be shown, so its row is
                        // queued for deletion.
                        if (displayedMaxTimes <= 0) {
                            defaultAdStatus.put(adCreativeId.toString(), Constants.UnavailableStatus.UNAVAILABLE_SHOW_TIMES)
                            invalidIds.add(adCreativeId.toString())
                            continue
                        }
                        val mainImgPathIndex = cursor.getColumnIndex("file_path")
                        var mainImgPath: String? = ""
                        if (mainImgPathIndex > 0) {
                            mainImgPath = if (cursor.getString(mainImgPathIndex) == null) "" else cursor.getString(mainImgPathIndex)
                        }
                        // An empty path makes a File that does not exist, so a row without
                        // file_path is treated as not downloaded and deleted.
                        val mainImgFile = File(mainImgPath)
                        Logger.getLogUtil().d(
                            TAG,
                            "current ad id is " + adCreativeId
                                .toString() + " ------> main img path is  " + mainImgPath
                        )
                        if (!mainImgFile.exists()) {
                            Logger.getLogUtil().d(
                                TAG,
                                "current ad id is " + adCreativeId
                                    .toString() + " ------> main img path is not exited"
                            )
                            defaultAdStatus.put(adCreativeId.toString(), Constants.UnavailableStatus.AD_MATERIAL_NOT_DOWNLOADED)
                            invalidIds.add(adCreativeId.toString())
                            continue
                        }
                        val startDateIndex = cursor.getColumnIndex("start_date")
                        val endDateIndex = cursor.getColumnIndex("end_date")
                        val startDate = if (startDateIndex >= 0
                        ) if (cursor.getString(startDateIndex) == null) "" else cursor.getString(
                            startDateIndex
                        ) else ""
                        val endDate = if (endDateIndex >= 0
                        ) if (cursor.getString(endDateIndex) == null) "" else cursor.getString(
                            endDateIndex
                        ) else ""
                        Logger.getLogUtil().d(
                            TAG,
                            "current ad id is " + adCreativeId
                                .toString() + " ------> current date is $currentDate , endDate is $endDate"
                        )
                        // Rows past end_date are queued for deletion, whereas rows whose
                        // start_date is still ahead are only marked AD_NOT_RELEASE and kept for a
                        // later day.
                        if (AdValidator.isDateAfter(currentDate, endDate)) {
                            defaultAdStatus.put(adCreativeId.toString(), Constants.UnavailableStatus.AD_EXPIRED)
                            invalidIds.add(adCreativeId.toString())
                        } else {
                            Logger.getLogUtil().d(
                                TAG,
                                "current ad id is " + adCreativeId
                                    .toString() + " ------> current date is " + currentDate + " , startDate is " + startDate
                            )
                            if (AdValidator.isDateAfter(startDate, currentDate)) {
                                defaultAdStatus.put(adCreativeId.toString(), Constants.UnavailableStatus.AD_NOT_RELEASE)
                                continue
                            }
                            // Once adCount ads are taken, later rows are still scanned, so the
                            // earlier checks keep recording statuses and queuing deletions, but
                            // they get no status here. Example: adCount 2 and three valid rows
                            // priced 5, 3, 1 returns the 5 and 3 ads and skips the 1 silently. A
                            // negative adCount makes this always true.
                            if (index >= adCount) {
                                continue
                            }
                            val displayedTimesIndex = cursor.getColumnIndex("displayed_times")
                            val displayedDateIndex = cursor.getColumnIndex("displayed_date")
                            var displayedTimes = if (displayedTimesIndex >= 0) cursor.getInt(displayedTimesIndex) else 0
                            val displayedDate =
                                if (displayedDateIndex >= 0) if (cursor.getString(displayedDateIndex) == null) "" else cursor.getString(
                                    displayedDateIndex
                                ) else ""
                            // displayed_times only counts the day stored in displayed_date, so a
                            // count from another day counts as 0 here; recordDisplayed applies the
                            // same reset when it writes.
                            if (currentDate != displayedDate) {
                                displayedTimes = 0
                            }
                            Logger.getLogUtil().d(
                                TAG,
                                "current ad id is " + adCreativeId
                                    .toString() + " ------> displayed times is " + displayedTimes
                            )
                            // Example: display_max_times 3 with displayed_times 3 stored today
                            // rejects the row; the same 3 stored on an earlier day becomes 0 and
                            // passes.
                            if (displayedTimes >= displayedMaxTimes) {
                                defaultAdStatus.put(adCreativeId.toString(), Constants.UnavailableStatus.AD_DISPLAY_TIMES_REACHED)
                                continue
                            }
                            val adDataIndex = cursor.getColumnIndex("ad_bean")
                            val adData = if (adDataIndex >= 0) if (cursor.getString(adDataIndex) == null) "" else cursor.getString(
                                adDataIndex
                            ) else ""
                            // Each returned object is tagged as a default ad and gets a fresh
                            // 32-character uuid with the dashes removed, so the same stored row
                            // served twice yields distinct uuids.
                            val adsDTO =
                                GsonUtil.fromJson<AdsDTO>(adData, AdsDTO::class.java)
                            adsDTO.source = Constants.FillingSource.DEFAULT_AD
                            adsDTO.uuid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                            list.add(adsDTO)
                            index++
                        }
                    }
                }
                //删除失效的广告
                if (!invalidIds.isEmpty()) {
                    // The ids come from Longs, so joining them unquoted gives a numeric list such
                    // as (11,12).
                    val deleteSql = "DELETE FROM default_ad WHERE ad_creative_id in (" + TextUtils.join(
                        ",",
                        invalidIds
                    ) + ")"
                    // Posted to WorkThread, so the delete runs asynchronously and may finish after
                    // the listener has been called.
                    WorkThread.getInstance().post{
                        executeDelete(deleteSql)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure ends the scan, but the listener below still receives the ads collected
            // so far.
            Logger.getLogUtil().e(TAG, Log.getStackTraceString(e))
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }

        defaultAdResultListener.onResult(list, defaultAdStatus.toString())
    }

    /**
     * All writes share one transaction, and setTransactionSuccessful is reached only on the normal
     * path, so a caught exception makes endTransaction in finally roll everything back and leaves
     * the previous ads in place.
     */
    fun saveDefaultAds(adType: Int, ads: List<DefaultAdDTO?>) {
        var cursor: Cursor? = null
        try {
            openDatabase()
            database?.beginTransaction()
            // An empty list clears every stored ad of this type; the return still runs finally,
            // which commits the delete.
            if (ads.isEmpty()) {
                Logger.getLogUtil().d(TAG, "ads is empty or null")
                val deleteSql = "DELETE FROM default_ad WHERE ad_type = $adType"
                database?.execSQL(deleteSql)
                database?.setTransactionSuccessful()
                return
            }
            // Reads the version from whichever row comes first; after a completed save, all
            // remaining rows of the type carry the same version because older ones are deleted at
            // the end.
            val preVersionSql = "SELECT ad_request_ver FROM default_ad WHERE ad_type = $adType;"
            cursor = database?.rawQuery(preVersionSql, null)
            // With no stored rows the version stays 0; otherwise it is one above the stored one,
            // for example stored 3 gives 4.
            var currentVersion = 0
            if (cursor != null && cursor.moveToFirst()) {
                val adVersionIndex = cursor.getColumnIndex("ad_request_ver")
                if (adVersionIndex >= 0) {
                    currentVersion = cursor.getInt(adVersionIndex) + 1
                }
            }
            for (defaultAd in ads) {
                if (defaultAd == null) {
                    continue
                }
                // Ads of another type are skipped, so only the matching entries of a mixed list
                // are stored.
                if (defaultAd.adType != adType) {
                    Logger.getLogUtil().d(TAG, "ad type is " + defaultAd.adType + ", current is " + adType)
                    continue
                }
                val currentDate = getCurrentDate()
                if (AdValidator.isDateAfter(currentDate, defaultAd.endDate)) {
                    Logger.getLogUtil().d(TAG, "ad end date is ${defaultAd.endDate}")
                    continue
                }
                // Ads that AdValidator cannot convert are skipped.
                val adsDTO = AdValidator.convertToProtocolBean(defaultAd, adType) ?: continue

                // Banner ads with material style B20301, B20302 or B20303 store the local path of
                // the logo, and every other ad stores the main image's path; loadLocalDefaultAd
                // later requires this file to exist.
                val url: String? = if (defaultAd.adType == Constants.AdType.BANNER && (TextUtils.equals(
                        adsDTO.materialStyle,
                        "B20301"
                    )
                            || TextUtils.equals(
                        adsDTO.materialStyle,
                        "B20302"
                    )
                            || TextUtils.equals(
                        adsDTO.materialStyle,
                        "B20303"
                    ))
                ) {
                    defaultAd.logoUrl
                } else {
                    defaultAd.mainIngUrl
                }
                // INSERT OR REPLACE overwrites a row on a key conflict; displayed_times and
                // displayed_date are not in the column list, so a replaced row does not keep its
                // earlier count.
                val insertSql = StringBuilder(
                    "INSERT OR REPLACE INTO default_ad "
                            + "(ad_creative_id,"
                            + "codeSeatId, "
                            + "ad_type, "
                            + "price, "
                            + "ad_request_ver, "
                            + "start_date, "
                            + "end_date, "
                            + "display_max_times, "
                            + "file_path, "
                            + "default_country_white, "
                            + "default_country_black, "
                            + "default_brand_white, "
                            + "default_brand_black, "
                            + "ad_bean) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                )
                // There are fourteen placeholders, one for each listed column, and the bound
                // argument array below must keep the same order; ad_bean holds the converted
                // AdsDTO as JSON, which loadLocalDefaultAd parses back.
                insertSql.append(");")
                // values are bound so quotes in server data cannot break the statement
                val insertArgs = arrayOf<Any?>(
                    adsDTO.adCreativeId,
                    (if (defaultAd.codeSeatId == null) "" else defaultAd.codeSeatId),
                    adType,
                    adsDTO.firstPrice,
                    currentVersion,
                    (if (defaultAd.startDate == null) "" else defaultAd.startDate),
                    (if (defaultAd.endDate == null) "" else defaultAd.endDate),
                    defaultAd.showMaxOfDay,
                    AdValidator.getLocalFilePath(
                        url
                    ),
                    (if (defaultAd.countryWhite == null) "" else defaultAd.countryWhite),
                    (if (defaultAd.countryBlack == null) "" else defaultAd.countryBlack),
                    (if (defaultAd.brandWhite == null) "" else defaultAd.brandWhite),
                    (if (defaultAd.brandBlack == null) "" else defaultAd.brandBlack),
                    (GsonUtil.toJson(adsDTO)
                        ?: "")
                )
                // Only the statement text with placeholders is logged, not the bound values.
                if (AdManager.isDebug()) {
                    Logger.getLogUtil().d(TAG, insertSql.toString())
                }
                database?.execSQL(insertSql.toString(), insertArgs)
            }
            // Removes rows of this type left from earlier saves. Example: stored version 3 gives
            // 4, so new rows carry 4 and the version-3 rows are deleted, including ads missing
            // from the new list. With no stored rows the version is 0 and nothing matches.
            val deleteOldSql =
                "DELETE FROM default_ad WHERE ad_type = " + adType + " AND ad_request_ver < " + currentVersion
            database?.execSQL(deleteOldSql)
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.getLogUtil().e(TAG, Log.getStackTraceString(e))
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran and otherwise rolls
            // back; it is wrapped so that a failure here is logged rather than thrown.
            try {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
                database?.endTransaction()
            } catch (e: Throwable) {
                Logger.getLogUtil().e(TAG, Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Increments today's display count for one creative; loadLocalDefaultAd compares this count
     * with display_max_times.
     */
    fun recordDisplayed(adCreativeId: Long) {
        val sql = "SELECT displayed_times, displayed_date FROM default_ad WHERE ad_creative_id = $adCreativeId"
        var cursor: Cursor? = null
        try {
            openDatabase()
            cursor = database?.rawQuery(sql, null)
            if (cursor != null) {
                // The moveToFirst result is not checked; with no matching row the column reads
                // throw, the catch only logs, and nothing is updated.
                cursor.moveToFirst()
                val displayedTimesIndex = cursor.getColumnIndex("displayed_times")
                val displayedDateIndex = cursor.getColumnIndex("displayed_date")
                val displayedTimes = if (displayedTimesIndex >= 0) cursor.getInt(displayedTimesIndex) else 0
                val displayedDate =
                    if (displayedDateIndex >= 0) if (cursor.getString(displayedDateIndex) == null) "" else cursor.getString(
                        displayedDateIndex
                    ) else ""
                val newDisplayedDate = getCurrentDate()
                var newDisplayedTimes: Int
                // An empty date or today's date adds one, and any other date starts a new day at
                // 1. Example: 2 stored for today becomes 3, while 2 stored for an earlier day
                // becomes 1.
                newDisplayedTimes = if (TextUtils.isEmpty(displayedDate) || displayedDate == newDisplayedDate) {
                    displayedTimes + 1
                } else {
                    1
                }
                val updateSql = "UPDATE default_ad SET displayed_times = $newDisplayedTimes , displayed_date = '$newDisplayedDate' " +
                        " WHERE ad_creative_id = $adCreativeId"
                database?.execSQL(updateSql)
            }
        } catch (e: Exception) {
            Logger.getLogUtil().e(TAG, Log.getStackTraceString(e))
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    interface DefaultAdResultListener {
        fun onResult(
            ads: List<@JvmSuppressWildcards AdsDTO?>?,
            defaultAdStatusStr: String?
        )
    }
}
