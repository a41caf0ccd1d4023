package com.zoho.crm.sdk.android.database

import android.annotation.SuppressLint
import net.zetetic.database.sqlcipher.SQLiteDatabase

/**
 * Schema version is 1 and onUpgrade is empty, so a change to URL_VS_RESPONSE needs a higher
 * version and upgrade steps. URL is the primary key, so each URL holds at most one row.
 */
@SuppressLint("StaticFieldLeak")
internal object AnalyticsDataHandler : DBDataHandler(true, "zoho-crm-sdk-analyticsdata.db", 1) {
    /**
     * Used to do initialization logic of database.
     * @param db - instance of database.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // url vs responses table
        db.execSQL("CREATE TABLE IF NOT EXISTS URL_VS_RESPONSE (URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)")
    }

    /**
     * Used to do upgradation logic of database.
     * @param db - instance of SQLite database.
     * @param oldVersion - old version of database.
     * @param newVersion - new version of database.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
