/*
 * Builds a two-slice donut chart that splits users into a below-average email group and an
 * at-or-above-average email group around usageData.average. invoke reads each group's user count,
 * outgoing-email total and opened count from the activity list. It then makes one chart entry per
 * group, each sized by user count and carrying a tooltip, places both in a pie data set, and adds
 * an average heading and a two-row legend. The first position belongs to the below-average group
 * in the entry list, the palette and the legend alike.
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
 * Only stringProvider is held, and it resolves every label that invoke builds.
 */
class GetNotBestTimeFollowersEmailsUseCase(
    val stringProvider: StringProvider
) {
    operator fun invoke(
        usageData: ZCRMBTAUsageSummary.UsageData
    ): DonutChartData {
        val activityDataList = usageData.activityData

        // The counters default to zero, which is what the chart shows when the activity list is
        // null or lacks a category.
        var usersWithGreaterThanAverageEmails = 0
        var totalGreaterThanAverageEmails = 0
        var convertedGreaterThanAverageEmails = 0

        var usersWithLesserThanAverageEmails = 0
        var totalLesserThanAverageEmails = 0
        var convertedLesserThanAverageEmails = 0


        // Collect the counts of the above- and below-average user groups
        activityDataList?.forEach { activity ->
            if (activity.category == ZCRMBTAUsageSummary.Category.ABOVE_AVERAGE) {
                // Matching values overwrite rather than accumulate, so a duplicated ABOVE_AVERAGE
                // entry keeps only its last counts.
                usersWithGreaterThanAverageEmails = activity.usersCount
                totalGreaterThanAverageEmails = activity.totalCount
                convertedGreaterThanAverageEmails = activity.convertedCount
            }

            if (activity.category == ZCRMBTAUsageSummary.Category.BELOW_AVERAGE) {
                usersWithLesserThanAverageEmails = activity.usersCount
                totalLesserThanAverageEmails = activity.totalCount
                convertedLesserThanAverageEmails = activity.convertedCount
            }
        }

        // Both titles embed the average's toString text, and each title labels a slice, its
        // tooltip heading and its legend row.
        val usersWithLesserThanAverageTitle = stringProvider.getString(
            resourceId = R.string.users_with_less_than_average_emails,
            usageData.average.toString()
        )

        val usersWithGreaterThanAverageTitle = stringProvider.getString(
            resourceId = R.string.users_with_greater_than_and_equal_average_emails,
            usageData.average.toString()
        )

        // The slice value is the group's user count, while email counts appear only in the tooltip
        // and the legend percentage.
        val usersWithLesserThanAverageDataEntry = DataEntry(
            usersWithLesserThanAverageTitle,
            usersWithLesserThanAverageEmails
        )
        // The tooltip rows are outgoing emails, the share of all outgoing emails, emails opened
        // and open rate; for example, 40 below and 60 above gives a share from 40 of 100, and 10
        // opened of 40 gives a rate from 10 over 40.
        val toolTipData = ToolTipData(
            "",
            value = AnnotatedValue(
                label = usersWithLesserThanAverageTitle,
                usersWithLesserThanAverageEmails.toString()
            ),
            values = listOf(
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.outgoing_emails),
                        totalLesserThanAverageEmails.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.percentage),
                        getPercentageLabel(
                            totalLesserThanAverageEmails,
                            totalLesserThanAverageEmails + totalGreaterThanAverageEmails
                        )
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.emails_opened),
                        convertedLesserThanAverageEmails.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.email_open_rate),
                        getPercentageLabel(convertedLesserThanAverageEmails, totalLesserThanAverageEmails)
                    )
                )
            )
        )

        // The tooltip is set on the entry after construction, through its mutable toolTipData
        // property.
        usersWithLesserThanAverageDataEntry.toolTipData = toolTipData

        val usersWithGreaterThanAverageDataEntry = DataEntry(
            usersWithGreaterThanAverageTitle,
            usersWithGreaterThanAverageEmails
        )
        // This mirrors the below-average tooltip, and its share divides by the same combined email
        // total, so both shares describe parts of one whole.
        val toolTipData2 = ToolTipData(
            "",
            value = AnnotatedValue(
                label = usersWithGreaterThanAverageTitle,
                usersWithGreaterThanAverageEmails.toString()
            ),
            values = listOf(
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.outgoing_emails),
                        totalGreaterThanAverageEmails.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.percentage),
                        getPercentageLabel(
                            totalGreaterThanAverageEmails,
                            totalLesserThanAverageEmails + totalGreaterThanAverageEmails
                        )
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.emails_opened),
                        convertedGreaterThanAverageEmails.toString()
                    )
                ),
                ToolTipDataSet(
                    annotatedValue = AnnotatedValue(
                        label = stringProvider.getString(R.string.email_open_rate),
                        getPercentageLabel(convertedGreaterThanAverageEmails, totalGreaterThanAverageEmails)
                    )
                )
            )
        )

        usersWithGreaterThanAverageDataEntry.toolTipData = toolTipData2

        // The lesser entry comes before the greater one, so the first palette colour goes to the
        // below-average slice and the second to the other slice.
        val dataSet = DataSet(
            listOf(
                usersWithLesserThanAverageDataEntry,
                usersWithGreaterThanAverageDataEntry
            ),
            "",
            PlotType.PIE
        ).apply {
            // Numbers are not drawn on the slices and are shown instead through the tooltips and
            // the legend.
            isDrawValues = false
            colors = chartColorPalette.toList()
        }

        // The one data set is spread from a single-element array into the vararg ChartData
        // constructor.
        val chartData = ChartData(
            *arrayOf(
                dataSet
            )
        )

        val donutChartData = DonutChartData(chartData)

        // The heading shows the same average that is embedded in both group titles.
        donutChartData.topDescription = AnnotatedValue(
            label = stringProvider.getString(R.string.average_emails_by_non_best_time_users),
            value = usageData.average.toString()
        )

        // Each row's percentage is the group's share of outgoing emails, not of users, and its
        // colour is read from the data set's first or second colour to match the entry order
        // above; isDataSufficient on the user count sets the enabled flag.
        donutChartData.customLegend = arrayListOf(
            LegendData(
                label = usersWithLesserThanAverageTitle,
                value = usersWithLesserThanAverageEmails.toString(),
                percentage = getPercentageLabel(
                    totalLesserThanAverageEmails,
                    totalLesserThanAverageEmails + totalGreaterThanAverageEmails
                ),
                color = Color(dataSet.colors.first()),
                isEnabled = isDataSufficient(usersWithLesserThanAverageEmails)
            ),
            LegendData(
                label = usersWithGreaterThanAverageTitle,
                value = usersWithGreaterThanAverageEmails.toString(),
                percentage = getPercentageLabel(
                    totalGreaterThanAverageEmails,
                    totalLesserThanAverageEmails + totalGreaterThanAverageEmails
                ),
                color = Color(dataSet.colors.second()),
                isEnabled = isDataSufficient(usersWithGreaterThanAverageEmails)
            )
        )

        return donutChartData
    }
}
