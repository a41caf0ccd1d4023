/*
 * Builds a one-line funnel footer: a coloured circular marker followed by a centred, single-line,
 * ellipsized label styled from the render options. Only the public constructor sets renderOptions,
 * colour and text, and init first gives the layout and both children fresh ids, which
 * ConstraintSet needs. The marker's size depends on the measured height, so its constraints are
 * applied once, from a pre-draw listener that removes itself before laying out.
 */
package com.zoho.crm.charts.funnel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.charts.commons.ZCRMFunnelRenderOptions
import com.zoho.crm.charts.commons.dpToPx

class ZCRMClassicFunnelFooter private constructor(context: Context) : ConstraintLayout(context) {

    private lateinit var mText: String
    lateinit var renderOptions: ZCRMFunnelRenderOptions
    private var color: Int = Color.GRAY
    private val bar: View = View(context)
    private val label: TextView = TextView(context)

    /**
     * renderOptions must be assigned before initViews, which reads it through applyRenderOptions.
     */
    constructor(context: Context, barColor: Int, text: String, options: ZCRMFunnelRenderOptions) : this(context) {
        renderOptions = options
        color = barColor
        mText = text
        initViews()
    }

    init {
        id = View.generateViewId()
        bar.id = View.generateViewId()
        label.id = View.generateViewId()
    }

    private fun initViews() {
        applyRenderOptions()
        label.ellipsize = TextUtils.TruncateAt.END
        label.maxLines = 1
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label.gravity = Gravity.CENTER
        label.text = mText
        label.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        addView(label)

        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setColor(color)
        // The marker starts at zero size; layoutBar gives it a width and height through the
        // constraint set.
        bar.layoutParams = LayoutParams(0, 0)
        bar.background = backgroundDrawable
        addView(bar)

        // The listener removes itself on the first pre-draw, so layoutBar runs once, and later
        // height changes do not resize the marker.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                layoutBar()
                return true
            }
        })
    }

    /**
     * Public so callers can restyle the label after changing renderOptions; the marker is
     * untouched.
     */
    fun applyRenderOptions() {
        label.textSize = renderOptions.stageTextSize
        label.typeface = renderOptions.stageTypeface
        label.setTextColor(renderOptions.stageTextColor)
    }

    private fun layoutBar() {
        val layout = id
        val labelId = label.id
        val barID = bar.id

        val set = ConstraintSet()
        set.clone(this)

        // The marker is a square at 70% of the footer's height, so a 40px footer gives a 28px
        // square, padded 7dp from the left edge and from the label.
        val height = (0.7f * measuredHeight).toInt()
        val padding = dpToPx(7)

        // Sides: 1 = left, 2 = right
        set.connect(barID, 1, layout, 1, padding)
        set.centerVertically(barID, layout)
        set.connect(barID, 2, labelId, 1, padding)

        set.constrainHeight(barID, height)
        set.constrainWidth(barID, height)


        set.centerVertically(labelId, layout)
        // The label spans from the marker's right side to the footer's right edge, with 7dp
        // padding on the right.
        set.connect(labelId, 2, layout, 2, padding)
        set.connect(labelId, 1, barID, 2)

        set.applyTo(this)

        val square = bar.background as GradientDrawable
        // A corner radius of half the side turns the square into a circle.
        square.cornerRadius = height * 0.5f
    }
}
