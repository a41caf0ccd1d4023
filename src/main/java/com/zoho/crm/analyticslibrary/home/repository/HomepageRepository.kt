/*
 * Turns the CRM SDK's callback APIs into suspend functions for the analytics homepage. Each method
 * wraps one SDK call in suspendCoroutine and hands the continuation to a callback object, which
 * resumes it. Homepage, component and refresh loads return ResponseState, while the table loaders
 * throw ZCRMException. A table loader runs the view load, one page of records and, for the first
 * page only, the total count as async jobs on mIOScope. It collects their results and errors in
 * local variables and then builds a TableData. Classic loaders first read the module's custom
 * views and pick the one to show by its name.
 */
package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.CommonAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil.SortOrder
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMFieldDelegate
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetRecordParams
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.ZCRMWidget
import com.zoho.crm.sdk.android.crud.downloadPhoto
import com.zoho.crm.sdk.android.crud.getCustomView
import com.zoho.crm.sdk.android.crud.getCustomViewFromServer
import com.zoho.crm.sdk.android.crud.getCustomViews
import com.zoho.crm.sdk.android.crud.getCustomViewsFromServer
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.getWidgets
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * SDK utility object that the repository and the fetch classes use for user, homepage, widget,
 * company, module and record calls.
 */
internal val mSDKUtils = ZCRMSDKUtil

/**
 * Shared IO scope for the table loaders' async jobs. The homepage loaders instead create a new
 * CoroutineScope(Dispatchers.IO) on each call.
 */
internal val mIOScope = CoroutineScope(Dispatchers.IO)

object HomepageRepository {

    // Holds one page of records together with the response info from the same request.
    data class ZCRMRecordDetails(val recordList: List<ZCRMRecord>, val recordInfo: CommonAPIResponse.ResponseInfo?) {
        /**
         * Starts at 0 and can only be written inside this module. A loader copies the separate
         * count result into it, so pages after the first keep 0.
         */
        var recordCount: Long = 0
            internal set
    }

    // Every TableData built here takes fields from customView.fields, so the two hold the same
    // list.
    data class TableData(val fields: List<ZCRMField>, val zcrmRecordDetails: ZCRMRecordDetails, val customView: ZCRMCustomView)

    // Suspends until UserNameCallback resumes with the current user's full name. On failure it
    // throws the SDK's ZCRMException instead.
    suspend fun getUserName(): String? {
        return suspendCoroutine { cont ->
            mSDKUtils.getCurrentUser(UserNameCallback(cont))
        }
    }

