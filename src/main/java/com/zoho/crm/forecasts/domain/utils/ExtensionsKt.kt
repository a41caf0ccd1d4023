/*
 * Date helpers for forecast period checks, plus a lookup for chart entries. All date math goes
 * through Calendar.getInstance(), so the device's default time zone and locale decide where days
 * and months begin and end.
 */
@file:JvmName("ExtensionsKt")

package com.zoho.crm.forecasts.domain.utils

import com.zoho.charts.model.data.DataEntry2
import java.util.Calendar
import java.util.Date

/**
 * Inclusive on whole days: start moves to 00:00:00.000 and end to 23:59:59.999. So a time of 18:00
 * passes for a start at 20:00 and an end at 09:00 on that same day.
 */
fun Date.isBetween(startDate: Date, endDate: Date): Boolean {
    val startDateValue = startDate.resetTime().time
    val endDateValue = endDate.lastSecond().time

    return (startDateValue <= this.time && this.time <= endDateValue)
}

fun Date.isToday(): Boolean {
    val todayCalendar = Calendar.getInstance()
    todayCalendar.time = Date()

    val calendar = Calendar.getInstance()
    calendar.time = this
    return todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && todayCalendar.get(
        Calendar.DAY_OF_YEAR
    ) == calendar.get(Calendar.DAY_OF_YEAR)
}

/**
 * Returns the first entry whose x string matches, or null when none does.
 */
fun List<DataEntry2>.getWithXString(xString: String): DataEntry2? {
    return this.find {it.getXString() == xString }
}

/**
 * Unlike isBetween, times are not reset and both ends are inclusive, so a start at midnight also
 * admits the midnight seven days later.
 */
fun Date.isInFiscalWeek(startDate: Date): Boolean {
    val endDate = Calendar.getInstance()

    endDate.time = startDate
    endDate.add(Calendar.DAY_OF_YEAR, 7)

    return this <= endDate.time && this >= startDate
}

/**
 * month follows Calendar's zero-based numbering, so January is 0.
 */
fun Date.isInMonth(month: Int): Boolean{
    val calendar = Calendar.getInstance()

    calendar.time = this

    return calendar.get(Calendar.MONTH) == month
}

fun Date.resetTime(): Date {
    val calendar = Calendar.getInstance()

    calendar.time = this

    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0

    return calendar.time
}

fun Date.lastSecond(): Date {
    val calendar = Calendar.getInstance()

    calendar.time = this

    calendar[Calendar.HOUR_OF_DAY] = 23
    calendar[Calendar.MINUTE] = 59
    calendar[Calendar.SECOND] = 59
    calendar[Calendar.MILLISECOND] = 999

    return calendar.time
}
