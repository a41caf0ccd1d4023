/*
 * Keeps two single-row records in the SDK cache databases and wipes whole databases on request.
 * The current portal lives in OrgDataHandler's CURRENT_PORTAL table, and push-notification details
 * live in AppDataHandler's PUSH_NOTIFICATIONS_DETAILS table. Each writer deletes the table's rows
 * and then inserts one, so the matching reader looks only at the first row. The writers and
 * readers wrap SQLite errors and any other throwable in ZCRMSDKException. The clear calls report
 * SQLite and SDK errors through a CompletionTask instead.
 */
package com.zoho.crm.sdk.android.database

import android.content.ContentValues
import android.database.sqlite.SQLiteException

import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException

import java.util.HashMap

@Throws(ZCRMSDKException::class)
private fun CacheDBHandler.deleteCurrentPortal(){
    try {
        OrgDataHandler.delete("CURRENT_PORTAL","",arrayOf())
    }
    catch (ex: SQLiteException) {
        throw ZCRMSDKException(ex)
    }
    catch (ex: Throwable) {
        throw ZCRMSDKException(ex)
    }
}
fun CacheDBHandler.insertCurrentOrganization(portal: String) {
    try {
        // Clearing the table first keeps CURRENT_PORTAL to the one row inserted here, and
        // fetchCurrentOrganization relies on that when it reads only the first row.
        deleteCurrentPortal()
        val values = ContentValues()
        values.put("PORTAL", portal)
        OrgDataHandler.insert("CURRENT_PORTAL", null, values)
    } catch (ex: SQLiteException) {
        throw ZCRMSDKException(ex)
    }
    catch (ex: Throwable) {
        throw ZCRMSDKException(ex)
    }
}

/**
 * Returns null when CURRENT_PORTAL has no rows; otherwise it returns the PORTAL value of the first
 * row.
 */
fun CacheDBHandler.fetchCurrentOrganization(): String? {
    try {
        val cursor = OrgDataHandler.rawQuery("SELECT * FROM CURRENT_PORTAL", arrayOf())
        var portal: String? = null
        if (cursor.count > 0) {
            cursor.moveToFirst()
            portal = cursor.getString(cursor.getColumnIndex("PORTAL"))
        }
        cursor.close()
        return portal
    }
    catch (ex: SQLiteException) {
        throw ZCRMSDKException(ex)
    }
    catch (ex: Throwable) {
        throw ZCRMSDKException(ex)
    }
}

/**
 * Deletes the user, app, org, metadata and analytics databases in that order. If one step fails,
 * the later databases are not cleared and the callback gets failed instead of success.
 */
fun CacheDBHandler.clearAllCache(completionTask: CompletionTask) {
    try {
        UserDataHandler.deleteAllCache()
        AppDataHandler.deleteAllCache()
        OrgDataHandler.deleteAllCache()
        MetaDataHandler.deleteAllCache()
        AnalyticsDataHandler.deleteAllCache()

        completionTask.success()
    }
    catch (ex: SQLiteException) {
        ZCRMLogger.logError("$ex")
        completionTask.failed(ZCRMSDKException(ex))
    }
    catch (ex: ZCRMSDKException) {
        ZCRMLogger.logError("$ex")
        completionTask.failed(ex)
    }
    catch (ex: Throwable) {
        throw ZCRMSDKException(ex)
    }
}

/**
 * Unlike clearAllCache, every failure here is logged and handed to completionTask.failed,
 * including non-SQLite throwables.
 */
fun CacheDBHandler.clearAllAppCache(completionTask: CompletionTask) {
    try {
        AppDataHandler.deleteAllCache()

        completionTask.success()
    } catch (ex: SQLiteException) {
        ZCRMLogger.logError("$ex")
        completionTask.failed(ZCRMSDKException(ex))
    } catch (ex: ZCRMSDKException) {
        ZCRMLogger.logError("$ex")
        completionTask.failed(ex)
    } catch (ex: Throwable) {
        ZCRMLogger.logError(ZCRMSDKException(ex))
        completionTask.failed(ZCRMSDKException(ex))
    }
}

fun CacheDBHandler.deleteNotificationDetails() {
    try {
        AppDataHandler.delete("PUSH_NOTIFICATIONS_DETAILS", "", arrayOf())
    } catch (ZCRMSDKException: SQLiteException) {
        throw ZCRMSDKException(ZCRMSDKException)
    } catch (e: Throwable) {
        throw ZCRMSDKException(e)
    }
}

@Throws(ZCRMSDKException::class)
fun CacheDBHandler.insertNotificationDetails(
    insID: String,
    nfID: String,
    serviceName: String,
    mobileVersion: String,
) {
    try {
        // Removing the old row first keeps the table to the single row written below, which
        // getNotificationDetails reads.
        deleteNotificationDetails()
        val values = ContentValues()
        values.put("INS_ID", insID)
        values.put("NF_ID", nfID)
        values.put("SERVICE_NAME", serviceName)
        values.put("MOBILE_VERSION", mobileVersion)
        AppDataHandler.insert("PUSH_NOTIFICATIONS_DETAILS", null, values)
    } catch (ZCRMSDKException: SQLiteException) {
        throw ZCRMSDKException(ZCRMSDKException)
    } catch (e: Throwable) {
        throw ZCRMSDKException(e)
    }
}

/**
 * Returns an empty map when the table has no rows. Otherwise it holds the four columns of the
 * first row, keyed by their column names.
 */
@Throws(ZCRMSDKException::class)
fun CacheDBHandler.getNotificationDetails():HashMap<String,String> {
    try {
        val cursor = AppDataHandler.rawQuery("SELECT * FROM PUSH_NOTIFICATIONS_DETAILS", arrayOf())
        var notificationDetails = HashMap<String,String>()
        if (cursor.count > 0) {
            cursor.moveToFirst()
            notificationDetails["INS_ID"] = cursor.getString(cursor.getColumnIndex("INS_ID"))
            notificationDetails["NF_ID"] = cursor.getString(cursor.getColumnIndex("NF_ID"))
            notificationDetails["SERVICE_NAME"] = cursor.getString(cursor.getColumnIndex("SERVICE_NAME"))
            notificationDetails["MOBILE_VERSION"] = cursor.getString(cursor.getColumnIndex("MOBILE_VERSION"))
        }
        cursor.close()
        return notificationDetails
    } catch (ZCRMSDKException: SQLiteException) {
        throw ZCRMSDKException(ZCRMSDKException)
    } catch (e: Throwable) {
        throw ZCRMSDKException(e)
    }
}
