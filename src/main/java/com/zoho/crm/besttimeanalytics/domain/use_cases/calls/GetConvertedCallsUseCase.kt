/*
 * Builds a donut chart that splits summed activity counts into slices for calls answered at the
 * best time and at a different time. invoke adds up the two counts across all summaries regardless
 * of status. It turns them into two slices with a matching legend and shows their combined total
 * as a bottom description. Tooltips are switched off for this chart.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import androidx.compose.ui.graphics.Color
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.DonutChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.LegendData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.besttimeanalytics.util.isDataSufficient
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary

internal class GetConvertedCallsUseCase(private val stringProvider: StringProvider) {

    operator fun invoke(
        activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>
    ): DonutChartData {
        // No status is checked here, unlike the cold-calls chart: every summary adds to both
        // totals, and an empty list gives two zero slices.
        var bestTimeTotal = 0
        var differentTimeTotal = 0

        activitySummaries.forEach {
            bestTimeTotal += it.atBestTimeCount
            differentTimeTotal += it.atDifferentTimeCount
        }
        val bestTimeLabel = stringProvider.getString(R.string.calls_answered_at_the_best_time)
        val bestTimeSlice = DataEntry2(
            bestTimeLabel,
            bestTimeTotal
        )
        val differentTimeLabel = stringProvider.getString(R.string.calls_answered_at_a_different_time)
        val differentTimeSlice = DataEntry2(
            differentTimeLabel,
            differentTimeTotal
        )
        // This total is the denominator for both legend percentages and the value shown under the
        // chart; for example, 3 and 7 give 10.
        val total = bestTimeTotal + differentTimeTotal
        val pieDataSet = DataSet2(
            listOf(bestTimeSlice, differentTimeSlice),
            "",
            PlotType.PIE
        )
        // Slice values are hidden, so the counts appear only in the legend.
        pieDataSet.isDrawValues = false
        pieDataSet.colors = getChartColorPalette().toList()

        val pieData = ChartData(pieDataSet)
        val chartData = DonutChartData(pieData)
        // This marks the chart as having no tooltip content, which matches slices that carry no
        // ToolTipData.
        chartData.hasToolTipData = false
        // The bottom description pairs the converted-calls label with the combined count.
        chartData.bottomDescription = AnnotatedValue(
            label = stringProvider.getString(R.string.converted_calls),
            value = total.toString()
        )


        // Legend colours are taken from the palette by position, first for best time and second
        // for different time, so they follow the slice order given to DataSet2.
        val bestTimeLegend = LegendData(
            label = bestTimeLabel,
            value = bestTimeTotal.toString(),
            percentage = getPercentageLabel(bestTimeTotal, total),
            color = Color(pieDataSet.colors.first()),
            isDataSufficient = isDataSufficient(bestTimeTotal)
        )
        val differentTimeLegend = LegendData(
            label = differentTimeLabel,
            value = differentTimeTotal.toString(),
            percentage = getPercentageLabel(differentTimeTotal, total),
            color = Color(pieDataSet.colors.second()),
            isDataSufficient = isDataSufficient(differentTimeTotal)
        )

        chartData.customLegend = arrayListOf(bestTimeLegend, differentTimeLegend)

        return chartData
    }
}
