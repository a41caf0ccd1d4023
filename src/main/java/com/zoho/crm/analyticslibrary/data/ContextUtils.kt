package com.zoho.crm.analyticslibrary.data

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.fragment.app.Fragment

import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Extension Function to get color from attribute set
 */
fun Context.getAttributeColor(resId: Int): Int {
    val typedValue = TypedValue()
    // If the theme lacks the attribute, data stays at its initial 0.
    theme.resolveAttribute(resId, typedValue, true)
    return typedValue.data
}

/**
 * Extension Function to get drawable from attribute set
 */
fun Context.getAttributeDrawable(attrsId: Int): Drawable? {
    val attrs = obtainStyledAttributes(intArrayOf(attrsId))
    val drawable = attrs.getDrawable(0)
    // The drawable is read before recycle and remains usable after it.
    attrs.recycle()
    return drawable
}

/**
 * Extension Function to get drawable from attribute set
 */
fun Fragment.getAttributeDrawable(attrsId: Int): Drawable? {
    // requireContext throws when the fragment is not attached.
    return getContextThemeWrapper(requireContext()).getAttributeDrawable(attrsId)
}

/**
 * Extension Function to get color from attribute set
 */
fun Fragment.getAttributeColor(resId: Int): Int {
    return getContextThemeWrapper(requireContext()).getAttributeColor(resId)
}

/**
 * Returns the raw TypedValue data, exactly as getAttributeColor does.
 */
fun Context.getAttributeValue(resId: Int): Int {
    return getAttributeColor(resId)
}

/**
 * Resolves the attribute against the analytics theme of the given context.
 */
@JvmName("attributeColorOf")
fun getAttributeColor(context: Context, resId: Int): Int = getContextThemeWrapper(context).getAttributeColor(resId)

@JvmName("attributeValueOf")
fun getAttributeValue(context: Context, resId: Int): Int = getContextThemeWrapper(context).getAttributeValue(resId)

@JvmName("attributeDrawableOf")
fun getAttributeDrawable(context: Context, attrsId: Int): Drawable? = getContextThemeWrapper(context).getAttributeDrawable(attrsId)
