/*
 * Builds donut chart data for converted emails from activity summaries. It sums best-time and
 * different-time counts over all summaries and turns the two totals into a two-entry pie data set.
 * It then wraps that data set with a bottom total and a two-row custom legend. Legend rows take
 * the data set's palette colors by position, so entry order and color order must stay aligned.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import androidx.compose.ui.graphics.Color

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
import chart.view.PlotChartView

class GetConvertedEmailsUseCase(val stringProvider: StringProvider) {
    operator fun invoke(activitySummaries : List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>): DonutChartData {

        // Totals are summed over every summary; an empty list leaves both at zero.
        var bestTimeCount = 0
        var differentTimeCount = 0
        activitySummaries.forEach {
            bestTimeCount += it.atBestTimeCount
            differentTimeCount += it.atDifferentTimeCount
        }
        val entryName1 = stringProvider.getString(R.string.emails_opened_at_the_best_time)
        val entry1 = DataEntry2(entryName1, bestTimeCount.toFloat())
        val entryName2 = stringProvider.getString(R.string.emails_opened_at_a_different_time)
        val entry2 = DataEntry2(entryName2, differentTimeCount.toFloat())
        // Sum of both counts, e.g. 30 + 10 gives 40; it is shown as the converted total and used
        // as the base for each legend percentage.
        val pending = bestTimeCount + differentTimeCount
        // Values are not drawn on the slices, so counts and percentages appear only in the legend.
        val dataSetList: DataSet2 = DataSet2(mutableListOf(entry1, entry2), "", PlotChartView.PlotType.PIE).apply {
            colors = getChartColorPalette().toMutableList()
            isDrawValues = false
        }
        val chartObj = ChartData(dataSetList)
        return DonutChartData(chartObj).apply {
            bottomDescription = AnnotatedValue(stringProvider.getString(R.string.converted_emails), "$pending")
            // Row order matches the data set entries: the first row takes the palette's first
            // color and the second row its second, so reordering the entries requires reordering
            // these rows.
            customLegend = arrayListOf(
                LegendData(
                    entryName1,
                    "$bestTimeCount",
                    Color(dataSetList.colors.first()),
                    isDataSufficient(bestTimeCount),
                    getPercentageLabel(bestTimeCount, pending)
                ),
                LegendData(
                    entryName2,
                    "$differentTimeCount",
                    Color(dataSetList.colors.second()),
                    isDataSufficient(differentTimeCount),
                    getPercentageLabel(differentTimeCount, pending)
                )
            )
        }
    }
}
