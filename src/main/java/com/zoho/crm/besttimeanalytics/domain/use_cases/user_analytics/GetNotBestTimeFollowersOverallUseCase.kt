/*
 * Builds the summary figures comparing users who followed the best time with users who did not.
 * invoke reads the user count, total count and converted count for the FOLLOWERS and NON_FOLLOWERS
 * categories. It then packs the caller's active-user count, plus each group's user count and
 * conversion rate, into a UserKpiData with fixed icons and labels.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.OverallData
import com.zoho.crm.besttimeanalytics.data.chartdata.UserKpiData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAUsageSummary

class GetNotBestTimeFollowersOverallUseCase(val stringProvider: StringProvider) {
    /**
     * activeUsersCount is shown exactly as passed in and is not derived from activityData, so it
     * need not equal the two group user counts added together.
     */
    operator fun invoke(activeUsersCount: Long, activityData: List<ZCRMBTAUsageSummary.ActivityData>): UserKpiData {

        var totalOfFollowers = 0
        var totalOfNonFollowers = 0
        var convertedOfFollowers = 0
        var convertedOfNonFollowers = 0
        var userOfFollowers = 0
        var userOfNonFollowers = 0

        // Categories other than FOLLOWERS and NON_FOLLOWERS reach the empty else branch and are
        // ignored; a repeated category overwrites the earlier values, and a missing one leaves
        // zeros.
        activityData.forEach { activity ->
            when (activity.category) {
                ZCRMBTAUsageSummary.Category.FOLLOWERS -> {
                    userOfFollowers = activity.usersCount
                    totalOfFollowers = activity.totalCount
                    convertedOfFollowers = activity.convertedCount
                }

                ZCRMBTAUsageSummary.Category.NON_FOLLOWERS -> {
                    userOfNonFollowers = activity.usersCount
                    totalOfNonFollowers = activity.totalCount
                    convertedOfNonFollowers = activity.convertedCount
                }

                else -> {}
            }
        }

        // The followers block comes before the non-followers block, and both share the same icon
        // and conversion-rate label, so only their order and the used_the_best_time and
        // used_a_different_time labels tell them apart.
        return UserKpiData(
            OverallData(
                R.drawable.users,
                activeUsersCount.toString(),
                stringProvider.getString(R.string.active_users)
            ),
            UserKpiData.TimeBasedData(
                R.drawable.comms,
                UserKpiData.SummaryData(
                    userOfFollowers.toString(),
                    stringProvider.getString(R.string.used_the_best_time)
                ),
                UserKpiData.SummaryData(
                    getPercentageLabel(
                        dividend = convertedOfFollowers,
                        divisor = totalOfFollowers,
                    ),
                    stringProvider.getString(R.string.conversion_rate)
                )
            ),
            UserKpiData.TimeBasedData(
                R.drawable.comms,
                UserKpiData.SummaryData(
                    userOfNonFollowers.toString(),
                    stringProvider.getString(R.string.used_a_different_time)
                ),
                UserKpiData.SummaryData(
                    getPercentageLabel(
                        dividend = convertedOfNonFollowers,
                        divisor = totalOfNonFollowers,
                    ),
                    stringProvider.getString(R.string.conversion_rate)
                )
            )
        )
    }
}
