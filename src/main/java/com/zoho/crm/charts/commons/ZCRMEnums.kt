package com.zoho.crm.charts.commons

import android.view.Gravity
import android.view.View

/** How much of a widget is shown: the full view or a compact preview (dashboard card). */
enum class ZCRMStyle { FULL_VIEW, PREVIEW;
    val isFullView: Boolean get() = this == FULL_VIEW
    val isPreview: Boolean get() = this == PREVIEW
}

/** The widget's look: the newer design or the older one. */
enum class ZCRMMode { NEW, OLD;
    val isNew: Boolean get() = this == NEW
    val isOld: Boolean get() = this == OLD
}

/** Whether a change is good or bad news for the reader (colours the figure). */
enum class ZCRMOutcome { POSITIVE, NEGATIVE }

/** The direction a figure moved in since the compared period. */
enum class ZCRMGrowth { INCREASE, DECREASE, NEUTRAL }

/** Alignment of a widget's text: as a View text alignment (value) and as a gravity. */
enum class TextAlignment(val textAlignment: Int, val textGravity: Int) {
    DEFAULT(View.TEXT_ALIGNMENT_INHERIT, Gravity.START or Gravity.CENTER_VERTICAL),
    LEFT(View.TEXT_ALIGNMENT_VIEW_START, Gravity.START or Gravity.CENTER_VERTICAL),
    CENTER(View.TEXT_ALIGNMENT_CENTER, Gravity.CENTER),
    RIGHT(View.TEXT_ALIGNMENT_VIEW_END, Gravity.END or Gravity.CENTER_VERTICAL);

    val value: Int get() = textAlignment
}

/** A point on the screen (window coordinates) in pixels. */
data class Location(val x: Int, val y: Int)
