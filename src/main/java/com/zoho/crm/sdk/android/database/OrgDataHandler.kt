/*
 * Encrypted organization cache at version 2, opened through DBDataHandler. onCreate builds
 * ORG_DETAILS and the one-row CURRENT_PORTAL table read by the current-organization extension
 * functions. The layout of the URL response tables depends on the SDK's multi-org setting. Without
 * multi-org there is a single URL_VS_RESPONSE table. With it there is one URL_VS_RESPONSE_<id>
 * table per organization fetched from the server. onUpgrade builds the response tables the same
 * way.
 */
package com.zoho.crm.sdk.android.database

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.OrgAPIHandler
import com.zoho.crm.sdk.android.api.handler.getOrganizationsFromServer
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

import net.zetetic.database.sqlcipher.SQLiteDatabase

internal object OrgDataHandler:DBDataHandler(true, "zoho-crm-sdk-orgdata.db", 2) {

    override fun onCreate(db: SQLiteDatabase) {
        val queryToCreateORGdetailsTable = "CREATE TABLE IF NOT EXISTS ORG_DETAILS " +
                "(URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)"

        val queryToCreateCurrentPortalignedTable = "CREATE TABLE IF NOT EXISTS CURRENT_PORTAL " +
                "(PORTAL TEXT NOT NULL)"

        db.execSQL(queryToCreateORGdetailsTable)
        db.execSQL(queryToCreateCurrentPortalignedTable)

        // Table names need organization ids, so the list is fetched from the server and the tables
        // are created in the completed callback. On failure only the error is logged and no
        // response table is created.
        if(ZCRMSDKClient.configs.isMultiOrgInstanceSupported){
            // One response table per organization.
            OrgAPIHandler().getOrganizationsFromServer(object :
                DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: List<ZCRMOrganization>
                ) {
                    // An empty organization list creates no response tables.
                    for (organization in zcrmentity) {
                        var queryToCreateURLvsResponseTable = "CREATE TABLE IF NOT EXISTS URL_VS_RESPONSE_${organization.id} " +
                                "(URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)"
                        db.execSQL(queryToCreateURLvsResponseTable)
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logError(exception)
                }
            })
        }
        else{
            val queryToCreateURLvsResponseTable = "CREATE TABLE IF NOT EXISTS URL_VS_RESPONSE " +
                    "(URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)"
            db.execSQL(queryToCreateURLvsResponseTable)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Every upgrade that ends at version 2 or above adds the response tables. IF NOT EXISTS
        // leaves any table that is already present as it is.
        if(newVersion >= 2){
            if(ZCRMSDKClient.configs.isMultiOrgInstanceSupported){
                OrgAPIHandler().getOrganizationsFromServer(object :
                    DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
                    override fun completed(
                        response: BulkAPIResponse,
                        zcrmentity: List<ZCRMOrganization>
                    ) {
                        for (organization in zcrmentity) {
                            var queryToCreateURLvsResponseTable = "CREATE TABLE IF NOT EXISTS URL_VS_RESPONSE_${organization.id} " +
                                    "(URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)"
                            db.execSQL(queryToCreateURLvsResponseTable)
                        }
                    }

                    override fun failed(exception: ZCRMException) {
                        ZCRMLogger.logError(exception)
                    }
                })
            }
            else{
                // Same single-table layout as onCreate uses when multi-org is off.
                val queryToCreateURLvsResponseTable = "CREATE TABLE IF NOT EXISTS URL_VS_RESPONSE " +
                        "(URL VARCHAR PRIMARY KEY NOT NULL, DATA TEXT NOT NULL, EXPIRY_TIME TEXT NOT NULL)"
                db.execSQL(queryToCreateURLvsResponseTable)
            }
        }
    }
}
