/*
 * Caches JSON replies and user photos in SQLite tables keyed by request URL (or by user id and
 * photo size), with each row carrying an EXPIRY_TIME stamp so that reads skip stale rows. Every
 * insert first deletes the row with the same key, so a re-insert replaces that row instead of
 * adding a second one. Every read binds currentDateTime into an EXPIRY_TIME > ? filter and parses
 * the DATA column back into a JSONObject. When ZCRMSDKClient.configs.isMultiOrgInstanceSupported
 * is set, table names gain an _<organizationID> suffix, so the configs must already hold the right
 * org before any call. Insert methods log failures and return, while most delete and fetch methods
 * rethrow them wrapped in ZCRMSDKException.
 */
package com.zoho.crm.sdk.android.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import java.io.ByteArrayInputStream
import java.io.InputStream
import org.json.JSONObject

class CacheDBHandler {
    /**
     * Read afresh on each access. Every EXPIRY_TIME > ? filter below compares
     * against this value, so a row counts as live only if it has not expired at the time of the
     * query.
     */
    private val currentDateTime get() = CommonUtil.getDateTime()

    /**
     * Java callers also get an overload without expiryTimeInHours, which defaults to 12 hours. The
     * insert goes through MetaDataHandler, so fetchMetaData is the reader for these rows.
     */
    @JvmOverloads
    fun insertMetaData(url: String, responseJSON: JSONObject, expiryTimeInHours: Int = 12) {
        try {
            // If this delete throws, control jumps to the catch blocks, so no row is inserted and
            // the old one may remain.
            deleteMetaData(url)
            // The meta-data and analytics paths build the same name, URL_VS_RESPONSE or
            // URL_VS_RESPONSE_<organizationID>.
            val tableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
            } else {
                "URL_VS_RESPONSE"
            }
            // The stamp lies expiryTimeInHours after now, for example 12 hours with the default.
            // After that time the EXPIRY_TIME > ? filter in fetchMetaData no longer returns the
            // row.
            val endDateTime: String? = CommonUtil.getDateTime(expiryTimeInHours)
            val cv = ContentValues()
            cv.put("URL", url)
            cv.put("DATA", responseJSON.toString())
            cv.put("EXPIRY_TIME", endDateTime)
            MetaDataHandler.insert(tableName, null, cv)
        }
        catch (ex: SQLiteException) {
            // Failures are only logged, so callers get no signal that the response was not cached.
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
        catch (ex: Throwable) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
    }

