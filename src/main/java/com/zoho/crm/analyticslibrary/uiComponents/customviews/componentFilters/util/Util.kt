/*
 * Converts filter selections between UI models and query criteria values, and adds Parcelable
 * getters that depend on the API level. toDateTimeValue turns a FilterDateType into a Value.Date
 * of tokens or formatted date strings, and toFilterDateType rebuilds the type from such a value.
 * Both rely on getFormattedCalendarString and getCalendarFrom sharing the same patterns, so dates
 * survive the round trip. The Tag and Lookup mappers replace a criteria value's list with copies
 * built from lookup or record entries, and map them back again, swapping the logged-in user's
 * localized label for a fixed token.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery.Criteria.Value
import com.zoho.crm.analyticslibrary.model.newCriteria.LookupInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * On API 33 and later this uses the typed getter, which needs the reified class. Older releases
 * fall back to the deprecated untyped call. Returns null when the key is absent.
 */
inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }
}

/**
 * Applies the same API 33 split as the Bundle helper, here for intent extras.
 */
inline fun <reified T: Parcelable> Intent.parcelable(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableExtra(key)
}

/**
 * Returns null when the key is absent; on API 33 and later the element class is passed to the
 * typed getter.
 */
inline fun <reified T : Parcelable> Bundle.parcelableArrayList(key: String): ArrayList<T>? {
    return if (Build.VERSION.SDK_INT >= 33) {
        getParcelableArrayList(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayList(key)
    }
}

/**
 * Relative variants map to a single token with isDateTime forced to true. SpecificDate and
 * DateRange format their calendars using their own flag.
 */
internal fun FilterDateType.toDateTimeValue(): Value.Date = when (this) {
    is FilterDateType.ThisYear -> {
        Value.Date(
            values = mutableListOf(
                this.value,
            ),
            isDateTime = true
        )
    }

    is FilterDateType.Last -> {
        // Re-reads the token built by Last.value. A negative count puts a minus sign into the
        // token, which \d+ rejects, so the call ends in the exception below.
        val regex = """\$\{LAST(\d+)(DAYS|WEEKS|MONTHS)\}""".toRegex()
        val matchResult = regex.find(this.value)
        if (matchResult != null) {
            val (number, unit) = matchResult.destructured
            val dateString = """${'$'}{LAST$number$unit}"""
            Value.Date(
                values = mutableListOf(
                    dateString
                ),
                isDateTime = true
            )
        } else {
            throw IllegalArgumentException("Invalid LAST format")
        }
    }

    is FilterDateType.Today -> {
        Value.Date(
            values = mutableListOf(this.value),
            isDateTime = true
        )
    }

    is FilterDateType.ThisMonth -> {
        Value.Date(
            values = mutableListOf(this.value),
            isDateTime = true
        )
    }

    is FilterDateType.ThisQuarter -> {
        Value.Date(
            values = mutableListOf(this.value),
            isDateTime = true
        )
    }

    is FilterDateType.ThisFiscalYear -> {
        Value.Date(
            values = mutableListOf(this.value),
            isDateTime = true
        )
    }

    is FilterDateType.ThisWeek -> {
        Value.Date(
            values = mutableListOf(this.value),
            isDateTime = true
        )
    }

    is FilterDateType.SpecificDate -> {
        // Produces one formatted string per calendar. A SpecificDate built from a day's start and
        // end gives two strings for the same day, which toFilterDateType maps back to
        // SpecificDate.
        val formattedDates = this.value.map { calendar ->
            calendar.getFormattedCalendarString(isDateTime = this.isDateTime)
        }
        Value.Date(values = formattedDates.toMutableList(), isDateTime = this.isDateTime)
    }

    is FilterDateType.DateRange -> {
        // Uses only the first two calendars: fewer than two throws IndexOutOfBoundsException, and
        // any extras are dropped.
        val startDate = this.value[0].getFormattedCalendarString(isDateTime = this.isDateTime)
        val endDate = this.value[1].getFormattedCalendarString(isDateTime = this.isDateTime)
        Value.Date(
            values = mutableListOf(startDate, endDate),
            isDateTime = isDateTime
        )
    }
}

/**
 * Only the first value is checked against the token forms. Plain dates are then told apart by how
 * many values there are, and an empty list or more than two dates throws.
 */
internal fun Value.Date.toFilterDateType(): FilterDateType {
    val dateValue = values.firstOrNull() ?: throw IllegalArgumentException("DateTime value is empty")
    val regex = """\$\{LAST(\d+)(DAYS|WEEKS|MONTHS)\}""".toRegex()
    // matches requires the whole string to be the token, so a value such as ${LAST7DAYS}x falls
    // through to the fixed tokens and then to date parsing.
    if (regex.matches(dateValue)) {
        val matchResult = regex.find(dateValue)
        if (matchResult != null) {
            val (number, unit) = matchResult.destructured
            // valueOf cannot fail here because the regex only admits DAYS, WEEKS or MONTHS.
            return FilterDateType.Last(number.toInt(), FilterDateType.LastFilterType.valueOf(unit))
        }
        throw IllegalArgumentException("Invalid LAST format")
    }
    return when {
        dateValue == "\${TODAY}" -> FilterDateType.Today
        dateValue == "\${THISWEEK}" -> FilterDateType.ThisWeek
        dateValue == "\${THISMONTH}" -> FilterDateType.ThisMonth
        dateValue == "\${THISFQ}" -> FilterDateType.ThisQuarter
        dateValue == "\${THISYEAR}" -> FilterDateType.ThisYear
        dateValue == "\${THISFY}" -> FilterDateType.ThisFiscalYear
        values.size == 1 -> {
            val date = Calendar.getInstance().getCalendarFrom(values[0], isDateTime)
            FilterDateType.SpecificDate(arrayListOf(date), isDateTime)
        }
        // For example, a start at 00:00 and an end at 23:59 of one day share YEAR and DAY_OF_YEAR,
        // so they become a SpecificDate. Values on different days become a DateRange.
        values.size == 2 -> {
            val startDate = Calendar.getInstance().getCalendarFrom(values[0], isDateTime)
            val endDate = Calendar.getInstance().getCalendarFrom(values[1], isDateTime)
            // Both values on the same day mean a single date rather than a range
            if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                startDate.get(Calendar.DAY_OF_YEAR) == endDate.get(Calendar.DAY_OF_YEAR)
            ) {
                FilterDateType.SpecificDate(arrayListOf(startDate, endDate), isDateTime)
            } else {
                FilterDateType.DateRange(arrayListOf(startDate, endDate), isDateTime)
            }
        }
        else -> throw IllegalArgumentException("Unsupported DateTime format")
    }
}

