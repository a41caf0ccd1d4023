/*
 * Holds the state of a detailed custom-view page and loads its table rows into StateFlows that the
 * UI observes. init stores the component's identifiers. For the Tasks module on the classic home,
 * init also starts a one-time task custom-view fetch that publishes to tasksResponse. getTableData
 * emits Fetching. It then either replays a cached first page from CommonDataInteractor or asks
 * HomepageRepository for data, builds a table, and emits Success or a Failed error state.
 * getZCRMErrorState maps SDK errors using isRefreshing and the page number, and
 * setCurrentSortOrder keeps per-column sort toggles; homepageType is lateinit and set only by
 * init, so the repository path of getTableData needs init to have run first.
 */
package com.zoho.crm.analyticslibrary.home.detailedCustomViewPage

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.home.Response
import com.zoho.crm.analyticslibrary.home.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.home.builder.ZCRMATableDataBuilder
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.home.models.ZCRMATable
import com.zoho.crm.analyticslibrary.home.repository.HomepageRepository
import com.zoho.crm.analyticslibrary.home.repository.ResponseState
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMCustomView
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailedPageViewModel(
    application: Application
) : ZCRMAnalyticsBaseViewModel(application) {

    /**
     * Holds the Job launched by getAllTasks.
     */
    private var onGoingJob: Job? = null
    lateinit var homepageType: String
    var moduleDisplayName: String = ""
    var moduleApiName: String = ""
    /**
     * -111L is the starting value for both ids until init assigns the real ones.
     */
    var resourceId: Long = -111L
    var componentId: Long = -111L
    var componentName: String = ""
    var currentTaskDisplayName: String = ""
    var resourceName: String = ""
    var currentTaskApiName: String = ""

    var taskCustomViews = arrayListOf<ZCRMCustomView>()
    var headersVsAPINames = mapOf<String, String>()
    var hasMoreRecords = false
    var isRefreshing = false
    var currentSortColumnAPIName: String = ""
    var currentSortColumn: String = ""
    /**
     * Sort state per column title as toggled by setCurrentSortOrder; entries are never removed, so
     * a title keeps its last order when the user sorts by another column and returns to it.
     */
    var currentSortOrder: HashMap<ZCRMATableTitle, CommonUtils.Companion.SortOrder> = HashMap()
    var currentSortTitle: ZCRMATableTitle? = null
    var shouldWaitForMoreData = true
    /**
     * Module lookup keyed by API name, filled by getAllTasks; it stays empty if the module fetch
     * throws a ZCRMException.
     */
    var apiNameVsModule = mapOf<String, ZCRMModule>()

    private val _tableResponse = MutableStateFlow<Response<*>?>(null)
    val tableResponse = _tableResponse.asStateFlow()

    private val _tasksResponse = MutableStateFlow<Response<*>?>(null)
    val tasksResponse = _tasksResponse.asStateFlow()

    private fun getAllTasks() {
        // Emits Fetching, then waits for the module map before requesting tasks, so
        // apiNameVsModule is already set when tasksResponse turns to Success.
        onGoingJob = viewModelScope.launch {
            _tasksResponse.emit(Response.Fetching<Any>(isFromCache = true))
            // Modules are fetched in a separate IO scope; a ZCRMException is swallowed and yields
            // an empty map so the task request still runs, while any other exception type is not
            // caught here.
            val apiNameVsModuleFetching = CoroutineScope(Dispatchers.IO).async {
                var modules = mapOf<String, ZCRMModule>()
                try {
                    modules = HomepageRepository.getModules().associateBy { it.apiName }
                } catch (_: ZCRMException) {
                }
                return@async modules
            }
            apiNameVsModule = apiNameVsModuleFetching.await()
            val response = HomepageRepository.getAllTasks()
            when (response) {
                is ResponseState.Success -> {
                    // The item is used as the list of task custom views, and the current one is
                    // matched by name against currentTaskApiName, which init copies from
                    // resourceName.
                    taskCustomViews = response.item as ArrayList<ZCRMCustomView>
                    val task = taskCustomViews.firstOrNull { it.name == currentTaskApiName }
                    // With no matching view, the display name becomes an empty string instead of
                    // keeping the componentName set by init.
                    currentTaskDisplayName = task?.displayName ?: ""
                    // Success carries only true; observers read the views themselves from
                    // taskCustomViews.
                    _tasksResponse.emit(Response.Success(data = true, isFromCache = true))
                }

                is ResponseState.Failed -> {
                    AnalyticsLogger.logFailureOf(response.error)
                    _tasksResponse.emit(
                        Response.Failed(
                            true,
                            error = getZCRMErrorState(response.error),
                            isFromCache = true
                        )
                    )
                }
            }
        }
    }

    internal fun getTableData(
        fromCache: Boolean,
        context: Context,
        resourceId: Long,
        zcrmaTable: ZCRMATable? = null,
        page: Int = 1,
        sortOrder: CommonUtil.SortOrder? = null,
        sortColumnApiName: String? = null,
        pageToken: String? = null
    ) = viewModelScope.launch {
        // The actual load runs in mIOScope, which is not a child of this launch, so the returned
        // Job completes right after Fetching is emitted rather than when the data arrives.
        _tableResponse.emit(Response.Fetching<Any>(isFromCache = fromCache))
        mIOScope.launch {
            // A cached first page is reused unless refreshing or appending to an existing table
            if (CommonDataInteractor.zCustomViewTablesVsId.containsKey(resourceId)
                && !isRefreshing
                && zcrmaTable == null
            ) {
                val table = CommonDataInteractor.zCustomViewTablesVsId[resourceId]
                // A cached table yields Success only if it is both sufficient and permitted. A
                // denied table gives NO_PERMISSION, and an insufficient but permitted table or a
                // null lookup result gives NO_CONTENT.
                if (table?.isDataSufficient == true && table.isPermissionGranted) {
                    _tableResponse.emit(
                        Response.Success(
                            data = table,
                            isFromCache = fromCache
                        )
                    )
                } else if (table?.isPermissionGranted == false) {
                    _tableResponse.emit(
                        Response.Failed(
                            null,
                            error = getZCRMErrorState(
                                e = ZCRMException(
                                    "NO_PERMISSION",
                                    "NO_PERMISSION"
                                ), currentPage = page
                            ),
                            isFromCache = fromCache
                        )
                    )
                } else {
                    _tableResponse.emit(
                        Response.Failed(
                            null,
                            error = getZCRMErrorState(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "NO_CONTENT"
                                ), currentPage = page
                            ),
                            isFromCache = fromCache
                        )
                    )
                }
                // Returning here skips the repository entirely, so a cached page 1 is served until
                // isRefreshing is set or an existing table is passed in.
                return@launch
            }
            try {
                // The classic home is queried by the current task API name and does not pass
                // resourceId; any other homepageType goes through the resource-based call.
                val response = if (homepageType == "classic_home") {
                    HomepageRepository.getClassicCustomViewData(
                        context,
                        fromCache,
                        currentTaskApiName,
                        moduleApiName,
                        pageToken,
                        sortOrder,
                        sortColumnApiName
                    )
                } else {
                    HomepageRepository.getCustomViewData(
                        fromCache,
                        resourceId,
                        moduleApiName,
                        pageToken,
                        sortOrder,
                        sortColumnApiName
                    )
                }

                // A null response fails the non-null assertion, and the resulting exception is
                // caught below and reported as SOMETHING_WENT_WRONG.
                val tableData = ZCRMATableDataBuilder.getTableData(
                    context,
                    resourceId,
                    response!!,
                    zcrmaTable,
                    page
                )
                // Only page 1 is written to the cache, and this is the entry the early-return
                // branch above reuses on the next non-refresh call.
                if (page == 1)
                    CommonDataInteractor.zCustomViewTablesVsId[resourceId] = tableData
                // Same three-way outcome as the cached path: usable data, missing permission, or
                // insufficient data.
                if (tableData.isDataSufficient && tableData.isPermissionGranted) {
                    _tableResponse.emit(
                        Response.Success(
                            data = tableData,
                            isFromCache = fromCache
                        )
                    )
                } else if (!tableData.isPermissionGranted) {
                    _tableResponse.emit(
                        Response.Failed(
                            null,
                            error = getZCRMErrorState(
                                e = ZCRMException(
                                    "NO_PERMISSION",
                                    "NO_PERMISSION"
                                ), currentPage = page
                            ),
                            isFromCache = fromCache
                        )
                    )
                } else {
                    _tableResponse.emit(
                        Response.Failed(
                            null,
                            error = getZCRMErrorState(
                                ZCRMException(
                                    "NO_CONTENT",
                                    "NO_CONTENT"
                                ), currentPage = page
                            ),
                            isFromCache = fromCache
                        )
                    )
                }
            } catch (e: Exception) {
                // Every exception reaching here becomes a Failed state; this is the only failure
                // that also carries componentId as objectData.
                _tableResponse.emit(
                    Response.Failed(
                        null,
                        error = getZCRMErrorState(e = getZCRMException(e), currentPage = page),
                        isFromCache = fromCache,
                        objectData = componentId
                    )
                )
            }

        }
    }

    /**
     * The refresh check comes first, so NoNetwork during a refresh becomes NoNetworkOnRefresh even
     * on page 3. Without a refresh, NoNetwork on page 3 becomes NoNetworkOnPagination, and on page
     * 1 it stays NoNetwork.
     */
    private fun getZCRMErrorState(e: ZCRMException, currentPage: Int = 1): ZCRMAErrorState {
        val code = e.code
        val activity = ZCRMAnalyticsActivity.DETAILED_COMPONENT_ACTIVITY
        val analyticsException = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(e, activity)
        val exception =
            when {
                analyticsException == ZCRMAnalyticsException.NoNetwork && isRefreshing -> {
                    ZCRMAnalyticsException.NoNetworkOnRefresh
                }

                analyticsException == ZCRMAnalyticsException.NoNetwork && currentPage > 1 -> {
                    ZCRMAnalyticsException.NoNetworkOnPagination
                }

                analyticsException == ZCRMAnalyticsException.NoContent && currentPage > 1 -> {
                    ZCRMAnalyticsException.NoContentOnPagination
                }

                else -> {
                    // Falls back to the same mapping already computed in analyticsException.
                    ZCRMBaseExceptionHandler.getZCRMAnalyticsException(e, activity)
                }
            }

        // The raw SDK code decides isHandled: NO_PERMISSION is always handled. NO_CONTENT is
        // handled except when the mapping produced NoContentOnPagination. INVALID_DATA and every
        // other code are not handled.
        return when (code) {
            "NO_PERMISSION" -> ZCRMAErrorState(
                exception = exception,
                isHandled = true,
                screen = activity,
                zcrmException = e
            )

            "NO_CONTENT" -> {
                ZCRMAErrorState(
                    exception = exception,
                    isHandled = exception !is ZCRMAnalyticsException.NoContentOnPagination,
                    screen = activity,
                    zcrmException = e
                )
            }

            "INVALID_DATA" -> ZCRMAErrorState(
                exception = exception,
                isHandled = false,
                screen = activity,
                zcrmException = e
            )

            else -> {
                ZCRMAErrorState(
                    exception = exception,
                    isHandled = false,
                    screen = activity,
                    zcrmException = e
                )
            }
        }
    }

    /**
     * Non-SDK exceptions, such as the null assertion failure in getTableData, collapse to a
     * generic code, which lands in the unhandled else branch of getZCRMErrorState.
     */
    private fun getZCRMException(it: Exception): ZCRMException {
        return if (it is ZCRMException) {
            it
        } else {
            ZCRMException("SOMETHING_WENT_WRONG", "SOMETHING_WENT_WRONG")
        }
    }

    /**
     * Toggles the order for the tapped title: first tap gives ASC, second DESC, third ASC again.
     * For example, tapping "Name" twice leaves DESC for "Name" while other titles keep their own
     * stored orders.
     */
    internal fun setCurrentSortOrder(it: ZCRMATableTitle) {
        if (currentSortOrder.get(it) == null) {
            currentSortOrder.put(it, CommonUtils.Companion.SortOrder.ASC)
        } else if (currentSortOrder.get(it) == CommonUtils.Companion.SortOrder.ASC) {
            currentSortOrder.put(it, CommonUtils.Companion.SortOrder.DESC)
        } else {
            currentSortOrder.put(it, CommonUtils.Companion.SortOrder.ASC)
        }
        currentSortColumn = it.title
        // When the title has no mapped API name, currentSortColumn changes but
        // currentSortColumnAPIName keeps the previous column's value.
        if (headersVsAPINames.containsKey(it.title))
            currentSortColumnAPIName = headersVsAPINames.getValue(it.title)

        currentSortTitle = it
    }

    internal fun init(
        resourceId: Long,
        componentId: Long,
        moduleApiName: String,
        componentName: String,
        homepageType: String,
        resourceName: String,
        moduleDisplayName: String
    ) {
        this.moduleDisplayName = moduleDisplayName
        this.moduleApiName = moduleApiName
        this.componentName = componentName
        this.homepageType = homepageType
        this.resourceId = resourceId
        this.componentId = componentId
        this.resourceName = resourceName
        // The component name and resource name serve as the initial task display and API names;
        // getAllTasks later replaces the display name with the matched view's display name.
        currentTaskDisplayName = componentName
        currentTaskApiName = resourceName
        // The task fetch runs only once per ViewModel, because a populated taskCustomViews skips
        // it on later init calls.
        if (moduleApiName == "Tasks" && homepageType == "classic_home" && taskCustomViews.isEmpty())
            getAllTasks()
    }
}
