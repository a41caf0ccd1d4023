/*
 * Turns the callback-based report calls of ZCRMSDKUtil and ZCRMReport into suspend functions that
 * move to Dispatchers.IO and wait until the DataCallback fires. Each callback logs success by name
 * or logs the exception through AnalyticsLogger before it resumes the caller. The two report-meta
 * functions rethrow a ZCRMException to the caller, while the folder, report, data, mail and export
 * functions resume with ResponseState.Failed, so callers branch on the result instead of catching.
 * Paged calls copy paging details from the response's info block into ListDataSet or
 * ResponseState.Success, with fixed fallbacks when info or its fields are null. The object keeps
 * no state of its own.
 */
package com.zoho.crm.analyticslibrary.repository

import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.crud.LastViewedReportFolder
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetReportFoldersParam
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetReportsParam
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMReportMeta
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getLastAccessedReportFolder
import com.zoho.crm.sdk.android.setup.sdkUtil.getReport
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFolders
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFoldersFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportMeta
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportMetaFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.setLastAccessedReportFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.io.InputStream
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Stateless singleton, so every call can be made from any coroutine without setup or a required
 * order.
 */
object ReportsRepository {

    /**
     * Fetches report meta through ZCRMSDKUtil.getReportMetaFromServer and returns the list with a
     * has-more flag taken from info.moreRecords, which falls back to false when info or the flag
     * is null. A failure is thrown from this suspend call rather than returned as a value.
     */
    suspend fun getReportMetaFromServer(params: GetReportsParam): ListDataSet<ZCRMReportMeta> =
        withContext(Dispatchers.IO) {
            // suspendCoroutine is not cancellable, so a cancelled caller stays suspended until the
            // SDK calls back. The continuation must be resumed exactly once, so completed and
            // failed must not both fire.
            suspendCoroutine { continuation ->
                ZCRMSDKUtil.getReportMetaFromServer(params,
                    object : DataCallback<BulkAPIResponse, List<ZCRMReportMeta>> {
                        override fun completed(
                            apiResponse: BulkAPIResponse,
                            zcrmentity: List<ZCRMReportMeta>
                        ) {
                            AnalyticsLogger.logSuccessOf("getReportMetaFromServer")
                            continuation.resume(
                                ListDataSet(
                                    zcrmentity,
                                    apiResponse.info?.moreRecords ?: false
                                )
                            )
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                            // This is the throwing path: the caller sees the ZCRMException at the
                            // call site and must catch it.
                            continuation.resumeWithException(exception)
                        }
                    })
            }

        }

