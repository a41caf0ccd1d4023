package com.zoho.crm.charts.funnel.basic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor
import com.zoho.crm.charts.funnel.ZCRMFunnelStage

/**
 * The compact funnel: the stages side by side (scrolling sideways when they don't fit), each a
 * coloured value with its label below, and between two stages an arrow with the rate from the
 * stage before to the next one.
 */
class ZCRMCompactFunnel(context: Context, stages: ArrayList<ZCRMFunnelStage>) : ZCRMFunnel(context, stages) {

    var rateLabelTextSize: Float = 14f
        set(value) { field = value; refresh() }
    var rateLabelTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var rateLabelTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }

    override fun renderStages(adaptor: ZCRMFunnelDataAdaptor) {
        val row = LinearLayout(context).apply {
            id = generateViewId()
            gravity = Gravity.CENTER_VERTICAL
        }
        stages.forEachIndexed { index, stage ->
            if (index > 0) {
                row.addView(CompactFunnelRateView(context).apply {
                    arrowColor = stages[index - 1].color
                    rateTextSize = rateLabelTextSize
                    rateTypeface = rateLabelTypeface
                    rateTextColor = rateLabelTextColor
                    rateText = adaptor.rateFor(stages[index - 1], stage).label
                }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
            // Each stage: its value, a rule in the stage's colour, its label.
            row.addView(LinearLayout(context).apply {
                id = generateViewId()
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(dpToPx(8), 0, dpToPx(8), 0)
                addView(textView(adaptor.dataFor(stage).label, stageValueTextSize, stageValueTypeface, stageValueTextColor))
                addView(LinearLayout(context).apply { setBackgroundColor(stage.color) },
                    LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(4)))
                addView(textView(stage.label, stageLabelTextSize, stageLabelTypeface, stageLabelTextColor))
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        addView(HorizontalScrollView(context).apply {
            id = generateViewId()
            addView(row)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
