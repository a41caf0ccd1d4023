/*
 * Builds render-ready view data for each chart kind and then turns a chart into an Android View,
 * falling back to an ErrorChartView whenever data is missing or a step fails. Callers are expected
 * to run buildChartData first, which fills the chart's componentViewData in the background and
 * signals completion through a DataCallback. After that, getChartView reads the same
 * componentViewData to pick a UI builder, so the two methods share state only through the chart
 * object. Both methods dispatch on the concrete ZCRMChart subtype, and each subtype has its own
 * rule for when data is considered present.
 */
package com.zoho.crm.analyticslibrary.controller

import android.content.Context
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.AnomalyDetector
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.Cohort
import com.zoho.crm.analyticslibrary.charts.ComparatorChart
import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.charts.FunnelChart
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.KPIChart
import com.zoho.crm.analyticslibrary.charts.Quadrant
import com.zoho.crm.analyticslibrary.charts.TargetMeter
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.charts.Zone
import com.zoho.crm.analyticslibrary.charts.chartData.AnomalyDetectorData
import com.zoho.crm.analyticslibrary.charts.chartData.ChartsData
import com.zoho.crm.analyticslibrary.charts.chartData.CohortChartData
import com.zoho.crm.analyticslibrary.charts.chartData.ComparatorChartData
import com.zoho.crm.analyticslibrary.charts.chartData.FunnelChartData
import com.zoho.crm.analyticslibrary.charts.chartData.KPIChartData
import com.zoho.crm.analyticslibrary.charts.chartData.QuadrantData
import com.zoho.crm.analyticslibrary.charts.chartData.TableChartData
import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterData
import com.zoho.crm.analyticslibrary.charts.chartData.ZoneChartData
import com.zoho.crm.analyticslibrary.charts.dataClass.AnomalyDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.ChartDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.CohortDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.ComparatorDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.FunnelDataProvider
import com.zoho.crm.analyticslibrary.charts.dataClass.KPIDataProvider
import com.zoho.crm.analyticslibrary.charts.uiBuilder.AnomalyTableUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.ChartsUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.CohortUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.ComparatorUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.FunnelUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.KPIChartUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.AnomalyUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.QuadrantUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.TargetMeterUIBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.ZoneUIBuilder
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry and exit from the library to build the Chart Views.
 * The following common operations are handled in this class.
 * ChartData Building for charts.
 * Returns charts with view type or data.
 */
class ViewDesignController {
    companion object {
        /**
         * Holds the one shared controller; it is created lazily on the first getInstance call and
         * reused for the life of the process.
         */
        private var viewDesignController: ViewDesignController? = null

        /**
         * Used to get the singleton instance of ViewDesignController
         */
        fun getInstance(): ViewDesignController {
            // The first call creates the instance, and every later call returns that same object,
            // so the controller holds no per-chart state of its own.
            if (viewDesignController == null) {
                viewDesignController = ViewDesignController()
            }
            return viewDesignController!!
        }
    }

    ////////////////////////Chart Data Building#////////////////////////

    private fun isFromZohoCharts(zcrmChart: ZCRMChart?): Boolean = zcrmChart is Charts || zcrmChart is TargetMeter || zcrmChart is Quadrant || zcrmChart is ZChartAnomalyDetector || zcrmChart is Zone

