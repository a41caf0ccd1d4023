/*
 * Loads one dashboard component and then pages through its drill-down report rows, publishing
 * progress and results through two LiveData streams. getComponent resets the paging state, fetches
 * the dashboard, finds the component whose id matches componentId and posts it to
 * componentResponse. getDrillDownChartData needs that component to be loaded; it builds criteria
 * from the fiscal year and the component's category and requests the page numbered pageNo.
 * handleSuccessData then appends that page to reportsResponse, advances pageNo when the server
 * reports more records, and stores each page's record delegates for later lookup by
 * getZCRMRecordDelegate.
 */
package com.zoho.crm.analyticslibrary.view.reports

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.model.DashboardObjectMapper
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.repository.OrgRepository
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.CustomType
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Category
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo.FiscalYear

import kotlinx.coroutines.launch

import java.util.HashMap

/**
 * Holds paging state (pageNo, totalRowCount, hasMoreRecords) that persists across drill-down
 * requests and is reset only by getComponent.
 */
internal class ReportsViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {

    /**
     * Stays null until initDatabase runs.
     */
    private var dao: DashboardInfoDao? = null
    /**
     * Assigned only in initDatabase, from the row stored under the key "ANALYTICS".
     */
    var dashboardInfo: DashboardInfo? = null
        private set
    /**
     * Copies the moreRecords flag of the most recent page response; it is left unchanged when that
     * response has no info.
     */
    var hasMoreRecords = false
    /**
     * Running count of rows received so far, handed to getReportsData before the new page's rows
     * are added.
     */
    var totalRowCount = 0L
    /**
     * Set before getComponent runs, because the dashboard is fetched by this id.
     */
    var dashboardId: Long = -111
    /**
     * getComponent matches this id against the dashboard's component metadata; if nothing matches,
     * it posts an INVALID_ID failure.
     */
    var componentId: Long = -111
    /**
     * Number of the next page to request; it starts at 1 and rises only after a successful page
     * whose info reports more records.
     */
    var pageNo = 1
    var shouldWaitForMoreData: Boolean = true

    /**
     * data holds the loaded component, which getDrillDownChartData and getDrillDownDescription
     * dereference with !!.
     */
    var componentResponse: MutableLiveData<Response<ZCRMDashboardComponent>> =
        MutableLiveData<Response<ZCRMDashboardComponent>>()

    /**
     * data is the list of every page loaded so far, oldest first, each entry tagged with its page
     * number.
     */
    var reportsResponse = MutableLiveData<Response<List<ReportsData>>>()


    /**
     * Maps the key "<sectionRow>+<header>" to the record delegate behind that table cell; entries
     * from every page accumulate here.
     */
    private val mSelectedDataVsAPIName = HashMap<String, ZCRMRecordDelegate>()

