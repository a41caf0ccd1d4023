/*
 * Turns a chart value selection into tooltip rows and forwards them to a ChartViewContainer.
 * onValueSelected is the only callback that acts. A null or empty selection makes the container
 * report a revert. Otherwise it builds rows according to which kind of ForecastChartData the
 * listener holds, and passes them on as one ToolTipDataSet titled with the formatted x label.
 * Values are shown as currency for deal-revenue forecasts and as plain labels otherwise, with NaN
 * shown as "-".
 */
package com.zoho.crm.forecasts.presentation.charts.chartactionlistener

import androidx.core.content.ContextCompat
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.Highlight
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipDataSet
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipRow
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.AchievementComparisonChartData
import com.zoho.crm.forecasts.presentation.charts.data.ComparisonAcrossPeriodsChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.data.PerformanceTrendChartData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter

class DefaultChartActionListener<T: ForecastChartData>(
    val container: ChartViewContainer,
    val chartData: T,
) : ChartView.ChartActionListener {
    private val isCurrency = chartData.forecastType is ForecastType.DealRevenue
    /**
     * Resolved once from the container's context; its plural label names the total row in the
     * comparison-across-periods tooltip.
     */
    private val dealModule: Module = GetModuleNameUseCase.getDealsModuleLabel(container.context)

    /**
     * NaN is checked first, so a missing value prints "-" whether or not the forecast is in
     * currency.
     */
    private fun formatValue(d: Double) = when {
        d.isNaN() -> "-"
        isCurrency -> LabelFormatter.run { d.asCurrency() }
        else -> LabelFormatter.run { d.asLabel() }
    }

    /**
     * This callback and the next three are left empty; only value selection is handled.
     */
    override fun onEntryAdded(
        chart: PlotChartView,
        entries: MutableList<DataEntry2>?,
        datasets: MutableList<DataSet2>,
        datasetRemoved: Boolean
    ) {
    }

    override fun onEntryDeleted(
        chart: PlotChartView,
        entries: MutableList<DataEntry2>?,
        dataSets: MutableList<DataSet2>?,
        datasetRemoved: Boolean
    ) {
    }

    override fun onLegendDataChange(chart: PlotChartView?, legendEntries: MutableList<Highlight>?) {
    }

    override fun onScrollEnd(chart: PlotChartView) {
    }

    override fun onValueSelected(chart: PlotChartView, entries: MutableList<DataEntry2>?) {
        if(entries.isNullOrEmpty()) {
            container.revertChart()
        } else {
            val rows: ArrayList<ToolTipRow> = arrayListOf()

            // Each branch fills rows and yields the tooltip title. The title is the first selected
            // entry's x label, replaced by the x axis formatter's label when a formatter exists
            // and returns non-null.
            val item = when(chartData) {
                is ComparisonAcrossPeriodsChartData -> {
                    var item = entries.first().xLabel
                    chart.xAxis.formatter?.getAxisLabel(item, chart.xAxis)?.let {
                        item = it
                    }
                    // Only the last selected entry's label is used. Every data set then
                    // contributes its entry at that label, in data set order.
                    entries.lastOrNull()?.also { entry ->
                        chart.data.dataSets.forEach  {
                            val dataSetEntry = it.getEntryForLabel(entry.xLabel)
                            var rowValue = dataSetEntry.y

                            val rowLabel = it.label
                            // The OPEN data set becomes the first row, named as the total deal
                            // value. Its value is open plus achieved at the same label, with
                            // achieved counted as 0 when that data set or entry is missing. For
                            // example, open 300 and achieved 200 give a first row of 500.
                            if(it.label == "OPEN") {
                               rowValue += chart.data.dataSets.find { it.label == chart.context.getString(R.string.forecast_achieved) }?.getEntryForLabel(dataSetEntry.xLabel)?.y ?: 0.0
                                val rowRemainingValue = formatValue(rowValue)
                                rows.add(0, ToolTipRow(chart.context.getString(R.string.total_deal_value, dealModule.pluralLabel), rowRemainingValue, ContextCompat.getColor(container.context, R.color.comparisonAcrossPeriodChartRemainingDataSetColor)))
                                return@forEach
                            } else if(it.label == container.context.getString(R.string.forecast_target) && rowValue.isNaN()) {
                                return@forEach
                            }

                            val rowValueFormatted = formatValue(rowValue)
                            rows.add(ToolTipRow(rowLabel, rowValueFormatted, it.color))
                        }
                    }
                    item
                }
                is PerformanceTrendChartData -> {
                    var item = entries.first().xLabel
                    chart.xAxis.formatter?.getAxisLabel(item, chart.xAxis)?.let {
                        item = it
                    }
                    // Builds one row per selected entry, labelled and coloured by the data set
                    // that entry belongs to.
                    for(entry in entries) {
                        val dataSet = chart.data.getDataSetForEntry(entry)
                        // The achieved row is left out when a prediction entry is selected too
                        if(dataSet.label == chart.context.getString(R.string.forecast_achieved) &&
                            entries.any { chart.data.getDataSetForEntry(it).label == chart.context.getString(R.string.forecast_prediction) }
                        ) {
                            continue
                        }
                        val rowLabel = dataSet.label
                        val rowValue = formatValue(entry.y)
                        rows.add(ToolTipRow(rowLabel, rowValue, dataSet.color))
                    }
                    item
                }
                is AchievementComparisonChartData -> {
                    // Only the first selected entry is shown. Its row label is the first y axis
                    // title, and its colour comes from the data set found in chartData.chartData
                    // rather than in chart.data.
                    val entry = entries.first()
                    val dataSet = chartData.chartData.getDataSetForEntry(entry)
                    var item = entry.xLabel
                    chart.xAxis.formatter?.getAxisLabel(item, chart.xAxis)?.let {
                        item = it
                    }
                    val rowLabel = chart.yAxisList.first().title
                    val rowValue = formatValue(entry.y)
                    rows.add(ToolTipRow(rowLabel, rowValue, dataSet.color))
                    item
                }
                else -> {
                    // Default case: one row per selected entry, with the same title rule as the
                    // other branches.
                    var item = entries.first().xLabel
                    chart.xAxis.formatter?.getAxisLabel(item, chart.xAxis)?.let {
                        item = it
                    }
                    for(entry in entries) {
                        val dataSet = chart.data.getDataSetForEntry(entry)
                        val rowLabel = dataSet.label
                        val rowValue = formatValue(entry.y)
                        rows.add(ToolTipRow(rowLabel, rowValue, dataSet.color))
                    }
                    item
                }
            }

            // All rows go into a single ToolTipDataSet, sent together with the selected entries to
            // the container's listener.
            container.onDataSelected(entries, listOf(ToolTipDataSet(item!!, rows)))
        }
    }

    override fun checkEmptyData(chart: PlotChartView): Boolean {
        // Always reports false, whatever data the chart holds.
        return false
    }
}
