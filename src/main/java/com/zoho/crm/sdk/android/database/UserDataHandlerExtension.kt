package com.zoho.crm.sdk.android.database

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.OrgAPIHandler
import com.zoho.crm.sdk.android.api.handler.getOrganizationsFromServer
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import net.zetetic.database.sqlcipher.SQLiteDatabase

// Creates the per-organization user tables once the organizations have been fetched.
internal fun UserDataHandler.createTables(db: SQLiteDatabase) {
    // Tables are created only inside completed(). Until the organization request succeeds, this
    // database has no per-organization tables.
    var failure: ZCRMException? = null
    OrgAPIHandler().getOrganizationsFromServer(
        object : DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMOrganization>) {
                // Each organization gets its own pair of tables. For example, id 123 gives
                // CURRENT_USER_123 and USER_PHOTO_123. An empty list creates nothing.
                for (delegate in zcrmentity) {
                    val sql1 =
                        "CREATE TABLE IF NOT EXISTS CURRENT_USER_${delegate.id} (URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)"
                    db.execSQL(sql1)
                    val sql2 =
                        "CREATE TABLE IF NOT EXISTS USER_PHOTO_${delegate.id} (USER_ID VARCHAR NOT NULL, PHOTO_SIZE VARCHAR NOT NULL, IMAGE BLOB NOT NULL, EXPIRY_TIME TEXT NOT NULL)"
                    db.execSQL(sql2)
                }
            }

            // On failure no table is created. A failure answered during the call is thrown below,
            // so onCreate or onUpgrade fails and the version stays; one answered later sets the
            // version back to 1. Either way the next open asks for the organizations again.
            override fun failed(exception: ZCRMException) {
                ZCRMLogger.logError(exception)
                failure = exception
                db.version = 1
            }
        }
    )
    failure?.let { throw it }
}
