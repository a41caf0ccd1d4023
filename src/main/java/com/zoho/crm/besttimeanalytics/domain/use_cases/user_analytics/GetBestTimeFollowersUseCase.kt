/*
 * Turns per-user follower analytics into table data for a chart table. It builds a two-level
 * header tree, tallies each user's email and call activity into best-time and different-time
 * counts, and stores them in a row map keyed by the header objects. A second pass reads those maps
 * back through the same header instances and builds one table section per user. The first
 * character of each user's success-difference text later decides that user's popup label. Paging
 * info, the section-to-user-id map and the popup labels are attached to the returned TableData.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.Constants
import com.zoho.crm.besttimeanalytics.data.chartdata.TableData
import com.zoho.crm.besttimeanalytics.di.StringProvider
import com.zoho.crm.besttimeanalytics.util.getPercentageLabel
import com.zoho.crm.besttimeanalytics.util.getPercentageValue
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAConversionStats
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTAFollowerAnalytics
import kotlin.math.roundToInt

/**
 * Holds only the string provider, so every call to invoke builds its headers, rows and maps afresh
 * from localized strings.
 */
class GetBestTimeFollowersUseCase(
    val stringProvider: StringProvider
) {

    /**
     * Works in two passes: the first fills one header-keyed map per user, and the second turns
     * each map into a section. When data is null, the result has headers and paging info but no
     * sections.
     */
    operator fun invoke(followerAnalytics: ZCRMBTAFollowerAnalytics): TableData {
        // Used only as a row key and left out of tableHeader, so the id is never shown as a
        // column; it is read back to fill sectionVsId.
        val idHeader = TableHeader("id", "id")
        // An untitled parent with one sub-header; that sub-header is the key for the full name,
        // whose cell becomes the section's own cell rather than part of its row.
        val nameHeader = TableHeader("",null, listOf(TableHeader(stringProvider.getString(R.string.user_name),null)))
        // Sub-header order is email, call, then success rate, and indices 0 to 2 below must follow
        // this order; differentTimeHeader uses the same layout.
        val bestTimeHeader = TableHeader(stringProvider.getString(R.string.best_time),null,
            listOf(
                TableHeader(stringProvider.getString(R.string.outbound_emails)+" (${stringProvider.getString(R.string.email_open_rate)})",null),
                TableHeader(stringProvider.getString(R.string.outbound_calls)+" (${stringProvider.getString(R.string.call_answer_rate_title)})",null),
                TableHeader(stringProvider.getString(R.string.success_rate),null),
            )
        )
        val differentTimeHeader = TableHeader(stringProvider.getString(R.string.different_time),null,
            listOf(
                TableHeader(stringProvider.getString(R.string.outbound_emails)+" (${stringProvider.getString(R.string.email_open_rate)})",null),
                TableHeader(stringProvider.getString(R.string.outbound_calls)+" (${stringProvider.getString(R.string.call_answer_rate_title)})",null),
                TableHeader(stringProvider.getString(R.string.success_rate),null),
            )
        )
        // Sub-headers hold total activities, best-time usage count and the success difference
        // between best and different time.
        val activityHeader = TableHeader("",null, listOf(
            TableHeader(stringProvider.getString(R.string.total_activities_done),null),
            TableHeader(stringProvider.getString(R.string.best_time_usage_count),null),
            TableHeader(stringProvider.getString(R.string.success_of_best_time),null)
        )
        )
        // One HashMap per user; values are Strings, except the success difference, which is a
        // SpannableStringBuilder.
        val rows = arrayListOf<HashMap<Any, Any?>>()
        followerAnalytics.data?.forEach { scheduleData ->
            val childColumns = HashMap<Any, Any?>()
            // Stored as text and parsed back to a Long when sectionVsId is filled.
            childColumns[idHeader] = scheduleData.user.id.toString()
            childColumns[nameHeader.subHeaders!![0]] = scheduleData.user.fullName

            // All counters start at zero for each user; null counts from the SDK are added as 0
            // below.
            var emailBestCount = 0
            var emailDifferentCount = 0
            var callBestCount = 0
            var callDifferentCount = 0
            var emailBestSuccessCount = 0
            var emailDifferentSuccessCount = 0
            var callBestSuccessCount = 0
            var callDifferentSuccessCount = 0
            var totalCount = 0

            // Only CALLS goes to the call counters; every other communication medium, including an
            // unexpected one, is counted as email.
            scheduleData.usageStats?.forEach { usageStat ->
                if (usageStat.communicationMedium == CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS){
                    usageStat.conversionStats?.forEach { stat: ZCRMBTAConversionStats ->
                        totalCount += (stat.onBestTimeCount ?: 0) + (stat.onDifferentTimeCount ?: 0)
                        callBestCount += stat.onBestTimeCount ?: 0
                        callDifferentCount += stat.onDifferentTimeCount ?: 0
                        // Only SUCCESS stats feed the success counters. For example, a SUCCESS
                        // stat with best 3 and different 1 plus another with best 2 and different
                        // 4 gives callBestCount 5, callBestSuccessCount 3, callDifferentCount 5,
                        // callDifferentSuccessCount 1 and adds 10 to totalCount.
                        if (stat.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.SUCCESS){
                            callBestSuccessCount += stat.onBestTimeCount ?: 0
                            callDifferentSuccessCount += stat.onDifferentTimeCount ?: 0
                        }
                    }
                }
                else{
                    usageStat.conversionStats?.forEach { stat: ZCRMBTAConversionStats ->
                        totalCount += (stat.onBestTimeCount ?: 0) + (stat.onDifferentTimeCount ?: 0)
                        emailBestCount += stat.onBestTimeCount ?: 0
                        emailDifferentCount += stat.onDifferentTimeCount ?: 0
                        if (stat.status == ZCRMBTAFollowerAnalytics.FollowerInfo.ConversionStatus.SUCCESS){
                            emailBestSuccessCount += stat.onBestTimeCount ?: 0
                            emailDifferentSuccessCount += stat.onDifferentTimeCount ?: 0
                        }
                    }
                }
            }
            val bestCount = emailBestCount + callBestCount
            val differentCount = emailDifferentCount + callDifferentCount
            // Per-medium labels are success over attempts for that medium and timing; a zero
            // attempt count is left to getPercentageLabel to handle.
            val callBestLabel = getPercentageLabel(callBestSuccessCount,callBestCount)
            val callDifferentLabel = getPercentageLabel(callDifferentSuccessCount,callDifferentCount)
            val emailBestLabel = getPercentageLabel(emailBestSuccessCount,emailBestCount)
            val emailDifferentLabel = getPercentageLabel(emailDifferentSuccessCount,emailDifferentCount)
            // Combines both media, so a user with 3 of 5 best-time calls and 0 of 0 best-time
            // emails scores on 3 of 5.
            val bestSuccessPercent = getPercentageValue(callBestSuccessCount + emailBestSuccessCount,bestCount)
            val differentSuccessPercent = getPercentageValue(callDifferentSuccessCount + emailDifferentSuccessCount,differentCount)
            // Signed, so it is shown only in the positive branch; the other branch subtracts the
            // other way round to show a non-negative number.
            val bestSuccessOfDifferentTime = bestSuccessPercent - differentSuccessPercent
            var color = Color.parseColor(Constants.Colors.POSITIVE_COLOR)
            // Strictly greater, so equal rates take the down arrow and negative colour: best 60
            // and different 20 give "↑ 40%", while 20 and 20 give "↓ 0%".
            val textToShow: String = if (bestSuccessPercent > differentSuccessPercent) {
                "$incArrow ${bestSuccessOfDifferentTime}%"
            } else {
                color = Color.parseColor(Constants.Colors.NEGATIVE_COLOR)
                "$decArrow ${(differentSuccessPercent - bestSuccessPercent)}%"
            }
            // Each count is followed by its percentage label in parentheses.
            childColumns[bestTimeHeader.subHeaders!![0]] = "$emailBestCount ($emailBestLabel)"
            childColumns[bestTimeHeader.subHeaders!![1]] = "$callBestCount ($callBestLabel)"
            childColumns[bestTimeHeader.subHeaders!![2]] = "$bestSuccessPercent %"


            childColumns[differentTimeHeader.subHeaders!![0]] = "$emailDifferentCount ($emailDifferentLabel)"
            childColumns[differentTimeHeader.subHeaders!![1]] = "$callDifferentCount ($callDifferentLabel)"
            childColumns[differentTimeHeader.subHeaders!![2]] = "$differentSuccessPercent %"

            childColumns[activityHeader.subHeaders!![0]] = "$totalCount"
            childColumns[activityHeader.subHeaders!![1]] = "$bestCount"
            // Stored as a spannable so the arrow keeps its colour and size; it is still a
            // CharSequence, so the cast in the second pass works.
            childColumns[activityHeader.subHeaders!![2]] = getSpannableString(textToShow, color)
            rows.add(childColumns)
        }
        // Only these four are shown; idHeader is deliberately absent.
        val tableHeader = listOf(
            nameHeader, bestTimeHeader, differentTimeHeader, activityHeader
        )

        val rowArray = arrayListOf<TableCell.Section>()
        // Keyed by section object, so each user's section maps to its own id and popup label.
        val sectionIds = HashMap<TableCell.Section, Long>()
        val cellVsLabelMap: HashMap<TableCell.Section, String> = HashMap()


        // Each lookup casts to CharSequence? and falls back to "-" when a key has no value.
        rows.forEach {
            val cellData1 = TableCell.CellData(
                value = it[nameHeader.subHeaders!![0]] as CharSequence? ?: "-",
                label = it[nameHeader.subHeaders!![0]] as CharSequence? ?: "-"
            ).apply { isClickable = false }
            // The name cell becomes the section's own cell, which is why cellData1 is missing from
            // row1.
            val section1 = TableCell.Section(cellData1)
            section1.isClickable = false
            section1.containsIcon = true

            val cellData2 = TableCell.CellData(
                value = it[bestTimeHeader.subHeaders!![0]] as CharSequence? ?: "-",
                label = it[bestTimeHeader.subHeaders!![0]] as CharSequence? ?: "-"
            ).apply { isClickable = false }
            val cellData3 = TableCell.CellData(
                value = it[bestTimeHeader.subHeaders!![1]] as CharSequence? ?: "-",
                label = it[bestTimeHeader.subHeaders!![1]] as CharSequence? ?: "-"
            ).apply { isClickable = false }
            val cellData4 = TableCell.CellData(
                value = it[bestTimeHeader.subHeaders!![2]] as CharSequence? ?: "-",
                label = it[bestTimeHeader.subHeaders!![2]] as CharSequence? ?: "-"
            ).apply { isClickable = false }

            val cellData5 = TableCell.CellData(
                value = it[differentTimeHeader.subHeaders!![0]] as CharSequence? ?: "-",
                label = it[differentTimeHeader.subHeaders!![0]] as CharSequence? ?: "-"
            ).apply { isClickable = false }
            val cellData6 = TableCell.CellData(
                value = it[differentTimeHeader.subHeaders!![1]] as CharSequence? ?: "-",
                label = it[differentTimeHeader.subHeaders!![1]] as CharSequence? ?: "-"
            ).apply { isClickable = false }
            val cellData7 = TableCell.CellData(
                value = it[differentTimeHeader.subHeaders!![2]] as CharSequence? ?: "-",
                label = it[differentTimeHeader.subHeaders!![2]] as CharSequence? ?: "-"
            ).apply { isClickable = false }

            val activityData1 = TableCell.CellData(
                value = it[activityHeader.subHeaders!![0]] as CharSequence? ?: "-",
                label = it[activityHeader.subHeaders!![0]] as CharSequence? ?: "-"
            ).apply { isClickable = false }

            val activityData2 = TableCell.CellData(
                value = it[activityHeader.subHeaders!![1]] as CharSequence? ?: "-",
                label = it[activityHeader.subHeaders!![1]] as CharSequence? ?: "-"
            ).apply { isClickable = false }
            // The only clickable cell; its popup text comes from cellVsLabelMap.
            val activityData3 = TableCell.CellData(
                value = it[activityHeader.subHeaders!![2]] as CharSequence? ?: "-",
                label = it[activityHeader.subHeaders!![2]] as CharSequence? ?: "-"
            ).apply { isClickable = true }

            // Nine cells in the same order as the sub-headers of the three non-name headers.
            val row1 = listOf(
                cellData2, cellData3, cellData4, cellData5, cellData6, cellData7, activityData1, activityData2, activityData3
            )

            // Each section holds exactly one row.
            section1.rows = listOf(row1)
            // Falls back to 0 when the id is missing or not numeric.
            sectionIds[section1] = (it[idHeader] as CharSequence? ?: 0L).toString().toLongOrNull() ?: 0L
            // The arrow is a single character, so comparing the first character's text with
            // incArrow tells the two branches of textToShow apart.
            if ((it[activityHeader.subHeaders!![2]] as CharSequence?)?.get(0)?.toString() == incArrow)
                cellVsLabelMap[section1] = stringProvider.getString(R.string.greater_than_different_time)
            else
                cellVsLabelMap[section1] = stringProvider.getString(R.string.lesser_than_different_time)
            rowArray.add(section1)
        }

        // The headers and sections go to the constructor; paging and the two maps are set
        // afterwards.
        return TableData(tableHeader, rowArray).apply {
            this.pagingInfo = followerAnalytics.paginationInfo
            this.sectionVsId = sectionIds
            this.valueVsPopupLabel = cellVsLabelMap
        }
    }

    /**
     * Both arrows are single characters, and the span range 0 to 1 in getSpannableString depends
     * on that.
     */
    private val incArrow :String
        get() = "\u2191"

    private val decArrow :String
        get() = "\u2193"

    // Colours and enlarges the leading arrow character only
    private fun getSpannableString(str: String, color: Int): SpannableStringBuilder {
        val text = SpannableStringBuilder(str)
        text.setSpan(ForegroundColorSpan(color), 0, 1, 0)
        // Converts 30 dp to pixels using the system display density, so a densityDpi of 480 gives
        // 90 px.
        text.setSpan(AbsoluteSizeSpan((30 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()), 0, 1, 0)
        return text
    }


}
