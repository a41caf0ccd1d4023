/*
 * Every function here is an extension on ZCRMSDKUtil.Companion that builds a new ReportsAPIHandler
 * for each call and shares no state. Plain forms use URL_VS_RESPONSE, while FromServer and
 * last-accessed-folder calls use NO_CACHE. Most results arrive through the DataCallback, but the
 * two suspend functions return their value directly. ZCRMReportUtil sends report data runs to a
 * separate ReportsNewDataAPIHandler.
 */
package com.zoho.crm.sdk.android.setup.sdkUtil

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.reports.ReportsAPIHandler
import com.zoho.crm.sdk.android.api.handler.reports.ReportsNewDataAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.LastViewedReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMReportMeta

// Reports: the plain forms read the URL cache first when caching is on, the FromServer forms
// always ask the server.

fun ZCRMSDKUtil.Companion.getReportFolders(params: ZCRMQuery.Companion.GetReportFoldersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportFolder>>) =
    ReportsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getReportFolders(params, dataCallback)

/**
 * This fetches report folders and always asks the server.
 */
fun ZCRMSDKUtil.Companion.getReportFoldersFromServer(params: ZCRMQuery.Companion.GetReportFoldersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportFolder>>) =
    ReportsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getReportFoldersFromServer(params, dataCallback)

/**
 * Report metadata takes GetReportsParam, not the folders' GetReportFoldersParam.
 */
fun ZCRMSDKUtil.Companion.getReportMeta(params: ZCRMQuery.Companion.GetReportsParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportMeta>>) =
    ReportsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getReportMeta(params, dataCallback)

/**
 * This is the server-only form of getReportMeta.
 */
fun ZCRMSDKUtil.Companion.getReportMetaFromServer(params: ZCRMQuery.Companion.GetReportsParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportMeta>>) =
    ReportsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getReportMetaFromServer(params, dataCallback)

/**
 * This fetches one report by id and may be answered from the URL cache.
 */
fun ZCRMSDKUtil.Companion.getReport(id: Long, dataCallback: DataCallback<APIResponse, ZCRMReport>) =
    ReportsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getReport(id, dataCallback)

/**
 * This fetches one report by id and always asks the server.
 */
fun ZCRMSDKUtil.Companion.getReportFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMReport>) =
    ReportsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getReportFromServer(id, dataCallback)

/**
 * The function suspends, so it must be called from a coroutine, and it never reads the cache.
 */
suspend fun ZCRMSDKUtil.Companion.getLastAccessedReportFolder(): LastViewedReportFolder =
    ReportsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getLastAccessedReportFolder()

/**
 * The Boolean is whatever the handler's set call returns.
 */
suspend fun ZCRMSDKUtil.Companion.setLastAccessedReportFolder(folder: LastViewedReportFolder): Boolean =
    ReportsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).setLastAccessedReportFolder(folder)

/** Runs reports whose rows the caller reads as groupings (POST Reports/actions/run). */
object ZCRMReportUtil {
    // The whole ZCRMReport is handed over, not just its id, and no cache flavour is passed to the
    // handler.
    fun getReportData(report: ZCRMReport, dataCallback: DataCallback<APIResponse, ZCRMReportData>) =
        ReportsNewDataAPIHandler().getReportData(report, dataCallback)
}