/**
 * Sets the receiver's time and returns the same instance, which is why callers pass a fresh
 * Calendar.getInstance(). The pattern must match the default used by getFormattedCalendarString so
 * that strings it produced parse back. XXX accepts offsets such as +05:30 or Z.
 */
internal fun Calendar.getCalendarFrom(string: String, isDateTime: Boolean): Calendar {
    val format = if (isDateTime)
        "yyyy-MM-dd'T'HH:mm:ssXXX"
    else
        "yyyy-MM-dd"

    val appConfig = ZCRMAnalyticsSDK.getInstance().mConfigs
    val apiFormat = appConfig.dataFormatManager.getDateFormat()
    val sdf = SimpleDateFormat(format, Locale.getDefault())

    // parse throws ParseException when the text does not fit the pattern.
    this.time = sdf.parse(string)!!
    return this
}

/**
 * With isFormatted false, the output uses the same pattern that getCalendarFrom parses. With
 * isFormatted true, the date format from the app configuration is used instead and isDateTime has
 * no effect.
 */
internal fun Calendar.getFormattedCalendarString(isFormatted: Boolean = false, isDateTime: Boolean): String {
    val format = if(isDateTime)
        "yyyy-MM-dd'T'HH:mm:ssXXX"
    else
        "yyyy-MM-dd"

    val appConfig = ZCRMAnalyticsSDK.getInstance().mConfigs
    val apiFormat = appConfig.dataFormatManager.getDateFormat()
    val sdf = SimpleDateFormat(
        if (isFormatted) apiFormat else format,
        Locale.getDefault()
    )
    return sdf.format(this.time)
}

/**
 * Replaces the tag list in place, so values must be a mutable list at runtime. Only id and name
 * are copied into the new LookupInfo objects.
 */
internal fun Value.Tag.mapFromLookupInfo(tags: List<LookupInfo>) {
    (values as MutableList).clear()
    values.addAll(tags.map { LookupInfo(it.id, it.name) })
}

internal fun Value.Tag.mapToLookupInfo(): List<LookupInfo> {
    // A null name becomes an empty string.
    return values.map { LookupInfo(id = it.id, name = it.name ?: "") }
}

/**
 * Replaces the lookup list in place. An id of "-1" alone is not enough: the label must also equal
 * the current locale's logged-in user string.
 */
internal fun Value.Lookup.mapFromRecordInfo(context: Context, records: List<RecordInfo>) {
    (values as MutableList).clear()
    values.addAll(records.map {
        if(it.id == "-1" && it.label == context.getString(R.string.zcrma_logged_in_user)){
            LookupInfo(
                id = it.id,
                name = "\${CURRENTUSER}" /*We need to send "${CURRENTUSER}" always irrespective of the locale*/
            )
        }else {
            LookupInfo(id = it.id.toString(), name = it.label)
        }
    })
}

/**
 * Reverses mapFromRecordInfo: the fixed token with id "-1" gets the localized logged-in user label
 * back, and every secondaryLabel is empty.
 */
internal fun Value.Lookup.mapToRecordInfo(context: Context): List<RecordInfo> {
    return values.map {
        if(it.id == "-1" && it.name == "\${CURRENTUSER}") {
            RecordInfo(
                it.id,
                context.getString(R.string.zcrma_logged_in_user),
                ""
            )
        }else{
            RecordInfo(id = it.id, label = it.name ?: "", secondaryLabel = "")
        }
    }
}
