/*
 * Builds all text from the held Context's string resources, so results follow that Context's
 * locale. The day mappers read the same seven resources, which lets getStringAsDay invert
 * getDayString and lets getWeekFrom locate a day by its translated name.
 */
package com.zoho.crm.besttimeanalytics.di

import android.content.Context
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.util.getDateFormat
import com.zoho.crm.besttimeanalytics.util.getTimeFormat
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Day
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration
import com.zoho.crm.sdk.android.common.CommonUtil.Days

class StringProviderImpl(
    val context: Context
) : StringProvider {

    override fun getDateFormat(): String = getDateFormat(context)

    override fun getDayString(day: Days): String = when (day) {
        Days.MONDAY -> context.getString(R.string.monday)
        Days.TUESDAY -> context.getString(R.string.tuesday)
        Days.WEDNESDAY -> context.getString(R.string.wednesday)
        Days.THURSDAY -> context.getString(R.string.thursday)
        Days.FRIDAY -> context.getString(R.string.friday)
        Days.SATURDAY -> context.getString(R.string.saturday)
        Days.SUNDAY -> context.getString(R.string.sunday)
    }

    /**
     * Any value other than the seven weekdays falls through to the all_days string.
     */
    override fun getDayWiseString(day: Day): String = when (day) {
        Day.MONDAY -> context.getString(R.string.monday)
        Day.TUESDAY -> context.getString(R.string.tuesday)
        Day.WEDNESDAY -> context.getString(R.string.wednesday)
        Day.THURSDAY -> context.getString(R.string.thursday)
        Day.FRIDAY -> context.getString(R.string.friday)
        Day.SATURDAY -> context.getString(R.string.saturday)
        Day.SUNDAY -> context.getString(R.string.sunday)
        else -> context.getString(R.string.all_days)
    }

    /**
     * As a when expression with no else, adding a Duration value breaks compilation until a branch
     * for it is added here.
     */
    override fun getDurationString(duration: Duration): String = when (duration) {
        Duration.LAST_WEEK -> context.getString(R.string.last_week)
        Duration.LAST_MONTH -> context.getString(R.string.last_month)
        Duration.LAST_QUARTER -> context.getString(R.string.last_quarter)
        Duration.LAST_YEAR -> context.getString(R.string.last_year)
    }

    override fun getSegmentString(segment: Int): String {
        // The number is converted to text first, so the resource receives a String argument; 3
        // becomes "3".
        return getString(R.string.segment_with_value, segment.toString())
    }

    override fun getString(resourceId: Int, vararg formatArgs: Any?): String {
        // The spread operator passes each argument separately; without it the whole array would
        // fill a single placeholder.
        return context.getString(resourceId, *formatArgs)
    }

    override fun getStringAsDay(dayString: String): Days {
        // Names are compared against current translations, so a string in another language or an
        // unknown one yields MONDAY instead of failing.
        return when (dayString) {
            context.getString(R.string.monday) -> Days.MONDAY
            context.getString(R.string.tuesday) -> Days.TUESDAY
            context.getString(R.string.wednesday) -> Days.WEDNESDAY
            context.getString(R.string.thursday) -> Days.THURSDAY
            context.getString(R.string.friday) -> Days.FRIDAY
            context.getString(R.string.saturday) -> Days.SATURDAY
            context.getString(R.string.sunday) -> Days.SUNDAY
            else -> Days.MONDAY
        }
    }

    override fun getTimeFormat(): String = getTimeFormat(context)

    override fun getWeekFrom(day: Days): List<String> {
        val week = listOf(
            context.getString(R.string.monday),
            context.getString(R.string.tuesday),
            context.getString(R.string.wednesday),
            context.getString(R.string.thursday),
            context.getString(R.string.friday),
            context.getString(R.string.saturday),
            context.getString(R.string.sunday)
        )
        // getDayString reads the same resources as the list above, so the day's translated name is
        // found in it.
        val index = week.indexOf(getDayString(day))
        return if (index != -1) {
            // Rotates the week to begin at the given day: WEDNESDAY has index 2, giving Wednesday
            // through Sunday, then Monday and Tuesday.
            week.drop(index) + week.take(index)
        } else {
            emptyList()
        }

    }
}
