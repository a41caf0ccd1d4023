/*
 * Builds the outgoing-email KPI cards from activity summaries by adding up the best-time and
 * different-time counts of each summary. Every summary adds to the overall and per-timing totals
 * whatever its status, while only OPENED and RESPONDED summaries add to the open and response
 * counts. Each card pairs a count with a percentage: each timing's share of the grand total, and
 * open and response counts as shares of their own timing's total.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiKpiData
import com.zoho.crm.besttimeanalytics.data.chartdata.OverallData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary

class GetOutgoingEmailsUseCase(
    val stringProvider: StringProvider
) {
    /**
     * Single pass over the summaries, then six percentage labels. An empty list leaves every count
     * at 0 and passes zero bases to getPercentageLabel.
     */
    operator fun invoke(activitySummaries: List<ZCRMBTAAnalyticsSummary.Overview.ActivitySummary>): MultiKpiData {
        var bestTimesTotalCount = 0
        var bestTimesOpened = 0
        var bestTimesResponded = 0
        var differentTimesCount = 0
        var differentTimesOpened = 0
        var differentTimesResponded = 0
        var total = 0
        activitySummaries.forEach {
            // Status does not matter here, so summaries with statuses other than OPENED and
            // RESPONDED still raise the totals and lower the open and response shares.
            total += it.atBestTimeCount + it.atDifferentTimeCount
            if (it.status == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status.OPENED){
                bestTimesOpened += it.atBestTimeCount
                differentTimesOpened += it.atDifferentTimeCount
            }
            if (it.status == ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status.RESPONDED){
                bestTimesResponded += it.atBestTimeCount
                differentTimesResponded += it.atDifferentTimeCount
            }
            bestTimesTotalCount += it.atBestTimeCount
            differentTimesCount += it.atDifferentTimeCount
        }
       val bestTimesTotalPercentage = getPercentageLabel(bestTimesTotalCount, total)
       val differentTimesCountPercentage = getPercentageLabel(differentTimesCount, total)
       // Open and response percentages use their timing's own total, not the grand total. For
       // example, OPENED (best 4, different 2) and RESPONDED (best 1, different 3) give total 10
       // and bestTimesTotalCount 5, so the best-time open rate is getPercentageLabel(4, 5).
       val bestTimesOpenedPercentage = getPercentageLabel(bestTimesOpened, bestTimesTotalCount)
       val bestTimesRespondedPercentage = getPercentageLabel(bestTimesResponded, bestTimesTotalCount)
       val differentTimesOpenedPercentage = getPercentageLabel(differentTimesOpened, differentTimesCount)
       val differentTimesRespondedPercentage = getPercentageLabel(differentTimesResponded, differentTimesCount)
       // The overall card comes first, followed by the best-time and then the different-time card.
       // Each card lists its total, open rate and response rate in that order.
       return MultiKpiData(
           OverallData(
               R.drawable.email,
               total.toString(),
               stringProvider.getString(R.string.total_emails)
           ),
           MultiKpiData.TimeBasedData(
               R.drawable.email,
               MultiKpiData.SummaryData(
                   bestTimesTotalCount.toString(),
                   bestTimesTotalPercentage,
                   stringProvider.getString(R.string.best_time)
               ),
               MultiKpiData.SummaryData(
                   bestTimesOpened.toString(),
                   bestTimesOpenedPercentage,
                   stringProvider.getString(R.string.open_rate)
               ),
               MultiKpiData.SummaryData(
                   bestTimesResponded.toString(),
                   bestTimesRespondedPercentage,
                   stringProvider.getString(R.string.response_rate)
               )
           ),
           MultiKpiData.TimeBasedData(
               R.drawable.email,
               MultiKpiData.SummaryData(
                   differentTimesCount.toString(),
                   differentTimesCountPercentage,
                   stringProvider.getString(R.string.different_time)
               ),
               MultiKpiData.SummaryData(
                   differentTimesOpened.toString(),
                   differentTimesOpenedPercentage,
                   stringProvider.getString(R.string.open_rate)
               ),
               MultiKpiData.SummaryData(
                   differentTimesResponded.toString(),
                   differentTimesRespondedPercentage,
                   stringProvider.getString(R.string.response_rate)
               )
           )
       )
    }
}