    // Runs the cached homepage fetch on a new IO scope and suspends until HomepagesCallback
    // resumes it. A failure comes back as ResponseState.Failed, not as an exception.
    suspend fun getHomepages(): ResponseState<List<ZCRMHomepage>> {
        return suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                HomepagesFetch(cont).run()
            }
        }
    }

    // Server variant of getHomepages. HomepagesFromServerCallback also fills hasMoreRecord from
    // the response info.
    suspend fun getHomepagesFromServer(): ResponseState<List<ZCRMHomepage>> {
        return suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                HomepagesFromServerFetch(cont).run()
            }
        }
    }

    // Hands the continuation to homepageComponents on an IO coroutine, and this call suspends
    // until that path resumes it.
    suspend fun getHomepageComponents(zcrmHomepage: ZCRMHomepage): ResponseState<List<ZCRMHomepageComponent>> {
        return suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                homepageComponents(zcrmHomepage, cont)
            }
        }

    }

    // Server variant. HomepageComponentsFetch asks zcrmHomepage for its components from the server
    // and passes the continuation on to HomepageComponentsCallback.
    suspend fun getHomepageComponentsFromServer(zcrmHomepage: ZCRMHomepage): ResponseState<List<ZCRMHomepageComponent>> {
        return suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                HomepageComponentsFetch(zcrmHomepage, cont).run()
            }
        }

    }

    // Passes null as the first getWidgets argument and passes fromCache through.
    // HomepageRepositoryGetAllWidgetsCallback resumes with the widget list.
    suspend fun getAllWidgets(fromCache: Boolean): List<ZCRMWidget> {
        return suspendCoroutine { cont ->
            mSDKUtils.getWidgets(null, fromCache, HomepageRepositoryGetAllWidgetsCallback(cont))
        }
    }

    // Private step of getCompanyImage that supplies the object the photo is downloaded from.
    private suspend fun getCompanyInfo(): ZCRMCompanyInfo {
        return suspendCoroutine { cont ->
            mSDKUtils.getCompanyInfo(CompanyInfoCallback(cont))
        }
    }

    // Works in two steps in this order: the photo download is a call on the company info object,
    // so that info must be loaded first. CompanyImageCallback supplies the stream, which may be
    // null.
    suspend fun getCompanyImage(): InputStream? {
        val info = getCompanyInfo()
        return suspendCoroutine { cont ->
            info.downloadPhoto(CompanyImageCallback(cont))
        }
    }

    // A failed refresh is returned as ResponseState.Failed by RefreshCallback rather than thrown,
    // unlike the table loaders.
    suspend fun refresh(zcrmHomepage: ZCRMHomepage): ResponseState<APIResponse> {
        return suspendCoroutine { cont ->
            zcrmHomepage.refresh(RefreshCallback(cont))
        }
    }

    // Picks the cache-backed or the server-backed loader for a non-classic view whose id is
    // resourceId. A null nextPageToken asks for the first page and its total count.
    internal suspend fun getCustomViewData(fromCache: Boolean, resourceId: Long, moduleApiName: String, nextPageToken: String? = null, sortOrder: SortOrder? = null, sortColumnApiName: String? = null): TableData? {
        return if (fromCache) getCustomViewData(moduleApiName, resourceId, nextPageToken, sortOrder, sortColumnApiName)
        else getCustomViewDataFromServer(moduleApiName, resourceId, nextPageToken, sortOrder, sortColumnApiName)
    }

    // Classic variant keyed by module name and taskName. The cache loader takes sortOrder and
    // sortColumnApiName before nextPageToken, while the server loader takes nextPageToken first,
    // and the arguments here follow each signature.
    internal suspend fun getClassicCustomViewData(context: Context, fromCache: Boolean, taskName: String, moduleApiName: String, nextPageToken: String? = null, sortOrder: SortOrder? = null, sortColumnApiName: String? = null): TableData? {
        return if (fromCache) getClassicCustomViewData(context, moduleApiName, taskName, sortOrder, sortColumnApiName, nextPageToken)
        else getClassicCustomViewDataFromServer(context, moduleApiName, taskName, nextPageToken, sortOrder, sortColumnApiName)
    }

    // Loads one view through the module delegate. The sort arguments go to GetCustomViewCallback
    // together with the continuation.
    internal suspend fun getCustomView(moduleApiName: String, cvId: Long, isClassic: Boolean, sortOrder: SortOrder?, sortColumnApiName: String?): ZCRMCustomView {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate(moduleApiName).getCustomView(cvId, isClassic, GetCustomViewCallback(sortOrder, cont, sortColumnApiName))
        }
    }

    // Starts the count and view requests together, and the records request only after the view
    // request has finished. Each job stores its result or its ZCRMException in the locals below,
    // so one failure does not stop the other jobs. When several jobs fail, the last one to write
    // exception is the one reported.
    private suspend fun getCustomViewDataFromServer(moduleApiName: String, resourceId: Long, nextPageToken: String? = null, sortOrder: SortOrder? = null, sortColumnApiName: String?): TableData? {
        var recordDetails: ZCRMRecordDetails? = null
        var count: Long? = null
        var customView: ZCRMCustomView? = null
        var exception: ZCRMException? = null
        // Only the first page requests a count. For example, a call with nextPageToken set leaves
        // count null, and recordCount then ends up 0.
        val getCountJob = if (nextPageToken == null) {
            mIOScope.async {
                try {
                    count = getTotalRecord(moduleApiName, resourceId)
                } catch (e: ZCRMException) {
                    exception = e
                }
            }
        } else null
        // Runs alongside the count job and passes isClassic = false.
        val customViewJob = mIOScope.async {
            try {
                customView = getCustomViewFromServer(moduleApiName, resourceId, false, sortOrder, sortColumnApiName)
            } catch (e: ZCRMException) {
                exception = e
            }
        }
        // Waits for the view before the records request starts, so the two requests never overlap.
        customViewJob.await()
        val recordsJob = mIOScope.async {
            try {
                // The new GetRecordParams carries only the page token, and getRecordsWithInfo adds
                // the currency settings.
                recordDetails = getRecordsWithInfo(moduleApiName, resourceId, GetRecordParams().apply { pageToken = nextPageToken })
            } catch (e: ZCRMException) {
                exception = e
            }
        }
        recordsJob.await()
        // The count is awaited last; it has been running since before the view request.
        getCountJob?.await()
        // Resumes with the loaded table data, or else with the recorded exception if there is one
        return suspendCoroutine { cont ->
            recordDetails?.recordCount = count ?: 0
            // Loaded data takes priority over errors. If both the view and the records loaded but
            // the count threw, the table is still returned, with recordCount 0.
            customView?.let { cv ->
                recordDetails?.let { records ->
                    cont.resume(TableData(cv.fields, records, cv))
                }
            }
            // If the view or the page is missing, the stored exception is thrown from this suspend
            // call.
            if (customView == null || recordDetails == null) exception?.let { cont.resumeWithException(it) }
        }
    }

    // Same flow as getCustomViewDataFromServer, except the view comes from getCustomView. The
    // records and count calls are the same ones the server loader makes.
    private suspend fun getCustomViewData(moduleApiName: String, resourceId: Long, nextPageToken: String? = null, sortOrder: SortOrder? = null, sortColumnApiName: String?): TableData? {
        var recordDetails: ZCRMRecordDetails? = null
        var count: Long? = null
        var customView: ZCRMCustomView? = null
        var exception: ZCRMException? = null
        var getCountJob: Deferred<*>? = null
        // As in the server loader, a count is requested only when no page token is given.
        getCountJob = if (nextPageToken == null) {
            mIOScope.async {
                try {
                    count = getTotalRecord(moduleApiName, resourceId)
                } catch (e: ZCRMException) {
                    exception = e
                }
            }
        } else null
        // Starting and awaiting in one expression keeps the view request ahead of the records
        // request.
        mIOScope.async {
            try {
                customView = getCustomView(moduleApiName, resourceId, false, sortOrder, sortColumnApiName)
            } catch (e: ZCRMException) {
                exception = e
            }
        }.await()
        // Starts only after the view job has finished, because the await in the expression above
        // blocks until then.
        mIOScope.async {
            try {
                recordDetails = getRecordsWithInfo(moduleApiName, resourceId, GetRecordParams().apply { pageToken = nextPageToken })
            } catch (e: ZCRMException) {
                exception = e
            }
        }.await()
        // Waited for last, so the count can overlap both earlier requests.
        getCountJob?.await()
        // Resumes with the loaded table data, or else with the recorded exception if there is one
        return suspendCoroutine { cont ->
            recordDetails?.recordCount = count ?: 0
            customView?.let { cv ->
                recordDetails?.let { records ->
                    cont.resume(TableData(cv.fields, records, cv))
                }
            }
            if (customView == null || recordDetails == null) exception?.let { cont.resumeWithException(it) }
        }
    }

    // Loads every classic view of the module from the server first, because the view to show is
    // found by name in that list. For each supported module it then starts the count job (first
    // page only) and the view job together, and the records job once the view has loaded.
    // Activities and unknown modules start no jobs and end with NOT_SUPPORTED.
    private suspend fun getClassicCustomViewDataFromServer(context: Context, moduleApiName: String, taskName: String?, nextPageToken: String? = null, sortOrder: SortOrder? = null, sortColumnApiName: String?): TableData? {
        var customViews = emptyList<ZCRMCustomView>()
        var recordDetails: ZCRMRecordDetails? = null
        var count: Long? = null
        var customView: ZCRMCustomView? = null
        var exception: ZCRMException? = null
        val customViewsJob = mIOScope.async {
            try {
                customViews = getCustomViewsFromServer(moduleApiName, true)
            } catch (e: ZCRMException) {
                exception = e
            }
        }
        // Must finish first, because every loader below looks up its view id in customViews. If
        // this load fails the list stays empty, each later lookup fails, and their
        // SOMETHING_WENT_WRONG overwrites the stored error.
        customViewsJob.await()
        var getCountJob: Deferred<*>? = null
        var recordsJob: Deferred<*>? = null
        // Chooses the branch by module API name. Only Tasks, Appointments__s and Events start
        // jobs.
        when (moduleApiName) {
            "Activities" -> exception = ZCRMException("NOT_SUPPORTED", "NOT_SUPPORTED")
            "Tasks" -> {
                // For Tasks, the count, the view and the records all use the view named taskName.
                getCountJob = if (nextPageToken == null) {
                    mIOScope.async {
                        try {
                            count = loadTaskFirstPageFromServer(moduleApiName, customViews, context, taskName)
                        } catch (e: ZCRMException) {
                            exception = e
                        }
                    }
                } else null
                val customViewJob = mIOScope.async {
                    try {
                        customView = loadTaskCustomViewFromServer(moduleApiName, customViews, sortOrder, sortColumnApiName, context, taskName)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
                // The records request waits for the view load, as in the non-classic loaders.
                customViewJob.await()
                recordsJob = mIOScope.async {
                    try {
                        recordDetails = loadTaskRecordsFromServer(moduleApiName, customViews, context, taskName, nextPageToken)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
            }
            "Appointments__s" -> {
                // Appointments always use the fixed view name APPOINTMENTS_VIEW.
                getCountJob = if (nextPageToken == null) {
                    mIOScope.async {
                        try {
                            count = loadAppointmentsFirstPageFromServer(moduleApiName, customViews, context)
                        } catch (e: ZCRMException) {
                            exception = e
                        }
                    }
                } else null
                val customViewJob = mIOScope.async {
                    try {
                        customView = loadAppointmentsCustomViewFromServer(moduleApiName, customViews, sortOrder, sortColumnApiName, context)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
                customViewJob.await()
                recordsJob = mIOScope.async {
                    try {
                        recordDetails = loadAppointmentsRecordsFromServer(moduleApiName, customViews, context, nextPageToken)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
            }
            "Events" -> {
                // Events match whichever of the EVENTS_VIEWS names appears first in the list.
                getCountJob = if (nextPageToken == null) {
                    mIOScope.async {
                        try {
                            count = loadEventsFirstPageFromServer(moduleApiName, customViews, context)
                        } catch (e: ZCRMException) {
                            exception = e
                        }
                    }
                } else null
                val customViewJob = mIOScope.async {
                    try {
                        customView = loadEventsCustomViewFromServer(moduleApiName, customViews, sortOrder, sortColumnApiName, context)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
                customViewJob.await()
                recordsJob = mIOScope.async {
                    try {
                        recordDetails = loadEventsRecordsFromServer(moduleApiName, customViews, context, nextPageToken)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
            }
            else -> exception = ZCRMException("NOT_SUPPORTED", "NOT_SUPPORTED")
        }
        // Both jobs stay null for rejected modules, so these awaits then do nothing and only
        // NOT_SUPPORTED is left to throw.
        recordsJob?.await()
        getCountJob?.await()
        // Resumes with the loaded table data, or else with the recorded exception if there is one
        return suspendCoroutine { cont ->
            recordDetails?.recordCount = count ?: 0
            customView?.let { cv ->
                recordDetails?.let { records ->
                    cont.resume(TableData(cv.fields, records, cv))
                }
            }
            if (customView == null || recordDetails == null) exception?.let { cont.resumeWithException(it) }
        }
    }

    // Cache counterpart of getClassicCustomViewDataFromServer. The views come from getCustomViews
    // and the view from getCustomView, and the branching per module is the same. Its parameters
    // list nextPageToken after the sort arguments.
    private suspend fun getClassicCustomViewData(context: Context, moduleApiName: String, taskName: String?, sortOrder: SortOrder? = null, sortColumnApiName: String?, nextPageToken: String? = null): TableData? {
        var customViews = arrayListOf<ZCRMCustomView>()
        var recordDetails: ZCRMRecordDetails? = null
        var count: Long? = null
        var customView: ZCRMCustomView? = null
        var exception: ZCRMException? = null
        val customViewsJob = mIOScope.async {
            try {
                // Wrapped in an ArrayList because customViews is declared as one.
                customViews = ArrayList(getCustomViews(moduleApiName, true))
            } catch (e: ZCRMException) {
                exception = e
            }
        }
        // Every branch below looks up view ids in this list, so it has to be complete before any
        // job starts.
        customViewsJob.await()
        var getCountJob: Deferred<*>? = null
        var recordsJob: Deferred<*>? = null
        when (moduleApiName) {
            "Activities" -> exception = ZCRMException("NOT_SUPPORTED", "NOT_SUPPORTED")
            "Tasks" -> {
                getCountJob = if (nextPageToken == null) {
                    mIOScope.async {
                        try {
                            count = loadTaskFirstPage(moduleApiName, customViews, context, taskName)
                        } catch (e: ZCRMException) {
                            exception = e
                        }
                    }
                } else null
                val customViewJob = mIOScope.async {
                    try {
                        customView = loadTaskCustomView(moduleApiName, customViews, sortOrder, sortColumnApiName, context, taskName)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
                customViewJob.await()
                recordsJob = mIOScope.async {
                    try {
                        recordDetails = loadTaskRecords(moduleApiName, customViews, context, taskName, nextPageToken)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
            }
            "Appointments__s" -> {
                getCountJob = if (nextPageToken == null) {
                    mIOScope.async {
                        try {
                            count = loadAppointmentsFirstPage(moduleApiName, customViews, context)
                        } catch (e: ZCRMException) {
                            exception = e
                        }
                    }
                } else null
                val customViewJob = mIOScope.async {
                    try {
                        customView = loadAppointmentsCustomView(moduleApiName, customViews, sortOrder, sortColumnApiName, context)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
                customViewJob.await()
                recordsJob = mIOScope.async {
                    try {
                        recordDetails = loadAppointmentsRecords(moduleApiName, customViews, context, nextPageToken)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
            }
            "Events" -> {
                getCountJob = if (nextPageToken == null) {
                    mIOScope.async {
                        try {
                            count = loadEventsFirstPage(moduleApiName, customViews, context)
                        } catch (e: ZCRMException) {
                            exception = e
                        }
                    }
                } else null
                val customViewJob = mIOScope.async {
                    try {
                        customView = loadEventsCustomView(moduleApiName, customViews, sortOrder, sortColumnApiName, context)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
                customViewJob.await()
                recordsJob = mIOScope.async {
                    try {
                        recordDetails = loadEventsRecords(moduleApiName, customViews, context, nextPageToken)
                    } catch (e: ZCRMException) {
                        exception = e
                    }
                }
            }
            else -> exception = ZCRMException("NOT_SUPPORTED", "NOT_SUPPORTED")
        }
        // Here the count is awaited before the records, the reverse of the server loader. Both
        // must finish before the locals are read.
        getCountJob?.await()
        recordsJob?.await()
        // Resumes with the loaded table data, or else with the recorded exception if there is one
        return suspendCoroutine { cont ->
            recordDetails?.recordCount = count ?: 0
            customView?.let { cv ->
                recordDetails?.let { records ->
                    cont.resume(TableData(cv.fields, records, cv))
                }
            }
            if (customView == null || recordDetails == null) exception?.let { cont.resumeWithException(it) }
        }
    }

    // Passes isClassic through unchanged. The sort arguments reach CustomViewFromServerCallback
    // along with the continuation.
    private suspend fun getCustomViewFromServer(moduleApiName: String, cvId: Long, isClassic: Boolean, sortOrder: SortOrder?, sortColumnApiName: String?): ZCRMCustomView {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate(moduleApiName).getCustomViewFromServer(cvId, isClassic, CustomViewFromServerCallback(sortOrder, cont, sortColumnApiName))
        }
    }

    // Resumes with the module's fields from the server through FieldsFromServerCallback.
    private suspend fun getFieldsFromServer(moduleApiName: String): List<ZCRMField> {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate(moduleApiName).getFieldsFromServer(FieldsFromServerCallback(cont))
        }
    }

    // Resumes with the module's fields through FieldsCallback.
    private suspend fun getFields(moduleApiName: String): List<ZCRMField> {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate(moduleApiName).getFields(FieldsCallback(cont))
        }
    }

    // Reads the classic views of the Tasks module. The callback wraps them in a ResponseState, so
    // a failure is returned rather than thrown.
    suspend fun getAllTasks(): ResponseState<List<ZCRMCustomView>> {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate("Tasks").getCustomViews(true, HomepageRepositoryGetAllTasksCallback(cont))
        }
    }

    // Throws the callback's failure to the table loaders, which store it as their exception.
    private suspend fun getCustomViews(moduleApiName: String, isClassic: Boolean): List<ZCRMCustomView> {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate(moduleApiName).getCustomViews(isClassic, CustomViewsCallback(cont))
        }
    }

    // Server counterpart of getCustomViews, used by getClassicCustomViewDataFromServer.
    private suspend fun getCustomViewsFromServer(moduleApiName: String, isClassic: Boolean): List<ZCRMCustomView> {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate(moduleApiName).getCustomViewsFromServer(isClassic, CustomViewsFromServerCallback(cont))
        }
    }

    // The count is scoped to one view, because cvId is the only value set on the count params.
    internal suspend fun getTotalRecord(moduleApiName: String, cvId: Long): Long {
        return suspendCoroutine { cont ->
            mSDKUtils.getModuleDelegate(moduleApiName).getRecordCount(ZCRMQuery.Companion.GetRecordCountParams().apply {
                this.cvId = cvId
            }, TotalRecordCallback(cont))
        }
    }

    // Changes the caller's params before the request: fields is replaced with only the currency
    // symbol field, and both currency flags are switched on. Any fields the caller had set are
    // dropped.
    internal suspend fun getRecordsWithInfo(moduleApiName: String, cvId: Long, params: GetRecordParams): ZCRMRecordDetails {
        return suspendCoroutine { cont ->
            params.apply {
                this.fields = arrayListOf("\$currency_symbol")
                this.isConvertedHomeCurrencyNeeded = true
                this.isFormattedCurrencyNeeded = true
            }
            // RecordsWithInfoCallback pairs the page with the response info and leaves recordCount
            // at 0.
            mSDKUtils.getModuleDelegate(moduleApiName).getRecords(cvId, params, RecordsWithInfoCallback(cont))
        }
    }

    // Throws the SDK's exception on failure, because ModulesCallback resumes with a failure.
    suspend fun getModules(): List<ZCRMModule> {
        return suspendCoroutine { cont ->
            mSDKUtils.getModules(ModulesCallback(cont))
        }
    }

    // Asks the view to sort by sortColumnApiName in sortOrder. The callback resumes with a Boolean
    // outcome.
    internal suspend fun changeCustomViewSortOrder(sortOrder: SortOrder?, sortColumnApiName: String, zcrmCustomView: ZCRMCustomView): Boolean {
        return suspendCoroutine { cont ->
            zcrmCustomView.changeSorting(sortColumnApiName, sortOrder, HomepageRepositoryChangeCustomViewSortOrderCallback(cont))
        }
    }

    /*
     * Loaders of the classic homepage tables (Tasks, Appointments, Events). Each reads the module's
     * "today" view - for Tasks the chosen task view - by name from the loaded views: its record
     * count, the view with the requested sort, or one page of its records. A view missing from
     * the list is reported as SOMETHING_WENT_WRONG, SDK failures as they come.
     */
    private suspend fun <T> loadClassic(context: Context, block: suspend () -> T): T = try {
        // Runs one classic load step and passes SDK errors through unchanged.
        block()
    } catch (e: ZCRMException) {
        // Rethrown unchanged so the caller keeps the SDK's own code and message.
        throw e
    } catch (e: Exception) {
        // This covers errors such as the IndexOutOfBoundsException from idOf. For example, a list
        // with no matching view makes idOf read index -1, and that failure becomes a localized
        // ZCRMException here.
        throw ZCRMException("SOMETHING_WENT_WRONG", context.getString(R.string.zcrma_something_went_wrong))
    }

    // Returns the id of the first view whose name equals any of the names. For example, with
    // EVENTS_VIEWS, a list holding only the meetings view resolves to that view.
    private fun List<ZCRMCustomView>.idOf(vararg names: String?): Long = this[indexOfFirst { it.name in names }].id

    // Gives the total record count of the view chosen by name.
    private suspend fun loadCount(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, vararg names: String?): Long =
        loadClassic(context) { getTotalRecord(moduleApiName, customViews.idOf(*names)) }

    // fromServer selects the server or the cached view call. isClassic is always true here.
    private suspend fun loadView(fromServer: Boolean, moduleApiName: String, customViews: List<ZCRMCustomView>, sortOrder: SortOrder?, sortColumnApiName: String?, context: Context, vararg names: String?): ZCRMCustomView =
        loadClassic(context) {
            val cvId = customViews.idOf(*names)
            if (fromServer) getCustomViewFromServer(moduleApiName, cvId, true, sortOrder, sortColumnApiName)
            else getCustomView(moduleApiName, cvId, true, sortOrder, sortColumnApiName)
        }

    // Sets the page token only when one is given, so a null token leaves GetRecordParams at its
    // default.
    private suspend fun loadRecords(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, nextPageToken: String?, vararg names: String?): ZCRMRecordDetails =
        loadClassic(context) {
            getRecordsWithInfo(moduleApiName, customViews.idOf(*names), GetRecordParams().also { params ->
                nextPageToken?.let { params.pageToken = it }
            })
        }

    // In each pair of Task loaders, the FromServer and cached versions of the count and records
    // calls are identical. Only the view loaders differ, through the fromServer flag.
    private suspend fun loadTaskFirstPageFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, taskName: String?) = loadCount(moduleApiName, customViews, context, taskName)
    private suspend fun loadTaskFirstPage(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, taskName: String?) = loadCount(moduleApiName, customViews, context, taskName)
    private suspend fun loadTaskCustomViewFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, sortOrder: SortOrder?, sortColumnApiName: String?, context: Context, taskName: String?) = loadView(true, moduleApiName, customViews, sortOrder, sortColumnApiName, context, taskName)
    private suspend fun loadTaskCustomView(moduleApiName: String, customViews: List<ZCRMCustomView>, sortOrder: SortOrder?, sortColumnApiName: String?, context: Context, taskName: String?) = loadView(false, moduleApiName, customViews, sortOrder, sortColumnApiName, context, taskName)
    private suspend fun loadTaskRecordsFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, taskName: String?, nextPageToken: String?) = loadRecords(moduleApiName, customViews, context, nextPageToken, taskName)
    private suspend fun loadTaskRecords(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, taskName: String?, nextPageToken: String?) = loadRecords(moduleApiName, customViews, context, nextPageToken, taskName)

    // Same helpers as the Task loaders, but with the fixed appointments view name.
    private suspend fun loadAppointmentsFirstPageFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context) = loadCount(moduleApiName, customViews, context, APPOINTMENTS_VIEW)
    private suspend fun loadAppointmentsFirstPage(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context) = loadCount(moduleApiName, customViews, context, APPOINTMENTS_VIEW)
    private suspend fun loadAppointmentsCustomViewFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, sortOrder: SortOrder?, sortColumnApiName: String?, context: Context) = loadView(true, moduleApiName, customViews, sortOrder, sortColumnApiName, context, APPOINTMENTS_VIEW)
    private suspend fun loadAppointmentsCustomView(moduleApiName: String, customViews: List<ZCRMCustomView>, sortOrder: SortOrder?, sortColumnApiName: String?, context: Context) = loadView(false, moduleApiName, customViews, sortOrder, sortColumnApiName, context, APPOINTMENTS_VIEW)
    private suspend fun loadAppointmentsRecordsFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, nextPageToken: String?) = loadRecords(moduleApiName, customViews, context, nextPageToken, APPOINTMENTS_VIEW)
    private suspend fun loadAppointmentsRecords(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, nextPageToken: String?) = loadRecords(moduleApiName, customViews, context, nextPageToken, APPOINTMENTS_VIEW)

    // Same helpers as the Task loaders. Each one passes both EVENTS_VIEWS names, so either name
    // matches.
    private suspend fun loadEventsFirstPageFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context) = loadCount(moduleApiName, customViews, context, *EVENTS_VIEWS)
    private suspend fun loadEventsFirstPage(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context) = loadCount(moduleApiName, customViews, context, *EVENTS_VIEWS)
    private suspend fun loadEventsCustomViewFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, sortOrder: SortOrder?, sortColumnApiName: String?, context: Context) = loadView(true, moduleApiName, customViews, sortOrder, sortColumnApiName, context, *EVENTS_VIEWS)
    private suspend fun loadEventsCustomView(moduleApiName: String, customViews: List<ZCRMCustomView>, sortOrder: SortOrder?, sortColumnApiName: String?, context: Context) = loadView(false, moduleApiName, customViews, sortOrder, sortColumnApiName, context, *EVENTS_VIEWS)
    private suspend fun loadEventsRecordsFromServer(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, nextPageToken: String?) = loadRecords(moduleApiName, customViews, context, nextPageToken, *EVENTS_VIEWS)
    private suspend fun loadEventsRecords(moduleApiName: String, customViews: List<ZCRMCustomView>, context: Context, nextPageToken: String?) = loadRecords(moduleApiName, customViews, context, nextPageToken, *EVENTS_VIEWS)

    // Compared exactly against the names in the loaded views.
    private const val APPOINTMENTS_VIEW = "My Todays Appointments"
    // Typed as String? so the array can be spread into the nullable names vararg.
    private val EVENTS_VIEWS = arrayOf<String?>("My Todays Events", "My Todays Meetings")
}
