/*
 * Defines the encrypted user-data database, at schema version 2, and its tables. When multi-org
 * instances are configured, table creation goes to createTables, which builds one
 * CURRENT_USER_<id> and USER_PHOTO_<id> pair per organization fetched from the server. Otherwise a
 * single shared pair of tables is created.
 */
package com.zoho.crm.sdk.android.database

import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import net.zetetic.database.sqlcipher.SQLiteDatabase

internal object UserDataHandler : DBDataHandler(true, "zoho-crm-sdk-userdata.db", 2) {
    override fun onCreate(db: SQLiteDatabase) {
        if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
            createTables(db)
        } else {
            db.execSQL("CREATE TABLE IF NOT EXISTS CURRENT_USER (URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)")
            db.execSQL("CREATE TABLE IF NOT EXISTS USER_PHOTO (USER_ID VARCHAR NOT NULL, PHOTO_SIZE VARCHAR NOT NULL, IMAGE BLOB NOT NULL, EXPIRY_TIME TEXT NOT NULL)")
        }
    }

    /**
     * Only upgrades whose target version is 2 or higher do anything. IF NOT EXISTS lets the
     * statements run against a database that already has some of the tables.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (newVersion >= 2) {
            if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                createTables(db)
            } else {
                ZCRMLogger.logInfo("Upgrading User Data database to $newVersion")
                db.execSQL("CREATE TABLE IF NOT EXISTS USER_PHOTO (USER_ID VARCHAR NOT NULL, PHOTO_SIZE VARCHAR NOT NULL, IMAGE BLOB NOT NULL, EXPIRY_TIME TEXT NOT NULL)")
            }
        }
    }
}
