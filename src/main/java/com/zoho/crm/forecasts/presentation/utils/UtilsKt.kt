/*
 * Small extension helpers for views, resources, fragments and typography, plus a default date
 * range for a forecast's performance chart. The functions are independent of each other and keep
 * no shared state. Only the date-range function holds real logic: it compares the period's bounds
 * with a window that ends one week from today.
 */
package com.zoho.crm.forecasts.presentation.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Range
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.forecasts.domain.utils.resetTime
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Long?.isGreaterThanZero() = this != null && this > 0

fun Double?.isGreaterThanZero() = this != null && this > 0

fun Context.getAttributeDrawable(attrsId: Int): Drawable? {
    val array = obtainStyledAttributes(intArrayOf(attrsId))
    val drawable = array.getDrawable(0)
    // The drawable is read before recycle, because the array must not be used once it has been
    // recycled.
    array.recycle()
    return drawable
}

// The range ends at the earlier of the period end and one week from today,
// and starts maxDaysInRange days before that, but never before the period start.
fun ZCRMForecast.getDefaultDateRangeForPerformanceChart(maxDaysInRange: Int): Range<Date> {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    // parse throws ParseException if the period string does not match yyyy-MM-dd.
    val endDate = dateFormat.parse(this.period.endDate)!!
    val startDate = dateFormat.parse(this.period.startDate)!!

    val calendar = Calendar.getInstance()
    val todayDate = Date().resetTime()
    calendar.time = todayDate
    calendar.add(Calendar.WEEK_OF_YEAR, 1)
    val date = arrayOf(
        endDate,
        calendar.time
    )

    // The list always has two entries, so `!!` cannot fail. If the period ends in 3 days, that end
    // is earlier than today plus 7 days and becomes the range end.
    val recentDate = date.toList().minByOrNull { it.time }!!

    calendar.time = recentDate
    // With maxDaysInRange 30, this moves back 30 days from the range end. If that falls before the
    // period start, the max below picks the period start.
    calendar.add(Calendar.DAY_OF_YEAR, -maxDaysInRange)

    val startRangeDate = arrayOf(
        calendar.time,
        startDate
    ).toList().maxByOrNull { it.time }!!

    return Range(startRangeDate, recentDate)
}

fun Context.getDimension(@DimenRes id: Int): Float = resources.getDimension(id)

fun Context.getFloat(@DimenRes id: Int): Float = ResourcesCompat.getFloat(resources, id)

/**
 * This needs a non-empty back stack; with zero entries the index becomes -1.
 */
fun FragmentManager.getLastBackStack(): FragmentManager.BackStackEntry =
    this.getBackStackEntryAt(this.backStackEntryCount - 1)

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun Fragment.removeSelf() {
    parentFragmentManager.popBackStack()
}

@SuppressLint("RestrictedApi")
fun Toolbar.setToolbarTypeface() {
    for (i in 0 until this.childCount) {
        val view = this.getChildAt(i)
        if (view is TextView) {
            // The title view is found by text equality, so the title gets SemiBold and any other
            // TextView child, such as a subtitle, gets Regular.
            view.typeface = if (this.title == view.text)
                FontManager.getFont(this.context, FontManager.Style.SemiBold)
            else
                FontManager.getFont(this.context, FontManager.Style.Regular)
        }
    }
}

fun MenuItem.setTypeface(typeface: Typeface) {
    // The title is rebuilt from its plain string, so any spans it already had are dropped before
    // the typeface span covers the full length.
    val s = SpannableStringBuilder(this.title.toString())
    s.setSpan(CustomTypefaceSpan(typeface), 0, s.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    this.title = s
}

fun View.visible() {
    this.visibility = View.VISIBLE
}
