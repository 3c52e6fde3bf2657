/*
 * Unzips interactive ad packages into directories under the app's interactive_zip folder and
 * reports the result to a FolderHandleCallback. unZipFile picks a target directory named by
 * timestamp and passes it to decompressZipFolder. On a WorkThread, decompressZipFolder removes old
 * entries, extracts the zip and stores the folder's index on the AdsDTO. It then calls the
 * listener back on the main thread.
 */
package com.cloud.hisavana.sdk.common.util

import android.text.TextUtils
import com.cloud.hisavana.sdk.common.athena.AthenaTracker
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO
import com.cloud.sdk.commonutil.util.Preconditions
import com.cloud.sdk.commonutil.util.WorkThread
import com.transsion.core.CoreUtil
import java.io.File

/**
 * 交互式zip 文件解压
 *
 */
object InteractiveUtil {
    /**
     * When interactive_zip holds this many entries, the older ones are removed until five are
     * left.
     */
    const val MAX_FILES = 10

    /**
     * 解压zip
     */
    private fun decompressZipFolder(localBean: AdsDTO?, zipPath: String, outPutPath: String,
                                    listener: FolderHandleCallback?) {
        // If the listener or the bean is null, nothing runs and the listener is never notified.
        if (listener == null || localBean == null) {
            return
        }
        WorkThread.getInstance().post {
            val interactiveZipPath =
                FileUtil.getAppFilePath(CoreUtil.getContext()) + File.separator + "interactive_zip"
            if (!TextUtils.isEmpty(interactiveZipPath)) {
                val interactiveZip = File(interactiveZipPath)
                if (interactiveZip.exists() && interactiveZip.isDirectory) {
                    val files = interactiveZip.listFiles()
                    if (files != null) {
                        if (files.size >= MAX_FILES) {
                            val filesSize = files.size
                            // Deletes the first size-5 entries of the listing. For example, with
                            // 12 entries it removes indices 0 to 6 and keeps 5.
                            for (i in 0 until (filesSize - 5)) {
                                if (files[i] != null) {
                                    FileUtil.deleteFile(files[i])
                                }
                            }
                        }
                    }
                }
            }
            val callback: Preconditions.Callback = if (ZipUtil.decompressZipFolder(zipPath,
                    outPutPath)
            ) {
                // This is stored on the bean before the callback runs, so the listener can read
                // the extracted location.
                localBean.indexLocation = FileUtil.traverseFolder(outPutPath)
                Preconditions.Callback {
                    listener.onUnZipFinish(
                        true
                    )
                }
            } else {
                AthenaTracker.trackInterstitialShowProcess(localBean, 2)
                Preconditions.Callback {
                    listener.onUnZipFinish(
                        false
                    )
                }
            }
            // Extraction runs on the worker thread, but on this path the listener is called on the
            // main thread.
            Preconditions.runOnMainThread(callback)
        }
    }

    fun unZipFile(adItem: AdsDTO?, zipPath: String, listener: FolderHandleCallback) {
        val time = System.currentTimeMillis()
        // Each call uses a new directory named with the current time in milliseconds.
        val baseRoot = FileUtil.getAppFilePath(CoreUtil.getContext()) + File.separator + "interactive_zip" + File.separator + time
        val unZip = File(baseRoot)
        if (unZip.exists() && !TextUtils.isEmpty(adItem?.indexLocation)) {
            listener.onUnZipFinish(true)
        } else {
            decompressZipFolder(adItem, zipPath, baseRoot, listener)
        }
    }
}
