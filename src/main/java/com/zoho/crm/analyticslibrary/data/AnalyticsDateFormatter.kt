package com.zoho.crm.analyticslibrary.data

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class AnalyticsDateFormatter {

    private fun getDateFormatPattern(): String {
        // XXX writes the zone offset in ISO 8601 form, such as +05:30, or Z for UTC.
        return "yyyy-MM-dd'T'HH:mm:ssXXX"
    }

    fun format(isDateTime: Boolean, date: Date): String {

        val pattern = if (isDateTime) {
            getDateFormatPattern()
        } else {
            "yyyy-MM-dd"
        }

        val dateFormat: DateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)

        dateFormat.timeZone = TimeZone.getDefault()

        return dateFormat.format(date)
    }

    fun formatISO(date: Date): String {

        val pattern = getDateFormatPattern()

        val dateFormat: DateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)

        dateFormat.timeZone = TimeZone.getDefault()

        return dateFormat.format(date)
    }

    fun formatWithPattern(pattern: String, date: Date): String {

        val dateFormat: DateFormat = SimpleDateFormat(pattern, Locale.getDefault())

        dateFormat.timeZone = TimeZone.getDefault()

        return dateFormat.format(date)
    }

    @Throws(ParseException::class)
    fun parse(pattern: String, date: String): Date? {

        // Parsing uses Locale.ENGLISH, but formatWithPattern uses the device locale. The zone is the JVM
        // default. A ParseException is thrown when the start of the text does not match the
        // pattern.
        val dateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)

        return dateFormat.parse(date)
    }
}
