/*
 * Builds chart model objects from dashboard components on a background coroutine and maintains the
 * chart caches held in CommonDataInteractor. getZChart picks a chart class by the component's
 * category, fills in data and the isDataSufficient flag, replaces any failure with an ErrorChart,
 * logs the result and passes exactly one chart to the callback. appendAnomalyChart adds data for a
 * further period to an AnomalyDetector that was already built. The reset methods act on the shared
 * maps: clearing views, pruning per-type view data of Charts, or emptying every map. One instance,
 * created on first use, is shared through getInstance.
 */
package com.zoho.crm.analyticslibrary.controller

import android.content.Context
import com.zoho.crm.analyticslibrary.charts.AnomalyDetector
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.Cohort
import com.zoho.crm.analyticslibrary.charts.ComparatorChart
import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.charts.FunnelChart
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.KPIChart
import com.zoho.crm.analyticslibrary.charts.Quadrant
import com.zoho.crm.analyticslibrary.charts.TargetMeter
import com.zoho.crm.analyticslibrary.charts.ZCRMAErrorChart
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.charts.Zone
import com.zoho.crm.analyticslibrary.charts.dataClass.AnomalyDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.CohortDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.ComparatorDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.FunnelDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.KPIDataProvider
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class ZChartController {

    companion object {
        /**
         * Holds the shared controller; it stays null until getInstance is first called.
         */
        private var zChartController: ZChartController? = null
        fun getInstance(): ZChartController {

            // The first call creates the controller, and every later call returns that same
            // object.
            if (zChartController == null) {
                zChartController = ZChartController()
            }
            return zChartController!!
        }
    }

    /**
     * Returns at once and does the work on Dispatchers.Default, so onComplete runs on a background
     * thread and callers that touch views must switch threads themselves. The period argument is
     * read only by the non-SPLINE TRENDS branch and by the COMPARATOR retry.
     */
    fun getZChart(context: Context, component: ZCRMDashboardComponent, period: CommonUtil.Period?, onComplete: (ZCRMChart) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            val zChart: ZCRMChart = when (component.category) {
                ZCRMDashboardComponent.Category.CHART -> {
                    // A CHART with more than one aggregate column and more than one grouping
                    // column in its first chunk is refused without being built. For example, 2
                    // aggregates with 2 groupings gives ErrorChart, while 2 aggregates with 1
                    // grouping goes on to Charts.
                    if (component.componentChunks[0].aggregateColumnInfoList.size > 1 && component.componentChunks[0].groupingColumnInfoList.size > 1) {
                        ErrorChart(component.name, 3)
                    } else {
                        // Any exception while building or analysing the chart is logged and turned
                        // into ErrorChart code 3, so the callback still receives a chart.
                        try {
                            Charts(component).let {
                                it.isDataSufficient = Charts.isDataSufficient(component)
                                it.axisType = Charts.getChartAxisType(component)
                                it.id = component.id
                                it
                            }
                        } catch (e: Exception) {
                            AnalyticsLogger.logFailureOf(e)
                            ErrorChart(component.name, 3)
                        }
                    }
                }
                ZCRMDashboardComponent.Category.TARGET_METER -> {
                    try {
                        TargetMeter(component).let {
                            it.isDataSufficient = TargetMeter.isDataSufficient(component)
                            it.id = component.id
                            it
                        }
                    } catch (e: Exception) {
                        AnalyticsLogger.logFailureOf(e)
                        ErrorChart(component.name, 3)
                    }
                }
                ZCRMDashboardComponent.Category.KPI -> {
                    try {
                        // The KPI counts as sufficient only when the provider returns non-null
                        // data; isSingleCriteriaType is true only for the BASIC type.
                        KPIChart(component, CommonUtils.getKPIType(component.type)).let {
                            it.data = KPIDataProvider.getChartData(context, component)
                            it.isDataSufficient = it.data != null
                            it.isSingleCriteriaType = (component.type == ZCRMDashboardComponent.Type.BASIC)
                            it
                        }
                    } catch (e: Exception) {
                        AnalyticsLogger.logFailureOf(e)
                        ErrorChart(component.name, 3)
                    }
                }
                ZCRMDashboardComponent.Category.COMPARATOR -> {
                    try {
                        ComparatorChart(component, CommonUtils.getComparatorType(component.type)).let {
                            it.data = ComparatorDataProvider.getChartData(context, component)
                            it.isDataSufficient = it.data != null
                            it
                        }
                    } catch (e: Exception) {
                        // COMPARATOR is the only category that tells network failures apart: they
                        // become ErrorChart code 4 marked as a network issue with a retry action,
                        // and they are not logged as failures.
                        if (e is ZCRMException && e.isNetworkError()) {
                            ErrorChart(component.name, 4).apply {
                                isNetworkIssue = true
                                // The retry runs getZChart again with the same arguments, so
                                // onComplete can be called more than once for the same component,
                                // once per attempt.
                                onCounterMeasure = {
                                    getZChart(context, component, period, onComplete)
                                }
                            }
                        } else {
                            AnalyticsLogger.logFailureOf(e)
                            ErrorChart(component.name, 3)
                        }

                    }
                }
                ZCRMDashboardComponent.Category.FUNNEL -> {
                    try {
                        FunnelChart(component, CommonUtils.getFunnelType(component.type)).let {
                            // Unlike the other providers, the funnel data is read from the
                            // component alone, without the context.
                            it.data = FunnelDataProvider.getChartData(component)
                            it.isDataSufficient = it.data != null
                            it
                        }
                    } catch (e: Exception) {
                        AnalyticsLogger.logFailureOf(e)
                        ErrorChart(component.name, 3)
                    }
                }
                ZCRMDashboardComponent.Category.TRENDS -> {
                    // A TRENDS component needs its own period. Without one, the case is logged and
                    // ErrorChart code 0 is returned.
                    if (component.period != null) {
                        if (component.type == ZCRMDashboardComponent.Type.SPLINE) {
                            // SPLINE trends take their period from the component, not from the
                            // caller's period argument, and their sufficiency is checked
                            // statically.
                            ZChartAnomalyDetector(component).let {
                                it.isDataSufficient = ZChartAnomalyDetector.isDataSufficient(component)
                                it.id = component.id
                                it.periodType = component.period!!
                                it
                            }
                        } else try {
                            AnomalyDetector(component).apply {
                                // When the caller's period is null, the AnomalyDetector is
                                // returned without periodType, type, chartData or isDataSufficient
                                // being set here.
                                if (period != null) {
                                    periodType = period
                                    AnomalyDataProvider.getChartData(context, component)?.let {
                                        // Data is stored under its period key so that
                                        // appendAnomalyChart can later add other periods. The hard
                                        // cast throws if the provider returns another type, and
                                        // the catch below turns that into ErrorChart code 3.
                                        this.chartData[period] = it as AnomalyDataProvider
                                    }
                                    this.type = component.type
                                    isDataSufficient = this.chartData[period] != null
                                }
                            }
                        } catch (e: Exception) {
                            AnalyticsLogger.logFailureOf(e)
                            ErrorChart(component.name, 3)
                        }
                    } else {
                        AnalyticsLogger.logInfo("Period is null for Anomaly Chart.")
                        ErrorChart(component.name, 0)
                    }


                }
                ZCRMDashboardComponent.Category.COHORT -> {
                    try {
                        Cohort(component).apply {
                            chartType = CommonUtils.getCohortType(component.type)
                            // Cohort sufficiency depends only on whether the provider returned
                            // data.
                            data = CohortDataProvider.getChartData(context, component)
                            isDataSufficient = data != null
                        }
                    } catch (e: Exception) {
                        AnalyticsLogger.logFailureOf(e)
                        ErrorChart(component.name, 3)
                    }
                }
                ZCRMDashboardComponent.Category.QUADRANT -> {
                    try {
                        Quadrant(component).apply {
                            chartType = CommonUtils.getQuadrantType(component.type)
                            // Quadrant and Zone charts do no data fetch here; sufficiency comes
                            // from static checks on the component.
                            isDataSufficient = Quadrant.isDataSufficient(component)
                        }
                    } catch (e: Exception) {
                        AnalyticsLogger.logFailureOf(e)
                        ErrorChart(component.name, 3)
                    }
                }
                ZCRMDashboardComponent.Category.ZONE -> {
                    try {
                        Zone(component).apply {
                            chartType = CommonUtils.getZoneType(component.type)
                            isDataSufficient = Zone.isDataSufficient(component)
                        }
                    } catch (e: Exception) {
                        AnalyticsLogger.logFailureOf(e)
                        ErrorChart(component.name, 3)
                    }
                }
                else -> {
                    // Categories not listed above give ErrorChart code 5 and are not logged as
                    // failures.
                    ErrorChart(component.name, 5)
                }
            }
            val categoryStr = component.category
            val typeStr = component.type
            // The log line says success even when zChart is an ErrorChart; it only tells
            // sufficient from insufficient data.
            val dataSuffString = if (zChart.isDataSufficient) "sufficient" else "insufficient"
            AnalyticsLogger.logInfo("construction ZChart of $categoryStr and type $typeStr :: success with data $dataSuffString")
            onComplete.invoke(zChart)
        }
    }

    /**
     * Suspends until the fetch on Dispatchers.Default has finished. A null component stores an
     * explicit null entry for the period and leaves isDataSufficient unchanged.
     */
    suspend fun appendAnomalyChart(context: Context, zChart: AnomalyDetector, component: ZCRMDashboardComponent?, period: CommonUtil.Period) {

        CoroutineScope(Dispatchers.Default).async {
            if (component == null) {
                zChart.chartData[period] = null
            } else {
                // The as? cast gives null instead of throwing when the provider returns another
                // type, so such data is stored as a null entry.
                zChart.chartData[period] = AnomalyDataProvider.getChartData(context, component) as? AnomalyDataProvider
                // isDataSufficient reflects only the period just loaded and overwrites the value
                // from any earlier period.
                zChart.isDataSufficient = (zChart.chartData[period] == null) == false
            }
        }.await()

    }

    /**
     * Fetches the chart with detailed error message
     */
    fun getZCRMAErrorChart(id: Long, name: String, message: String): Chart {
        return ZCRMAErrorChart(id, name, message)
    }

    /**
     * Fetches the chart with default error message
     */
    fun getZCRMAErrorChart(id: Long, name: String, code: Int): Chart {
        return ZCRMAErrorChart(id, name, code)
    }

    /**
     * This method can be used to fetch the chart with the type specified
     */
    fun getErrorZChart(name: String, type: Int): ZCRMChart {
        return ErrorChart(name, type)
    }

    /**
     * Clears the rendered view of every cached chart but keeps the chart objects in the map.
     */
    fun resetViewCache() {
        val set = CommonDataInteractor.zChartsVsId
        set.forEach {
            val chart = CommonDataInteractor.zChartsVsId[it.key]
            chart?.clearView()
        }
    }

    /**
     * Only the listed ids are cleared; ids with no cached chart are skipped.
     */
    fun resetViewCache(componentIdList: List<Long>) {
        componentIdList.forEach {
            val chart = CommonDataInteractor.zChartsVsId[it]
            chart?.clearView()
        }
    }

    /**
     * Empties all three shared maps, so every chart and custom view table must be built again on
     * the next request.
     */
    fun resetAllCache() {
        CommonDataInteractor.zChartsVsId.clear()
        CommonDataInteractor.idVsChart.clear()
        CommonDataInteractor.zCustomViewTablesVsId.clear()
    }

    /**
     * For each listed id whose cached chart is a Charts, keeps only the view data for its current
     * chartType. For example, keys A and B with chartType A leave only A. Other chart classes and
     * unknown ids are left alone.
     */
    fun resetDataCache(componentIdList: ArrayList<Long>) {
        componentIdList.forEach {
            if (CommonDataInteractor.zChartsVsId[it] is Charts) {
                val chart = CommonDataInteractor.zChartsVsId[it] as Charts
                // The keys are copied into a separate list first, so that entries are never
                // removed from the map while its own key set is being iterated.
                val hIChartTypeList = arrayListOf<HIChartType>()
                for (k in chart.componentViewData.keys) {
                    hIChartTypeList.add(k)
                }
                hIChartTypeList.forEach { hiChartType ->
                    if (chart.chartType != hiChartType) {
                        chart.componentViewData.remove(hiChartType)
                    }
                }
            }
        }
    }
}