    /**
     * Same flow as getReportMetaFromServer. It differs only in the SDK entry point,
     * ZCRMSDKUtil.getReportMeta, and in the name it logs. Failures are likewise thrown, not
     * wrapped.
     */
    suspend fun getReportMeta(params: GetReportsParam): ListDataSet<ZCRMReportMeta> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                ZCRMSDKUtil.getReportMeta(params,
                    object : DataCallback<BulkAPIResponse, List<ZCRMReportMeta>> {
                        override fun completed(
                            apiResponse: BulkAPIResponse,
                            zcrmentity: List<ZCRMReportMeta>
                        ) {
                            AnalyticsLogger.logSuccessOf("getReportMeta")
                            continuation.resume(
                                ListDataSet(
                                    zcrmentity,
                                    apiResponse.info?.moreRecords ?: false
                                )
                            )
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                            continuation.resumeWithException(exception)
                        }
                    })
            }
        }

    /**
     * Fetches one page of report folders, optionally narrowed by name, and wraps the outcome in
     * ResponseState instead of throwing. perPage is left at whatever GetReportFoldersParam sets by
     * default.
     */
    suspend fun getFolders(pageNo: Int,keyword: String? = null): ResponseState<List<ZCRMReportFolder>> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val param = GetReportFoldersParam()
                param.page = pageNo
                // With a null keyword no criteria is set and the page is unfiltered. A keyword
                // such as "sales" becomes the criterion name CONTAINS "sales".
                keyword?.let {
                    param.criteria = ZCRMCriteria("name",ZCRMComparator.CONTAINS ,it)
                }
                ZCRMSDKUtil.getReportFolders(
                    param,
                    object : DataCallback<BulkAPIResponse, List<ZCRMReportFolder>> {
                        override fun completed(
                            apiResponse: BulkAPIResponse,
                            zcrmentity: List<ZCRMReportFolder>
                        ) {
                            AnalyticsLogger.logSuccessOf("getFolders")
                            continuation.resume(
                                ResponseState.Success(
                                    zcrmentity,
                                    apiResponse.info?.moreRecords ?: false
                                )
                            )
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                            // Failure is returned as a value, unlike the report-meta functions
                            // above.
                            continuation.resume(ResponseState.Failed(exception))
                        }
                    })
            }
        }

    /**
     * Server variant of getFolders that also forwards perPage. pageNo and perPage are nullable and
     * are copied as they are, so a null leaves that paging field null in the request.
     */
    suspend fun getFoldersFromServer(pageNo: Int?,keyword: String? = null,perPage: Int?): ResponseState<List<ZCRMReportFolder>> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val param = GetReportFoldersParam()
                param.page = pageNo
                param.perPage = perPage
                keyword?.let {
                    param.criteria = ZCRMCriteria("name",ZCRMComparator.CONTAINS ,it)
                }
                ZCRMSDKUtil.getReportFoldersFromServer(
                    param,
                    object : DataCallback<BulkAPIResponse, List<ZCRMReportFolder>> {
                        override fun completed(
                            apiResponse: BulkAPIResponse,
                            zcrmentity: List<ZCRMReportFolder>
                        ) {
                            AnalyticsLogger.logSuccessOf("getFoldersFromServer")
                            // Success also carries the page number and page size reported back,
                            // each falling back to 1. For example, a response with no info block
                            // yields Success(list, false, 1, 1).
                            continuation.resume(
                                ResponseState.Success(
                                    zcrmentity,
                                    apiResponse.info?.moreRecords ?: false,apiResponse.info?.pageNo ?:1,apiResponse.info?.perPage ?:1
                                )
                            )
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                            continuation.resume(ResponseState.Failed(exception))
                        }
                    })
            }
        }

    /**
     * Reads the last-accessed folder directly, without a callback, on the IO dispatcher. The value
     * may be null when the SDK has none stored. Only ZCRMException is caught and turned into
     * Failed; any other exception propagates to the caller.
     */
    suspend fun getLastFetchedFolder(): ResponseState<LastViewedReportFolder?> =
        withContext(Dispatchers.IO) {
            try {
                ResponseState.Success(ZCRMSDKUtil.getLastAccessedReportFolder(), false)
            } catch (e: ZCRMException) {
                AnalyticsLogger.logFailureOf(e)
                ResponseState.Failed(e)
            }
        }

    /**
     * Stores the folder that getLastFetchedFolder later returns. This call is not wrapped in
     * withContext, so it runs on the caller's dispatcher, and a JSONException is not caught here.
     */
    @Throws(JSONException::class)
    suspend fun setLastFetchedFolder(folder: LastViewedReportFolder) =
            ZCRMSDKUtil.setLastAccessedReportFolder(folder)


    /**
     * fromCache chooses the SDK call: true goes through ZCRMSDKUtil.getReport, false through
     * getReportFromServer. Both branches build the same ResponseState and differ only in the name
     * they log.
     */
    suspend fun getReport(reportId: Long, fromCache: Boolean): ResponseState<ZCRMReport> =
        withContext(Dispatchers.IO) {
            // A cancellable suspension lets the caller be cancelled while it waits. The empty
            // handler means the SDK request is not stopped, and a later resume on the cancelled
            // continuation is ignored.
            suspendCancellableCoroutine { continuation ->
                continuation.invokeOnCancellation {
                    // Nothing to release when the request is cancelled
                }

                if (fromCache) {
                    ZCRMSDKUtil.getReport(
                        reportId,
                        object : DataCallback<APIResponse, ZCRMReport> {
                            override fun completed(apiResponse: APIResponse, report: ZCRMReport) {
                                AnalyticsLogger.logSuccessOf("getReport")
                                continuation.resume(
                                    ResponseState.Success(
                                        report,
                                        apiResponse.info?.moreRecords ?: false
                                    )
                                )
                            }

                            override fun failed(exception: ZCRMException) {
                                AnalyticsLogger.logFailureOf(exception)
                                continuation.resume(ResponseState.Failed(exception))
                            }
                        })
                } else {
                    ZCRMSDKUtil.getReportFromServer(
                        reportId,
                        object : DataCallback<APIResponse, ZCRMReport> {
                            override fun completed(apiResponse: APIResponse, report: ZCRMReport) {
                                AnalyticsLogger.logSuccessOf("getReportFromServer")
                                continuation.resume(
                                    ResponseState.Success(
                                        report,
                                        apiResponse.info?.moreRecords ?: false
                                    )
                                )
                            }

                            override fun failed(exception: ZCRMException) {
                                AnalyticsLogger.logFailureOf(exception)
                                continuation.resume(ResponseState.Failed(exception))
                            }
                        })
                }
            }
        }

    /**
     * Loads the chart component of an already fetched report. The has-more flag is always false
     * here, since a component is a single entity.
     */
    suspend fun getReportChartComponent(report: ZCRMReport): ResponseState<ZCRMDashboardComponent> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                report.getChartComponent(object : DataCallback<APIResponse, ZCRMDashboardComponent> {
                    override fun completed(
                        apiResponse: APIResponse,
                        entity: ZCRMDashboardComponent
                    ) {
                        AnalyticsLogger.logSuccessOf("getReportChartComponent")
                        continuation.resume(ResponseState.Success(entity, false))
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        continuation.resume(ResponseState.Failed(exception))
                    }

                })
            }
        }

    /**
     * Runs the report query for one page through report.runData, forwarding isDrilldown unchanged.
     * Paging fields fall back to moreRecords false, pageNo 1, perPage 100 and recordCount 0. For
     * example, a response without info gives Success(data, false, 1, 100, 0).
     */
    suspend fun new_runReportQuery(report: ZCRMReport, isDrilldown: Boolean,pageNo: Int): ResponseState<NewZCRMReportData> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val param = ZCRMQuery.Companion.GetPaginationParam()
                param.page = pageNo
                report.runData(param,isDrilldown, object : DataCallback<BulkAPIResponse, NewZCRMReportData> {
                    override fun completed(
                        response: BulkAPIResponse,
                        zcrmentity: NewZCRMReportData
                    ) {
                        AnalyticsLogger.logSuccessOf("runReportQuery")
                        continuation.resume(ResponseState.Success(zcrmentity,
                            response.info?.moreRecords ?: false,response.info?.pageNo ?:1,response.info?.perPage ?:100,
                            response.info?.recordCount ?: 0))
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        continuation.resume(ResponseState.Failed(exception))
                    }

                })
            }
        }

    /**
     * Fetches one page of report data. fromCache picks report.getData when true and
     * report.getDataFromServer when false. Both branches compute the has-more flag and the paging
     * fields the same way.
     */
    suspend fun getReportData(
        report: ZCRMReport,
        fromCache: Boolean,
        pageNo: Int
    ): ResponseState<NewZCRMReportData> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->

                if (fromCache) {
                    val param = ZCRMQuery.Companion.GetPaginationParam()
                    param.page = pageNo
                    report.getData(
                        param,
                        object : DataCallback<BulkAPIResponse, NewZCRMReportData> {
                            override fun completed(
                                response: BulkAPIResponse,
                                zcrmentity: NewZCRMReportData
                            ) {
                                AnalyticsLogger.logSuccessOf("getReportData")
                                // The has-more flag is read from the raw response JSON first.
                                // optJSONObject returns null only when there is no "info" object
                                // at all.
                                val res = response.responseJSON.optJSONObject("info")
                                // optBoolean yields false, not null, when "more_data" is missing,
                                // so the fallback to info.moreRecords is reached only when the raw
                                // JSON has no info object. For example, info {"more_records":
                                // true} without "more_data" gives moreData false. With no info
                                // object and info.moreRecords true, it gives true.
                                val moreData = res?.optBoolean("more_data") ?: response.info?.moreRecords ?:false
                                continuation.resume(
                                    ResponseState.Success(
                                        zcrmentity,
                                        moreData,response.info?.pageNo ?:1,response.info?.perPage ?:100,
                                        response.info?.recordCount ?: 0
                                    )
                                )
                            }

                            override fun failed(exception: ZCRMException) {
                                AnalyticsLogger.logFailureOf(exception)
                                continuation.resume(ResponseState.Failed(exception))
                            }

                        })
                } else {
                    // This branch builds the same pagination param as the cache branch, so the
                    // page numbering is identical whichever source is used.
                    val param = ZCRMQuery.Companion.GetPaginationParam()
                    param.page = pageNo
                    report.getDataFromServer(
                        param,
                        object : DataCallback<BulkAPIResponse, NewZCRMReportData> {
                            override fun completed(
                                response: BulkAPIResponse,
                                zcrmentity: NewZCRMReportData
                            ) {
                                AnalyticsLogger.logSuccessOf("getReportDataFromServer")
                                val res = response.responseJSON.optJSONObject("info")
                                // Same precedence as the cache branch: the raw "more_data" value
                                // wins whenever an info object exists.
                                val moreData = res?.optBoolean("more_data") ?: response.info?.moreRecords ?:false
                                continuation.resume(
                                    ResponseState.Success(
                                        zcrmentity,
                                        moreData,response.info?.pageNo ?:1,response.info?.perPage ?:100,
                                        response.info?.recordCount ?: 0
                                    )
                                )
                            }

                            override fun failed(exception: ZCRMException) {
                                AnalyticsLogger.logFailureOf(exception)
                                continuation.resume(ResponseState.Failed(exception))
                            }

                        })
                }


            }
        }

    /**
     * Asks the SDK to refresh the report. It returns the report delivered to the callback, which
     * the caller should use in place of the one it passed in.
     */
    suspend fun refreshReport(report: ZCRMReport): ResponseState<ZCRMReport> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->

                report.refresh(object : DataCallback<APIResponse, ZCRMReport> {
                    override fun completed(apiResponse: APIResponse, report: ZCRMReport) {
                        AnalyticsLogger.logSuccessOf("refreshReport")
                        continuation.resume(
                            ResponseState.Success(
                                report,
                                apiResponse.info?.moreRecords ?: false
                            )
                        )
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        continuation.resume(ResponseState.Failed(exception))
                    }

                })

            }
        }

    /**
     * Sends the report by mail to the given user ids and extra recipients in the chosen file
     * format. calendar is forwarded to the SDK and also decides the success value.
     */
    suspend fun sendMail(
        report: ZCRMReport,
        userIds: List<Long>,
        additionalUsers: List<String>,
        fileType: ZCRMReport.FormattedFileType,
        calendar: Calendar?
    ): ResponseState<Boolean> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->

                report.sendMail(
                    userIds,
                    additionalUsers,
                    fileType,
                    calendar,
                    object : DataCallback<APIResponse, Boolean> {
                        override fun completed(apiResponse: APIResponse, entity: Boolean) {
                            AnalyticsLogger.logSuccessOf("sendMail")
                            // The Boolean delivered by the SDK is ignored. Success holds true when
                            // calendar is null and false when one was given. For example,
                            // sendMail(..., calendar = null) that succeeds resolves to
                            // Success(true, false).
                            if (calendar == null) {
                                continuation.resume(ResponseState.Success(true, false))
                            } else {
                                continuation.resume(ResponseState.Success(false, false))
                            }
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                            continuation.resume(ResponseState.Failed(exception))
                        }
                    })


            }
        }

    /**
     * Downloads the report in the given export type and hands the SDK's InputStream to the caller.
     * This function does not read or close the stream, so the caller must do both.
     */
    suspend fun exportReport(report: ZCRMReport, exportType: ZCRMReport.ExportType): ResponseState<InputStream> =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                report.download(exportType,object : DataCallback<FileAPIResponse, InputStream> {
                    override fun completed(
                        apiResponse: FileAPIResponse,
                        stream: InputStream
                    ) {
                        AnalyticsLogger.logSuccessOf("exportReport")
                        continuation.resume(ResponseState.Success(stream,false))
                    }

                    override fun failed(exception: ZCRMException) {
                        AnalyticsLogger.logFailureOf(exception)
                        continuation.resume(ResponseState.Failed(exception))
                    }
                })
            }
        }

    /**
     * Builds a new list on each call, in the fixed order EVERYTHING, MINE, FAVORITES, RECENT,
     * SHARED. Callers relying on position, such as a tab index, depend on this order.
     */
    fun getReportCategories() : List<ZCRMReport.Category>{
       return listOf(ZCRMReport.Category.EVERYTHING,
            ZCRMReport.Category.MINE, ZCRMReport.Category.FAVORITES,
            ZCRMReport.Category.RECENT, ZCRMReport.Category.SHARED)
    }


}
