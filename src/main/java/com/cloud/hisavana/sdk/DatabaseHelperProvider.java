/*
 * Lazily creates one shared SQLiteOpenHelper for "hisavana_ad.db" at schema version 1, built on
 * the context from CoreUtil. On the first open of the file, onCreate builds the default_ad table.
 */
package com.cloud.hisavana.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.transsion.core.CoreUtil;

/** Opens the SDK's database, holding the default_ad table of DefaultDBManager. */
public final class DatabaseHelperProvider extends SQLiteOpenHelper {
    private static DatabaseHelperProvider instance;

    private DatabaseHelperProvider() {
        super(CoreUtil.getContext(), "hisavana_ad.db", null, 1);
    }

    /**
     * Synchronized, so concurrent first calls still build only one helper for the process.
     */
    public static synchronized DatabaseHelperProvider getInstance() {
        if (instance == null) {
            instance = new DatabaseHelperProvider();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // displayed_times and displayed_date default to 0 and '', so a row inserted without them
        // starts with no recorded displays.
        db.execSQL("CREATE TABLE default_ad (ad_creative_id INTEGER PRIMARY KEY, codeSeatId TEXT, ad_type INTEGER,"
                + " price REAL, ad_request_ver INTEGER, start_date TEXT, end_date TEXT, display_max_times INTEGER,"
                + " file_path TEXT, default_country_white TEXT, default_country_black TEXT, default_brand_white TEXT,"
                + " default_brand_black TEXT, ad_bean TEXT, displayed_times INTEGER DEFAULT 0, displayed_date TEXT DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
