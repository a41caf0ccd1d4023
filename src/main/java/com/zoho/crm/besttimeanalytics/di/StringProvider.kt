/*
 * Declares localized text lookups: formatted resource strings, date and time patterns, and names
 * for segments, days and durations, plus the reverse day lookup and a week ordering that starts
 * from a given day.
 */
package com.zoho.crm.besttimeanalytics.di

import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Day
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration
import com.zoho.crm.sdk.android.common.CommonUtil.Days

interface StringProvider {
    fun getString(resourceId: Int, vararg formatArgs: Any?): String

    fun getTimeFormat(): String

    fun getDateFormat(): String

    fun getSegmentString(segment: Int): String

    fun getDayString(day: Days): String

    fun getDayWiseString(day: Day): String

    fun getDurationString(duration: Duration): String

    fun getStringAsDay(dayString: String): Days

    fun getWeekFrom(day: Days): List<String>
}
