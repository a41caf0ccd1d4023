/*
 * Builds a table of failed activities per user from follower analytics, in two passes. The first
 * pass folds each follower's usage stats into counters. It stores them as strings in a map keyed
 * by the header labels plus "id". The second pass reads those maps back by the same labels into
 * one Section per user. Each Section has the name as its section cell and one non-clickable row of
 * seven value cells. The section-to-user-id map and the paging info from the input are attached to
 * the returned TableData.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.TableData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.charts.tableview.data.TableCell.CellData
import com.zoho.crm.charts.tableview.data.TableCell.Section
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import java.util.ArrayList
import java.util.HashMap

class GetFailedActivitiesByUserUseCase(val stringProvider: StringProvider) {

    operator fun invoke(
        followerAnalytics: ZCRMBTAFollowerAnalytics,
    ): TableData {
        // Each header's label is also the key into the row maps below. Writes and reads must both
        // go through these labels.
        val user = TableHeader(stringProvider.getString(R.string.user_name), null)
        val totalActivitiesDone = TableHeader(stringProvider.getString(R.string.total_activities_done), null)
        val totalActivitiesFailed = TableHeader(stringProvider.getString(R.string.total_activities_failed), null)
        val bestTimeUtilizationRate = TableHeader(stringProvider.getString(R.string.best_time_utilization_rate), null)
        val unAnsweredCallsUsingBestTime = TableHeader(stringProvider.getString(R.string.unanswered_calls_using_the_best_time), null)
        val unAnsweredCallsUsingDifferentTime = TableHeader(stringProvider.getString(R.string.unanswered_calls_using_a_different_time), null)
        val unOpenedEmailsUsingBestTime = TableHeader(stringProvider.getString(R.string.unopened_emails_using_the_best_time), null)
        val unOpenedEmailsUsingDifferentTime = TableHeader(stringProvider.getString(R.string.unopened_emails_using_a_different_time), null)
        val tableData = ArrayList<HashMap<CharSequence, String>>()
        // A null data list yields a table with headers and no rows.
        followerAnalytics.data?.forEach { followerInfo ->
            val row = HashMap<CharSequence, String>()
            //Prepare data
            var totalActivities = 0
            var totalActivitiesFailedCount = 0
            var totalBestTime = 0
            var unAnsweredCallsUsingBestTimeCount = 0
            var unAnsweredCallsUsingDifferentTimeCount = 0
            var unOpenedEmailsUsingBestTimeCount = 0
            var unOpenedEmailsUsingDifferentTimeCount = 0

            // Example: a calls stat failing with 3 at best time and 1 at a different time, an
            // email stat failing with 2 and 4, and a successful stat with counts summing to 10
            // give: total 20, failed 10, best-time failures 5, unanswered calls 3 and 1, and
            // unopened emails 2 and 4.
            followerInfo.usageStats?.forEach {
                // Only CALLS feeds the unanswered-call counters; every other medium feeds the
                // unopened-email counters. Both branches add every stat to the total, and only
                // FAILURE stats to the failed and best-time totals.
                when (it.communicationMedium) {
                    CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS -> {
                        it.conversionStats?.forEach {
                            totalActivities += it.onBestTimeCount + it.onDifferentTimeCount
                            if (it.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.FAILURE) {
                                totalActivitiesFailedCount += it.onBestTimeCount + it.onDifferentTimeCount
                                unAnsweredCallsUsingBestTimeCount += it.onBestTimeCount
                                unAnsweredCallsUsingDifferentTimeCount += it.onDifferentTimeCount
                                totalBestTime += it.onBestTimeCount
                            }
                        }
                    }
                    else -> {
                        it.conversionStats?.forEach {
                            totalActivities += it.onBestTimeCount + it.onDifferentTimeCount
                            if (it.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.FAILURE) {
                                totalActivitiesFailedCount += it.onBestTimeCount + it.onDifferentTimeCount
                                unOpenedEmailsUsingBestTimeCount += it.onBestTimeCount
                                unOpenedEmailsUsingDifferentTimeCount += it.onDifferentTimeCount
                                totalBestTime += it.onBestTimeCount
                            }
                        }
                    }
                }
            }
            // The label is built from failures at the best time against all failures, not against
            // all activities.
            val bestTimeUtilization = getPercentageLabel(
                totalBestTime,
                totalActivitiesFailedCount
            )
            // Stored under "id" so the second pass can map each section back to its user.
            row["id"] = followerInfo.user.id.toString()
            row[user.label] = followerInfo.user.fullName
            row[totalActivitiesDone.label] = totalActivities.toString()
            row[totalActivitiesFailed.label] = totalActivitiesFailedCount.toString()
            row[bestTimeUtilizationRate.label] = bestTimeUtilization
            row[unAnsweredCallsUsingBestTime.label] = unAnsweredCallsUsingBestTimeCount.toString()
            row[unAnsweredCallsUsingDifferentTime.label] = unAnsweredCallsUsingDifferentTimeCount.toString()
            row[unOpenedEmailsUsingBestTime.label] = unOpenedEmailsUsingBestTimeCount.toString()
            row[unOpenedEmailsUsingDifferentTime.label] = unOpenedEmailsUsingDifferentTimeCount.toString()
            tableData.add(row)
        }
        val headers = listOf(
            user,
            totalActivitiesDone,
            totalActivitiesFailed,
            bestTimeUtilizationRate,
            unAnsweredCallsUsingBestTime,
            unAnsweredCallsUsingDifferentTime,
            unOpenedEmailsUsingBestTime,
            unOpenedEmailsUsingDifferentTime
        )
        val rows = ArrayList<Section>()
        val sectionVsId = HashMap<Section, Long>()
        tableData.forEach {
            // The user's name heads the section. A missing entry shows "-", as do missing value
            // cells below.
            val section = Section(
                CellData(
                    it[user.label] ?: "-",
                    it[user.label] ?: "-"
                ).also { it.isClickable = false }
            )
            section.isClickable = false
            section.containsIcon = true
            // Cells follow the header order after the user column, so reordering either list needs
            // the same change in the other.
            val row = listOf(
                CellData( it[totalActivitiesDone.label] ?: "-",  it[totalActivitiesDone.label] ?: "-").also { it.isClickable = false},
                CellData( it[totalActivitiesFailed.label] ?: "-",  it[totalActivitiesFailed.label] ?: "-").also { it.isClickable = false},
                CellData( it[bestTimeUtilizationRate.label] ?: "-",  it[bestTimeUtilizationRate.label] ?: "-").also { it.isClickable = false},
                CellData( it[unAnsweredCallsUsingBestTime.label] ?: "-",  it[unAnsweredCallsUsingBestTime.label] ?: "-").also { it.isClickable = false},
                CellData( it[unAnsweredCallsUsingDifferentTime.label] ?: "-",  it[unAnsweredCallsUsingDifferentTime.label] ?: "-").also { it.isClickable = false},
                CellData( it[unOpenedEmailsUsingBestTime.label] ?: "-",  it[unOpenedEmailsUsingBestTime.label] ?: "-").also { it.isClickable = false},
                CellData( it[unOpenedEmailsUsingDifferentTime.label] ?: "-",  it[unOpenedEmailsUsingDifferentTime.label] ?: "-").also { it.isClickable = false},)
            section.rows = listOf(row)
            // A missing id falls back to 0L, whose text parses back to 0. An id that is not a
            // number also maps to 0.
            sectionVsId[section] = (it["id"] ?: 0L).toString().toLongOrNull() ?: 0L
            rows.add(section)
        }
        return TableData(headers, rows).apply {
            pagingInfo = followerAnalytics.paginationInfo
            this.sectionVsId = sectionVsId
        }
    }
}
