/*
 * Holds the mutable look of a table: text size, colour, typeface and gravity for header, section,
 * data and footer cells, plus borders, padding, sort icons and selection colours. Callers set
 * fields directly. The sort icons are resolved through a Context only when requested, so a bundled
 * drawable is used when none is assigned.
 */
package com.zoho.crm.charts.tableview.data

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.zoho.crm.charts.R
import com.zoho.crm.charts.commons.dpToPx

class ZTableStyle {
    var headerTextSize = 16f
    var headerTextColor = Color.BLACK
    var headerTypeface : Typeface = Typeface.DEFAULT_BOLD
    var headerTextGravity = Gravity.CENTER

    var sectionTextSize = 14f
    var sectionTextColor = Color.BLACK
    var sectionTypeface : Typeface = Typeface.DEFAULT
    var sectionTextGravity = Gravity.CENTER

    var dataTextSize = 12f
    var dataTextColor = Color.BLACK
    var dataTypeface : Typeface = Typeface.DEFAULT
    var dataTextGravity = Gravity.CENTER

    var footerTextSize = 12f
    var footerTextColor = Color.BLACK
    var footerTypeface : Typeface = Typeface.DEFAULT
    var footerTextGravity = Gravity.CENTER

    /**
     * Dimension defaults are converted from dp to pixels once, when the style is built; values
     * assigned later are stored as given.
     */
    var borderWidth = 4.dpToPx()
    /**
     * The radius is converted as an Int first and then widened to Float.
     */
    var borderRadius = 24.dpToPx().toFloat()
    var headerPadding = 6.dpToPx()
    var dataPadding = 4.dpToPx()
    var footerPadding = 6.dpToPx()

    var iconSize = 56.dpToPx()
    /**
     * Null means the bundled icon is used; see getAscendingIcon.
     */
    var ascendingIcon : Drawable? = null
    var descendingIcon : Drawable? = null

    var headerBackgroundColor = Color.GRAY
    var dataBackgroundColor = Color.LTGRAY
    var footerBackgroundColor = Color.GRAY
    var sectionBackgroundColor = Color.GRAY

    var dataClickableTextColor = Color.BLUE
    var footerClickableTextColor = Color.BLUE
    var sectionClickableTextColor = Color.BLUE

    /**
     * Colours are packed ARGB ints, as in android.graphics.Color.
     */
    var selectedTextColor = Color.BLUE
    var selectedBackgroundColor = Color.DKGRAY
    var selectedBorderColor = Color.BLACK

    var headerBorderColor = Color.WHITE
    var dataBorderColor = Color.WHITE
    var footerBorderColor = Color.WHITE

    // Falls back to the bundled sort icon when no custom icon is set
    internal fun getAscendingIcon(context: Context): Drawable? {
        return ascendingIcon ?: ContextCompat.getDrawable(context, R.drawable.sort_up)
    }

    /**
     * Same fallback as getAscendingIcon, using sort_down; the result can still be null if the
     * drawable cannot be loaded.
     */
    internal fun getDescendingIcon(context: Context): Drawable? {
        return descendingIcon ?: ContextCompat.getDrawable(context, R.drawable.sort_down)
    }
}
