/*
 * Turns a list of usage groups into one combined bar and line chart model. Bars show each group's
 * user count, and a line shows the running share of all users up to that group. The invoke
 * operator walks the groups once, in their given order, and builds a bar entry and a line entry
 * with tooltip data for each group. It then wraps the entries in two datasets built by the private
 * helpers and attaches localized axis titles. Text comes from the injected string provider and
 * colors from the first two palette entries.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import android.content.res.Resources
import android.graphics.Paint
import chart.view.PlotChartView as ChartConfig
import chart.render.Size2
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.besttimeanalytics.AppResourceIds
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.AxisInfo
import com.zoho.crm.besttimeanalytics.data.chartdata.BarLineChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipDataSet
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.besttimeanalytics.util.getPercentageValue
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageAnalytics

/**
 * Holds no state besides the string provider, since invoke works only on locals.
 */
class GetBestTimeUsageUseCase(private val stringProvider: StringProvider) {

    /**
     * The bar set gets index 0 and the line set index 1, so the two keep a fixed order; drawn
     * values are off because details appear in tooltips.
     */
    private fun getBarDataSet(absoluteEntries: List<DataEntry2>, color: Int): DataSet2 {
        return DataSet2(absoluteEntries, stringProvider.getString(AppResourceIds.string.absolute), ChartConfig.PlotType.BAR).apply {
            addColor(color)
            dataSetIndex = 0
            setDrawValues(false)
        }
    }

    private fun getLineDataSet(cumulativeEntries: List<DataEntry2>, color: Int): DataSet2 {
        // Labelled dataSet so the nested LineOption block can read this set's color for the marker
        // border, which is why addColor has to run before options is assigned.
        return DataSet2(cumulativeEntries, stringProvider.getString(AppResourceIds.string.cumulative), ChartConfig.PlotType.LINE).apply dataSet@{
            addColor(color)
            dataSetIndex = 1
            setDrawValues(false)
            options = LineOption().apply {
                // Works out to a line width of 6.
                lineWidth = (4 * 1.5).toInt()
                with(shapeProperties) {
                    shapeType = MarkerShape.MarkerType.CIRCLE
                    style = Paint.Style.STROKE
                    borderColor = this@dataSet.getColor()
                    fillAlpha = 255
                    // Converts 10 dp to pixels with the system display density, e.g. 320 dpi gives
                    // 20 px on each side.
                    offset = Size2(
                        Resources.getSystem().displayMetrics.densityDpi / 160f * 10f,
                        Resources.getSystem().displayMetrics.densityDpi / 160f * 10f
                    )
                }
                mode = LineOption.LineMode.MONOTONE
            }
        }
    }

    /**
     * The cumulative line accumulates in list order, so the groups' order decides its shape; an
     * empty list yields two empty datasets with the axes still set.
     */
    operator fun invoke(usageGroups: List<ZCRMBTAUsageAnalytics.UsageGroup>): BarLineChartData {
        // Eleven fixed labels, independent of the groups; entry labels are built separately from
        // each group's percentage truncated to an integer, e.g. 45.7 becomes "45%".
        val xAxisData = listOf("0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%")
        val barDataEntries: MutableList<DataEntry2> = mutableListOf()
        var barDataEntry: DataEntry2

        val lineDataEntries: MutableList<DataEntry2> = mutableListOf()
        var lineDataEntry: DataEntry2

        // Shared denominator for every group's share; groups with 2, 3 and 5 users give 10.
        val totalEmployees = usageGroups.sumOf { it.userCount }

        var cumulativePercentage = 0.0

        usageGroups.forEach { usageGroup ->
            barDataEntry = DataEntry2("${usageGroup.percentage.toInt()}%", usageGroup.userCount.toDouble())
            barDataEntries.add(barDataEntry)

            // The bar tooltip shows the group's usage percentage and its raw user count.
            barDataEntry.data = ToolTipData("", null, listOf(
                ToolTipDataSet("", AnnotatedValue(stringProvider.getString(AppResourceIds.string.usage_percentage), "${usageGroup.percentage.toInt()}%")),
                ToolTipDataSet("", AnnotatedValue(stringProvider.getString(AppResourceIds.string.users_count), "${usageGroup.userCount}"))
            ))

            // Each group's share of totalEmployees is added to the running total, so every later
            // entry includes all earlier groups.
            cumulativePercentage += getPercentageValue(usageGroup.userCount, totalEmployees)

            // Clamped so the line and its tooltip never show more than 100.
            if (cumulativePercentage > 100) cumulativePercentage = 100.0

            lineDataEntry = DataEntry2("${usageGroup.percentage.toInt()}%", cumulativePercentage)
            lineDataEntries.add(lineDataEntry)

            // The line tooltip repeats the usage percentage but shows the running total truncated
            // to a whole percent.
            lineDataEntry.data = ToolTipData("", null, listOf(
                ToolTipDataSet("", AnnotatedValue(stringProvider.getString(AppResourceIds.string.usage_percentage), "${usageGroup.percentage.toInt()}%")),
                ToolTipDataSet("", AnnotatedValue(stringProvider.getString(AppResourceIds.string.cumulative), "${cumulativePercentage.toInt()}%"))
            ))
        }

        // The first color goes to the bars and the second to the line.
        val certificateSplitColors = getChartColorPalette().take(2)

        return BarLineChartData(
            ChartData(
                *arrayOf(
                    getBarDataSet(barDataEntries, certificateSplitColors.first()),
                    getLineDataSet(lineDataEntries, certificateSplitColors.second())
                ),
            )
        ).apply {
            // Both y axes get titles but no labels; y1 is titled for user counts and y2 for the
            // cumulative share, matching the bar and line sets.
            xAxis = AxisInfo(stringProvider.getString(AppResourceIds.string.usage_percentage), xAxisData)
            y1Axis = AxisInfo(stringProvider.getString(AppResourceIds.string.users_count), emptyList())
            y2Axis = AxisInfo(stringProvider.getString(AppResourceIds.string.cumulative), emptyList())
        }
    }
}
