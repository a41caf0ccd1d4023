/*
 * Builds a two-slice donut chart that compares calls at the best time with calls at a different
 * time, pooling lead and contact activity summaries. invoke walks each list once. Every summary's
 * two counts go into the combined totals and into that module's own sums, and counts from ATTENDED
 * summaries are summed separately. The combined totals become the slices, legend entries and
 * percentages. The per-module sums feed each slice's tooltip, which shows each module's share of
 * the slice and its answer rate.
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
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipDataSet
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getChartColorPalette
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.besttimeanalytics.util.isDataSufficient
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary

internal class GetColdCallsUseCase(private val stringProvider: StringProvider) {

    /**
     * The lead and contact lists are processed the same way and differ only in which sums they
     * feed. Empty lists leave every count at zero, and the chart is still built with two
     * zero-valued slices.
     */
    operator fun invoke(
        leadModuleName: String,
        leadActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>,
        contactModuleName: String,
        contactActivitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>
    ): DonutChartData {

        // These grand totals cover both modules; they size the slices and are the denominator for
        // each module's share in the tooltips.
        var bestTimeTotal = 0
        var differentTimeTotal = 0

        // These are the lead sums: all counts, plus the part coming from ATTENDED summaries, which
        // becomes the numerator of the lead answer rate.
        var bestTimeLeadSum = 0
        var differentTimeLeadSum = 0
        var solvedBestTimeLeadSum = 0
        var solvedDifferentTimeLeadSum = 0
        leadActivitySummaries.forEach {
            bestTimeTotal += it.atBestTimeCount
            differentTimeTotal += it.atDifferentTimeCount

            bestTimeLeadSum += it.atBestTimeCount
            differentTimeLeadSum += it.atDifferentTimeCount
            // Only ATTENDED summaries count as answered, but every status still adds to the sums
            // above, so the answer rate is attended calls over all calls for that module and time
            // bucket.
            if (it.status == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status.ATTENDED) {
                solvedBestTimeLeadSum += it.atBestTimeCount
                solvedDifferentTimeLeadSum += it.atDifferentTimeCount
            }
        }
        // Contacts get the same four sums, kept apart from the lead sums so each module gets its
        // own tooltip row.
        var bestTimeContactSum = 0
        var differentTimeContactSum = 0
        var solvedBestTimeContactSum = 0
        var solvedDifferentTimeContactSum = 0

        contactActivitySummaries.forEach {
            bestTimeTotal += it.atBestTimeCount
            differentTimeTotal += it.atDifferentTimeCount

            bestTimeContactSum += it.atBestTimeCount
            differentTimeContactSum += it.atDifferentTimeCount
            if (it.status == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status.ATTENDED) {
                solvedBestTimeContactSum += it.atBestTimeCount
                solvedDifferentTimeContactSum += it.atDifferentTimeCount
            }
        }
        // Example: leads give best 6 and different 2, and contacts give best 4 and different 8, so
        // bestTimeTotal is 10, differentTimeTotal is 10 and total is 20.
        val total = bestTimeTotal + differentTimeTotal
        val bestTimeLabel = stringProvider.getString(R.string.best_time)
        val bestTimeSlice = DataEntry2(
            bestTimeLabel,
            bestTimeTotal
        )
        val differentTimeLabel = stringProvider.getString(R.string.different_time)
        val differentTimeSlice = DataEntry2(
            differentTimeLabel,
            differentTimeTotal
        )
        // Slice percentages are taken against the combined total of both modules.
        val bestTimePercentage = getPercentageLabel(bestTimeTotal, total)
        val differentTimePercentage = getPercentageLabel(
            differentTimeTotal, total
        )
        // The legend reads colors.first() for the best-time slice and colors.second() for the
        // other, so legend colours match the slices only while these entries keep this order.
        val pieDataSet = DataSet2(
            listOf(bestTimeSlice, differentTimeSlice),
            "",
            PlotType.PIE
        )
        // Values are not drawn on the slices; counts and percentages appear in the custom legend
        // and the tooltips.
        pieDataSet.isDrawValues = false
        pieDataSet.colors = getChartColorPalette().toList()
        val pieData = ChartData(pieDataSet)
        val chartData = DonutChartData(pieData)

        val bestTimeLegend = LegendData(
            label = bestTimeLabel,
            value = bestTimeTotal.toString(),
            color = Color(pieDataSet.colors.first()),
            isDataSufficient = isDataSufficient(bestTimeTotal),
            percentage = bestTimePercentage
        )
        val differentTimeLegend = LegendData(
            label = differentTimeLabel,
            value = differentTimeTotal.toString(),
            color = Color(pieDataSet.colors.second()),
            isDataSufficient = isDataSufficient(differentTimeTotal),
            percentage = differentTimePercentage
        )
        // The legend is listed best time first, mirroring the slice order.
        chartData.customLegend = arrayListOf(bestTimeLegend, differentTimeLegend)
        // This is the best-time tooltip row for leads: the lead count with its share of
        // bestTimeTotal, then solvedBestTimeLeadSum over bestTimeLeadSum. In the example, with 4
        // of 6 lead calls attended, these are getPercentageLabel(6, 10) and getPercentageLabel(4,
        // 6).
        val bestTimeTTDataSet = ToolTipDataSet(annotatedValues = listOf(
            AnnotatedValue(
                label = leadModuleName + " - ",
                value = "$bestTimeLeadSum (${
                    getPercentageLabel(
                        bestTimeLeadSum,
                        bestTimeTotal
                    )
                })"
            ),
            AnnotatedValue(
                label = stringProvider.getString(R.string.call_answer_rate_title),
                value = getPercentageLabel(solvedBestTimeLeadSum, bestTimeLeadSum)
            )
        ))
        // The contact row also divides by bestTimeTotal, so the lead and contact shares of one
        // slice are parts of the same whole.
        val bestTimeTTDataSet1 = ToolTipDataSet(annotatedValues = listOf(
            AnnotatedValue(
                label = contactModuleName + " - ",
                value = "$bestTimeContactSum (${
                    getPercentageLabel(
                        bestTimeContactSum,
                        bestTimeTotal
                    )
                })"
            ),
            AnnotatedValue(
                label = stringProvider.getString(R.string.call_answer_rate_title),
                value = getPercentageLabel(solvedBestTimeContactSum, bestTimeContactSum)
            )
        ))
        // Tooltips live in the data field of the same DataEntry2 objects placed in pieDataSet. The
        // title joins the label, the slice percentage and the record count string.
        bestTimeSlice.apply {
            data = ToolTipData(
                title = bestTimeLabel + " (${bestTimePercentage}) : ${
                    stringProvider.getString(
                        R.string.records_value,
                        bestTimeTotal.toString()
                    )
                }",
                values = listOf(bestTimeTTDataSet, bestTimeTTDataSet1)
            )
        }
        // The different-time rows mirror the best-time ones. Shares divide by differentTimeTotal,
        // and answer rates use the different-time attended sums.
        val differentTimeTTDataSet = ToolTipDataSet(annotatedValues = listOf(
            AnnotatedValue(
                label = leadModuleName + " - ",
                value = "$differentTimeLeadSum (${
                    getPercentageLabel(
                        differentTimeLeadSum,
                        differentTimeTotal
                    )
                })"
            ),
            AnnotatedValue(
                label = stringProvider.getString(R.string.call_answer_rate_title),
                value = getPercentageLabel(
                    solvedDifferentTimeLeadSum,
                    differentTimeLeadSum
                )
            )
        ))
        val differentTimeTTDataSet1 = ToolTipDataSet(annotatedValues = listOf(
            AnnotatedValue(
                label = contactModuleName + " - ",
                value = "$differentTimeContactSum (${
                    getPercentageLabel(
                        differentTimeContactSum,
                        differentTimeTotal
                    )
                })"
            ),
            AnnotatedValue(
                label = stringProvider.getString(R.string.call_answer_rate_title),
                value = getPercentageLabel(
                    solvedDifferentTimeContactSum,
                    differentTimeContactSum
                )
            )
        ))
        // Rows are listed lead first, then contact, the same order as for the best-time slice.
        differentTimeSlice.apply {
            data = ToolTipData(
                title = differentTimeLabel + " (${differentTimePercentage}) : ${
                    stringProvider.getString(
                        R.string.records_value,
                        differentTimeTotal.toString()
                    )
                }",
                values = listOf(differentTimeTTDataSet, differentTimeTTDataSet1)
            )
        }
        return chartData
    }
}