    /* For the given ZCRMChart, ChartData will be built when the chart has the required data.
     The callback is notified once the building is completed. */
    fun buildChartData(context: Context, zcrmChart: ZCRMChart, callback: DataCallback<Unit>) {
        // The work runs on the Default dispatcher, so this method returns at once, and the
        // callback is invoked from a background thread rather than the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception from a builder or a cast is printed and swallowed, so a failure leaves
            // componentViewData unset and getChartView later shows an error view instead.
            try {
            when (zcrmChart) {
                is Charts -> {
                    // Nothing is built when isDataSufficient is false, and getChartView then finds
                    // no entry for the chart type and shows a no-data view.
                    if (zcrmChart.isDataSufficient) {
                        // Pie, donut and funnel charts are built only when the first chunk's total
                        // is usable, because a zero total leaves nothing to divide into slices.
                        if (listOf(HIChartType.PIE, HIChartType.DONUT, HIChartType.FUNNEL).contains(zcrmChart.chartType)) {
                            /*In pie, doughnut, funnel charts if verticalGroupingList tries to access using index
                                it will throw error if it is empty list.IndexOutOfBoundException. so we are using first() */
                            val chunk = zcrmChart.component.componentChunks.firstOrNull()
                            // A chart with no component chunks gets no view data for pie, donut or
                            // funnel, which getChartView reports as no data.
                            if (chunk != null) {
                                val verticalGroupingTotalAggregate = chunk.verticalGroupingTotalAggregate
                                if(verticalGroupingTotalAggregate.isNullOrEmpty() || (verticalGroupingTotalAggregate.firstOrNull()?.value != null && verticalGroupingTotalAggregate.first().value?.toDouble() != 0.0)) {
                                    // The map is keyed by chart type, so one Charts object can
                                    // keep built data for several types side by side.
                                    zcrmChart.componentViewData[zcrmChart.chartType] = ChartsData.Builder.build(context, zcrmChart)
                                }
                            }
                        } else if (zcrmChart.chartType != HIChartType.TABLE) {
                            // All other non-table chart types are built straight from the chart,
                            // with no check on the totals.
                            zcrmChart.componentViewData[zcrmChart.chartType] = ChartsData.Builder.build(context, zcrmChart)

                        } else {
                            // Tables are built from a provider fetched from the component; the
                            // cast assumes getChartData returns a ChartDataProvider, and a
                            // mismatch is caught by the outer catch.
                            val dataProvider = ChartDataProvider.getChartData(context, zcrmChart.component)
                            zcrmChart.componentViewData[HIChartType.TABLE] = TableChartData.ChartsBuilder.build(context, dataProvider as ChartDataProvider)
                        }
                    }
                }

                is TargetMeter -> {
                    if (zcrmChart.isDataSufficient) {
                        // For TargetMeter the whole componentViewData is replaced on each call,
                        // rather than stored under a key.
                        zcrmChart.componentViewData = TargetMeterData.Builder.build(context, zcrmChart)
                    }
                }

                is KPIChart -> {
                    // KPI data is built only when the attached data is a KPIDataProvider with a
                    // non-null list; any other provider type throws on the cast and ends in the
                    // outer catch.
                    if (zcrmChart.data != null && (zcrmChart.data as KPIDataProvider).kpiDataList != null) {
                        val kpiDataProvider = zcrmChart.data as KPIDataProvider
                        // The type, the list, both tooltip texts and the y-axis aggregation type
                        // all come from the same provider and chart, so they stay consistent with
                        // each other.
                        zcrmChart.componentViewData = KPIChartData.Builder.build(zcrmChart.kpiType, (zcrmChart.data as KPIDataProvider).kpiDataList!!, kpiDataProvider.toolTipTitle, kpiDataProvider.toolTipLabel, kpiDataProvider.yAxisAggregationType)
                    }
                }

                is ComparatorChart -> {
                    // The comparator path follows the same pattern: it builds only when
                    // comparatorData is present, and the provider cast must match.
                    if (zcrmChart.data != null && (zcrmChart.data as ComparatorDataProvider).comparatorData != null) {
                        zcrmChart.componentViewData = ComparatorChartData.Builder.build(context, zcrmChart.id, zcrmChart.comparatorType, (zcrmChart.data as ComparatorDataProvider).comparatorData!!)
                    }
                }

                is FunnelChart -> {
                    // The funnel builder also takes the provider's segment label and the chart
                    // name, along with the funnel data.
                    if (zcrmChart.data != null && (zcrmChart.data as FunnelDataProvider).funnelData != null) {
                        zcrmChart.componentViewData = FunnelChartData.Builder.build(context, zcrmChart.id, zcrmChart.funnelType, (zcrmChart.data as FunnelDataProvider).funnelData!!, (zcrmChart.data as FunnelDataProvider).segmentLabel, zcrmChart.name)
                    }
                }

                is AnomalyDetector -> {
                    // Anomaly data is stored per period type, and is built only when raw data
                    // exists for the currently selected period.
                    if (zcrmChart.chartData[zcrmChart.periodType] != null) {
                        // An existing entry for this period is kept, so switching back to a period
                        // already built does not rebuild it.
                        if (!zcrmChart.componentViewData.containsKey(zcrmChart.periodType)) {
                            zcrmChart.componentViewData[zcrmChart.periodType] = TableChartData.AnomalyBuilder.build(context, zcrmChart.chartData[zcrmChart.periodType] as AnomalyDataProvider)
                        }
                    }
                }

                is ZChartAnomalyDetector -> {
                    // The spline anomaly chart is built only once per period, only when data is
                    // sufficient, and only for the SPLINE component type. Any other type leaves no
                    // entry, and getChartView then shows an error view.
                    if (!zcrmChart.componentViewData.containsKey(zcrmChart.periodType) && zcrmChart.isDataSufficient && zcrmChart.type == ZCRMDashboardComponent.Type.SPLINE) {
                        zcrmChart.componentViewData[zcrmChart.periodType] = AnomalyDetectorData.Builder.build(context, zcrmChart)
                    }
                }

                is Cohort -> {
                    // Cohort data is built only when the provider is a CohortDataProvider with
                    // non-null cohortData.
                    if (zcrmChart.data != null && (zcrmChart.data as CohortDataProvider).cohortData != null) {
                        zcrmChart.componentViewData = CohortChartData.Builder.build(context, zcrmChart.id, zcrmChart.chartType, (zcrmChart.data as CohortDataProvider).cohortData!!)
                    }
                }

                is Quadrant -> {
                    // Quadrant and Zone both replace componentViewData outright once
                    // isDataSufficient holds.
                    if (zcrmChart.isDataSufficient) {
                        zcrmChart.componentViewData = QuadrantData.Builder.build(context, zcrmChart)
                    }
                }

                is Zone -> {
                    if (zcrmChart.isDataSufficient) {
                        zcrmChart.componentViewData = ZoneChartData.Builder.build(context, zcrmChart)
                    }
                }
            }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The callback fires in every case, including when nothing was built or an exception
            // was caught, so callers cannot treat it as proof of success.
            callback.onCompleted(Unit)
        }
    }

