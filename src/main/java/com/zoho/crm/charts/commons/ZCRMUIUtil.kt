package com.zoho.crm.charts.commons

import android.content.res.Resources
import android.widget.TextView
import kotlin.math.roundToInt

/** Density-independent pixels to pixels, rounded. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

fun Int.toPx(): Int = dpToPx(this)

/** The value in dp as pixels. */
val Int.dp: Int
    @JvmName("intDp") get() = dpToPx(this)

fun getDp(value: Int): Int = dpToPx(value)

fun Int.dp(): Int = dpToPx(this)

/** The value in dp as unrounded pixels. */
val Int.dpInF: Float
    @JvmName("intDpInF") get() = getDpInF(this)

fun getDpInF(value: Int): Float = value * Resources.getSystem().displayMetrics.density

/** Whether the text view had to cut its text short with an ellipsis. */
fun TextView.isEllipzed(): Boolean {
    val layout = layout ?: return false
    for (line in 0 until layout.lineCount) {
        if (layout.getEllipsisCount(line) > 0) return true
    }
    return false
}

/** dp to px for fractional sizes (radii, stroke widths). */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

/** A rounded rectangle filled with [color] and outlined [borderWidth] px wide in [borderColor]. */
fun getRoundEdgeBackground(radius: Float, color: Int, borderWidth: Int, borderColor: Int): android.graphics.drawable.GradientDrawable =
    android.graphics.drawable.GradientDrawable().apply {
        shape = android.graphics.drawable.GradientDrawable.RECTANGLE
        cornerRadius = radius
        setColor(color)
        setStroke(borderWidth, borderColor)
    }

/** The rounded-rectangle shape used as a ripple mask for [getRoundEdgeBackground]. */
fun getRoundRectShape(radius: Float): android.graphics.drawable.shapes.RoundRectShape =
    android.graphics.drawable.shapes.RoundRectShape(FloatArray(8) { radius }, null, null)
