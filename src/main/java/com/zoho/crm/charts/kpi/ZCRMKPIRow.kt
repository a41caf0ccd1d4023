package com.zoho.crm.charts.kpi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.ZCRMStyle

/**
 * One KPI row. displayLabel is the row's caption (a scorecard or ranking name), displayValue the
 * formatted value; the single-value constructor (BASIC) only has a value. rate/outcome/growth
 * describe the change against the compared-to period (comparedToLabel/comparedToValue). data is
 * the raw value RANKINGS rows are ordered and sized by.
 */
open class ZCRMKPIRow private constructor() {
    var displayLabel: String? = null
    var displayValue: String = ""
    var rate: String? = null
    var outcome: ZCRMOutcome? = null
    var growth: ZCRMGrowth? = null
    var data: Int = 0
    var comparedToLabel: String? = null
    var comparedToValue: String? = null
    var icon: Drawable? = null
    var backgroundColor: Int = Color.TRANSPARENT
    var description: String? = null

    /** BASIC: only the value. */
    constructor(displayValue: String) : this() {
        this.displayValue = displayValue
    }

    /** STANDARD / GROWTH_INDEX: value with its rate, outcome and growth. */
    constructor(displayValue: String, rate: String?, outcome: ZCRMOutcome?, growth: ZCRMGrowth?) : this() {
        this.displayValue = displayValue
        this.rate = rate
        this.outcome = outcome
        this.growth = growth
    }

    /** SCORECARD: a named value with its rate and outcome. */
    constructor(displayLabel: String, displayValue: String, rate: String, outcome: ZCRMOutcome?) : this() {
        this.displayLabel = displayLabel
        this.displayValue = displayValue
        this.rate = rate
        this.outcome = outcome
    }

    /** RANKINGS / MULTIPLE: a named value with the raw number it ranks by. */
    constructor(displayLabel: String, displayValue: String, data: Int) : this() {
        this.displayLabel = displayLabel
        this.displayValue = displayValue
        this.data = data
    }

    /** A titled row with a description and a trend (outcome). */
    constructor(title: String, value: String, description: String, trend: ZCRMOutcome?, icon: Drawable? = null) : this() {
        this.icon = icon
        this.displayLabel = title
        this.displayValue = value
        this.description = description
        this.outcome = trend
    }

    val label: String? get() = displayLabel
    val value: String get() = displayValue

    override fun toString() = "ZCRMKPIRow($displayLabel, $displayValue, $rate, $outcome)"
}

/** A sentiment strip row: title, value and icon with the icon's own backing colour. */
class ZCRMSentimentKPIRow(
    val title: String,
    val value: String,
    var icon: Drawable? = null,
) {
    var backgroundColor: Int = Color.TRANSPARENT
    var iconBackGroundColor: Int = Color.TRANSPARENT
}

/** The cell used for the non-MULTIPLE KPI types: rank number, label, value and rate in a row. */
class ZCRMKPICell(
    context: Context,
    val type: ZCRMKPIType,
    val style: ZCRMStyle,
) : LinearLayout(context) {
    val mNumberView = TextView(context)
    val rowLabelView = TextView(context)
    val valueView = TextView(context)
    val rateView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (style == ZCRMStyle.FULL_VIEW) 12f else 8f, resources.displayMetrics).toInt()
        setPadding(pad, pad, pad, pad)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        listOf(rowLabelView, valueView, rateView, mNumberView).forEach {
            it.maxLines = 1
            it.ellipsize = android.text.TextUtils.TruncateAt.END
        }
        mNumberView.setPadding(0, 0, pad, 0)
        rateView.setPadding(pad / 2, 0, pad / 2, 0)
        valueView.setPadding(pad, 0, pad, 0)
        addView(mNumberView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(rowLabelView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(valueView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (type == ZCRMKPIType.SCORECARD) {
            // Scorecards show the rate in place of the rank number.
            removeView(mNumberView)
            addView(rateView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
