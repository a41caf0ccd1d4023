/*
 * Builds a two-slice donut chart that splits users into a below-average call group and an
 * at-or-above-average call group around usageData.average. invoke first reads each group's user
 * count, outbound-call total and answered-call count from the activity list. It turns each group
 * into a chart entry with a tooltip, wraps both entries in one pie data set, and adds a heading
 * showing the average and a two-row legend. Entries, palette colours and legend rows are matched
 * by position, so the below-average group must stay first in each of them.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import androidx.compose.ui.graphics.Color
import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.AnnotatedValue
import com.zoho.crm.besttimeanalytics.data.chartdata.DonutChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.LegendData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipDataSet
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.chartColorPalette
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.besttimeanalytics.util.isDataSufficient
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary

/**
 * The class keeps no mutable fields, and stringProvider supplies every label text that invoke
 * produces.
 */
class GetNotBestTimeFollowersCallsUseCase(
    val stringProvider: StringProvider
) {
    operator fun invoke(
        usageData: ZCRMBTAUsageSummary.UsageData
    ): DonutChartData {
        val activityDataList = usageData.activityData

        // All counters start at zero, so a null activity list, or one with neither category,
        // yields a chart of zero values rather than an error.
        var usersWithGreaterThanAverageCalls = 0
        var totalGreaterThanAverageCalls = 0
        var convertedGreaterThanAverageCalls = 0

        var usersWithLesserThanAverageCalls = 0
        var totalLesserThanAverageCalls = 0
        var convertedLesserThanAverageCalls = 0


        // Collect the counts of the above- and below-average user groups
        activityDataList?.forEach { activity ->
            if (activity.category == ZCRMBTAUsageSummary.Category.ABOVE_AVERAGE) {
                // These are plain assignments, not sums, so if the list holds two ABOVE_AVERAGE
                // entries the later one replaces the earlier.
                usersWithGreaterThanAverageCalls = activity.usersCount
                totalGreaterThanAverageCalls = activity.totalCount
                convertedGreaterThanAverageCalls = activity.convertedCount
            }

            if (activity.category == ZCRMBTAUsageSummary.Category.BELOW_AVERAGE) {
                usersWithLesserThanAverageCalls = activity.usersCount
                totalLesserThanAverageCalls = activity.totalCount
                convertedLesserThanAverageCalls = activity.convertedCount
            }
        }

        // The average is formatted into both titles through toString, and each title is reused as
        // the entry label, the tooltip heading and the legend label.
        val usersWithLesserThanAverageTitle = stringProvider.getString(
            resourceId = R.string.users_with_less_than_average_calls,
            usageData.average.toString()
        )

        val usersWithGreaterThanAverageTitle = stringProvider.getString(
            resourceId = R.string.users_with_greater_than_and_equal_average_calls,
            usageData.average.toString()
        )

        // The slice is sized by the number of users in the group, not by calls, and call figures
        // appear only in the tooltip and the legend percentage.
        val usersWithLesserThanAverageDataEntry = DataEntry(
            usersWithLesserThanAverageTitle,
            usersWithLesserThanAverageCalls
        )
        // The tooltip rows are outbound calls, the group's share of all calls, answered calls and
        // answer rate; with 30 calls below and 70 above, the share is 30 of 100, and 12 answered
        // of 30 gives the rate label for 12 over 30.
        val toolTipData = ToolTipData(
            "",
            value = AnnotatedValue(
                label = usersWithLesserThanAverageTitle,
                usersWithLesserThanAverageCalls.toString()
            ),
            values = listOf(
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.outbound_calls),
                        totalLesserThanAverageCalls.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.percentage),
                        getPercentageLabel(
                            totalLesserThanAverageCalls,
                            totalLesserThanAverageCalls + totalGreaterThanAverageCalls
                        )
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.calls_answered),
                        convertedLesserThanAverageCalls.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.call_answer_rate_title),
                        getPercentageLabel(convertedLesserThanAverageCalls, totalLesserThanAverageCalls)
                    )
                )
            )
        )

        // The tooltip is attached after the entry is built, through the entry's mutable
        // toolTipData property.
        usersWithLesserThanAverageDataEntry.toolTipData = toolTipData

        val usersWithGreaterThanAverageDataEntry = DataEntry(
            usersWithGreaterThanAverageTitle,
            usersWithGreaterThanAverageCalls
        )
        // This block mirrors the below-average tooltip, and its share uses the same combined
        // total, so with 30 and 70 the two shares come from 30 of 100 and 70 of 100.
        val toolTipData2 = ToolTipData(
            "",
            value = AnnotatedValue(
                label = usersWithGreaterThanAverageTitle,
                usersWithGreaterThanAverageCalls.toString()
            ),
            values = listOf(
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.outbound_calls),
                        totalGreaterThanAverageCalls.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.percentage),
                        getPercentageLabel(
                            totalGreaterThanAverageCalls,
                            totalLesserThanAverageCalls + totalGreaterThanAverageCalls
                        )
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.calls_answered),
                        convertedGreaterThanAverageCalls.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.call_answer_rate_title),
                        getPercentageLabel(convertedGreaterThanAverageCalls, totalGreaterThanAverageCalls)
                    )
                )
            )
        )

        usersWithGreaterThanAverageDataEntry.toolTipData = toolTipData2

        // List order fixes colour order: the below-average entry is first and the at-or-above
        // entry second, which the legend's first() and second() colour lookups depend on.
        val dataSet = DataSet(
            listOf(
                usersWithLesserThanAverageDataEntry,
                usersWithGreaterThanAverageDataEntry
            ),
            "",
            PlotType.PIE
        ).apply {
            // Values are not drawn on the slices, and the full palette is handed over even though
            // only two entries use it.
            isDrawValues = false
            colors = chartColorPalette.toList()
        }

        // The single data set is spread from a one-element array into ChartData's vararg
        // constructor.
        val chartData = ChartData(
            *arrayOf(
                dataSet
            )
        )

        val donutChartData = DonutChartData(chartData)

        // The heading pairs a fixed label with the raw average used in both group titles.
        donutChartData.topDescription = AnnotatedValue(
            label = stringProvider.getString(R.string.average_calls_by_non_best_time_users),
            value = usageData.average.toString()
        )

        // Legend percentages use call totals, not user counts, so the rows can show a 30/70 split
        // even when users divide evenly; each row's enabled flag comes from isDataSufficient on
        // that group's user count.
        donutChartData.customLegend = arrayListOf(
            LegendData(
                label = usersWithLesserThanAverageTitle,
                value = usersWithLesserThanAverageCalls.toString(),
                percentage = getPercentageLabel(
                    totalLesserThanAverageCalls,
                    totalLesserThanAverageCalls + totalGreaterThanAverageCalls
                ),
                color = Color(dataSet.colors.first()),
                isEnabled = isDataSufficient(usersWithLesserThanAverageCalls)
            ),
            LegendData(
                label = usersWithGreaterThanAverageTitle,
                value = usersWithGreaterThanAverageCalls.toString(),
                percentage = getPercentageLabel(
                    totalGreaterThanAverageCalls,
                    totalLesserThanAverageCalls + totalGreaterThanAverageCalls
                ),
                color = Color(dataSet.colors.second()),
                isEnabled = isDataSufficient(usersWithGreaterThanAverageCalls)
            )
        )

        return donutChartData
    }
}
