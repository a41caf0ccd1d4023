/*
 * Resolves theme attributes to colours or drawables for a Context or a Fragment. The Fragment
 * versions go through requireContext, so they throw when the fragment is not attached.
 * getAttributeValue returns the same raw data as getAttributeColor.
 */
package com.zoho.crm.analytics.utils.presentation

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.fragment.app.Fragment

internal fun Context.getAttributeColor(@AttrRes resId: Int): Int {
    val value = TypedValue()
    // resolveRefs is true, so references are followed; if the attribute is absent, the untouched
    // TypedValue yields 0.
    theme.resolveAttribute(resId, value, true)
    return value.data
}

fun Context.getAttributeDrawable(@AttrRes attrsId: Int): Drawable? {
    val typedArray = obtainStyledAttributes(intArrayOf(attrsId))
    val drawable = typedArray.getDrawable(0)
    // The TypedArray is recycled only after the drawable has been read from it.
    typedArray.recycle()
    return drawable
}

fun Fragment.getAttributeDrawable(@AttrRes attrsId: Int): Drawable? {
    return requireContext().getAttributeDrawable(attrsId)
}

fun Fragment.getAttributeColor(@AttrRes resId: Int): Int {
    return requireContext().getAttributeColor(resId)
}

fun Context.getAttributeValue(@AttrRes resId: Int): Int {
    return getAttributeColor(resId)
}
