/*
 * Arithmetic helpers for percentage values: division that guards a zero divisor, scaling to
 * percent, rounding to whole numbers, and positional accessors that throw with a size-specific
 * message.
 */
@file:JvmName("DataUtilsKt")

package com.zoho.crm.besttimeanalytics.util

import java.lang.Math.rint
import java.util.NoSuchElementException

// Division that yields 0 instead of failing when the divisor is 0
infix operator fun Double.div(divisor: Double) = if (divisor != 0.0) this / divisor else 0.0

fun Double.percentage() = this * 100

infix operator fun Int.div(divisor: Int) = if (divisor != 0) this / divisor else 0

fun Int.percentage() = this * 100

/**
 * Rounds with rint, so halves go to the even neighbour: 1 of 8 gives 12.5, which becomes 12.
 */
fun getPercentageValue(dividend: Int, divisor: Int) =
    rint((dividend.toDouble() div divisor.toDouble()).percentage()).toInt()

fun getPercentageLabel(dividend: Int, divisor: Int) =
    getPercentageLabel(dividend.toDouble(), divisor.toDouble())

/**
 * Rounds the same way as getPercentageValue, then appends a space and a percent sign: 2 of 3 gives
 * 66.67, then 67, then "67 %".
 */
fun getPercentageLabel(dividend: Double, divisor: Double) =
    rint((dividend div divisor).percentage()).toInt().toString() + " %"

/**
 * toInt truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2".
 */
fun Double.toIntString(): String = this.toInt().toString()

fun Int.callTimeLost(): Double = this * 30.0

/**
 * Only exactly zero counts as insufficient; negative values pass.
 */
fun isDataSufficient(value: Int) = value != 0

/**
 * Returns index 2; an empty list and a list of one or two elements throw with different messages.
 */
fun <T> List<T>.third(): T {
    if (isEmpty()) throw NoSuchElementException("List is empty.")
    if (size < 3) throw NoSuchElementException("List has only $size element(s).")
    return this[2]
}

fun DoubleArray.second(): Double {
    if (isEmpty()) throw NoSuchElementException("DoubleArray is empty.")
    if (size == 1) throw NoSuchElementException("DoubleArray has only one element.")
    return this[1]
}

fun FloatArray.second(): Float {
    if (isEmpty()) throw NoSuchElementException("FloatArray is empty.")
    if (size == 1) throw NoSuchElementException("FloatArray has only one element.")
    return this[1]
}
