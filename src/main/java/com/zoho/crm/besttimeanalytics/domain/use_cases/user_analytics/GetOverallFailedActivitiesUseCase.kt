/*
 * Builds a donut chart of failed activities, split into unanswered calls and unopened emails. It
 * sums the counts of FAILED activity data for the CALLS and EMAILS summaries, and ignores all
 * other mediums and categories. One pass produces two counts and their total. These feed two chart
 * entries with tooltips, a bottom total and a custom legend. Entry order and palette order must
 * line up, because each legend row takes its colour from the palette by position.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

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
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.CommunicationMedium
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary.ActivitySummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFailedActivitiesSummary.Category

/**
 * Turns SDK failed-activity summaries into display-ready donut data, resolving every label through
 * the injected string provider.
 */
class GetOverallFailedActivitiesUseCase(val stringProvider: StringProvider) {
  operator fun invoke(activitySummaries: List<ActivitySummary>): DonutChartData {
    // total is incremented alongside each per-medium count, so it always equals callCount plus
    // emailCount. For example, 3 failed calls and 1 unopened email give total 4, shown as 75% and
    // 25% shares.
    var callCount = 0
    var emailCount = 0
    var total = 0
    for (summary in activitySummaries) {
      if (summary.communicationMedium == CommunicationMedium.CALLS) {
        // A summary whose activityData is null adds nothing to any count.
        summary.activityData?.forEach {
          if (it.category == Category.FAILED) {
            total += it.count
            callCount += it.count
          }
        }
      } else if (summary.communicationMedium == CommunicationMedium.EMAILS) {
        summary.activityData?.forEach {
          if (it.category == Category.FAILED) {
            total += it.count
            emailCount += it.count
          }
        }
      }
    }

    // The first entry is calls. Its position matches the first palette colour, which the legend
    // picks with first().
    val entry1 =
      DataEntry2(
        stringProvider.getString(R.string.unanswered_calls),
        callCount
      )
    // The tooltip shows the raw count and this medium's share of the combined total.
    entry1.data = ToolTipData(
          stringProvider.getString(R.string.calls),
          null,
          listOf(
            ToolTipDataSet(
              annotatedValue = AnnotatedValue(
                stringProvider.getString(R.string.count_of_records),
                callCount.toString()
              )
            ),
            ToolTipDataSet(
              annotatedValue = AnnotatedValue(
                stringProvider.getString(R.string.percentage),
                getPercentageLabel(callCount, total)
              )
            )
          )
        )

    // The second entry is emails, which pairs it with the palette's second colour in the legend.
    val entry2 =
      DataEntry2(
        stringProvider.getString(R.string.unopened_emails),
        emailCount
      )
    entry2.data = ToolTipData(
          stringProvider.getString(R.string.emails),
          null,
          listOf(
            ToolTipDataSet(
              annotatedValue = AnnotatedValue(
                stringProvider.getString(R.string.count_of_records),
                emailCount.toString()
              )
            ),
            ToolTipDataSet(
              annotatedValue = AnnotatedValue(
                stringProvider.getString(R.string.percentage),
                getPercentageLabel(emailCount, total)
              )
            )
          )
        )

    // Entries are listed calls first, then emails. Swapping them would mismatch the slices and the
    // legend colours built below.
    val dataSet = DataSet2(
      listOf(
        entry1, entry2
      ),
      "",
      PlotType.PIE
    )
    // Values are not drawn on the slices, because counts and percentages are shown in the tooltip
    // and legend instead.
    dataSet.isDrawValues = false
    dataSet.colors = getChartColorPalette().toList()

    // The single pie data set is wrapped as the donut's only chart data.
    val chartData = DonutChartData(ChartData(*arrayOf(dataSet)))
    chartData.bottomDescription = AnnotatedValue(
      stringProvider.getString(R.string.total_activities_failed),
      total.toString(),
    )
    // Legend rows repeat the entry labels and counts and add each slice's colour by index. They
    // also carry an isDataSufficient flag computed from that row's own count.
    chartData.customLegend = arrayListOf(
      LegendData(
        stringProvider.getString(R.string.unanswered_calls),
        callCount.toString(),
        Color(dataSet.colors.first()),
        isDataSufficient(callCount),
        getPercentageLabel(callCount, total)
      ),
      LegendData(
        stringProvider.getString(R.string.unopened_emails),
        emailCount.toString(),
        Color(dataSet.colors.second()),
        isDataSufficient(emailCount),
        getPercentageLabel(emailCount, total)
      )
    )
    return chartData
  }
}
