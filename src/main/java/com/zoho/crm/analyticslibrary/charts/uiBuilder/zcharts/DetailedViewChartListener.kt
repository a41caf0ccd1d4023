/*
 * Reacts to entry selection on a detailed target-meter chart and turns the selected entry into
 * drill-down and tooltip broadcasts. The branch taken depends on chartType. For MULTIPLE_BAR it
 * reveals the legend views, marks the selection on chartContent, and builds achieved, target,
 * difference and percentage rows using the builder's formatting. BAR and every other chart type
 * only read the trailing elements of the entry's objectData. Clearing the selection empties the
 * reports cache and broadcasts "reportsCancel", the same steps CancelReportsAction performs.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

import chart.view.ChartView
import chart.view.PlotChartView

import kotlin.math.abs

internal class DetailedViewChartListener(private val chartType: HIChartType, private val achievedLegend: TargetMeterLegend, private val msgText: TextView, private val legendRow: ConstraintLayout,
                                         private val legendTitleView: TextView, private val chartContent: AnalyticsChartContent, private val context: Context, private val builder: TargetMeterUIBuilder, private val viewData: TargetMeterData): ChartView.ChartActionListener {

    /**
     * Returns false for every chart, whatever its data.
     */
    override fun checkEmptyData(chart: PlotChartView?): Boolean = false

    override fun onEntryAdded(chart: PlotChartView?, entries: List<DataEntry2>?, dataSets: List<DataSet2>?, animate: Boolean) {}

    override fun onEntryDeleted(chart: PlotChartView?, entries: List<DataEntry2>?, dataSets: List<DataSet2>?, animate: Boolean) {}

    override fun onLegendDataChange(chart: PlotChartView?, highlights: List<Highlight>?) {}

    override fun onScrollEnd(chart: PlotChartView?) {}

    override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
        if(zChart == null) return
        // For multi-bar charts a selection fades the message text out and brings the legend,
        // legend row and title fully into view.
        if(chartType == HIChartType.MULTIPLE_BAR){
            achievedLegend.alpha = 1f
            msgText.alpha = 0f
            legendRow.alpha = 1f
            legendTitleView.alpha = 1f
        }
        // Only the first selected entry is used; a null list, an empty list or a null first
        // element falls through to the cancel path at the bottom.
        if(entries?.getOrNull(0) != null){
            val highlight = entries[0]
            if(chartType == HIChartType.MULTIPLE_BAR){
                // The dataset index and the entry's position inside that dataset together identify
                // the bar that chartContent marks as selected.
                val dataSet = zChart.data.getDataSetForEntry(entries[0])
                val dataSetIndex = zChart.data.getIndexOfDataSet(dataSet)
                val entryIndex = dataSet.getIndexInList(highlight)
                chartContent.setSelectedState(dataSetIndex, entryIndex)
                // Casts whatever third() returns to a HashMap; values under "target" and
                // "achieved" that are not Doubles become null rather than failing.
                val tooltipData = highlight.objectData.third() as HashMap<*, *>
                val target = tooltipData["target"] as? Double
                val achieved = tooltipData["achieved"] as? Double
                val achievedText = tooltipData["achievedLabel"] as? String
                val targetText = tooltipData["targetLabel"] as? String
                achievedLegend.selectView()
                // For this chart type, element 3 of objectData must be a ReportsParam, or the cast
                // throws.
                Reports.broadcastData(context, "title", highlight.objectData[3] as Reports.Companion.ReportsParam)
                val currency = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getCurrencySymbol()
                // A formatted zero, built with the first valueVsLabel value, is shown in place of
                // any missing achieved or target label.
                val default = builder.format(0.0, context, viewData.isCurrency, currency, viewData.valueVsLabel.entries.firstOrNull()?.value)
                val toolTipRow = java.util.ArrayList<ToolTipRow>()
                toolTipRow.add(ToolTipRow.Default(context.getContextThemeWrapper().getString(R.string.zcrma_achieved), achievedText ?: default))
                toolTipRow.add(ToolTipRow.Default(context.getString(R.string.zcrma_target), targetText ?: default))
                // Example: target 100 and achieved 80 give a "remaining" row of 20; target 100 and
                // achieved 120 give an "exceeded" row of 20; equal values give "remaining" with 0.
                if (target != null && achieved != null) {
                    val diff = abs(target - achieved)
                    val value =
                        builder.format(diff, context, viewData.isCurrency, currency, viewData.valueVsLabel.entries.firstOrNull()?.value)
                    if (target >= achieved) toolTipRow.add(ToolTipRow.Default(context.getString(R.string.zcrma_remaining), value))
                    else toolTipRow.add(ToolTipRow.Default(context.getString(R.string.zcrma_exceeded), value))
                }
                // The percentage row is added only when achieved passes isNotNull and is non-zero;
                // a missing target is passed to getPercentText as 0.0.
                if(achieved.isNotNull() && achieved != 0.0){
                    val percentText = builder.getPercentText(context, achieved ?: 0.0, target ?: 0.0, false).toString()
                    toolTipRow.add(ToolTipRow.Default(context.getString(R.string.zcrma_target_achieved, percentText), ""))
                }
                // The tooltip title is the x value's mapped label, or the raw xString when the map
                // is null or has no entry for it.
                ToolTip.broadcastData(context, ToolTipDataSet(viewData.xValueLabelMap?.get(highlight.xString) ?: highlight.xString, toolTipRow))
            } else if(chartType == HIChartType.BAR){
                // objectData ends with the drill-down param followed by the tooltip row label
                Reports.broadcastData(context, "title", highlight.objectData.getOrNull(highlight.objectData.lastIndex - 1) as? Reports.Companion.ReportsParam ?: Reports.Companion.ReportsParam())
                // The last objectData element must be a String; it labels the single tooltip row,
                // whose value is targetReachedLabel.
                ToolTip.broadcastData(context, ToolTipDataSet(highlight.xString, arrayListOf(ToolTipRow.Default(highlight.objectData.last() as String, viewData.targetReachedLabel!!))))
            } else {
                if(highlight.objectData.size > 0){
                    val param = highlight.objectData.last()
                    // Other chart types broadcast with an empty title, and only when the last
                    // objectData element is a ReportsParam.
                    if(param is Reports.Companion.ReportsParam) Reports.broadcastData(context, "", highlight.objectData.last() as Reports.Companion.ReportsParam)
                }
            }
        } else {
            Reports.clearReportsCache()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reportsCancel"))
        }
    }
}