    /**
     * Shared delete for the analytics helpers below. whereClause carries ? placeholders that
     * whereArg fills in order, and any failure is rethrown as ZCRMSDKException.
     */
    private fun deleteDataFromDB(whereClause: String, whereArg: Array<String>?) {
        try {
            val tableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
            } else {
                "URL_VS_RESPONSE"
            }
            // This goes through AnalyticsDataHandler, although MetaDataHandler is given the same
            // table name.
            AnalyticsDataHandler.delete(tableName, whereClause, whereArg)
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    /**
     * With the default excludeCurrentOrg = true, only the meta-data and analytics caches are
     * cleared. Passing false also clears the org and user caches first. completionTask receives
     * success only after every delete has run; the first throw skips the remaining deletes and
     * reports failed instead.
     */
    fun clearOrgCache(excludeCurrentOrg: Boolean = true, completionTask: CompletionTask) {
        try {
            if (!excludeCurrentOrg) {
                OrgDataHandler.deleteAllCache()
                UserDataHandler.deleteAllCache()
            }
            MetaDataHandler.deleteAllCache()
            AnalyticsDataHandler.deleteAllCache()
            completionTask.success()
        }
        catch (e: SQLiteException) {
            ZCRMLogger.logError(e.toString())
            completionTask.failed(ZCRMSDKException(e))
        }
        catch (e: Throwable) {
            ZCRMLogger.logError(e.toString())
            completionTask.failed(ZCRMSDKException(e))
        }

    }

    /**
     * Clears only the org and user caches and reports the outcome through completionTask, never by
     * throwing.
     */
    internal fun clearOrgData(completionTask: CompletionTask) {
        try {
            OrgDataHandler.deleteAllCache()
            UserDataHandler.deleteAllCache()
            completionTask.success()
        } catch (e: SQLiteException) {
            ZCRMLogger.logError(e.toString())
            completionTask.failed(ZCRMSDKException(e))
        } catch (e: ZCRMSDKException) {
            ZCRMLogger.logError(e.toString())
            completionTask.failed(e)
        } catch (e: Throwable) {
            ZCRMLogger.logError(e.toString())
            completionTask.failed(ZCRMSDKException(e))
        }
    }

    /**
     * Runs the three handlers in this order, and an exception from one stops the ones after it.
     */
    @Throws(ZCRMSDKException::class)
    fun decryptCache() {
        AnalyticsDataHandler.decryptDB()
        UserDataHandler.decryptDB()
        OrgDataHandler.decryptDB()
    }

    fun deleteAllAnalyticsData(dashboardFilter: CommonUtil.DashboardFilter) {
        // Both patterns must match. With a filter value X, a row is deleted only if its URL
        // contains "Analytics?" and "query_scope=X". The ? inside a bound argument is literal
        // text, not a placeholder.
        deleteDataFromDB("URL LIKE ? AND URL LIKE ?", arrayOf("%Analytics?%", "%query_scope=${dashboardFilter.dashboardsFilter}%"))
    }

    fun deleteAnalyticsData(dashboardId: Long) {
        deleteDataFromDB("URL LIKE ?", arrayOf("%Analytics/$dashboardId%"))
    }

    fun deleteComponentData(componentId: Long) {
        deleteDataFromDB("URL LIKE ?", arrayOf("%component/$componentId%"))
    }

    fun deleteData(url: String) {
        // Exact URL match, unlike the LIKE-based helpers around it.
        deleteDataFromDB("URL=?", arrayOf(url))
    }

    fun deleteForecastData(url: String, filter: ZCRMQuery.Companion.ZCRMCriteria) {
        // Deletes every row whose URL contains "filters=" followed by the criteria's
        // filterCriteriaQuery text.
        deleteDataFromDB("URL LIKE ?", arrayOf("%filters=${filter.filterCriteriaQuery}%"))
    }

    @Throws(ZCRMSDKException::class)
    fun deleteMetaData(url: String) {
        try {
            val tableName: String =
            if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
            } else {
                "URL_VS_RESPONSE"
            }
            // Exact URL match, which is what lets insertMetaData replace a single entry.
            MetaDataHandler.delete(tableName, "URL=?", arrayOf(url))
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    @Throws(ZCRMSDKException::class)
    fun deleteModuleData(moduleName: String) {
        try {
            val tableName: String =
            if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
            } else {
                "URL_VS_RESPONSE"
            }
            // Substring match, so every cached URL containing moduleName anywhere is removed.
            MetaDataHandler.delete(tableName, "URL LIKE ?", arrayOf("%$moduleName%"))
        } catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        } catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    internal fun deleteOrgData(url: String) {
        try {
            // ORG_DETAILS never takes the organization suffix, so one table serves every org.
            OrgDataHandler.delete("ORG_DETAILS", "URL=?", arrayOf(url))
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    fun deleteReport(reportId: Long) {
        try {
            // This yields the same name as the if/else blocks elsewhere: a _<organizationID>
            // suffix is appended only in multi-org mode.
            var tableName: String = "URL_VS_RESPONSE"
            if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                tableName += "_" + ZCRMSDKClient.configs.organizationID
            }
            var c: Cursor
            // reportId is a Long, so the text interpolated into the LIKE literal can only be
            // digits and a possible minus sign.
            val query =
                    "SELECT * FROM $tableName WHERE URL LIKE '%Reports/$reportId%' AND EXPIRY_TIME > ?"
            c = AnalyticsDataHandler.rawQuery(query, arrayOf(currentDateTime))
            if (c.count > 0) {
                c.moveToFirst()
            }
            // The delete ignores EXPIRY_TIME and removes live and expired rows that match the
            // report. whereArgs is null because the pattern is already inlined.
            AnalyticsDataHandler.delete(
                    tableName,
                    "URL LIKE '%Reports/$reportId%'",
                    null
            )
            c.close()
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    fun deleteReportsFoldersData() {
        // Removes folder listings but keeps those with criteria. For example,
        // ".../Reports/Folders?page=1" is deleted, while ".../Reports/Folders?criteria=x" stays.
        deleteDataFromDB("URL LIKE ? AND URL NOT LIKE ?", arrayOf("%Reports/Folders?%", "%criteria=%"))
    }

    @Throws(ZCRMSDKException::class)
    internal fun deleteUserData(url: String) {
        try {
            // User data lives in CURRENT_USER tables, apart from the URL_VS_RESPONSE tables.
            val tableName: String =
                    if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "CURRENT_USER_" + ZCRMSDKClient.configs.organizationID
                    } else {
                 "CURRENT_USER"
            }
            UserDataHandler.delete(tableName, "URL=?", arrayOf(url))
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    fun deleteVOCComponentData(componentId: Long) {
        // The pattern has no trailing %, so only URLs that end in components/<id>/actions/data_map
        // match.
        deleteDataFromDB("URL LIKE ?", arrayOf("%components/$componentId/actions/data_map"))
    }

    /**
     * Returns null when no unexpired row exists for the exact URL, and otherwise the first
     * matching row.
     */
    fun fetchAnalyticsData(url: String): JSONObject? {
        try {
            val tableName: String =
                    if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
                    } else {
                 "URL_VS_RESPONSE"
            }
            var c: Cursor
            val query = "SELECT * FROM $tableName WHERE URL=? AND EXPIRY_TIME > ?"
            c = AnalyticsDataHandler.rawQuery(query, arrayOf(url, currentDateTime)
            )
            var result: JSONObject? = null
            if (c.count > 0) {
                c.moveToFirst()
                // Invalid JSON in DATA throws here, and the Throwable catch rethrows it as
                // ZCRMSDKException.
                result = JSONObject(c.getString(c.getColumnIndex("DATA")))
            }
            c.close()
            return result
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    /**
     * Collects every unexpired row whose URL starts with url followed by "?" and that carries the
     * given query_scope. The list is empty when nothing matches.
     */
    fun fetchDashboards(url: String, dashboardFilter: CommonUtil.DashboardFilter): ArrayList<JSONObject> {
        try {
            val tableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
            } else {
                "URL_VS_RESPONSE"
            }
            var c: Cursor
            val query = "SELECT * FROM $tableName WHERE URL LIKE ? AND URL LIKE ? AND EXPIRY_TIME > ?"
            // For example, with url ".../Analytics" and filter X,
            // ".../Analytics?query_scope=X&page=2" matches, but ".../Analytics/5?query_scope=X"
            // does not.
            c = AnalyticsDataHandler.rawQuery(query, arrayOf("$url?%", "%query_scope=${dashboardFilter.dashboardsFilter}%", currentDateTime))
            val dashboardsJSONList: ArrayList<JSONObject> = ArrayList()
            if (c.count > 0) {
                // A fresh cursor sits before the first row, so moveToNext visits every row,
                // starting with the first.
                while (c.moveToNext()) {
                    dashboardsJSONList.add(JSONObject(c.getString(c.getColumnIndex("DATA"))))
                }
            }
            c.close()
            return dashboardsJSONList
        } catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        } catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    @Throws(ZCRMSDKException::class)
    fun fetchMetaData(url: String): JSONObject? {
        try {
            val tableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
            } else {
                "URL_VS_RESPONSE"
            }
            var c: Cursor
            val query = "SELECT * FROM $tableName WHERE URL=? AND EXPIRY_TIME > ?"
            c = MetaDataHandler.rawQuery(query, arrayOf(url, currentDateTime)
            )
            var result: JSONObject? = null
            if (c.count > 0) {
                c.moveToFirst()
                result = JSONObject(c.getString(c.getColumnIndex("DATA")))
            }
            c.close()
            return result
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    @Throws(ZCRMSDKException::class)
    fun fetchOrgData(url: String): JSONObject? {
        try {
            var c: Cursor
            val query = "SELECT * FROM ORG_DETAILS WHERE URL=? AND EXPIRY_TIME > ?"
            c = OrgDataHandler.rawQuery(query, arrayOf(url, currentDateTime))
            var result: JSONObject? = null
            if (c.count > 0) {
                c.moveToFirst()
                result = JSONObject(c.getString(c.getColumnIndex("DATA")))
            }
            c.close()
            return result
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    @Throws(ZCRMSDKException::class)
    fun fetchUserData(url: String): JSONObject? {
        try {
            val tableName: String =
                    if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "CURRENT_USER_" + ZCRMSDKClient.configs.organizationID
                    } else {
                 "CURRENT_USER"
            }
            var c: Cursor
            val query = "SELECT * FROM $tableName WHERE URL=? AND EXPIRY_TIME > ?"
            c = UserDataHandler.rawQuery(query, arrayOf(url, currentDateTime)
            )
            var result: JSONObject? = null
            if (c.count > 0) {
                c.moveToFirst()
                result = JSONObject(c.getString(c.getColumnIndex("DATA")))
            }
            c.close()
            return result
        }
        catch (ex: SQLiteException) {
            throw ZCRMSDKException(ex)
        }
        catch (ex: Throwable) {
            throw ZCRMSDKException(ex)
        }
    }

    @Throws(ZCRMSDKException::class)
    fun getImage(userId: Long, size: CommonUtil.PhotoSize): InputStream? {
        val photoTableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
            "USER_PHOTO_" + ZCRMSDKClient.configs.organizationID
        } else {
            "USER_PHOTO"
        }
        val query = "SELECT * FROM $photoTableName WHERE USER_ID= ? AND PHOTO_SIZE = ? AND EXPIRY_TIME > ?"
        val cur = UserDataHandler.rawQuery(query, arrayOf(userId.toString(), size.name, currentDateTime))
        // moveToFirst returns false on an empty cursor, so that case falls through to return null.
        if (cur.moveToFirst()) {
            val byteArray = cur.getBlob(cur.getColumnIndex("IMAGE"))
            cur.close()
            return ByteArrayInputStream(byteArray)
        }
        cur.close()
        return null
    }

    /** The reply text of a handler that keeps its root key apart, cached for the configured hours. */
    fun insertAnalyticsData(url: String, rootKey: String, response: String) {
        // JSONObject(response) runs before the inner try block, so unparsable text throws to the
        // caller instead of being logged. rootKey is not used.
        insertAnalyticsData(url, JSONObject(response), ZCRMSDKClient.configs.cacheValidityTimeInHours)
    }

    /**
     * Unlike insertMetaData, the caller must give the lifetime in hours.
     */
    fun insertAnalyticsData(url: String, responseJSON: JSONObject, expiryTimeInHours: Int) {
        try {
            val tableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "URL_VS_RESPONSE_" + ZCRMSDKClient.configs.organizationID
            } else {
                "URL_VS_RESPONSE"
            }
            // deleteData rethrows its failures, and the catch blocks below log them, so nothing is
            // inserted in that case.
            deleteData(url)
            val endDateTime: String? = CommonUtil.getDateTime(expiryTimeInHours)
            val cv = ContentValues()
            cv.put("URL", url)
            cv.put("DATA", responseJSON.toString())
            cv.put("EXPIRY_TIME", endDateTime)
            AnalyticsDataHandler.insert(tableName, null, cv)
        }
        catch (ex: SQLiteException) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
        catch (ex: Throwable) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
    }

    /**
     * Photos always get a fixed 12-hour lifetime, and the row key is the user id string together
     * with the size name.
     */
    fun insertImage(userId: Long, size: CommonUtil.PhotoSize, image: ByteArray) {
        try {
            val photoTableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "USER_PHOTO_" + ZCRMSDKClient.configs.organizationID
            } else {
                "USER_PHOTO"
            }
            // removeImage catches and logs its own exceptions, so the insert runs even if the old
            // row could not be deleted.
            removeImage(userId, size)
            val endDateTime: String? = CommonUtil.getDateTime(12)
            val cv = ContentValues()
            cv.put("USER_ID", userId.toString())
            cv.put("PHOTO_SIZE", size.name)
            cv.put("IMAGE", image)
            cv.put("EXPIRY_TIME", endDateTime)
            UserDataHandler.insert(photoTableName, null, cv)
        }
        catch (ex: Exception) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
    }

    /**
     * Org replies always get a fixed 12-hour lifetime in the unsuffixed ORG_DETAILS table.
     */
    fun insertOrgData(url: String, responseJSON: JSONObject) {
        try {
            // deleteOrgData rethrows, so a failed delete skips the insert below and is logged
            // instead.
            deleteOrgData(url)
            val endDateTime: String? = CommonUtil.getDateTime(12)
            val cv = ContentValues()
            cv.put("URL", url)
            cv.put("DATA", responseJSON.toString())
            cv.put("EXPIRY_TIME", endDateTime)
            OrgDataHandler.insert("ORG_DETAILS", null, cv)
        }
        catch (ex: SQLiteException) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
        catch (ex: Throwable) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
    }

    /**
     * User replies always get a fixed 12-hour lifetime. This method writes the table that
     * fetchUserData reads.
     */
    fun insertUserData(url: String, responseJSON: JSONObject) {
        try {
            val tableName: String =
                    if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "CURRENT_USER_" + ZCRMSDKClient.configs.organizationID
                    } else {
                "CURRENT_USER"
            }
            // A failure here is rethrown as ZCRMSDKException and logged by the catches below, so
            // no row is inserted.
            deleteUserData(url)
            val endDateTime: String? = CommonUtil.getDateTime(12)
            val cv = ContentValues()
            cv.put("URL", url)
            cv.put("DATA", responseJSON.toString())
            cv.put("EXPIRY_TIME", endDateTime)
            UserDataHandler.insert(tableName, null, cv)
        }
        catch (ex: SQLiteException) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
        catch (ex: Throwable) {
            ZCRMLogger.logError(ZCRMSDKException(ex))
        }
    }

    /**
     * Deletes one user's photo of one size whatever its expiry. Any Exception is printed and
     * logged rather than thrown.
     */
    fun removeImage(userId: Long, size: CommonUtil.PhotoSize) {
        try {
            val photoTableName: String = if (ZCRMSDKClient.configs.isMultiOrgInstanceSupported) {
                "USER_PHOTO_" + ZCRMSDKClient.configs.organizationID
            } else {
                "USER_PHOTO"
            }
            UserDataHandler.delete(photoTableName, "USER_ID = ? AND PHOTO_SIZE = ?", arrayOf(userId.toString(), size.name))
        }
        catch (e: Exception) {
            e.printStackTrace()
            ZCRMLogger.logError(e)
        }
    }

}
