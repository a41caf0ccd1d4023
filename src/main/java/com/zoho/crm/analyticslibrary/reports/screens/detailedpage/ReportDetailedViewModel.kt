/*
 * Drives a report detail screen: it holds the loaded ZCRMReport, its field map, paging counters
 * and date-filter selections, and publishes results to the UI through state and shared flows.
 * Table, export and mail requests all run on uiScope through the single onGoingJob slot, so
 * starting one cancels whichever of them is still running. Chart, drill-down and footer work runs
 * in separate coroutines that this slot does not track. Loaded rows travel from ReportsRepository
 * through GetReportTableData and GetAggregateInfo into queriedReportData and
 * reportAggregateContent. Date filters go the other way: filterData selections become criteria in
 * getCriteria and are written onto the report by applyDateFilters, and
 * setSelectedFieldsFromCriteria reads a stored dateFilter back into a selection.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import com.zoho.crm.analyticslibrary.reports.data.ReportDrillDownCriteria
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope

import com.zoho.crm.analytics.utils.extensions.removeSpecialCharacters
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.data.AnalyticsDateFormatter
import com.zoho.crm.analyticslibrary.data.Data
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter.FilterDuration
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter.OperatorType
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.GetAggregateInfo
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
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.io.File
import java.util.Calendar

import kotlin.coroutines.suspendCoroutine

class ReportDetailedViewModel(application: Application) :
    ZCRMAnalyticsBaseViewModel(application) {

    var reportId: Long = -111
    var reportName: String = ""
    var reportType = ZCRMReport.Type.UNKNOWN
    /**
     * Tracks whether the chart view is showing; it is read through isChartSelected() and changed
     * only through setChartSelected.
     */
    private var isChartSelected = false
    /**
     * Set from report.isChartAvailable each time a page of table data loads successfully.
     */
    var shouldShowChart = false
    var selectedChartData: Pair<String, String>? = null

    /**
     * Must be assigned before getReportData, the filter methods, export, mail or any selection
     * handler run, because reading this lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var report: ZCRMReport

    /** False until the report has been fetched once. */
    internal val isReportLoaded: Boolean
        get() = this::report.isInitialized
    /**
     * Passed unchanged to the table, aggregate and drill-down builders; like report, it must be
     * assigned before a table load or a selection is handled.
     */
    internal lateinit var fieldMap: ReportFieldMap
    internal val repository = ReportsRepository

    /**
     * The SupervisorJob keeps one failed child from cancelling its siblings. Cancelling it in
     * onCleared stops everything launched on uiScope, which runs on the main dispatcher.
     */
    private val viewModelJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    /**
     * Single slot shared by getReportTable, getScreenShot and sendMail. Each of them cancels the
     * job stored here before storing its own, so at most one of those three tasks is live at a
     * time.
     */
    private var onGoingJob: Job? = null

    /**
     * One-based page index sent to the repository; the paging methods never move it below 1.
     */
    var pageNo = 1
    /**
     * Replaced with the page size reported by each successful load and used to compute the record
     * range text.
     */
    var perPage = 100
    var shouldShowAggregates = false
    /**
     * Number of rows on the loaded page, taken from the response count.
     */
    var currentPageRecordCount = 0
    /**
     * Set from each successful response; getNextPageReportData advances pageNo only while this is
     * true.
     */
    var hasMoreRecords = false
    /**
     * Flipped to true by the first setChartSelected(true). Setting it back to false is what logs
     * the table-switch event.
     */
    private var shouldPushChartSwitchEvent = false

    /**
     * Null until the first load. getReportData emits Success here, and if aggregate parsing then
     * fails it emits a Failed that replaces it.
     */
    internal val _queriedReportData = MutableStateFlow<Response<TableData>?>(null)

    val queriedReportData = _queriedReportData.asStateFlow()

    /**
     * Nullable so collectors can tell an undecided state from an explicit false. Being a
     * StateFlow, re-emitting the current value does not notify collectors again.
     */
    private val _shouldEnableChartSwitch = MutableStateFlow<Boolean?>(null)
    val shouldEnableChartSwitch = _shouldEnableChartSwitch.asStateFlow()

    /**
     * getReportChart writes Fetching and Failed here directly; a built chart goes through
     * postZCRMChartTask instead.
     */
    internal val _reportChartData = MutableStateFlow<Response<ZCRMChart>?>(null)

    val reportChartData = _reportChartData.asStateFlow()

    private val _paginatedReportData = MutableStateFlow<Response<List<TableCell.Section>>?>(null)
    val paginatedReportData = _paginatedReportData.asStateFlow()

    /**
     * Export results are one-off events. The one-slot buffer lets emit return without waiting on a
     * slow collector, and with no replay a collector that subscribes later never sees an earlier
     * result. reportExportEventConsumed pushes null to mark the event handled.
     */
    private val _reportExportStream = MutableSharedFlow<Response<Pair<Uri, String>>?>(extraBufferCapacity = 1)
    val reportExportStream = _reportExportStream.asSharedFlow()

    /**
     * Set to true once the exported file has been written, before its content URI is built.
     */
    private val _shouldCancelLoadingDialog = MutableStateFlow(false)

    val shouldCancelLoadingDialog = _shouldCancelLoadingDialog.asStateFlow()

    /**
     * Buffered like the export stream; it receives Fetching, then Success or Failed, from
     * sendMail.
     */
    private val _reportSendMail = MutableSharedFlow<Response<Boolean>?>(extraBufferCapacity = 1)
    val reportSendMail = _reportSendMail.asSharedFlow()

    /**
     * Has no buffer and no replay. Emit therefore suspends until every current subscriber takes
     * the value, and the value is dropped if nobody is collecting.
     */
    internal val _drillDownReport = MutableSharedFlow<Response<ReportDrillDownCriteria>?>()

    val drillDownReport = _drillDownReport.asSharedFlow()

    /**
     * Label and value pairs of the report's aggregates, with both sides turned into strings by
     * getReportData.
     */
    private val _reportAggregateContent = MutableStateFlow<List<Pair<String,String>>>(listOf())
    val reportAggregateContent = _reportAggregateContent.asStateFlow()

    internal val getColumnFieldInfoUseCase = GetColumnFieldInfoUseCase()
    private val getReportTableData = GetReportTableData()
    private val getAggregateInfo = GetAggregateInfo()

    var removeReportUponExit = false

    /**
     * One entry per filterable table: the report itself, or each sub-report of a joined report.
     * getCriteria and updateCalendar read these entries and change them in place.
     */
    var filterData: List<FilterData> = emptyList()

    /**
     * Builds filter entries limited to date-like fields. Example: for a joined report with two
     * sub-reports, each sub-report gets its own FilterData holding only the date fields whose
     * module is the sub-report's module or one of its joined modules.
     */
    private fun setFilterData(report: ZCRMReport, fields: List<ZCRMField>): List<FilterData> {
        val dateTypes = listOf("date", "datetime")
        // A field counts if it is date or datetime, or a formula returning one of those. It must
        // also be filterable and not encrypted.
        val dateFields = fields.filter { (dateTypes.contains(it.dataType) || it.dataType == "formula" && dateTypes.contains(it.formulaReturnType)) && it.isFilterable && !it.isEncrypted }

        return if (report.type == ZCRMReport.Type.JOINED) {
            val moduleNames = ArrayList<String>()
            // moduleNames is reused across iterations. Clearing it first keeps one sub-report's
            // modules out of the next, and the eager filter below has finished with the list
            // before the next clear.
            report.subReports.map {
                moduleNames.clear()
                moduleNames.add(it.module.apiName)
                moduleNames.addAll(it.joins.map { join ->
                    join.module.apiName
                })

                val subReportFields = dateFields.filter { f ->
                    moduleNames.contains(f.module.apiName)
                }

                // When the sub-report already carries a date filter, the selection is restored
                // into the new entry so the filter UI opens in its current state.
                return@map FilterData(it.name, it.id, subReportFields).also { fData ->
                    it.dateFilter?.let { filter ->
                        setSelectedFieldsFromCriteria(fData, filter, it)
                    }
                }
            }
        } else {
            // Non-joined reports get a single entry named reportName and keyed by reportId, so
            // both must be set before this runs.
            listOf(FilterData(reportName, reportId, dateFields))
        }
    }

    /**
     * Bridges the callback-based getZChart into a suspend call. The coroutine stays suspended
     * until the continuation passed to ConstructChartLambda is resumed, and isC2View is always
     * false here.
     */
    private suspend fun constructChart(context: Context, dc: ZCRMDashboardComponent): ResponseState<ZCRMChart> {
        return suspendCoroutine { continuation ->
            val isC2View = false
            AnalyticsController.getInstance().getZChart(context, isC2View, dc, ConstructChartLambda(context, continuation))
        }
    }

    /**
     * Inverse of the operator-to-comparator mapping in getCriteria. Comparators such as BETWEEN
     * have no operator form and give null.
     */
    private fun getOperatorType(comparator: ZCRMComparator): OperatorType? {
        return when (comparator) {
            ZCRMComparator.EQUAL -> OperatorType.EQUALS
            ZCRMComparator.NOT_EQUAL -> OperatorType.NOT_EQUALS
            ZCRMComparator.LESS_THAN -> OperatorType.LESSER_THAN
            ZCRMComparator.LESS_EQUAL -> OperatorType.LESSER_EQUAL
            ZCRMComparator.GREATER_THAN -> OperatorType.GREATER_THAN
            ZCRMComparator.GREATER_EQUAL -> OperatorType.GREATER_EQUAL
            else -> null
        }
    }

    /**
     * Loads the current page (pageNo) and publishes it. Results are emitted only while
     * coroutineScope is active, so a load superseded by a newer request leaves the flows alone.
     * Parsing failures become a DataParsingError in queriedReportData, while a repository failure
     * is converted by ZCRMBaseExceptionHandler.
     */
    internal suspend fun getReportData(
        fromCache: Boolean,
        coroutineScope: CoroutineScope,
        context: Context
    ) {
        val responseState = repository.getReportData(
            report,
            fromCache,
            pageNo,
        )

        when (responseState) {
            is ResponseState.Success -> {
                if (coroutineScope.isActive) {
                    // This throw sits outside the try blocks below. An UNKNOWN report type
                    // therefore leaves this method as a ZCRMException instead of a Failed
                    // emission.
                    if (report.type == ZCRMReport.Type.UNKNOWN) {
                        throw ZCRMException("INVALID_DATA", "Something went wrong.")
                    }
                    val newZCRMReportData = responseState.item
                    hasMoreRecords = responseState.hasMoreRecord

                    var exception: Exception? = null

                    val aggregateFields = if (report.showDetailedRows && report.type != ZCRMReport.Type.MATRIX) {
                        ArrayList<String>(report.fields.map { it.id.toString() } + report.aggregateFunctions.map { it.field.id.toString() })
                    } else {
                        ArrayList<String>(report.aggregateFunctions.map { it.field.id.toString() })
                    }

                    report.subReports.forEach {
                        if (it.showDetailedRows) {
                            aggregateFields.addAll(it.fields.map{ zcrmField -> zcrmField.id.toString() } + it.aggregateFunctions.map { zcrmAggField -> zcrmAggField.field.id.toString() })
                        } else {
                            aggregateFields.addAll(it.aggregateFunctions.map { zcrmAggField -> zcrmAggField.field.id.toString() })
                        }
                    }

                    // perPage, currentPageRecordCount and shouldShowChart are updated before the
                    // table is built, so they keep the new page's values even when building the
                    // table data fails.
                    try {
                        perPage = responseState.perPage
                        currentPageRecordCount = responseState.count
                        shouldShowChart = report.isChartAvailable

                        val tableData = getReportTableData.execute(context, report, newZCRMReportData, fieldMap)
                        _queriedReportData.emit(Response.Success(tableData, fromCache))
                    } catch (e: Exception) {
                        exception = e
                    }

                    // Aggregates are computed only after the table was emitted. If they fail, the
                    // Failed emission below overwrites that Success in queriedReportData.
                    if (exception == null) {
                        try {
                            val aggregateContent = getAggregateInfo.execute(context, report, newZCRMReportData, fieldMap)
                            _reportAggregateContent.emit(aggregateContent.map { it.first.toString() to it.second.toString() })
                        } catch (e: Exception) {
                            exception = e
                        }
                    }

                    // Either failure is logged and reported as a general DataParsingError; the
                    // original exception reaches only the logger.
                    exception?.let {
                        AnalyticsLogger.logFailureOf(it)
                        val errorState = ZCRMAErrorState(
                            ZCRMAnalyticsException.GeneralException("DataParsingError"),
                            isHandled = false,
                            screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                        )
                        _queriedReportData.emit(Response.Failed(null, errorState, fromCache))
                    }
                }
            }

            is ResponseState.Failed -> {
                // Repository errors keep their own cause, mapped through ZCRMBaseExceptionHandler,
                // unlike the parsing errors above.
                if (coroutineScope.isActive) {
                    val exceptionToPass = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(responseState.error)
                    val errorState = ZCRMAErrorState(
                        exceptionToPass,
                        isHandled = false,
                        screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                    )
                    _queriedReportData.emit(Response.Failed(null, errorState, fromCache))
                }
            }
        }
    }

    /**
     * Starts a separate coroutine on uiScope, so posting the chart is not tied to the coroutine
     * that built it.
     */
    private fun postZCRMChart(response: ResponseState<ZCRMChart>) {
        uiScope.launch {
            postZCRMChartTask(response)
        }
    }

    /**
     * Rebuilds the UI selection from a stored criteria. Example: a value of ${AGEINDAYS}+30 with
     * comparator GREATER_THAN yields AgeInDays, operand 30 and operator GREATER_THAN; a
     * non-numeric suffix gives operand 0.
     */
    private fun setSelectedFieldsFromCriteria(fData: FilterData, filter: ZCRMQuery.Companion.ZCRMCriteria, subReport: ZCRMReport) {
        fData.selectedTableName = subReport.name
        // Null when no based-on field has the criteria's apiName.
        fData.selectedBasedOn = fData.basedOn.firstOrNull { it.apiName == filter.apiName }?.displayName

        // Non-string values, such as the two-date list stored for Between, are not parsed, so the
        // duration stays as it was.
        val criteriaValue = filter.value as? String
        criteriaValue?.let {
            when {
                // The day-count tokens are matched with contains and stripped with replace, while
                // the tokens below must match the whole value exactly.
                it.contains("${'$'}{AGEINDAYS}+") -> {
                    fData.selectedDuration = FilterDuration.AgeInDays
                    fData.selectedOperand = criteriaValue.replace("${'$'}{AGEINDAYS}+", "").toIntOrNull() ?: 0
                    // ZCRMComparator.valueOf throws IllegalArgumentException when the stored
                    // comparator is not the name of a constant of that enum.
                    fData.selectedOperator = getOperatorType(ZCRMComparator.valueOf(filter.comparator))
                }
                it.contains("${'$'}{DUEINDAYS}+") -> {
                    fData.selectedDuration = FilterDuration.DueInDays
                    fData.selectedOperand = criteriaValue.replace("${'$'}{DUEINDAYS}+", "").toIntOrNull() ?: 0
                    fData.selectedOperator = getOperatorType(ZCRMComparator.valueOf(filter.comparator))
                }
                // Only the tokens in this when are recognised. Others that getCriteria can
                // produce, such as ${THISWEEK} or ${TODAY}, leave selectedDuration unchanged.
                it == "${'$'}{PREVFY}" -> fData.selectedDuration = FilterDuration.PreviousFY
                it == "${'$'}{THISANDPREVIOUSFY}" -> fData.selectedDuration = FilterDuration.PreviousAndCurrentFY
                it == "${'$'}{THISFY}" -> fData.selectedDuration = FilterDuration.CurrentFY
                it == "${'$'}{THISANDNEXTFY}" -> fData.selectedDuration = FilterDuration.CurrentAndNextFY
                it == "${'$'}{NEXTFY}" -> fData.selectedDuration = FilterDuration.NextFY
                it == "${'$'}{PREVFQ}" -> fData.selectedDuration = FilterDuration.PreviousFQ
                it == "${'$'}{THISANDPREVIOUSFQ}" -> fData.selectedDuration = FilterDuration.PreviousAndCurrentFQ
                it == "${'$'}{THISFQ}" -> fData.selectedDuration = FilterDuration.CurrentFQ
                it == "${'$'}{THISANDNEXTFQ}" -> fData.selectedDuration = FilterDuration.CurrentAndNextFQ
                it == "${'$'}{NEXTFQ}" -> fData.selectedDuration = FilterDuration.NextFQ
                it == "${'$'}{LASTWEEK}" -> fData.selectedDuration = FilterDuration.LastWeek
            }
        }
    }

    /**
     * Logs ReportTableSwitch whenever the flag is set to false; setting it to true logs nothing.
     */
    private fun setShouldPushChartSwitchEvent(value: Boolean) {
        shouldPushChartSwitchEvent = value
        if (!shouldPushChartSwitchEvent) {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.ReportTableSwitch)
        }
    }

    /**
     * Only the first selection of the chart sets shouldPushChartSwitchEvent; later calls just
     * update isChartSelected.
     */
    fun setChartSelected(value: Boolean) {
        isChartSelected = value
        if (isChartSelected && !shouldPushChartSwitchEvent) {
            setShouldPushChartSwitchEvent(true)
        }
    }

    // Replaces the "-1" placeholder dates with the picked calendar value
    fun updateCalendar(calendar: Calendar) {
        // Each of the three lines updates, on its own, the first entry holding the sentinel in
        // that slot. One call can therefore fill a start, an end and a single date at once,
        // possibly in different entries.
        filterData.firstOrNull { it.selectedStartValue == "-1" }?.selectedStartValue = calendar
        filterData.firstOrNull { it.selectedEndValue == "-1" }?.selectedEndValue = calendar
        filterData.firstOrNull { it.selectedSingleDate == "-1" }?.selectedSingleDate = calendar
    }

    fun isChartSelected(): Boolean {
        return isChartSelected
    }

    fun isInitialized() = ::report.isInitialized

    /**
     * Every job launched on uiScope, including onGoingJob, is cancelled here.
     */
    override fun onCleared() {
        super.onCleared()
        onGoingJob?.cancel()
        viewModelJob.cancel()
    }

    /**
     * Turns the filter selections into one criteria per table, keyed by tableId so
     * applyDateFilters can match it to the report or a sub-report. Entries whose selectedBasedOn
     * matches no field are skipped, and a repeated tableId keeps the later entry. Example:
     * AgeInDays with operand 7 and operator GREATER_THAN gives criteria(field.apiName,
     * GREATER_THAN, "${AGEINDAYS}+7").
     */
    fun getCriteria(): HashMap<Long, ZCRMQuery.Companion.ZCRMCriteria> {
        val criteriaMap = HashMap<Long, ZCRMQuery.Companion.ZCRMCriteria>()

        filterData.forEach { fData ->
            val field = fData.basedOn.firstOrNull { it.displayName == fData.selectedBasedOn }

            if (field != null) {
                // Between maps to BETWEEN. The day-count durations use the chosen operator, with
                // null treated as EQUALS. Before and After become LESS_EQUAL and GREATER_EQUAL,
                // and every named period uses EQUAL.
                val comparator = when {
                    fData.selectedDuration == FilterDuration.Between -> ZCRMComparator.BETWEEN
                    listOf(FilterDuration.AgeInDays, FilterDuration.DueInDays).contains(fData.selectedDuration) -> {
                        when (fData.selectedOperator) {
                            null, OperatorType.EQUALS -> ZCRMComparator.EQUAL
                            OperatorType.NOT_EQUALS -> ZCRMComparator.NOT_EQUAL
                            OperatorType.LESSER_THAN -> ZCRMComparator.LESS_THAN
                            OperatorType.LESSER_EQUAL -> ZCRMComparator.LESS_EQUAL
                            OperatorType.GREATER_THAN -> ZCRMComparator.GREATER_THAN
                            OperatorType.GREATER_EQUAL -> ZCRMComparator.GREATER_EQUAL
                        }
                    }
                    fData.selectedDuration == FilterDuration.Before -> ZCRMComparator.LESS_EQUAL
                    fData.selectedDuration == FilterDuration.After -> ZCRMComparator.GREATER_EQUAL
                    else -> ZCRMComparator.EQUAL
                }

                // Named periods become placeholder tokens, while Between, Before and After send
                // ISO-formatted dates instead.
                val criteriaValue: Any = when (fData.selectedDuration) {
                    null -> ""
                    FilterDuration.AgeInDays -> "\${AGEINDAYS}+${fData.selectedOperand}"
                    FilterDuration.DueInDays -> "\${DUEINDAYS}+${fData.selectedOperand}"
                    FilterDuration.Between -> {
                        // Both bounds must already be Calendar values; a non-Calendar value, such
                        // as the "-1" placeholder, makes the cast throw ClassCastException.
                        arrayListOf(
                            AnalyticsDateFormatter().formatISO((fData.selectedStartValue as Calendar).time),
                            AnalyticsDateFormatter().formatISO((fData.selectedEndValue as Calendar).time)
                        )
                    }
                    FilterDuration.PreviousFY -> "\${PREVFY}"
                    FilterDuration.PreviousAndCurrentFY -> "\${THISANDPREVIOUSFY}"
                    FilterDuration.CurrentFY -> "\${THISFY}"
                    FilterDuration.CurrentAndNextFY -> "\${THISANDNEXTFY}"
                    FilterDuration.NextFY -> "\${NEXTFY}"
                    FilterDuration.PreviousFQ -> "\${PREVFQ}"
                    FilterDuration.PreviousAndCurrentFQ -> "\${THISANDPREVIOUSFQ}"
                    FilterDuration.CurrentFQ -> "\${THISFQ}"
                    FilterDuration.CurrentAndNextFQ -> "\${THISANDNEXTFQ}"
                    FilterDuration.NextFQ -> "\${NEXTFQ}"
                    FilterDuration.LastWeek -> "\${LASTWEEK}"
                    FilterDuration.CurrentWeek -> "\${THISWEEK}"
                    FilterDuration.CurrentMonth -> "\${THISMONTH}"
                    FilterDuration.NextWeek -> "\${NEXTWEEK}"
                    FilterDuration.Last6Months -> "\${LAST6MONTHS}"
                    FilterDuration.Last12Months -> "\${LAST12MONTHS}"
                    FilterDuration.Next6Months -> "\${NEXT6MONTHS}"
                    FilterDuration.Next12Months -> "\${NEXT12MONTHS}"
                    FilterDuration.Before, FilterDuration.After -> {
                        // Before and After likewise need selectedSingleDate to be a Calendar.
                        AnalyticsDateFormatter().formatISO((fData.selectedSingleDate as Calendar).time)
                    }
                    FilterDuration.Yesterday -> "\${YESTERDAY}"
                    FilterDuration.Today -> "\${TODAY}"
                    FilterDuration.Tomorrow -> "\${TOMORROW}"
                    FilterDuration.LastMonth -> "\${LASTMONTH}"
                    FilterDuration.NextMonth -> "\${NEXTMONTH}"
                }

                criteriaMap[fData.tableId] = ZCRMQuery.Companion.ZCRMCriteria(field.apiName, comparator, criteriaValue)
            }
        }
        return criteriaMap
    }

    /**
     * Only tables present in the map get a new dateFilter. The others keep whatever filter they
     * had; clearDateFilters is the method that removes those.
     */
    fun applyDateFilters(filterMap: HashMap<Long, ZCRMQuery.Companion.ZCRMCriteria>) {
        if (filterMap.keys.contains(report.id)) {
            report.dateFilter = filterMap[report.id]
        }
        report.subReports.forEach {
            if (filterMap.keys.contains(it.id)) {
                it.dateFilter = filterMap[it.id]
            }
        }
    }

    /**
     * Cancels whichever table load, export or mail task currently holds the slot; chart and
     * selection coroutines are not affected.
     */
    fun cancelOnGoingJob() {
        onGoingJob?.cancel()
    }

    fun clearDateFilters() {
        report.dateFilter = null
        report.subReports.forEach {
            it.dateFilter = null
        }
    }

    /**
     * On the last page pageNo stays put and the same page is requested again.
     */
    fun getNextPageReportData(context: Context, shouldRefresh: Boolean, fromCache: Boolean) {
        if (hasMoreRecords) {
            pageNo++
        }
        getReportTable(context, shouldRefresh, fromCache)
    }

    /**
     * On the first page pageNo stays at 1 and the first page is reloaded.
     */
    fun getPrevPageReportData(context: Context, shouldRefresh: Boolean, fromCache: Boolean) {
        if (pageNo > 1) {
            pageNo--
        }
        getReportTable(context, shouldRefresh, fromCache)
    }

    /**
     * Example: pageNo 3, perPage 100 and 42 rows give "201- 242".
     */
    fun getRecordPaginationText(): String {
        return "${(pageNo - 1) * perPage + 1}- ${(pageNo - 1) * perPage + currentPageRecordCount}"
    }

    /**
     * Emits Fetching, then either a Failed state or, on success, turns the dashboard component
     * into a chart through constructChart. This coroutine is not stored in onGoingJob, so
     * cancelOnGoingJob does not stop it; only onCleared does.
     */
    fun getReportChart(context: Context, fromCache: Boolean) {
        uiScope.launch {
            _reportChartData.emit(Response.Fetching(fromCache))
            val responseState = repository.getReportChartComponent(
                report
            )

            when (responseState) {
                is ResponseState.Failed -> {
                    val exceptionToPass = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(responseState.error)
                    val errorState = ZCRMAErrorState(
                        exceptionToPass,
                        isHandled = false,
                        screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                    )
                    // Failures are always marked as not from cache, whatever fromCache was.
                    _reportChartData.emit(Response.Failed(null, errorState, false))
                }

                is ResponseState.Success -> {
                    val dc = responseState.item
                    postZCRMChart(constructChart(context, dc))
                }
            }
        }
    }

    /**
     * Cancels the previous table, export or mail job, then runs the four-argument getReportTable
     * with the new coroutine passed as the scope argument.
     */
    fun getReportTable(context: Context, shouldRefresh: Boolean, fromCache: Boolean) {
        onGoingJob?.cancel()
        onGoingJob = uiScope.launch {
            getReportTable(this, shouldRefresh, fromCache, context)
        }
    }

    /**
     * Goes through uiScope, so nothing is emitted once onCleared has cancelled viewModelJob.
     */
    fun enableChartSwitch(value: Boolean) {
        uiScope.launch {
            _shouldEnableChartSwitch.emit(value)
        }
    }

    /**
     * Exports the report to a file and publishes a content URI for it. Network failures map to
     * NO_NETWORK_AVAILABLE, other failures keep the repository's error code, and write errors map
     * to IO_ERROR. The isActive checks stop a superseded export from emitting.
     */
    fun getScreenShot(context: Context, exportType: ZCRMReport.ExportType) {
        onGoingJob?.cancel()
        onGoingJob = uiScope.launch {
            if (isActive) {
                _reportExportStream.emit(Response.Fetching(false))
            }

            val responseState = repository.exportReport(
                report,
                exportType
            )

            when (responseState) {
                is ResponseState.Failed -> {
                    val errorState = ZCRMAErrorState(
                        ZCRMAnalyticsException.ShareFailure(if (responseState.error.isNetworkError()) "NO_NETWORK_AVAILABLE" else responseState.error.code),
                        isHandled = false,
                        screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                    )
                    if (isActive) {
                        _reportExportStream.emit(Response.Failed(null, errorState, false))
                    }
                }

                is ResponseState.Success -> {
                    if (isActive) {
                        AnalyticsLogger.logInfo("Reports - getScreenShot success")
                        // The file goes under the cache directory, in the sub-path configured for
                        // the SDK's FileProvider, so getUriForFile below can map it. mkdirs leaves
                        // an existing directory as it is.
                        val path = File(context.cacheDir, ZCRMAnalyticsSDK.getInstance().mFileProviderAuthorities.path)
                        path.mkdirs()
                        // Special characters are stripped from the report name, and an export with
                        // the same name and type overwrites the earlier file.
                        val file = File(path, "${report.name.removeSpecialCharacters()}.${exportType.fileType.extension}")
                        try {
                            // use closes both streams even when copyTo throws, and the IOException
                            // branch returns before any URI is built.
                            responseState.item.use { input ->
                                file.outputStream().use { output ->
                                    input.copyTo(output)
                                }
                            }
                        } catch (e: java.io.IOException) {
                            AnalyticsLogger.logFailureOf(e)
                            if (isActive) {
                                _reportExportStream.emit(Response.Failed(null, ZCRMAErrorState(ZCRMAnalyticsException.ShareFailure("IO_ERROR"), isHandled = false, screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY), false))
                            }
                            return@launch
                        }
                        // The loading-dialog signal is sent once the file is written, before the
                        // URI is built and before the isActive check below.
                        _shouldCancelLoadingDialog.emit(true)

                        // getUriForFile throws IllegalArgumentException if the file lies outside
                        // the paths configured for that authority.
                        val uri = FileProvider.getUriForFile(
                            context,
                            ZCRMAnalyticsSDK.getInstance().mFileProviderAuthorities.authorities,
                            file
                        )

                        if (isActive) {
                            _reportExportStream.emit(
                                Response.Success(
                                    Pair(uri, exportType.fileType.acceptType),
                                    false
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on viewModelScope instead of uiScope, so it is not held in onGoingJob and is cancelled
     * only when the ViewModel is cleared.
     */
    fun handleChartSelection(context: Context) {
        viewModelScope.launch {
            handleChartSelectionTask(context)
        }
    }

    // Posts the drill-down result, or a criteria error when it failed
    private suspend fun emitDrillDownState(
        responseState: ResponseState<ReportDrillDownCriteria>,
    ) {
        // Whatever caused the failure, collectors get a CriteriaGenerationException, not the
        // original error.
        when (responseState) {
            is ResponseState.Success -> {
                _drillDownReport.emit(Response.Success(responseState.item, false))
            }

            is ResponseState.Failed -> {
                val errorStateForCriteria = ZCRMAErrorState(
                    ZCRMAnalyticsException.CriteriaGenerationException("DataParsingError"),
                    isHandled = false,
                    screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                )
                _drillDownReport.emit(Response.Failed(null, errorStateForCriteria, false))
            }
        }
    }

    /**
     * Routes a tapped cell by report type. Column cells open a URL or a record, and aggregate or
     * row-count cells of row-grouped reports, as well as every matrix cell, build drill-down
     * criteria. Any exception becomes a CriteriaGenerationException on drillDownReport.
     */
    fun handleDataSelection(activity: Activity, context: Context, cell: TableCell.CellData, parentSection: TableCell.Section, header: TableHeader) {
        viewModelScope.launch {
            try {
                val zcrmAnalyticsSdk = ZCRMAnalyticsSDK.getInstance()
                val configs = zcrmAnalyticsSdk.mConfigs

                when (report.type) {
                    ZCRMReport.Type.TABULAR -> {
                        val value = header.value
                        if (value is ReportFieldInfo.ColumnFieldInfo) {
                            if (value.isURLField) {
                                configs.handleSelectedURL(activity, cell.value.toString(), Module.REPORTS)
                            } else {
                                // A lookup field opens the looked-up module; otherwise the field's
                                // own module is used. A cell value that is not a number passes
                                // record id 0.
                                val apiName = value.lookupModuleAPIName ?: value.moduleAPIName
                                configs.handleSelectedRecord(context, apiName, cell.value.toString().toLongOrNull() ?: 0, Module.REPORTS)
                            }
                        } else {
                            AnalyticsLogger.logInfo("Field info is not of type ColumnFieldInfo, unable to handle selected record.")
                        }
                    }

                    ZCRMReport.Type.SUMMARY, ZCRMReport.Type.JOINED -> {
                        val value = header.value
                        if (value is ReportFieldInfo.ColumnFieldInfo) {
                            if (value.isURLField) {
                                configs.handleSelectedURL(activity, cell.value.toString(), Module.REPORTS)
                            } else {
                                val apiName = value.lookupModuleAPIName ?: value.moduleAPIName
                                configs.handleSelectedRecord(context, apiName, cell.value.toString().toLongOrNull() ?: 0, Module.REPORTS)
                            }
                            // Returns here so a column cell is not also treated as an aggregate
                            // below.
                            return@launch
                        }

                        // Row-count columns are recognised by comparing the header value with the
                        // localized zcrma_row_count string.
                        if ((value is ReportFieldInfo.AggregateFieldInfo) || (value is String && value == context.getString(R.string.zcrma_row_count))) {
                            val title = if (value is ReportFieldInfo.AggregateFieldInfo) header.label else context.getString(R.string.zcrma_row_count)

                            var selectedSubReport: Data<ZCRMReport>? = null
                            if (report.type == ZCRMReport.Type.JOINED) {
                                // For joined reports, the matching sub-report's index selects
                                // which sub-report the criteria targets; the index is null when
                                // none matches.
                                selectedSubReport = report.subReports.findWithIndex(DataSelectionSubReportMatcher(header))
                            }

                            val responseState = DrillDownCriteriaBuilder.getDrillDownCriteriaForRowGroupingType(
                                context, parentSection, cell,
                                title,
                                report,
                                fieldMap,
                                selectedSubReport?.index
                            )

                            emitDrillDownState(responseState)
                        } else {
                            AnalyticsLogger.logInfo("Field info is not of type ColumnFieldInfo, unable to handle selected record.")
                        }
                    }

                    ZCRMReport.Type.MATRIX -> {
                        // Matrix headers carry their column groupings as a list. Entries of any
                        // other type are dropped, and a non-list value gives an empty list.
                        val aggregateInfoList = (header.value as? List<*>)?.filterIsInstance<NewZCRMReportData.SubGrouping>() ?: listOf()

                        val responseState = DrillDownCriteriaBuilder.getDrillDownCriteriaForMatrixType(
                            context,
                            parentSection,
                            cell,
                            header.label,
                            report,
                            fieldMap,
                            aggregateInfoList
                        )

                        emitDrillDownState(responseState)
                    }

                    // Unknown report types cannot be drilled into, so they report a general
                    // DataParsingError.
                    ZCRMReport.Type.UNKNOWN -> {
                        _drillDownReport.emit(
                            Response.Failed(
                                null,
                                ZCRMAErrorState(
                                    ZCRMAnalyticsException.GeneralException("DataParsingError"),
                                    isHandled = false,
                                    screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                                ),
                                false
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Any exception from the branches above, including from the SDK config handlers,
                // is logged and reported as a criteria error.
                AnalyticsLogger.logFailureOf(e)
                val errorStateForCriteria = ZCRMAErrorState(
                    ZCRMAnalyticsException.CriteriaGenerationException("DataParsingError"),
                    isHandled = false,
                    screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                )
                _drillDownReport.emit(Response.Failed(null, errorStateForCriteria, false))
            }
        }
    }

    /**
     * Builds drill-down criteria for a tapped footer cell. Exceptions from the builders are not
     * caught here, so they reach viewModelScope rather than drillDownReport.
     */
    fun handleSelectedFooter(context: Context, header: TableHeader, footer: TableCell.CellData) {
        viewModelScope.launch {
            when (report.type) {
                ZCRMReport.Type.TABULAR -> {
                    // Aggregate columns are titled by their header label; any other header is
                    // treated as the row-count column.
                    val title = if (header.value is ReportFieldInfo.AggregateFieldInfo) header.label else context.getString(R.string.zcrma_row_count)

                    // Tabular reports have no sub-reports, so no sub-report index is passed.
                    val responseState = DrillDownCriteriaBuilder.getDrillDownCriteriaForRowGroupingFooter(
                        footer,
                        title,
                        report,
                        null
                    )

                    emitDrillDownState(responseState)
                }

                ZCRMReport.Type.SUMMARY, ZCRMReport.Type.JOINED -> {
                    val title = if (header.value is ReportFieldInfo.AggregateFieldInfo) header.label else context.getString(R.string.zcrma_row_count)

                    var selectedSubReport: Data<ZCRMReport>? = null
                    if (report.type == ZCRMReport.Type.JOINED) {
                        // Matched with FooterSubReportMatcher; the index is null when no
                        // sub-report matches the header.
                        selectedSubReport = report.subReports.findWithIndex(FooterSubReportMatcher(header))
                    }

                    val responseState = DrillDownCriteriaBuilder.getDrillDownCriteriaForRowGroupingFooter(
                        footer, title, report, selectedSubReport?.index
                    )

                    emitDrillDownState(responseState)
                }

                ZCRMReport.Type.MATRIX -> {
                    val aggregateInfoList = (header.value as? List<*>)?.filterIsInstance<NewZCRMReportData.SubGrouping>() ?: listOf()

                    val responseState = DrillDownCriteriaBuilder.getDrillDownCriteriaForMatrixFooter(
                        context,
                        footer,
                        header.label,
                        report,
                        fieldMap,
                        aggregateInfoList
                    )

                    emitDrillDownState(responseState)
                }

                ZCRMReport.Type.UNKNOWN -> {
                    _drillDownReport.emit(
                        Response.Failed(
                            null, ZCRMAErrorState(
                                ZCRMAnalyticsException.GeneralException("DataParsingError"),
                                isHandled = false,
                                screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                            ), false
                        )
                    )
                }
            }
        }
    }

    /**
     * Pushes null so a collector can clear the export result it has handled; the buffer keeps this
     * from waiting on slow collectors.
     */
    fun reportExportEventConsumed() {
        uiScope.launch { _reportExportStream.emit(null) }
    }

    /**
     * Sends the report by mail to the given users and extra recipients in the chosen format,
     * passing the optional calendar on to the repository. It shares onGoingJob, so it cancels a
     * running table load or export.
     */
    fun sendMail(
        userIds: List<Long>,
        additionalUsers: List<String>,
        fileType: ZCRMReport.FormattedFileType,
        calendar: Calendar?
    ) {
        onGoingJob?.cancel()
        onGoingJob = uiScope.launch {
            _reportSendMail.emit(Response.Fetching(false))
            // Stops before the repository call if the job was cancelled while Fetching was being
            // emitted.
            if (!isActive) return@launch

            val responseState = repository.sendMail(
                report,
                userIds,
                additionalUsers,
                fileType,
                calendar
            )

            when (responseState) {
                is ResponseState.Failed -> {
                    // Errors are reported as a ShareFailure carrying NO_NETWORK_AVAILABLE for
                    // network errors and the repository's error code otherwise, the same mapping
                    // the export uses.
                    val errorState = ZCRMAErrorState(
                        ZCRMAnalyticsException.ShareFailure(if (responseState.error.isNetworkError()) "NO_NETWORK_AVAILABLE" else responseState.error.code),
                        isHandled = false,
                        screen = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY
                    )
                    _reportSendMail.emit(Response.Failed(null, errorState, false))
                }

                is ResponseState.Success -> {
                    if (isActive) {
                        _reportSendMail.emit(Response.Success(responseState.item, false))
                    }
                }
            }
        }
    }
}
