/*
 * Models the date choices of a component filter as a sealed hierarchy in which each variant
 * carries the string resource used as its label. The six relative variants and Last each hold a
 * fixed token string. SpecificDate and DateRange hold Calendar lists plus a date-time flag. The
 * companion object builds the ordered list of option labels and the units that Last can use.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal sealed class FilterDateType(val resId: Int) {

    object Today : FilterDateType(
        resId = R.string.today
    ) {
        val value: String = "\${TODAY}"
    }

    object ThisWeek : FilterDateType(
        resId = R.string.this_week
    ) {
        val value: String = "\${THISWEEK}"
    }

    object ThisMonth : FilterDateType(
        resId = R.string.this_month
    ) {
        val value: String = "\${THISMONTH}"
    }

    object ThisQuarter : FilterDateType(
        resId = R.string.this_quarter
    ) {
        val value: String = "\${THISFQ}"
    }

    object ThisYear : FilterDateType(
        resId = R.string.this_year
    ) {
        val value: String = "\${THISYEAR}"
    }

    object ThisFiscalYear : FilterDateType(
        resId = R.string.this_fiscal_year
    ) {
        val value: String = "\${THISFY}"
    }

    class Last(val count: Int, val type: LastFilterType) : FilterDateType(
        resId = R.string.last
    ) {
        /**
         * The token is rebuilt from count and type on each read, so count 7 with WEEKS gives
         * ${LAST7WEEKS}, the form the LAST regex in the conversion helpers expects.
         */
        val value: String
            get() = "\${LAST#@}"
                .replace("#", count.toString())
                .replace("@", type.name)
    }

    class SpecificDate(
        val value: ArrayList<Calendar>,
        val isDateTime: Boolean
    ) : FilterDateType(
        resId = R.string.specific_date
    )

    class DateRange(
        val value: ArrayList<Calendar>,
        val isDateTime: Boolean
    ) : FilterDateType(
        resId = R.string.custom
    )

    companion object {
        /**
         * Returns label ids in display order: any_time first, then one id per variant, ten ids in
         * total. The constructor arguments given to Last, SpecificDate and DateRange do not affect
         * the result, since only resId is read.
         */
        fun getAllFilterResIds(): List<Int> {
            val calendar = Calendar.getInstance()
            val (startOfDay, endOfDay) = splitDateTimeRange(calendar)

            val list = mutableListOf(R.string.any_time)
            list.addAll(listOf(Today, ThisWeek, ThisMonth, ThisQuarter, ThisYear, ThisFiscalYear,Last(0,
                LastFilterType.DAYS),SpecificDate(arrayListOf(startOfDay,endOfDay),true),DateRange(
                arrayListOf(startOfDay,endOfDay),true)).map { it.resId })
            return list
        }

        // Returns the start (00:00) and end (23:59) of the given day.
        private fun splitDateTimeRange(data:Calendar):Pair<Calendar,Calendar>{
            val appConfig = ZCRMAnalyticsSDK.getInstance().mConfigs
            val apiFormat = appConfig.dataFormatManager.getDateFormat()
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            val startTime = Calendar.getInstance().apply {
                time = data.time
            }
            val endTime = Calendar.getInstance().apply {
                time = data.time
            }
            startTime.set(Calendar.HOUR_OF_DAY, 0)
            startTime.set(Calendar.MINUTE, 0)
            endTime.set(Calendar.HOUR_OF_DAY, 23)
            endTime.set(Calendar.MINUTE, 59)

            return Pair(startTime,endTime)
        }

        /**
         * Units offered for Last, in this order. Each name is spliced into the token verbatim, so
         * it must match the DAYS|WEEKS|MONTHS alternation in the parsing regex.
         */
        fun getAllLastTypes(): List<LastFilterType> {
            return listOf(LastFilterType.DAYS, LastFilterType.WEEKS, LastFilterType.MONTHS)
        }
    }

    enum class LastFilterType { DAYS, WEEKS, MONTHS }
}
