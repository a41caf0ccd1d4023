/*
 * Small helpers used across the charts: access to the second element with explicit errors, reading
 * a text view's window position, measuring a view without constraints, and number-to-string
 * conversion.
 */
package com.zoho.crm.charts.commons

import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import java.util.NoSuchElementException

/**
 * Throws NoSuchElementException with a size-specific message when there are fewer than two
 * elements, instead of an index error.
 */
internal fun <T> List<T>.second(): T {
    when {
        isEmpty() -> throw NoSuchElementException("List is empty.")
        size == 1 -> throw NoSuchElementException("List has only one element.")
        else -> return this[1]
    }
}

internal fun IntArray.second(): Int {
    when {
        this.isEmpty() -> throw NoSuchElementException("IntArray is empty.")
        this.size == 1 -> throw NoSuchElementException("IntArray has only one element.")
        else -> return this[1]

    }
}

internal fun <T> Array<T>.second(): T {
    when {
        this.isEmpty() -> throw NoSuchElementException("Array is empty.")
        this.size == 1 -> throw NoSuchElementException("Array has only one element.")
        else -> return this[1]
    }
}


internal fun TextView.getLocationInWindow(): Location {
    val location = intArrayOf(0, 0)
    getLocationInWindow(location)
    return Location(location.first(), location.second())
}

/**
 * Passing UNSPECIFIED for both dimensions lets the view report its natural size through
 * measuredWidth and measuredHeight.
 */
internal fun TextView.measureSpecUnspecified() {
    measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))
}

/**
 * Truncates toward zero before formatting, so 3.9 gives "3" and -2.7 gives "-2".
 */
internal fun Double.toIntString() = this.toInt().toString()

internal fun Int.toLongString() = this.toLong().toString()
