/*
 * Base for database managers: subclasses call openDatabase() to get the writable database, which
 * is cached in a protected field and replaced only when missing or closed.
 */
package com.cloud.hisavana.sdk

import android.database.sqlite.SQLiteDatabase
import android.util.Log

open class BaseDbManager {
    companion object{

    }

    @JvmField protected var database: SQLiteDatabase? = null

    protected fun getDatabase(): SQLiteDatabase? {
        return database
    }

    /** Opens the writable database if it is not open yet; errors are logged, not thrown. */
    protected fun openDatabase(): SQLiteDatabase? {
        try {
            if (database == null || !database!!.isOpen) {
                database = DatabaseHelperProvider.getInstance().writableDatabase
            }
        } catch (ex: Throwable) {
            Logger.getInstance()
                .e(
                    "BaseOperationDbManager",
                    "openDB ex " + Log.getStackTraceString(
                        ex
                    )
                )
        }
        // If opening failed, this is the previous value, which may be null or a closed handle.
        return database
    }
}