    private val orgRepository = OrgRepository
    /**
     * Requires componentResponse to hold a component, because the !! throws otherwise; cohort
     * components get the cohort-style text, and a null description becomes "".
     */
    private fun getDrillDownDescription(context: Context, fiscalYear: FiscalYear): String {

        val component = componentResponse.value!!.data!!
        return (if (component.category == ZCRMDashboardComponent.Category.COHORT) {
            Reports.getInstance().generateCohortDescription(context, fiscalYear)
        } else {
            Reports.getInstance().generateDescription(context, fiscalYear)
        }) ?: ""
    }
    /**
     * Callback target for a successful drill-down page, reached from getDrillDownChartData on the
     * request's thread. An empty page re-posts SUCCESS with the pages already held and leaves
     * pageNo and hasMoreRecords untouched.
     */
    fun handleSuccessData(
        analyticsData: ZCRMAnalyticsData,
        response: APIResponse,
        fiscalYear: FiscalYear
    ) {
        var data: Reports.ReportData
        if (analyticsData.rows.isEmpty()) {
            postValueOnMain(
                reportsResponse, Response(
                    State.SUCCESS,
                    reportsResponse.value?.data,
                    reportsResponse.value?.errorState,
                    reportsResponse.value?.isFromCache ?: false
                )
            )
        } else {
            try {
                // Later pages reuse the headers of the first loaded page; on the first page no
                // page is held yet, so null is passed.
                data = Reports.getInstance().getReportsData(
                    getApplication<Application>(),
                    analyticsData,
                    totalRowCount,
                    reportsResponse.value?.data?.first()?.zcrmaTableData?.headers
                )
            } catch (ex: ZCRMException) {
                // A conversion failure keeps the pages already shown and returns before
                // totalRowCount or pageNo move, so the same page can be requested again.
                postValueOnMain(
                    reportsResponse,
                    Response(
                        State.FAILED,
                        reportsResponse.value?.data,
                        ErrorState(
                            ex
                        ),
                        true
                    )
                )
                return
            }

            // Example: a first page of 200 rows raises this from 0 to 200, and the next page's
            // getReportsData call receives 200.
            totalRowCount += analyticsData.rows.size

            // Captured before the increment below, so the appended entry carries the page it came
            // from; with pageNo 1 and moreRecords true, the entry is tagged 1 and pageNo becomes
            // 2.
            val loadedPage = pageNo
            val responseInfo = response.info
            responseInfo?.let {
                if (it.moreRecords) {
                    pageNo++
                }
                hasMoreRecords = it.moreRecords
            }
            // Merged before the page is posted, so delegates for the new rows already exist when
            // observers render them.
            updateSelectedDataVsAPIName(data.labelPairVsRecordMap)
            // The new page is appended after the pages already held rather than replacing them.
            // Posted on the main thread like the other outcomes: this runs on the request's thread.
            postValueOnMain(reportsResponse,
                Response(State.SUCCESS, mutableListOf<ReportsData>().apply {
                    reportsResponse.value?.data?.let { addAll(it) }
                    add(
                        ReportsData(
                            loadedPage,
                            data.zcrmaTableData,
                            description = getDrillDownDescription(getApplication<Application>(),fiscalYear)
                        )
                    )
                },
                    null,
                    true
                ))
        }
    }

    /**
     * Copies only the values that are ZCRMRecordDelegate instances and drops every other value
     * type; a key that is already present is overwritten.
     */
    private fun updateSelectedDataVsAPIName(map: HashMap<String, Any>) {
        mSelectedDataVsAPIName.putAll(mutableMapOf<String, ZCRMRecordDelegate>().apply {
            for (item in map) {
                if (item.value is ZCRMRecordDelegate) {
                    put(
                        item.key,
                        item.value as ZCRMRecordDelegate
                    )
                }
            }
        })
    }

