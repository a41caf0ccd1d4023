/*
 * Loads a saved report by id, rewrites it into a flat tabular query for a drill-down, and pages
 * through its detailed rows as table data. init fetches the report, processReportData applies the
 * drill-down criteria and turns grouping into plain fields, and getReportData runs the query for
 * the current pageNo. getReportData publishes Fetching, Success or Failed states on
 * queriedReportData. The rewritten report and the paging counters are shared between these steps,
 * so init must run before any page method. Background work runs in ioScope under its own
 * SupervisorJob, which onCleared and cancelOnGoingJob cancel, while cell taps are routed to the
 * SDK configs on viewModelScope.
 */
package com.zoho.crm.analyticslibrary.reports.screens.drilldown

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.data.ReportDrillDownCriteria
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.TableData
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.GetColumnFieldInfoUseCase
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.GetReportTableData
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldMap
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ResponseState
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ReportDrillDownViewModel(application: Application) :
    ZCRMAnalyticsBaseViewModel(application) {

    /**
     * Set by init before any report is fetched; its formulae, filters, date filter and sub-report
     * index decide how processReportData reshapes the report.
     */
    lateinit var drillDownCriteria: ReportDrillDownCriteria

    /**
     * Assigned only in processReportData and reused for every page query, so a page method that
     * runs before that assignment fails with a lateinit access error inside its coroutine.
     */
    private lateinit var report : ZCRMReport

    private val repository = ReportsRepository

    /**
     * With a SupervisorJob, one failed launch doesn't cancel its siblings. Once this job is
     * cancelled, every later launch in ioScope is cancelled at once, so init and the page methods
     * then do nothing.
     */
    private val viewModelJob: CompletableJob = SupervisorJob()

    private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + viewModelJob)

    /**
     * Holds the state of the latest page query; it stays null until the first emission.
     */
    private var _queriedReportData: MutableStateFlow<Response<TableData>?> = MutableStateFlow(null)
    val queriedReportData: StateFlow<Response<TableData>?> = _queriedReportData.asStateFlow()

    private var _paginatedReportData: MutableStateFlow<Response<TableData>?> = MutableStateFlow(null)
    val paginatedReportData: StateFlow<Response<TableData>?> = _paginatedReportData.asStateFlow()

    /**
     * This is a 1-based page number sent with each query, and init resets it to 1.
     */
    var pageNo: Int = 1
    var perPage: Int = 2000
    var hasMoreRecords: Boolean = false

    /**
     * Holds the row count of the last page whose table was built; only getRecordPaginationText
     * reads it.
     */
    var currentPageRecordCount = 0

    private val getColumnFieldInfoUseCase = GetColumnFieldInfoUseCase()

    private val getReportTableData = GetReportTableData()

    /**
     * This is the non-suspending entry used by processReportData and the page methods, and it
     * always queries with fromCache true.
     */
    private fun getReportData(context: Context) {
        ioScope.launch {
            _queriedReportData.emit(
                Response.Fetching(true)
            )
            getReportData(context, true)
        }
    }

    /**
     * Only page 1 shows a loading state. Later pages are queried without a Fetching emission, so
     * the previous page's Success stays visible until the new result arrives.
     */
    private suspend fun getReportData(context: Context, fromCache: Boolean) {
        if( pageNo == 1) {
            _queriedReportData.emit(
                Response.Fetching(fromCache)
            )
        }

        // The query runs on a copy, so the tabular type and row flags set below apply to that copy
        // only.
        val reportToQuery = report.clone()
        reportToQuery.fields.addAll(report.fields)
        reportToQuery.aggregateFunctions.addAll(report.aggregateFunctions)
        reportToQuery.groupBy.addAll(report.groupBy)
        reportToQuery.showDetailedRows = true
        reportToQuery.showRowCount = false
        reportToQuery.joins.addAll(report.joins)
        reportToQuery.formulae.addAll(report.formulae)
        reportToQuery.type = ZCRMReport.Type.TABULAR

        // Only Success and Failed are handled. Any other ResponseState leaves the flow unchanged.
        when(val response = repository.new_runReportQuery(reportToQuery, true, pageNo)) {

            is ResponseState.Success -> {
                try {
                    val zcrmRecords = response.item
                    // This is updated before the table is built, so it reflects this response even
                    // if building fails below.
                    hasMoreRecords = response.hasMoreRecord


                    val columnFieldMap: ReportFieldMap = getColumnFieldInfoUseCase.execute(
                        getApplication(),
                        reportToQuery
                    )

                    val tableData = getReportTableData.execute(context, reportToQuery, zcrmRecords, columnFieldMap)

                    // This is set after the table is built, so if building the table throws, it
                    // keeps the previous page's count.
                    currentPageRecordCount = response.count

                    _queriedReportData.emit(
                        Response.Success(tableData, fromCache)
                    )

                } catch (unknownException: Exception) {

                    // Any failure while building the table becomes a Failed state with fromCache
                    // false. The exception's message is used for both message arguments, or the
                    // generic string when the exception has no message.
                    AnalyticsLogger.handleNonFatalException(unknownException)

                    val genErrMessage = getApplication<Application>().getString(R.string.zcrma_something_went_wrong)

                    val errorObject = ZCRMAErrorState(
                        ZCRMBaseExceptionHandler.getZCRMAnalyticsException(
                            ZCRMException(
                                unknownException.message ?: genErrMessage,
                                unknownException.message ?: genErrMessage
                            )),
                        false,
                        ZCRMAnalyticsActivity.REPORTS_DRILLDOWN_ACTIVITY
                    )

                    _queriedReportData.emit(
                        Response.Failed(
                            null,
                            errorObject,
                            false
                        )
                    )
                }
            }

            is ResponseState.Failed -> {
                val errorObject = ZCRMAErrorState(
                    ZCRMBaseExceptionHandler.getZCRMAnalyticsException(
                        response.error
                    ),
                    false,
                    ZCRMAnalyticsActivity.REPORTS_DRILLDOWN_ACTIVITY
                )

                // Repository failures keep the caller's fromCache flag.
                _queriedReportData.emit(
                    Response.Failed(
                        null,
                        errorObject,
                        fromCache
                    )
                )
            }
        }
    }

    /**
     * Changes the fetched report in place. It appends any drill-down formulae, replaces the
     * filters, and sets the date filter only when the criteria carry one.
     */
    private fun processReportData(context: Context, zcrmReport: ZCRMReport) {
        report = zcrmReport

        val formulae = drillDownCriteria.formulae
        if (formulae != null) {
            report.formulae.addAll(formulae)
        }

        try {
            report.filters = drillDownCriteria.filtersCriteria
            drillDownCriteria.dateFilterCriteria?.let {
                report.dateFilter = it
            }

            // With a sub-report index, that sub-report's fields, group-by fields and aggregate
            // fields are merged into the parent's fields. The parent's grouping and joins are then
            // replaced. The == false test drops aggregate fields whose name contains "id" and also
            // those whose name is null.
            drillDownCriteria.subReportIndex?.let {

                val subReportFields : MutableList<ZCRMReport.Field> = report.subReports[it].fields.filterNotNull().toMutableList()

                subReportFields.addAll(
                    report.subReports[it].groupBy.map { sg -> sg.field }.filterNotNull()
                )

                subReportFields.addAll(
                    report.subReports[it].aggregateFunctions
                        .map { sf ->
                            sf.field
                        }.filterNotNull().filter { sf ->
                            sf.name?.contains("id") == false
                        }
                )

                // The name list is rebuilt on each pass, so a field repeated within
                // subReportFields is added only once. For example, fields [Amount] with group-by
                // Amount and aggregate Stage end up as [Amount, Stage].
                subReportFields.forEach {
                    if (!report.fields.mapNotNull { f -> f.name }.contains(it.name)) {
                        report.fields.add(it)
                    }
                }

                report.groupBy.clear()
                report.aggregateFunctions.clear()
                report.joins.clear()


                // Joins are cleared and then replaced by the sub-report's joins. The sub-reports
                // are removed so the query runs as a single flat report.
                report.joins.addAll(report.subReports[it].joins)
                report.subReports.clear()
            } ?: run {
                // Move group by and aggregate function fields into the plain field list,
                // to display table data
                val fieldList = report.groupBy.map { rg ->
                    rg.field
                }.filterNotNull().toMutableList()

                fieldList.addAll(
                    report.aggregateFunctions
                        .map { rf ->
                            rf.field
                        }.filterNotNull().filter { sf ->
                            sf.name?.contains("id") == false
                        }
                )

                fieldList.forEach {
                    if (!report.fields.mapNotNull { f -> f.name }.contains(it.name)) {
                        report.fields.add(it)
                    }
                }

                report.groupBy.clear()
                report.aggregateFunctions.clear()
            }
            getReportData(context)
        } catch (exception: ZCRMException) {
            // Only ZCRMException is caught here. It is logged, nothing is emitted and no query is
            // launched.
            AnalyticsLogger.logFailureOf(exception)
        }
    }

    fun cancelOnGoingJob() {
        // Cancels the shared job while the screen may still be alive. After that, no further
        // ioScope query runs, but handleDataSelection still works.
        viewModelJob.cancel()
    }

    fun getNextPageReportData(context: Context) {
        // When there are no more records, the page number stays the same but that page is still
        // fetched again.
        if(hasMoreRecords) {
            pageNo += 1
        }
        getReportData(context)
    }

    fun getPrevPageReportData(context: Context) {
        // Page 1 is the floor, and on it the same page is fetched again.
        if(pageNo > 1) {
            pageNo -= 1
        }

        getReportData(context)
    }

    fun getRecordPaginationText(): String {
        // For example, pageNo 2 with perPage 2000 and 150 rows gives start 2000, end 2150 and the
        // label "2001- 2150". Here perPage only feeds this label and is not sent with the query.
        val startIdx = ((pageNo -1) * perPage)
        val endIdx = startIdx + currentPageRecordCount
        return "${startIdx + 1}- $endIdx"
    }

    fun handleDataSelection(
        activity: Activity,
        context: Context,
        cell: TableCell.CellData,
        parentSection: TableCell.Section,
        header: TableHeader
    ) {

        // This runs on viewModelScope rather than ioScope, so it isn't affected by
        // cancelOnGoingJob.
        viewModelScope.launch {
            val configs = ZCRMAnalyticsSDK.getInstance().mConfigs
            val fieldInfo = header.value

            when(fieldInfo) {
                is ReportFieldInfo.ColumnFieldInfo -> {
                    if(fieldInfo.isURLField) {
                        val url = cell.value.toString()
                        configs.handleSelectedURL(activity, url, Module.REPORTS)
                    } else {
                        // A cell value that isn't a whole number becomes record id 0.
                        val selectedRecId: Long = cell.value.toString().toLongOrNull() ?: 0L
                        // The lookup module name takes precedence over the field's own module
                        // name.
                        configs.handleSelectedRecord(
                            context,
                            fieldInfo.lookupModuleAPIName ?: fieldInfo.moduleAPIName,
                            selectedRecId,
                            Module.REPORTS
                        )
                    }
                }

                else -> {
                    AnalyticsLogger.logInfo("Field info is not of type ColumnFieldInfo, unable to handle selected record.")
                }
            }
        }
    }

    fun init(context: Context, drillDownCriteria: ReportDrillDownCriteria): Job {
        return ioScope.launch {
            // Resetting the page here means each new criteria starts from the first page.
            pageNo = 1
            this@ReportDrillDownViewModel.drillDownCriteria = drillDownCriteria

            // Falls back to a second lookup when the first one fails
            when(val response = repository.getReport(drillDownCriteria.reportId, false)) {

                is ResponseState.Success -> {
                    val zcrmReport: ZCRMReport = response.item as ZCRMReport

                    processReportData(context, zcrmReport)
                }

                is ResponseState.Failed -> {
                    // This second lookup passes true where the first passed false. Only if both
                    // lookups fail does the screen see a Failed state.
                    when(val failedResponse = repository.getReport(drillDownCriteria.reportId, true)) {

                        is ResponseState.Success -> {
                            val zcrmReport: ZCRMReport = failedResponse.item as ZCRMReport

                            processReportData(context, zcrmReport)
                        }

                        is ResponseState.Failed -> {
                            // This failure is emitted with fromCache true, unlike the failure from
                            // table building.
                            _queriedReportData.emit(
                                Response.Failed(
                                    null,
                                    ZCRMAErrorState(
                                        ZCRMBaseExceptionHandler.getZCRMAnalyticsException(response.error),
                                        false,
                                        ZCRMAnalyticsActivity.REPORTS_DRILLDOWN_ACTIVITY
                                    ),
                                    true
                                )
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // ioScope is not tied to viewModelScope, so its job must be cancelled here to stop queries
        // that are still running.
        viewModelJob.cancel()
    }
}
