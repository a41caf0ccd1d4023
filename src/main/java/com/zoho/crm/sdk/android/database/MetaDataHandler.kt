/*
 * Unencrypted metadata cache at version 1. Its single table URL_VS_RESPONSE keys stored response
 * data and an expiry time by request URL.
 */
package com.zoho.crm.sdk.android.database

import net.zetetic.database.sqlcipher.SQLiteDatabase

internal object MetaDataHandler : DBDataHandler(false, "zoho-crm-sdk-metadata.db", 1) {

    override fun onCreate(db: SQLiteDatabase) {
        val queryToCreateURLvsResponseTable = "CREATE TABLE IF NOT EXISTS URL_VS_RESPONSE " +
                "(URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)"

        db.execSQL(queryToCreateURLvsResponseTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}
