/*
 * Sums outgoing-call activity summaries into three KPI blocks: total calls, calls at the best time
 * and calls at a different time. Each time block is split into answered and unanswered calls. One
 * pass over the list accumulates four counters plus a total, then getPercentageLabel turns those
 * sums into percentages.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.MultiKpiData
import com.zoho.crm.besttimeanalytics.data.chartdata.OverallData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Status
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAAnalyticsSummary.Overview.ActivitySummary.Type.OUTGOING_CALLS

class GetOutgoingCallsUseCase(private val stringProvider: StringProvider) {

    /**
     * Summaries of any other type are skipped; an empty list leaves every count at 0.
     */
    operator fun invoke(activitySummaries: List<ActivitySummary>): MultiKpiData {
        var attendedBestTime = 0
        var unattendedBestTime = 0
        var attendedDifferentTime = 0
        var unattendedDifferentTime  = 0
        var totalCalls  = 0

        for (activitySummary in activitySummaries){
            if(activitySummary.type == OUTGOING_CALLS){
                // This total counts every outgoing summary whatever its status, while the split
                // below only takes ATTENDED and UNATTENDED, so a summary with any other status
                // raises totalCalls alone.
                totalCalls += activitySummary.atBestTimeCount + activitySummary.atDifferentTimeCount


                if (activitySummary.status == Status.ATTENDED) {
                    attendedBestTime += activitySummary.atBestTimeCount
                    attendedDifferentTime += activitySummary.atDifferentTimeCount

                }
                if (activitySummary.status == Status.UNATTENDED) {
                    unattendedBestTime += activitySummary.atBestTimeCount
                    unattendedDifferentTime += activitySummary.atDifferentTimeCount
                }
            }
        }

        // The header counts come from the attended and unattended sums, not from totalCalls.
        val bestTime = attendedBestTime + unattendedBestTime
        val differentTime = attendedDifferentTime + unattendedDifferentTime

        // These are shares of totalCalls; for example, 8 best-time and 2 different-time calls give
        // 8 of 10 and 2 of 10.
        val bestTimePercentage = getPercentageLabel(bestTime, totalCalls);
        val differentTimePercentage = getPercentageLabel(differentTime, totalCalls)

        // Answered and unanswered shares are taken within their own time block, for example 6
        // answered of 8 best-time calls, not of all 10.
        val attendedPercentageForBestTime = getPercentageLabel(attendedBestTime, bestTime)
        val unattendedPercentageForBestTime = getPercentageLabel(unattendedBestTime, bestTime)
        val attendedPercentageForDifferentTime = getPercentageLabel(attendedDifferentTime, differentTime)
        val unattendedPercentageForDifferentTime = getPercentageLabel(unattendedDifferentTime, differentTime)

        val  total_calls = OverallData(
            icon = R.drawable.call,
            value = totalCalls.toString(),
            description = stringProvider.getString(R.string.total_calls)
        )
        // In both time blocks the answered figures go in summary1Data and the unanswered in
        // summary2Data, under a header with the block total.
        val best_time = MultiKpiData.TimeBasedData(
            icon = R.drawable.call,
            header = MultiKpiData.SummaryData(bestTime.toString(), bestTimePercentage, stringProvider.getString(R.string.best_time)),
            summary1Data = MultiKpiData.SummaryData(attendedBestTime.toString(), attendedPercentageForBestTime, stringProvider.getString(R.string.answered)),
            summary2Data = MultiKpiData.SummaryData((unattendedBestTime.toString()), unattendedPercentageForBestTime, stringProvider.getString(R.string.unanswered))
        )
        val different_time = MultiKpiData.TimeBasedData(
            icon = R.drawable.call,
            header = MultiKpiData.SummaryData(differentTime.toString(), differentTimePercentage, stringProvider.getString(R.string.different_time)),
            summary1Data = MultiKpiData.SummaryData(attendedDifferentTime.toString(), attendedPercentageForDifferentTime, stringProvider.getString(R.string.answered)),
            summary2Data = MultiKpiData.SummaryData((unattendedDifferentTime.toString()), unattendedPercentageForDifferentTime, stringProvider.getString(R.string.unanswered))
        )
       return MultiKpiData(total_calls, best_time, different_time)
    }
}
