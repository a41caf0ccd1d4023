package com.zoho.crm.sdk.android.database

import net.zetetic.database.sqlcipher.SQLiteDatabase

/**
 * Schema version is 1 and onUpgrade is empty, so a schema change needs both.
 * PUSH_NOTIFICATIONS_DETAILS has no primary key or unique constraint, so duplicate rows are
 * allowed.
 */
internal object AppDataHandler : DBDataHandler(false, "zoho-crm-sdk-appdata.db", 1) {
    /**
     * Used to do initialization logic of database.
     * @param db - instance of database.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // PUSH_NOTIFICATIONS_DETAILS table
        db.execSQL("CREATE TABLE IF NOT EXISTS PUSH_NOTIFICATIONS_DETAILS (INS_ID TEXT NOT NULL, NF_ID TEXT NOT NULL, SERVICE_NAME TEXT NOT NULL, MOBILE_VERSION TEXT NOT NULL)")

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
