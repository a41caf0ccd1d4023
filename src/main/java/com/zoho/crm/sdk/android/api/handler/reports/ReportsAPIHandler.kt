package com.zoho.crm.sdk.android.api.handler.reports

import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.handler.CommonAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.json
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.NullableJSONObject
import com.zoho.crm.sdk.android.crud.LastViewedReportFolder
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMReportFolderDelegate
import com.zoho.crm.sdk.android.crud.ZCRMReportMeta
import com.zoho.crm.sdk.android.crud.category
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.builtins.ListSerializer
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.util.ArrayList
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class ReportsAPIHandler : CommonAPIHandler {
    /**
     * Kotlin runs init blocks and property initializers in source order, so this block runs before
     * baseUrl below is built, and baseUrl picks up the apiVersion that setAPIVersion leaves
     * behind.
     */
    init {
        setAPIVersion("v2")
    }

    /**
     * Passed both to CommonUtil.useCache, which decides whether a read tries the local cache
     * first, and to every APIRequest built here.
     */
    private var cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.URL_VS_RESPONSE
    /**
     * Read once, when the instance is created. getURL joins it with urlPath to form the cache key,
     * so later apiVersion changes on this instance, such as the v7 configuration calls, do not
     * alter this prefix.
     */
    private var baseUrl = ZCRMSDKClient.configs.apiBaseURL + "/crm/" + apiVersion +"/"
    /**
     * A placeholder. Every request method overwrites it with "Reports" before use, and
     * getZCRMReportMetaList reads it as the key of the response array.
     */
    override var jsonRootKey = "noRootKey"
    override var isCacheable = true

    constructor() : super()

    /**
     * this() runs the init block and the field initializers first. Only after that is the flavour
     * replaced, so baseUrl is already fixed when this body runs.
     */
    constructor(cacheFlavour: CommonUtil.CacheFlavour) : this() {
        this.cacheFlavour = cacheFlavour
        setAPIVersion("v2")
    }

    /**
     * A missing page counts as page one, and so does any value up to 1. For example, null, 0 and 1
     * give true, while 2 gives false. Callers use the result to decide whether to wipe cached data
     * before storing a fresh first page.
     */
    private fun isPageOne(params: ZCRMQuery.Companion.GetReportFoldersParam): Boolean {
        val page = params.page
        return page == null || page.toInt() <= 1
    }

    private fun isPageOne(params: ZCRMQuery.Companion.GetReportsParam): Boolean {
        val page = params.page
        return page == null || page.toInt() <= 1
    }

    private fun isPageOne(params: ZCRMQuery.Companion.GetPaginationParam): Boolean {
        val page = params.page
        return page == null || page.toInt() <= 1
    }

    /**
     * Reads from the cache first when the flavour allows it. On a miss it goes to the server, so
     * the caller gets exactly one completed or failed call on either path.
     */
    fun getReportFolders(params: ZCRMQuery.Companion.GetReportFoldersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportFolder>>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            // Has to run before getResponseFromDB, because the cache lookup key is built from
            // urlPath and the query parameters this sets.
            setFoldersParams(params)
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        val bulkAPIResponse = BulkAPIResponse(responseJSON, rootKey)
                        val folders = getZCRMReportFolders(NullableJSONObject(responseJSON))
                        // The parsed list is stored on the response and also passed as the second
                        // argument, so either one gives the caller the folders.
                        bulkAPIResponse.data = folders
                        dataCallback.completed(bulkAPIResponse, folders)
                    } catch (exception: JSONException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    } catch (zcrmException: ZCRMException) {
                        ZCRMLogger.logError(zcrmException)
                        dataCallback.failed(zcrmException)
                    }
                }

                // A cache miss or a database error is only logged at info level and never reaches
                // the caller. The request is retried against the server instead.
                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getReportFoldersFromServer(params, dataCallback)
                }
            })
        } else {
            getReportFoldersFromServer(params, dataCallback)
        }
    }

    /**
     * Also reached directly when the cache is bypassed. It sets the parameters again, so it does
     * not depend on getReportFolders having run.
     */
    fun getReportFoldersFromServer(params: ZCRMQuery.Companion.GetReportFoldersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportFolder>>) {
        setFoldersParams(params)
        try {
            APIRequest(
                handler = this,
                cacheFlavour = cacheFlavour,
                cacheExpiryInHours = ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object: ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    // Results filtered by criteria are never stored, so the folder cache only ever
                    // holds the unfiltered listing.
                    if(ZCRMSDKClient.configs.isCachingEnabled && isCacheable && params.criteria == null) {
                        if(isPageOne(params)) {
                            // A first page clears every stored folder entry before inserting, so
                            // later pages are added to a fresh set. For example, page null deletes
                            // and then inserts, while page 2 only inserts under its own URL.
                            CacheDBHandler().deleteReportsFoldersData()
                        }
                        // Stored under the full request URL with the forced validity constant, not
                        // configs.cacheValidityTimeInHours.
                        CacheDBHandler().insertAnalyticsData(getURL(), response.responseJSON, APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS)
                    }
                    // Parsing happens after caching, so a response that later fails to parse has
                    // already been written to the cache.
                    try {
                        val folders = getZCRMReportFolders(NullableJSONObject(response.responseJSON))
                        response.data = folders
                        dataCallback.completed(response, folders)
                    } catch (exception: JSONException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    } catch (zcrmException: ZCRMException) {
                        ZCRMLogger.logError(zcrmException)
                        dataCallback.failed(zcrmException)
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Follows the same cache-first, server-fallback flow as getReportFolders. The cache key here
     * comes from setReportsParam.
     */
    fun getReportMeta(params: ZCRMQuery.Companion.GetReportsParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportMeta>>) {
        if (CommonUtil.useCache(cacheFlavour)) {
            setReportsParam(params)
            getResponseFromDB(object : DataCallback<JSONObject, String> {
                override fun completed(responseJSON: JSONObject, rootKey: String) {
                    try {
                        val bulkAPIResponse = BulkAPIResponse(responseJSON, rootKey)
                        val reportMetaList = getZCRMReportMetaList(NullableJSONObject(responseJSON))
                        bulkAPIResponse.data = reportMetaList
                        dataCallback.completed(bulkAPIResponse, reportMetaList)
                    } catch (exception: JSONException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    }
                }

                override fun failed(exception: ZCRMException) {
                    ZCRMLogger.logInfo(exception.errorMsg)
                    getReportMetaFromServer(params, dataCallback)
                }
            })
        } else {
            getReportMetaFromServer(params, dataCallback)
        }
    }

    /**
     * Also reached directly when the cache is bypassed. It resets the Reports path and the listing
     * query parameters before sending.
     */
    fun getReportMetaFromServer(params: ZCRMQuery.Companion.GetReportsParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportMeta>>) {
        setReportsParam(params)
        try {
            APIRequest(
                handler = this,
                cacheFlavour = cacheFlavour,
                cacheExpiryInHours = ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object: ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    // Unlike the folder listing, a criteria filter does not stop caching. The
                    // criteria goes into the query string and so into the cache key.
                    if(ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                        if (isPageOne(params)) {
                            // A first page deletes only the entry stored at this exact URL, not
                            // the whole report listing cache.
                            CacheDBHandler().deleteData(getURL())
                        }
                        CacheDBHandler().insertAnalyticsData(
                            getURL(),
                            response.responseJSON,
                            APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS
                        )
                    }
                    try {
                        val reportMetaList = getZCRMReportMetaList(NullableJSONObject(response.responseJSON))
                        response.data = reportMetaList
                        dataCallback.completed(response, reportMetaList)
                    } catch (exception: JSONException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                    } catch (zcrmException: ZCRMException) {
                        ZCRMLogger.logError(zcrmException)
                        dataCallback.failed(zcrmException)
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Returns one report definition. It serves a stored copy when there is one and otherwise calls
     * getReportFromServer.
     */
    fun getReport(id: Long, dataCallback: DataCallback<APIResponse, ZCRMReport>) {
        if(CommonUtil.useCache(cacheFlavour)) {
            // These three fields must be set before getURL runs, because the lookup key is built
            // from them.
            jsonRootKey = "Reports"
            urlPath = "$jsonRootKey/$id"
            requestMethod = APIConstants.RequestMethod.GET
            try {
                val reportDBData = CacheDBHandler().fetchAnalyticsData(getURL())
                // Set to true once the cache has answered the caller. If it is still false,
                // nothing was stored and the server is asked instead.
                var isInvalidReportId = false
                if (reportDBData != null) {
                    val apiResponse = APIResponse(reportDBData, jsonRootKey)
                    // Uses the first element of the "Reports" array. An empty or missing array
                    // makes getJSONObject(0) throw, and the catch below reports a failure rather
                    // than falling back to the server.
                    val zcrmReport = getDetailedReport(
                        reportsJSON = NullableJSONObject(NullableJSONObject(apiResponse.responseJSON).optJSONArray(jsonRootKey, JSONArray()).getJSONObject(0)),
                        isSubReport = false,
                        parentReportJSON = null
                    )
                    apiResponse.data = zcrmReport
                    dataCallback.completed(apiResponse, zcrmReport)
                    isInvalidReportId = true
                }

                if (!isInvalidReportId) {
                    getReportFromServer(id, dataCallback)
                }
            } catch (exception: Exception) {
                ZCRMLogger.logError(exception)
                dataCallback.failed(ZCRMSDKException(exception))
            }
        } else {
            getReportFromServer(id, dataCallback)
        }
    }

    /**
     * Also called by refresh, which relies on this method resetting the path and method back to a
     * GET of Reports/{id}.
     */
    fun getReportFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMReport>) {
        jsonRootKey = "Reports"
        urlPath = "$jsonRootKey/$id"
        requestMethod = APIConstants.RequestMethod.GET
        try {
            APIRequest(
                handler = this,
                cacheFlavour = cacheFlavour,
                cacheExpiryInHours = ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getAPIResponse(object: ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    try {
                        if(ZCRMSDKClient.configs.isCachingEnabled && isCacheable) {
                            val cacheDBHandler = CacheDBHandler()
                            // The old entry is deleted and the new one inserted, so the cache
                            // holds only the latest copy for this URL.
                            cacheDBHandler.deleteData(getURL())
                            cacheDBHandler.insertAnalyticsData(getURL(), response.responseJSON, APIConstants.FORCE_CACHE_DB_VALIDITY_TIME_IN_HOURS)
                        }
                    } catch (exception: JSONException) {
                        ZCRMLogger.logError(exception)
                        dataCallback.failed(ZCRMSDKException(exception))
                        return
                    }

                    // Failures while parsing, such as a missing id, a missing folder or an
                    // unrecognised sort order, are reported as a ZCRMSDKException.
                    try {
                        val zcrmReport = getDetailedReport(
                            reportsJSON = NullableJSONObject(NullableJSONObject(response.responseJSON).optJSONArray(jsonRootKey, JSONArray()).getJSONObject(0)),
                            isSubReport = false,
                            parentReportJSON = null
                        )
                        response.data = zcrmReport
                        dataCallback.completed(response, zcrmReport)
                    } catch (exception: Exception) {
                        try {
                            ZCRMLogger.logError(exception)
                            dataCallback.failed(ZCRMSDKException(exception))
                        } catch (exception: JSONException) {
                            ZCRMLogger.logError(exception)
                        }
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Mails a report through one of two endpoints. If time is given, a one-off scheduled mail is
     * created; otherwise the report is sent at once.
     */
    fun sendMail(
        report: ZCRMReport, userIds: List<Long>, additionalUsers: List<String>, fileType: String, time: String? = null,
        dataCallback: DataCallback<APIResponse, Boolean>
    ) {
        jsonRootKey = "Reports"
        requestMethod = APIConstants.RequestMethod.POST
        requestHeaders.put("Accept", "application/json")
        val mailJSON = JSONObject()
        // Recipients and file type are added before the branch, so both the scheduled body and the
        // immediate body carry them.
        setUserDetails(mailJSON, userIds, additionalUsers)
        mailJSON.put("file_type", fileType)

        if (time != null) {
            urlPath = "$jsonRootKey/Scheduled"
            setScheduledMailInfo(mailJSON, report, time)
            // The scheduled endpoint expects an array holding the single mail object.
            // SendMailCallback receives the same key, so it can find the entry in the response.
            requestBody.put("Reports_Scheduled", JSONArray().put(mailJSON))
            APIRequest(this).getAPIResponse(SendMailCallback("Reports_Scheduled", dataCallback))
        } else {
            // The immediate send posts one object under "mail_report" to the report's send_mail
            // action.
            urlPath = "$jsonRootKey/${report.id}/actions/send_mail"
            requestBody.put("mail_report", mailJSON)
            APIRequest(this).getAPIResponse(SendMailCallback("mail_report", dataCallback))
        }
    }

    /**
     * Posts an export request and streams the result back through DownloadImageCallback instead of
     * parsing it as JSON.
     */
    internal fun downloadImage(
        report: ZCRMReport, acceptType: String,
        isFormatted: Boolean,
        dataCallback: DataCallback<FileAPIResponse, InputStream>
    ) {
        jsonRootKey = "Reports"
        urlPath = "$jsonRootKey/${report.id}/actions/export"
        requestMethod = APIConstants.RequestMethod.POST
        // Lists JSON alongside the requested media type in one Accept header, for example
        // "application/json,image/png".
        requestHeaders.put("Accept", "application/json,$acceptType")
        // Tells the export action whether to return formatted values.
        requestBody.put("export_report", JSONObject().put("formatted_data", isFormatted))
        APIRequest(this).downloadFile(DownloadImageCallback(dataCallback))
    }

    /**
     * Suspends until LastAccessedReportFolderCallback resumes the continuation it is given, either
     * with a value or with an exception.
     */
    suspend fun getLastAccessedReportFolder() : LastViewedReportFolder {
        // The lambda given to suspendCoroutine has no receiver, so inside run this still means the
        // handler, and the fields set below belong to this instance.
        return suspendCoroutine { callback ->
            run {
                jsonRootKey = "Reports"
                // Switches this instance's apiVersion to v7 for this call and any later calls. The
                // baseUrl used for cache keys keeps the value it had at construction.
                apiVersion = "v7"
                urlPath = "$jsonRootKey/Configuration"
                requestMethod = APIConstants.RequestMethod.GET
                APIRequest(this).getAPIResponse(LastAccessedReportFolderCallback(callback))
            }
        }
    }

    suspend fun setLastAccessedReportFolder(lastViewedReportFolder: LastViewedReportFolder) : Boolean {
        return suspendCoroutine { callback ->
            run {
                jsonRootKey = "Reports"
                apiVersion = "v7"
                urlPath = "$jsonRootKey/Configuration"
                requestMethod = APIConstants.RequestMethod.POST

                // This local shadows the inherited requestBody field and is only assigned to it
                // once it is fully built.
                val requestBody = JSONObject()
                val reportsConfigObject = JSONObject()
                val lastViewedReportFolderObj = JSONObject().put("id",lastViewedReportFolder.id)
                // The folder name enum constant is lowercased, so a constant named ABC_DEF is sent
                // as "abc_def". With a null name, org.json's put with a null value removes the
                // key, and the name is left out.
                lastViewedReportFolderObj.put("name",lastViewedReportFolder.name?.name?.lowercase(Locale.ROOT))
                reportsConfigObject.put("last_viewed_report_folder", lastViewedReportFolderObj)
                requestBody.put("Reports_Configuration",reportsConfigObject)
                // Replaces the whole inherited body, so nothing left over from an earlier call on
                // this instance is sent.
                this.requestBody = requestBody
                APIRequest(this).getAPIResponse(SetLastAccessedReportFolderCallback(callback))
            }
        }
    }

    /**
     * Runs the report's chart action. No cache is read or written on this path.
     */
    fun getChartComponentFromServer(report: ZCRMReport, dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>) {
        jsonRootKey = "Reports"
        urlPath = "$jsonRootKey/${report.id}/chart/actions/run"
        requestMethod = APIConstants.RequestMethod.GET
        APIRequest(this).getAPIResponse(ChartComponentCallback(dataCallback))
    }

    /**
     * Returns run results for a saved report. It serves a stored copy for this exact page when
     * there is one, and otherwise calls getReportDataFromServer.
     */
    internal fun getReportData(report: ZCRMReport, params: ZCRMQuery.Companion.GetPaginationParam, callback: DataCallback<BulkAPIResponse, NewZCRMReportData>) {
        if(CommonUtil.useCache(cacheFlavour)) {
            jsonRootKey = "Reports"
            urlPath = "$jsonRootKey/${report.id}/actions/run"
            requestMethod = APIConstants.RequestMethod.GET
            // The run endpoint names its paging parameters set and per_set. For example, page 3
            // with perPage 200 becomes set=3&per_set=200, and both are part of the cache key.
            params.page?.let { requestQueryParams.put("set", it.toInt().toString()) }
            params.perPage?.let { requestQueryParams.put("per_set", it.toInt().toString()) }
            try {
                val reportDBData = CacheDBHandler().fetchAnalyticsData(getURL())
                // Set to true once the stored copy has been handled, whether that ended in success
                // or failure, so a stored response is never re-fetched here.
                var isInvalidReportId = false
                if (reportDBData != null) {
                    val response = BulkAPIResponse(reportDBData, jsonRootKey)
                    // A stored response without "data_map" ends in a NO_CONTENT failure and does
                    // not fall back to the server.
                    if(response.responseJSON.has("data_map")) {
                        val dataMapJsonObject = response.responseJSON.getJSONObject("data_map")
                        callback.completed(response, parseDataMap(dataMapJsonObject))
                    } else {
                        ZCRMException("NO_CONTENT", "The requested data seems to be empty.").let {
                            ZCRMLogger.logError(it)
                            callback.failed(it)
                        }
                    }
                    isInvalidReportId = true
                }

                if (!isInvalidReportId) {
                    getReportDataFromServer(report, params, callback)
                }
            } catch (exception: Exception) {
                ZCRMLogger.logError(exception)
                callback.failed(ZCRMSDKException(exception))
            }
        } else {
            getReportDataFromServer(report, params, callback)
        }
    }

    /**
     * Also reached directly when the cache is bypassed. It sets the same path and paging
     * parameters as getReportData, so both produce the same cache key.
     */
    internal fun getReportDataFromServer(report: ZCRMReport, params: ZCRMQuery.Companion.GetPaginationParam, callback: DataCallback<BulkAPIResponse, NewZCRMReportData>) {
        jsonRootKey = "Reports"
        urlPath = "$jsonRootKey/${report.id}/actions/run"
        requestMethod = APIConstants.RequestMethod.GET
        params.page?.let { requestQueryParams.put("set", it.toInt().toString()) }
        params.perPage?.let { requestQueryParams.put("per_set", it.toInt().toString()) }
        try {
            APIRequest(
                handler = this,
                cacheFlavour = cacheFlavour,
                cacheExpiryInHours = ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object: ResponseCallback<BulkAPIResponse> {
                override fun completed(response: BulkAPIResponse) {
                    val configs = ZCRMSDKClient.configs
                    if(configs.isCachingEnabled && isCacheable) {
                        if (isPageOne(params)) {
                            CacheDBHandler().deleteData(getURL())
                        }
                        // This entry uses the configured cache validity, unlike the metadata and
                        // folder paths, which use the forced constant.
                        CacheDBHandler().insertAnalyticsData(
                            getURL(),
                            response.responseJSON,
                            configs.cacheValidityTimeInHours
                        )
                    }
                    // The response is cached before this check, so a response without data_map is
                    // stored even though the caller receives NO_CONTENT.
                    if(response.responseJSON.has("data_map")) {
                        val dataMapJsonObject = response.responseJSON.getJSONObject("data_map")
                        callback.completed(response, parseDataMap(dataMapJsonObject))
                    } else {
                        ZCRMException("NO_CONTENT", "The requested data seems to be empty.").let {
                            ZCRMLogger.logError(it)
                            callback.failed(it)
                        }
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    callback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            callback.failed(exception)
        }
    }

    /**
     * Asks the server to refresh a report, then fetches the updated definition. The caller's
     * callback receives only that second result.
     */
    fun refresh(id: Long, dataCallback: DataCallback<APIResponse, ZCRMReport>) {
        jsonRootKey = "Reports"
        urlPath = "$jsonRootKey/${id}/actions/refresh"
        requestMethod = APIConstants.RequestMethod.POST
        try {
            APIRequest(this).getAPIResponse(object: ResponseCallback<APIResponse> {
                override fun completed(response: APIResponse) {
                    // getReportFromServer resets the path and sets the method back to GET, so the
                    // POST refresh settings are not reused for the fetch.
                    getReportFromServer(id, dataCallback)
                }

                override fun failed(exc: ZCRMException) {
                    // Only errors whose code is not in clientSideErrorCode remove the stored copy
                    // of the report.
                    if(!APIConstants.clientSideErrorCode.contains(exc.code)) {
                        CacheDBHandler().deleteReport(id)
                    }
                    ZCRMLogger.logError(exc)
                    dataCallback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    /**
     * Runs an unsaved report definition by posting it in full. isDrillDown sends it as a tabular
     * listing of every referenced field instead of the report's own layout.
     */
    internal fun runReportData (report: ZCRMReport, isDrillDown : Boolean, params: ZCRMQuery.Companion.GetPaginationParam, callback: DataCallback<BulkAPIResponse, NewZCRMReportData>) {
        jsonRootKey = "Reports"
        urlPath = "$jsonRootKey/actions/run"
        requestMethod = APIConstants.RequestMethod.POST
        // The body is rebuilt from the in-memory report on every call, including its sub reports.
        requestBody = getParentReportAsJSON(report, isDrillDown)
        params.page?.let { requestQueryParams.put("set", it.toInt().toString()) }
        params.perPage?.let { requestQueryParams.put("per_set", it.toInt().toString()) }
        try {
            APIRequest(
                handler = this,
                cacheFlavour = cacheFlavour,
                cacheExpiryInHours = ZCRMSDKClient.configs.cacheValidityTimeInHours
            ).getBulkAPIResponse(object: ResponseCallback<BulkAPIResponse> {
                // Run results posted this way are never written to the cache.
                override fun completed(response: BulkAPIResponse) {
                    if(response.responseJSON.has("data_map")) {
                        val dataMapJsonObject = response.responseJSON.getJSONObject("data_map")
                        callback.completed(response, parseDataMap(dataMapJsonObject))
                    } else {
                        ZCRMException("NO_CONTENT", "The requested data seems to be empty.").let {
                            ZCRMLogger.logError(it)
                            callback.failed(it)
                        }
                    }
                }

                override fun failed(exc: ZCRMException) {
                    ZCRMLogger.logError(exc)
                    callback.failed(exc)
                }
            })
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            callback.failed(exception)
        }
    }

    /**
     * The run endpoint expects the report inside a "Reports" array, even though exactly one report
     * is sent.
     */
    private fun getParentReportAsJSON(report: ZCRMReport, isDrillDown: Boolean) : JSONObject {
        val requestBody = JSONObject()
        val reportsJSONArray = JSONArray()
        reportsJSONArray.put(getReportAsJson(report, isDrillDown))
        requestBody.put("Reports", reportsJSONArray)
        return requestBody
    }

    /**
     * Precondition: urlPath and the query parameters must already be set, because the lookup key
     * is getURL.
     */
    private fun getResponseFromDB(dataCallback: DataCallback<JSONObject, String>) {
        try {
            ZCRMLogger.logInfo("Getting Response from Cache.")
            val responseJSON = CacheDBHandler().fetchAnalyticsData(getURL())
            if (responseJSON != null) {
                dataCallback.completed(responseJSON, jsonRootKey)
            } else {
                // A missing entry is reported as a failure, and every caller treats that as a
                // cache miss.
                dataCallback.failed(ZCRMSDKException("ZCRM DB - Data NOT Available"))
            }
        } catch (exception: ZCRMException) {
            ZCRMLogger.logError(exception)
            dataCallback.failed(exception)
        }
    }

    // Full request URL including query parameters, used as the cache key
    private fun getURL(): String {
        // toHttpUrlOrNull returns null when the string is not a valid http or https URL, and the
        // !! then throws. Building a Request and reading back its url gives OkHttp's canonical
        // string, and that string is the cache key.
        val urlBuilder = (baseUrl + urlPath).toHttpUrlOrNull()!!.newBuilder()
        return Request.Builder().url(getQueryParams(urlBuilder).build()).build().url.toString()
    }

    /**
     * Parameters are added in the map's iteration order, and that order becomes part of the cache
     * key string.
     */
    private fun getQueryParams(httpUrl: HttpUrl.Builder): HttpUrl.Builder {
        val queryParams = requestQueryParamsAsMap()
        for (key in queryParams.keys) {
            httpUrl.addQueryParameter(key, queryParams[key])
        }
        return httpUrl
    }

    // Methods for response processing
    @Throws(ZCRMSDKException::class)
    private fun getDetailedReport(reportsJSON: NullableJSONObject, isSubReport : Boolean, parentReportJSON: NullableJSONObject?) : ZCRMReport {
        // A report must have an id and a name. Top-level reports also need a type, while sub
        // reports are always typed JOINED by getReportType.
        if(reportsJSON.isNull("id")) {
            throw ZCRMSDKException("Reports id is null")
        }
        if(reportsJSON.isNull("name")) {
            throw ZCRMSDKException("Reports name is null")
        }
        if(reportsJSON.isNull("type") && !isSubReport) {
            throw ZCRMSDKException("Reports type is null")
        }

        // The id arrives as a string. A non-numeric value makes toLong throw
        // NumberFormatException, which callers report as a failure.
        val id : Long = reportsJSON.getString("id")!!.toLong()
        val name : String = reportsJSON.getString("name")!!
        val type : ZCRMReport.Type = getReportType(reportsJSON, isSubReport)

        val zcrmReport = ZCRMReport(id,
            name,
            type)

        //meta--
        zcrmReport.description = reportsJSON.getString("description")
        zcrmReport.isFavorite = reportsJSON.getBoolean("favorite")
        zcrmReport.isConvertedReport = reportsJSON.getBoolean("is_converted_report")
        zcrmReport.createdTime = reportsJSON.getString("created_time")
        zcrmReport.modifiedTime = reportsJSON.getString("modified_time")
        zcrmReport.lastRunDate = reportsJSON.getString("last_run_date")

        // The creator is optional. It is only set when a created_by object is present.
        val creatorJSON = reportsJSON.getJSONObject("created_by")
        if(creatorJSON != null) {
            zcrmReport.createdBy = ZCRMUserDelegate(creatorJSON.getLong("id"), creatorJSON.getString("name"))
        }

        val modifiedByJSON = reportsJSON.getJSONObject("modified_by")
        if(modifiedByJSON != null) {
            zcrmReport.modifiedBy = ZCRMUserDelegate(modifiedByJSON.getLong("id"), modifiedByJSON.getString("name"))
        }

        // A sub report takes every display flag from its parent's JSON. For example, a parent with
        // show_row_count true gives each sub report true, whatever the sub report's own JSON says.
        zcrmReport.showSubTotals = if(parentReportJSON != null) parentReportJSON.getBoolean("show_sub_totals") else reportsJSON.getBoolean("show_sub_totals")
        zcrmReport.showGrandTotals = if(parentReportJSON != null) parentReportJSON.getBoolean("show_grand_total") else reportsJSON.getBoolean("show_grand_total")
        zcrmReport.showRowCount = if(parentReportJSON != null) parentReportJSON.getBoolean("show_row_count") else reportsJSON.getBoolean("show_row_count")
        zcrmReport.showDetailedRows = if(parentReportJSON != null) parentReportJSON.getBoolean("show_detail_rows") else reportsJSON.getBoolean("show_detail_rows")
        zcrmReport.isChartAvailable = if(parentReportJSON != null) parentReportJSON.getBoolean("chart_available") else reportsJSON.getBoolean("chart_available")

        // If the parent has no folder object, this falls back to the report's own folder object.
        val folderJSON: JSONObject? = parentReportJSON?.getJSONObject("folder") ?: run { reportsJSON.getJSONObject("folder") }
        // Only a sub report whose parent has a folder uses that folder. In every other case the
        // report's own folder is required and its absence throws.
        if(parentReportJSON != null && folderJSON != null) {
            zcrmReport.folder = ZCRMReportFolderDelegate(folderJSON.getString("id").toLong(), folderJSON.getString("name"))
        } else {
            val reportFolderJSON = reportsJSON.getJSONObject("folder") ?: throw ZCRMSDKException("Reports Folder is null")

            zcrmReport.folder = ZCRMReportFolderDelegate(reportFolderJSON.getString("id").toLong(), reportFolderJSON.getString("name"))
        }

        val joinArr : JSONArray? = reportsJSON.getJSONArray("joins")
        if (joinArr != null) {
            zcrmReport.joins.addAll(getJoins(joinArr))
        }

        val fieldArr = reportsJSON.getJSONArray("fields")
        if(fieldArr != null) {
            zcrmReport.fields.addAll(getFields(fieldArr))
        }

        // A missing aggregate_functions key leaves the list empty.
        val aggregatesArr = reportsJSON.getJSONArray("aggregate_functions")
        if(aggregatesArr != null) {
            zcrmReport.aggregateFunctions.addAll(getAggregates(aggregatesArr))
        } else {
            zcrmReport.aggregateFunctions.addAll(getAggregates(JSONArray()))
        }

        val groupBysArr : JSONArray? = reportsJSON.getJSONArray("group_by")
        if(groupBysArr != null) {
            zcrmReport.groupBy.addAll(getGroupBy(groupBysArr))
        }

        // Matched case-insensitively against the SortOrder enum, so "desc" becomes DESC. A value
        // with no matching constant throws IllegalArgumentException.
        if(!reportsJSON.isNull("sort_order")) {
            zcrmReport.sortOrder = CommonUtil.SortOrder.valueOf(reportsJSON.getString("sort_order")!!.uppercase(Locale.ENGLISH))
        }

        if(!reportsJSON.isNull("sort_by")) {
            // The sort field is looked up among the fields parsed above, so fields must be parsed
            // first. An api_name that is not among them leaves sortBy null.
            zcrmReport.sortBy = zcrmReport.fields.firstOrNull{ it.name == reportsJSON.getJSONObject("sort_by")!!.getString("api_name")}
        }

        if(!reportsJSON.isNull("filters")) {
            zcrmReport.filters = CommonUtil.parseZCRMCriteria(reportsJSON.getJSONObject("filters")!!)
        }

        if(!reportsJSON.isNull("date_filter")) {
            zcrmReport.dateFilter = CommonUtil.parseZCRMCriteria(reportsJSON.getJSONObject("date_filter")!!)
        }

        // A report with sub reports takes its module from the first sub report. The top-level
        // module key is not read in this branch.
        if(!reportsJSON.isNull("sub_reports")) {
            val subReportsJSONArray = reportsJSON.getJSONArray("sub_reports")!!
            if(subReportsJSONArray.length() > 0) {
                val firstObject = subReportsJSONArray.getJSONObject(0)
                val moduleJSON = firstObject.getJSONObject("module") ?: throw ZCRMSDKException("Reports Module is null")

                zcrmReport.module = ZCRMModuleDelegate(moduleJSON.getString("api_name"))
                (0 until subReportsJSONArray.length()).forEach {
                    // Each sub report is parsed with this report's JSON as its parent, so it is
                    // typed JOINED and inherits the display flags and folder from here.
                    zcrmReport.subReports.add(getDetailedReport(NullableJSONObject(subReportsJSONArray.getJSONObject(it)), true, reportsJSON))
                }
            } else {
                // A sub_reports key that holds an empty array is treated as invalid rather than as
                // having no sub reports.
                throw ZCRMSDKException("Reports sub Report is empty")
            }
        } else {
            // Reports without sub reports must carry their own module object.
            val module = reportsJSON.getJSONObject("module") ?: throw ZCRMSDKException("Reports Module is null")

            zcrmReport.module = ZCRMModuleDelegate(module.getString("api_name"))
        }

        return zcrmReport
    }

    private fun getReportData(report: ZCRMReport, isDrillDown: Boolean, reportDataJSONObject: NullableJSONObject): ZCRMReport.Data {
        if (isDrillDown) {
            return ReportDataAPIHandler().getTabularData(report, reportDataJSONObject)
        }
        return when (report.type) {
            ZCRMReport.Type.SUMMARY -> ReportDataAPIHandler().getSummaryData(report, reportDataJSONObject)
            ZCRMReport.Type.TABULAR -> ReportDataAPIHandler().getTabularData(report, reportDataJSONObject)
            ZCRMReport.Type.MATRIX -> ReportDataAPIHandler().getMatrixData(report, reportDataJSONObject)
            ZCRMReport.Type.JOINED -> ReportDataAPIHandler().getJoinedData(report, reportDataJSONObject)
            ZCRMReport.Type.UNKNOWN -> ReportDataAPIHandler().getSummaryData(report, reportDataJSONObject)
        }
    }

    /**
     * Each entry needs a field object with label, api_name, id and ui_type, plus a name, which is
     * handed to getAggregateType.
     */
    private fun getAggregates(aggregatesJSONArray: JSONArray) : ArrayList<ZCRMReport.AggregateFunction>{
        val aggregates : ArrayList<ZCRMReport.AggregateFunction> = arrayListOf()

        (0 until aggregatesJSONArray.length()).forEach {
            val aggregatesJSON = NullableJSONObject(aggregatesJSONArray.getJSONObject(it))
            aggregates.add(ZCRMReport.AggregateFunction(getField(NullableJSONObject(aggregatesJSON.getJSONObject("field"))), ZCRMReport.AggregateType.getAggregateType(aggregatesJSON.getString("name")!!)))
        }

        return aggregates
    }

    private fun getFields(joinsJSONArray: JSONArray) : ArrayList<ZCRMReport.Field>{
        val fields : ArrayList<ZCRMReport.Field> = arrayListOf()

        (0 until joinsJSONArray.length()).forEach {
            fields.add(getField(NullableJSONObject(joinsJSONArray.getJSONObject(it))))
        }

        return fields
    }

    /**
     * id and ui_type are read as strings and then parsed, so "5" becomes 5. Any of the four
     * missing throws ZCRMSDKException naming the property.
     */
    private fun getField(fieldJSONObject: NullableJSONObject) : ZCRMReport.Field {
        return ZCRMReport.Field(
            fieldJSONObject.getString("label") ?: throw ZCRMSDKException("label of ZCRMReport.Field is null"),
            fieldJSONObject.getString("api_name") ?: throw ZCRMSDKException("api_name of ZCRMReport.Field is null"),
            fieldJSONObject.getString("id")?.toLong() ?: throw ZCRMSDKException("id of ZCRMReport.Field is null"),
            fieldJSONObject.getString("ui_type")?.toInt() ?: throw ZCRMSDKException("ui_type of ZCRMReport.Field is null"),
            null
        )
    }

    /**
     * Each grouping needs a field and a type that matches a GroupType constant once uppercased. An
     * unmatched type throws IllegalArgumentException, which is not caught here.
     */
    private fun getGroupBy(groupBysJSONArray: JSONArray) : ArrayList<ZCRMReport.GroupBy>{
        val groupBys : ArrayList<ZCRMReport.GroupBy> = arrayListOf()

        (0 until groupBysJSONArray.length()).forEach {
            val groupBy = NullableJSONObject(groupBysJSONArray.getJSONObject(it))
            // sort_order defaults to ASC when missing. date_granularity is null when missing and
            // UNKNOWN when present but not matching any constant, so a value such as "week" is
            // looked up as "WEEK".
            groupBys.add(ZCRMReport.GroupBy (
                field = getField(NullableJSONObject(groupBy.getJSONObject("field"))),
                type = ZCRMReport.GroupType.valueOf(groupBy.getString("type")!!.uppercase(Locale.ENGLISH)),
                sortOrder = groupBy.getString("sort_order")?.uppercase(Locale.ENGLISH)?.let { CommonUtil.SortOrder.valueOf(it) } ?: CommonUtil.SortOrder.ASC,
                dateGranularity = try {
                    if(groupBy.isNull("date_granularity")) {
                        null
                    } else {
                        CommonUtil.DateGranularity.valueOf(groupBy.getString("date_granularity")!!.uppercase(Locale.ENGLISH))
                    }
                } catch (e : Exception) {
                    CommonUtil.DateGranularity.UNKNOWN
                }
            ))
        }

        return groupBys
    }

    /**
     * Each join needs a relation and a module object with an api_name. label is optional.
     */
    private fun getJoins(joinJSONArray: JSONArray) : ArrayList<ZCRMReport.Join>  {
        val joins : ArrayList<ZCRMReport.Join> = arrayListOf()

        (0 until joinJSONArray.length()).forEach {
            val joinJSON = NullableJSONObject(joinJSONArray.getJSONObject(it))

            joins.add(ZCRMReport.Join(
                relation = joinJSON.getString("relation") ?: throw ZCRMSDKException("relation property of ZCRMReport.join is null"),
                module = ZCRMModuleDelegate(joinJSON.getJSONObject("module")!!.getString("api_name")),
                type = when(joinJSON.getBoolean("outer")) {
                    true -> ZCRMReport.JoinType.INCLUSIVE
                    else -> ZCRMReport.JoinType.EXCLUSIVE
                },
                label = joinJSON.getString("label")
            ))
        }

        return joins
    }

    @Throws(JSONException::class)
    private fun getZCRMReportMetaList(reportsMetaJSONObject: NullableJSONObject): List<ZCRMReportMeta> {
        val reportsMetaList: ArrayList<ZCRMReportMeta> = ArrayList<ZCRMReportMeta>()

        // The array key comes from jsonRootKey, which setReportsParam sets to "Reports". If the
        // key is missing, the result is an empty list.
        val responseJSONArray: JSONArray = reportsMetaJSONObject.optJSONArray(jsonRootKey, JSONArray())
        for (i in 0 until responseJSONArray.length()) {
            val reportMeta = getZCRMReportMeta(NullableJSONObject(
                responseJSONArray.getJSONObject(i)
            ))
            reportsMetaList.add(reportMeta)
        }
        return reportsMetaList
    }

    @Throws(JSONException::class)
    private fun getZCRMReportMeta(reportsMetaJSON: NullableJSONObject): ZCRMReportMeta {
        // Same required keys as a full report. Here type is always required, because metadata is
        // never read for sub reports.
        if(reportsMetaJSON.isNull("id")) {
            throw ZCRMSDKException("Reports id is null")
        }
        if(reportsMetaJSON.isNull("name")) {
            throw ZCRMSDKException("Reports name is null")
        }
        if(reportsMetaJSON.isNull("type")) {
            throw ZCRMSDKException("Reports type is null")
        }

        val id : Long = reportsMetaJSON.getString("id")!!.toLong()
        val name : String = reportsMetaJSON.getString("name")!!
        val type : ZCRMReport.Type = getReportType(reportsMetaJSON, false)

        val zcrmReportMeta = ZCRMReportMeta(id,
            name,
            type)

        // Unlike getDetailedReport, a missing folder is allowed here and leaves folder unset.
        val folderJSON = reportsMetaJSON.getJSONObject("folder")
        if(folderJSON != null) {
            zcrmReportMeta.folder = ZCRMReportFolderDelegate(folderJSON.getString("id").toLong(), folderJSON.getString("name"))
        }

        zcrmReportMeta.description = reportsMetaJSON.getString("description")
        zcrmReportMeta.isFavorite = reportsMetaJSON.getBoolean("favorite")
        zcrmReportMeta.isConvertedReport = reportsMetaJSON.getBoolean("is_converted_report")
        zcrmReportMeta.createdTime = reportsMetaJSON.getString("created_time")
        zcrmReportMeta.modifiedTime = reportsMetaJSON.getString("modified_time")
        zcrmReportMeta.lastRunDate = reportsMetaJSON.getString("last_run_date")

        val creatorJSON = reportsMetaJSON.getJSONObject("created_by")
        if(creatorJSON != null) {
            zcrmReportMeta.createdBy = ZCRMUserDelegate(creatorJSON.getLong("id"), creatorJSON.getString("name"))
        }

        val modifiedByJSON = reportsMetaJSON.getJSONObject("modified_by")
        if(modifiedByJSON != null) {
            zcrmReportMeta.modifiedBy = ZCRMUserDelegate(modifiedByJSON.getLong("id"), modifiedByJSON.getString("name"))
        }

        return zcrmReportMeta
    }

    /**
     * Sub reports are always JOINED whatever their JSON says. For other reports an unrecognised
     * type such as "custom" gives UNKNOWN instead of throwing.
     */
    private fun getReportType(reportsMetaJSON: NullableJSONObject, isSubReport: Boolean): ZCRMReport.Type {
        return if (isSubReport)
            ZCRMReport.Type.JOINED
        else
            try {
                ZCRMReport.Type.valueOf(
                    reportsMetaJSON.getString("type")!!.uppercase(
                        Locale.ENGLISH
                    )
                )
            } catch (e: IllegalArgumentException) {
                ZCRMReport.Type.UNKNOWN
            }
    }

    @Throws(ZCRMException::class)
    private fun getZCRMReportFolders(foldersJSONObject : NullableJSONObject): List<ZCRMReportFolder> {
        val folders: ArrayList<ZCRMReportFolder> = ArrayList<ZCRMReportFolder>()

        // If the response has no Report_Folders array, an empty list is returned rather than an
        // error.
        val responseJSONArray = foldersJSONObject.getJSONArray("Report_Folders")
        if (responseJSONArray != null) {
            for (i in 0 until responseJSONArray.length()) {
                val folderJSON = responseJSONArray.getJSONObject(i)
                // A folder id that is missing or not numeric, such as "abc", throws ZCRMException
                // with code INVALID_DATA :FolderId and stops parsing of the whole page.
                folders.add(
                    ZCRMReportFolder(
                        id = folderJSON.getString("id")?.toLongOrNull() ?: throw ZCRMException("INVALID_DATA :FolderId", "This parameter should not be null."),
                        name = folderJSON.getString("name"),
                        visibility = folderJSON.getBoolean("visible")
                    )
                )
            }
        }

        return folders
    }

    /**
     * Two keys carry grouping metadata, and every other key of data_map is a grouping bucket. The
     * result holds one GroupingData entry per bucket key.
     */
    private fun parseDataMap(dataMapJsonObject: JSONObject) : NewZCRMReportData {
        val reportData = NewZCRMReportData()
        dataMapJsonObject.keys().forEach { key ->
            when(key) {
                "row_groupings" -> {
                    // Decoded with the shared kotlinx json instance from the string form of the
                    // value.
                    reportData.rowGrouping = json.decodeFromString(NewZCRMReportData.RowGrouping.serializer(), dataMapJsonObject.getString(key))
                }

                "column_groupings" -> {
                    reportData.columnGrouping = json.decodeFromString(NewZCRMReportData.ColumnGrouping.serializer(), dataMapJsonObject.getString(key))
                }

                else -> {
                    // Each bucket must hold both an "aggregates" array and a "rows" array, and a
                    // missing one throws JSONException.
                    val sampleDataJSONObject = dataMapJsonObject.getJSONObject(key)
                    val aggregatesJSONString = sampleDataJSONObject.getJSONArray("aggregates").toString()
                    val rowsJSONString = sampleDataJSONObject.getJSONArray("rows").toString()
                    val aggregates = json.decodeFromString(ListSerializer(NewZCRMReportData.Aggregate.serializer()), aggregatesJSONString)
                    val rows = json.decodeFromString(ListSerializer(NewZCRMReportData.Row.serializer()), rowsJSONString)
                    val groupingData = NewZCRMReportData.GroupingData()
                    groupingData.aggregates = aggregates
                    groupingData.rows = rows
                    reportData.dataMap[key] = groupingData
                }
            }
        }

        return reportData
    }

    //Methods to make request object
    private fun setReportsParam(params: ZCRMQuery.Companion.GetReportsParam) {
        // Builds the listing request. Only non-null parameters are added, and category is
        // lowercased, so a value printed as FAVORITES is sent as favorites.
        jsonRootKey = "Reports"
        urlPath = jsonRootKey
        requestMethod = APIConstants.RequestMethod.GET

        params.page?.let { requestQueryParams.put("page", it.toInt().toString()) }
        params.perPage?.let { requestQueryParams.put("per_page", it.toInt().toString()) }
        params.sortBy?.let { requestQueryParams.put("sort_by", it.value) }
        params.sortOrder?.let { requestQueryParams.put("sort_order", it.toString()) }
        params.category?.let { requestQueryParams.put("category", it.toString().lowercase(Locale.ENGLISH)) }
        params.folderId?.let { requestQueryParams.put("folder_id", it.toLong().toString()) }
        params.criteria?.let { requestQueryParams.put("criteria", it.filterCriteriaQuery) }

    }


    /**
     * Builds the folder listing request on Reports/Folders with only paging and criteria
     * parameters.
     */
    private fun setFoldersParams(params: ZCRMQuery.Companion.GetReportFoldersParam) {
        jsonRootKey = "Reports"
        urlPath = "$jsonRootKey/Folders"
        requestMethod = APIConstants.RequestMethod.GET

        params.page?.let { requestQueryParams.put("page", it.toInt().toString()) }
        params.perPage?.let { requestQueryParams.put("per_page", it.toInt().toString()) }
        params.criteria?.let { requestQueryParams.put("criteria", it.filterCriteriaQuery) }

    }

    /**
     * Drill-down always runs as a tabular report, listing every field the report refers to. No
     * group_by or aggregate_functions keys are written.
     */
    private fun setReportJSONForDrillDown(reportJSON: JSONObject, report: ZCRMReport) {
        reportJSON.put("type", ZCRMReport.Type.TABULAR.name.lowercase(Locale.ROOT))
        val fieldsArray = JSONArray()

        // Fields, then grouping fields, then aggregate fields, with unnamed ones dropped and
        // duplicates kept. For example, fields [A, B], grouping on C and a sum of A give [A, B, C,
        // A].
        val allFields: ArrayList<String> = ArrayList(report.fields.mapNotNull { it.name } + report.groupBy.mapNotNull { it.field.name } + report.aggregateFunctions.mapNotNull { it.field.name })

        allFields.forEach { field ->
            fieldsArray.put(JSONObject().put("api_name", field))
        }

        reportJSON.put("fields", fieldsArray)
    }

    /**
     * Sends the report's own type, fields, groupings and aggregates so the server runs it as
     * defined.
     */
    private fun setReportJSONQuery(reportJSON: JSONObject, report: ZCRMReport) {
        reportJSON.put("type", report.type.name.lowercase(Locale.ROOT))
        val fieldsArray = JSONArray()
        report.fields.mapNotNull { it.name }.forEach { field ->
            fieldsArray.put(JSONObject().put("api_name", field))
        }

        reportJSON.put("fields", fieldsArray)

        val groupByArray = JSONArray()
        report.groupBy.forEach { groupBy ->
            val groupByJSON = JSONObject()
            groupByJSON.put("type", groupBy.type.name.lowercase(Locale.ROOT))
            groupByJSON.put("sort_order", groupBy.sortOrder.name.lowercase(Locale.ROOT))
            groupBy.dateGranularity?.let {
                groupByJSON.put("date_granularity", it.name.lowercase(Locale.ROOT))
            }
            // If the grouping field has no name, toJson gives null and org.json's put with a null
            // value leaves the field key out.
            groupByJSON.put("field", groupBy.field.toJson())
            groupByArray.put(groupByJSON)
        }
        reportJSON.put("group_by", groupByArray)

        val aggregateFuncArray = JSONArray()
        // Aggregates whose field has no name are skipped entirely rather than sent without a
        // field.
        report.aggregateFunctions.forEach {
            it.field.toJson()?.let { fieldJSON ->
                val aggregateFuncJSON = JSONObject()
                aggregateFuncJSON.put("name", it.type.apiName)
                aggregateFuncJSON.put("field", fieldJSON)
                aggregateFuncArray.put(aggregateFuncJSON)
            }
        }
        reportJSON.put("aggregate_functions", aggregateFuncArray)
    }

    /**
     * Returns null when the field has no name, which callers use to omit it.
     */
    private fun ZCRMReport.Field.toJson(): JSONObject? {
        return name?.let { JSONObject().put("api_name", it) }
    }

    /**
     * Serialises a report, and recursively its sub reports, into the shape the run endpoint
     * accepts.
     */
    private fun getReportAsJson(report: ZCRMReport, isDrillDown: Boolean): JSONObject {
        val reportJSON = JSONObject()

        reportJSON.put("name", report.name)
        reportJSON.put("show_grand_total", report.showGrandTotals)
        reportJSON.put("show_detail_rows", report.showDetailedRows)
        reportJSON.put("show_sub_totals", report.showSubTotals)
        reportJSON.put("show_row_count", report.showRowCount)
        reportJSON.put("is_converted_report", report.isConvertedReport)
        reportJSON.put("module", JSONObject().put("api_name", report.module.apiName))
        // Filters and the date filter are sent as their filterCriteriaQuery strings, not as nested
        // objects.
        report.filters?.let { reportJSON.put("filters", it.filterCriteriaQuery) }

        // The formula key is only written when the report has formulae, each with its expression,
        // reference id and return type.
        if(report.formulae.isNotEmpty()) {
            val formulaeArr = JSONArray()
            report.formulae.forEach { formula ->
                formulaeArr.put(JSONObject().also {
                    it.put("expression", formula.expression)
                    it.put("reference_id", formula.referenceId)
                    it.put("return_type", formula.returnType)
                })
            }
            reportJSON.put("formula", formulaeArr)
        }

        report.dateFilter?.let { reportJSON.put("date_filter", it.filterCriteriaQuery) }
        report.sortBy?.let { reportJSON.put("sort_by", JSONObject().put("api_name", it.name))}
        report.sortOrder?.let { reportJSON.put("sort_order", it.name.lowercase(Locale.ROOT)) }
        if(report.joins.isNotEmpty()) {
            val joinsArray = JSONArray()
            report.joins.forEach { join ->
                val depJoinObject = JSONObject()
                joinsArray.put(depJoinObject.also {
                    it.put("relation", join.relation)
                    it.put("outer", join.type != ZCRMReport.JoinType.EXCLUSIVE)
                    it.put("module", JSONObject().put("api_name", join.module.apiName))
                })
            }
            reportJSON.put("joins", joinsArray)
        }

        val subReportsJSONArray = JSONArray()
        // Sub reports are serialised with the same isDrillDown flag, so in drill-down mode each
        // one is also sent as tabular.
        report.subReports.forEach { subReport ->
            subReportsJSONArray.put(getReportAsJson(subReport, isDrillDown))
        }

        if(subReportsJSONArray.length() > 0) {
            reportJSON.put("sub_reports", subReportsJSONArray)
        }

        // type and fields are written only here, after all shared keys, in either drill-down or
        // query form.
        when(isDrillDown) {
            true -> setReportJSONForDrillDown(reportJSON, report)
            else -> setReportJSONQuery(reportJSON, report)
        }

        return reportJSON
    }

    /**
     * Each user id becomes a recipient of type users with subordinates off. Extra addresses go as
     * plain strings, and empty lists give empty arrays.
     */
    private fun setUserDetails ( requestBody : JSONObject, userIds: List<Long>, additionalUsers: List<String>) {
        val recipients = JSONArray()
        userIds.forEach{ userId ->
            recipients.put(JSONObject()
                .put("id", userId)
                .put("type", "users")
                .put("subordinates", false))
        }
        requestBody.put("recipients", recipients)

        val additionalRecipients = JSONArray()
        additionalUsers.forEach {additionalUser ->
            additionalRecipients.put(additionalUser)
        }
        requestBody.put("additional_recipients", additionalRecipients)
    }


    /**
     * Builds a single, non-repeating email schedule for one report.
     */
    private fun setScheduledMailInfo(requestBody: JSONObject, report: ZCRMReport, time: String) {
        requestBody.put("notification_medium", "email")
        requestBody.put("status", "active")
        val schedulerJSON = JSONObject()
        val reportJSON = JSONObject()
        val detailsJSON = JSONObject()
        reportJSON.put("id", report.id)
        // The time string is passed through unchanged as the next run. With repeat_type none, the
        // mail goes out only once.
        detailsJSON.put("next", time)
        schedulerJSON.put("details", detailsJSON)
        schedulerJSON.put("repeat_type", "none")

        requestBody.put("report", reportJSON)
        requestBody.put("schedule", schedulerJSON)
    }
    //end

}