    /**
     * Assigns LiveData values directly, so it must be called on the main thread. It clears the
     * paging counters and discards any loaded pages before fetching.
     */
    fun getComponent() {

        totalRowCount = 0L
        pageNo = 1
        hasMoreRecords = false

        // An existing Response is mutated in place and keeps its old component data. Because no
        // new value is set on that path, observers are not notified of the FETCHING state.
        componentResponse.value?.apply {
            state = State.FETCHING
            isFromCache = true
        } ?: run {
            componentResponse.value = Response(State.FETCHING, null, null, isFromCache = true)
        }

        reportsResponse.value = Response(State.FETCHING, null, null, isFromCache = true)

        mIOScope.launch {
            // The dashboard is mapped first so its component metadata can be searched; if the
            // mapped dashboard has no metadata list, nothing is posted and componentResponse stays
            // FETCHING.
            AnalyticsRepository.getDashboard(dashboardId, true, object :ResponseCallback<ZCRMDashboard> {
                override fun completed(dashboard: ZCRMDashboard) {
                    DashboardObjectMapper.mapDashboard(dashboard).componentMeta?.let { componentMetaList ->
                        componentMetaList.find { componentMeta -> componentMeta.id == componentId }?.run {

                            // The component itself is requested with fromCache = false, and its
                            // outcome is posted with isFromCache true.
                            AnalyticsRepository.getComponent(componentMeta = this, null, fromCache = false, responseHandler = object :ResponseCallback<ZCRMDashboardComponent> {
                                override fun completed(response: ZCRMDashboardComponent) {
                                    postValueOnMain(
                                        componentResponse,
                                        Response(
                                            State.SUCCESS,
                                            data = response,
                                            null,
                                            true
                                        )
                                    )
                                }

                                override fun failed(exception: ZCRMException) {
                                    postValueOnMain(
                                        componentResponse, Response(
                                            State.FAILED,
                                            null,
                                            ErrorState(exception),
                                            true
                                        )
                                    )
                                }

                            })

                        } ?: run {
                            //Component Not Found
                            postValueOnMain(
                                componentResponse, Response(
                                    state = State.FAILED,
                                    null,
                                    ErrorState(
                                        ZCRMException(
                                            "INVALID_ID",
                                            "Component id not found in the given dashboard"
                                        )
                                    ),
                                    isFromCache = true
                                )
                            )
                        }
                    }
                }

                // A failure to load the dashboard is reported on componentResponse in the same
                // shape as a failure to load the component.
                override fun failed(exception: ZCRMException) {
                    postValueOnMain(
                        componentResponse, Response(
                            State.FAILED,
                            null,
                            ErrorState(exception),
                            true
                        )
                    )
                }

            })
        }
    }
    /**
     * Runs on viewModelScope and sets FETCHING directly while keeping the pages already held. It
     * requires getComponent to have succeeded, because the component is read with !!.
     */
    fun getDrillDownChartData() {

        viewModelScope.launch(){
            reportsResponse.value = Response(
                State.FETCHING,
                reportsResponse.value?.data,
                reportsResponse.value?.errorState,
                reportsResponse.value?.isFromCache ?: false
            )
            val component = componentResponse.value!!.data!!

            var criteria: ZCRMCriteria?
            val reports = Reports.getInstance()
            var fiscalYear: FiscalYear
            try {

                // If the fiscal year cannot be obtained, FAILED is posted and no request is sent.
                fiscalYear  = orgRepository.getFiscalYear(true)

            }catch (ex: ZCRMException){
                postValueOnMain(
                    reportsResponse,
                    Response(
                        State.FAILED,
                        reportsResponse.value?.data,
                        ErrorState(ex),
                        true
                    )
                )
                return@launch
            }

            // Quadrant and zone components use multi-quadrant criteria; all other categories use
            // the duration stored in Reports.reportsData.
            criteria = when (component.category) {

                Category.QUADRANT, Category.ZONE -> {
                    reports.getMultiQuadrantCriteria(
                        fiscalYear
                    )
                }
                else -> {
                    val pickListValue = Reports.reportsData.duration
                    reports.getCriteria(pickListValue, fiscalYear)
                }
            }


            val formulaCriteria = mutableListOf<ZCRMCriteria>()
            val throughFormulas = mutableListOf<ZCRMQuery.Companion.GetDrilldownDataParams.Formula>()


            // Each related criterion is paired by index with a grouping column of the first chunk,
            // so there must be at least as many grouping columns as criteria.
            criteria?.relatedCriteria?.forEachIndexed { index, zcrmCriteria ->

                val column = component.componentChunks[0].groupingColumnInfoList[index]

                val dateGranularity = column.dateGranularity

                // The comparator text is uppercased to match an enum name; valueOf throws if no
                // constant has that name.
                val comparator = ZCRMComparator.valueOf(zcrmCriteria.comparator.uppercase())

                // Month-in-year and day-in-month groupings are filtered through a formula alias
                val _criteria = if (listOf(
                        CommonUtil.DateGranularity.MONTH_IN_YEAR,
                        CommonUtil.DateGranularity.DAY_IN_MONTH
                    ).contains(dateGranularity) && zcrmCriteria.value != "\${EMPTY}"
                ) {
                    // Aliases are numbered from 1, so the criterion at index 0 becomes
                    // "{{formula_id1}}", and the formula applies the granularity to that column.
                    val formulaAlias = "{{formula_id" + (index + 1) + "}}"
                    throughFormulas.add(
                        ZCRMQuery.Companion.GetDrilldownDataParams.Formula(
                            referenceId = formulaAlias,
                            expression = "${dateGranularity}(\${${column.name}})"
                        )
                    )

                    ZCRMCriteria(
                        formulaAlias,
                        ZCRMComparator.EQUAL,
                        zcrmCriteria.value,
                        CustomType.FORMULA
                    )

                } else {
                    ZCRMCriteria(
                        zcrmCriteria.apiName,
                        comparator,
                        zcrmCriteria.value
                    )
                }
                // The first criterion is the root, and each later one is and-ed onto it. For A, B
                // and C, this gives A.and(B) and then A.and(C), and only A is passed on.
                if (formulaCriteria.isNotEmpty()) {
                    formulaCriteria.first().and(_criteria)
                }
                formulaCriteria.add(_criteria)
            }

            // Three request shapes are possible: criteria with formulas, criteria alone, or only
            // the page number when no criteria were built.
            val params = if (formulaCriteria.isNotEmpty()) {
                if (throughFormulas.isNotEmpty()) {
                    ZCRMQuery.Companion.GetDrilldownDataParams(
                        formulaCriteria.first(),
                        throughFormulas,
                        pageNo
                    )
                } else {
                    ZCRMQuery.Companion.GetDrilldownDataParams(formulaCriteria.first(), pageNo)
                }
            } else {
                ZCRMQuery.Companion.GetDrilldownDataParams(pageNo)
            }

            // Quadrant and zone drill-downs pass -1; other categories pass the position stored in
            // Reports.reportsData.
            val drillDownPosition = when (component.category) {
                Category.QUADRANT, Category.ZONE -> {
                    -1
                }
                else -> {
                    Reports.reportsData.componentPosition
                }
            }



                // The request runs on the IO scope, and fiscalYear is captured so the success path
                // can build the page description.
                mIOScope.launch {
                    AnalyticsRepository.getDrillDown(component, drillDownPosition, params, object :
                        DataCallback<APIResponse, ZCRMAnalyticsData> {
                        override fun completed(
                            response: APIResponse,
                            analyticsData: ZCRMAnalyticsData
                        ) {
                            handleSuccessData(analyticsData, response,fiscalYear)
                        }

                        override fun failed(exception: ZCRMException) {

                            // pageNo still names the page being requested, because it advances
                            // only after success. Example: after page 1 reports more records,
                            // pageNo is 2, so a lost connection maps to NoNetworkOnPagination,
                            // while the same failure on page 1 stays NoNetwork.
                            val analyticsException = if (ZCRMBaseExceptionHandler.getZCRMAnalyticsException(
                                    exception, ZCRMAnalyticsActivity.DETAILED_COMPONENT_ACTIVITY
                                ) == ZCRMAnalyticsException.NoNetwork && pageNo > 1
                            ) {
                                ZCRMAnalyticsException.NoNetworkOnPagination
                            } else {
                                ZCRMBaseExceptionHandler.getZCRMAnalyticsException(
                                    exception, ZCRMAnalyticsActivity.DETAILED_COMPONENT_ACTIVITY
                                )
                            }

                            // Like the other failure paths, this one keeps any pages already
                            // loaded.
                            postValueOnMain(
                                reportsResponse,
                                Response(
                                    State.FAILED,
                                    reportsResponse.value?.data,
                                    ErrorState(exception, analyticsException),
                                    true
                                )
                            )
                        }
                    })
                }

        }
    }

    /**
     * Builds the same "<sectionRow>+<header>" key used in mSelectedDataVsAPIName from the header's
     * string form, and returns null when no delegate was stored for that cell.
     */
    fun getZCRMRecordDelegate(sectionRow: Int, header: ZCRMATableTitle): ZCRMRecordDelegate? {
        return mSelectedDataVsAPIName["$sectionRow+$header"]
    }
    /**
     * Runs the DAO query on the calling thread and fills both dao and dashboardInfo.
     */
    fun initDatabase() {
        val applicationContext = getApplication<Application>().applicationContext

        DashboardInfoDatabase.getInstance(applicationContext).let { database ->
            dao = database.dashboardInfoDao()
        }
        dashboardInfo = dao?.getDashboardInfo("ANALYTICS")
    }

    /**
     * Sets the value directly, so it must be called on the main thread; it keeps any component
     * already loaded and marks the result as not from cache.
     */
    fun postErrorOnComponentResponse(
        analyticsException: ZCRMAnalyticsException,
        exception: ZCRMException?
    ) {
        componentResponse.value = Response<ZCRMDashboardComponent>(
            state = State.FAILED,
            componentResponse.value?.data,
            ErrorState(exception, analyticsException),
            isFromCache = false
        )
    }

}
