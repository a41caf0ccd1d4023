/*
 * Converts a number from dp or sp to pixels using system-wide display metrics, not those of an
 * Activity's Context.
 */
package com.zoho.crm.analytics.utils.presentation

import android.content.res.Resources
import android.util.TypedValue

/**
 * Truncates toward zero: at density 2.75, 10.dp is 27.5 px, which becomes 27.
 */
val Number.dp: Int
    inline get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * Keeps the fraction, so the same case gives 27.5f.
 */
val Number.dpInF: Float
    inline get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)

/**
 * sp also follows the user's font size setting.
 */
val Number.sp: Int
    inline get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics).toInt()

val Number.spInF: Float
    inline get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics)