    /**
     * Returns the respective Chart View for the given ZCRMChart. It will check the component View data for the given charts and call the respective getUIView implementations.
     */
    fun getChartView(activityContext: Context, zcrmChart: ZCRMChart, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        // Every view below is created with this themed wrapper, while ErrorChart text and the
        // final fallback message use the raw activity context.
        val context = ContextThemeWrapper(activityContext, ThemeManager.getThemeRes(activityContext))
        val sharedPref = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        val isNightMode = sharedPref.getBoolean("NightMode", false)

        // An anomaly chart without built data for its selected period is reported at once, using
        // the same localized message for both anomaly kinds.
        if (zcrmChart is AnomalyDetector && zcrmChart.componentViewData.get(zcrmChart.periodType) == null) {
            return ErrorChartView(context, ErrorChart.getLocalizedMsg(context, 0), viewType)
        } else if (zcrmChart is ZChartAnomalyDetector && zcrmChart.componentViewData.get(zcrmChart.periodType) == null) {
            return ErrorChartView(context, ErrorChart.getLocalizedMsg(context, 0), viewType)
        } else if (zcrmChart is ErrorChart || (zcrmChart is AnomalyDetector || isFromZohoCharts(zcrmChart)) || zcrmChart.data != null) {
            when (zcrmChart) {
                is Charts -> {
                    try {
                        // Data built earlier under this chart type goes straight to
                        // ChartsUIBuilder; the remaining branches only decide which error message
                        // to show.
                        if (zcrmChart.componentViewData.containsKey(zcrmChart.chartType)) {
                            return ChartsUIBuilder.getInstance().getChartView(context, zcrmChart, zcrmChart.chartType, viewType)
                        } else if (listOf(HIChartType.PIE, HIChartType.FUNNEL, HIChartType.DONUT).contains(zcrmChart.chartType)) {
                            /*In pie , doughnut , funnel charts if verticalGroupingList tries to access using index
                                it will throw error if it is empty list.IndexOutOfBoundException. so we are using first() */
                            val chunk = zcrmChart.component.componentChunks.firstOrNull()
                            val verticalGroupingTotalAggregate = chunk?.verticalGroupingTotalAggregate
                            // The code-13 message is chosen when the first total is null or zero
                            // and groupings exist. For example, a total list of [0] with a
                            // non-empty grouping list gives "change chart type", while an empty
                            // total list gives "no data".
                            return if ((!verticalGroupingTotalAggregate.isNullOrEmpty() && (verticalGroupingTotalAggregate.first().value == null || verticalGroupingTotalAggregate.first().value?.toDouble() == 0.0)) && chunk?.verticalGroupingList?.isNotEmpty() == true) {
                                ErrorChartView(context, context.getString(R.string.zcrma_no_data_change_chart_type), viewType, code = 13)
                            } else {
                                ErrorChartView(context, context.getString(R.string.zcrma_no_data_available), viewType)
                            }
                        } else {
                            // Non-pie chart types with nothing built, for instance because
                            // isDataSufficient was false, are shown as having no data.
                            return ErrorChartView(context, context.getString(R.string.zcrma_no_data_available), viewType)
                        }
                    } catch (e: Exception) {
                        // Failures inside any UI builder become a generic error view, rather than
                        // reaching the caller.
                        e.printStackTrace()
                        return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is TargetMeter -> {
                    try {
                        // TargetMeter needs only some view data to be present; the builder takes
                        // the chart type and the view type.
                        return if (zcrmChart.componentViewData != null) {
                            TargetMeterUIBuilder.getInstance().build(context, zcrmChart, zcrmChart.chartType, viewType)
                        } else {
                            ErrorChartView(context, context.getString(R.string.zcrma_no_data_available), viewType)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is KPIChart -> {
                    // The KPI, comparator and funnel branches cast data outside any try block, so
                    // a provider of the wrong type throws to the caller instead of producing an
                    // error view.
                    return if ((zcrmChart.data as KPIDataProvider).kpiDataList != null) {
                        if (zcrmChart.componentViewData != null) {
                            // A null view from the UI builder is turned into a generic error view,
                            // so this method never returns null.
                            val kPIChartView = KPIChartUIBuilder.getInstance().getUIView(context, zcrmChart, zcrmChart.kpiType, viewType)
                            if (kPIChartView != null) {
                                return kPIChartView
                            } else {
                                return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                            }
                        } else {
                            return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                        }
                    } else {
                        ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is ComparatorChart -> {
                    // This branch mirrors the KPI branch: it needs comparator data, built view
                    // data and a non-null view from the builder.
                    return if ((zcrmChart.data as ComparatorDataProvider).comparatorData != null) {
                        if (zcrmChart.componentViewData != null) {
                            val comparatorChartView = ComparatorUIBuilder.getInstance().getUIView(context, zcrmChart, zcrmChart.comparatorType, viewType)
                            if (comparatorChartView != null) {
                                return comparatorChartView
                            } else {
                                return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                            }
                        } else {
                            return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                        }
                    } else {
                        ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is FunnelChart -> {
                    // This branch mirrors the KPI branch, but the funnel builder takes no type
                    // argument.
                    return if ((zcrmChart.data as FunnelDataProvider).funnelData != null) {
                        if (zcrmChart.componentViewData != null) {
                            val funnelChartView = FunnelUIBuilder.getInstance().getUIView(context, zcrmChart, viewType)
                            if (funnelChartView != null) {
                                return funnelChartView
                            } else {
                                return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                            }
                        } else {
                            return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                        }
                    } else {
                        ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is AnomalyDetector -> {
                    try {
                        // The non-null assertion relies on the early return above, which already
                        // handled a missing entry for this period.
                        return when (val componentViewData = zcrmChart.componentViewData.get(zcrmChart.periodType)!!) {
                            is TableChartData -> {
                                // Only table data is rendered for this chart kind; any other
                                // stored type falls to the error branch.
                                AnomalyTableUIBuilder.getInstance().getUIView(context, zcrmChart, zcrmChart.componentViewData[zcrmChart.periodType]!! as TableChartData, viewType)
                            }

                            else -> {
                                return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is ZChartAnomalyDetector -> {
                    return try {
                        if (zcrmChart.componentViewData.containsKey(zcrmChart.periodType)) {
                            // SPLINE is passed every time, which matches the only component type
                            // for which buildChartData stores anomaly data.
                            return AnomalyUIBuilder.getInstance().build(context, zcrmChart, HIChartType.SPLINE, viewType)
                        } else {
                            return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is Cohort -> {
                    // Cohort, Quadrant and Zone share one shape: the builder runs when view data
                    // exists, and thrown exceptions become a generic error view.
                    return try {
                        if (zcrmChart.componentViewData != null) {
                            CohortUIBuilder.getInstance().getUIView(context, zcrmChart, zcrmChart.chartType, viewType)
                        } else {
                            return ErrorChartView(context, context.getString(R.string.zcrma_no_data_available), viewType)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is Quadrant -> {
                    return try {
                        if (zcrmChart.componentViewData != null) {
                            QuadrantUIBuilder.getInstance().getUIView(context, zcrmChart, zcrmChart.chartType, viewType)
                        } else {
                            return ErrorChartView(context, context.getString(R.string.zcrma_no_data_available), viewType)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is Zone -> {
                    return try {
                        if (zcrmChart.componentViewData != null) {
                            ZoneUIBuilder.getInstance().getUIView(context, zcrmChart, zcrmChart.chartType, viewType)
                        } else {
                            return ErrorChartView(context, context.getString(R.string.zcrma_no_data_available), viewType)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return ErrorChartView(context, context.getString(R.string.zcrma_something_went_wrong), viewType)
                    }
                }
                is ErrorChart -> {
                    // The chart itself supplies its message text, and the chart is passed along so
                    // the error view can use it.
                    return ErrorChartView(context, zcrmChart.getText(activityContext), viewType, zcrmChart)
                }
                else -> {
                    // Any subtype not matched above is shown with the generic error message.
                    return ErrorChartView(context, activityContext.getString(R.string.zcrma_something_went_wrong), viewType)
                }
            }
        } else {
            // This branch is reached only when a chart that needs data has none, and those charts
            // are shown with localized message 1.
            return when (zcrmChart) {
                is AnomalyDetector, is ZChartAnomalyDetector -> {
                    ErrorChartView(context, ErrorChart.getLocalizedMsg(context, 0), viewType)
                }

                else -> {
                    ErrorChartView(context, ErrorChart.getLocalizedMsg(context, 1), viewType)
                }
            }
        }
    }
}
