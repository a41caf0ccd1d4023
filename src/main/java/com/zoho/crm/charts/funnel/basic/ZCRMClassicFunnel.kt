package com.zoho.crm.charts.funnel.basic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.getRoundEdgeBackground
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor
import com.zoho.crm.charts.funnel.ZCRMFunnelStage

/**
 * The classic funnel: one centred bar per stage, top to bottom, as wide as the stage's value is
 * against the largest one, with the value inside and the stage label beside it. Between two
 * stages a line shows the rate from the upper stage to the lower one.
 */
class ZCRMClassicFunnel(context: Context, stages: ArrayList<ZCRMFunnelStage>) : ZCRMFunnel(context, stages) {

    var rateLabelTextSize: Float = 14f
        set(value) { field = value; refresh() }
    var rateLabelTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var rateLabelTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }

    override fun renderStages(adaptor: ZCRMFunnelDataAdaptor) {
        val data = stages.map { adaptor.dataFor(it) }
        val max = data.maxOfOrNull { it.value }?.takeIf { it > 0 } ?: 1
        stages.forEachIndexed { index, stage ->
            if (index > 0) {
                addView(textView(adaptor.rateFor(stages[index - 1], stage).label, rateLabelTextSize, rateLabelTypeface, rateLabelTextColor).apply {
                    gravity = Gravity.CENTER
                }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            // A stage's bar takes its share of the bar column; a tenth at least, so a small
            // stage still shows its value.
            val share = (data[index].value.toFloat() / max).coerceIn(0.1f, 1f)
            val barColumn = LinearLayout(context).apply {
                id = generateViewId()
                weightSum = 1f
                gravity = Gravity.CENTER_HORIZONTAL
                addView(textView(data[index].label, stageValueTextSize, stageValueTypeface, stageValueTextColor).apply {
                    gravity = Gravity.CENTER
                    background = getRoundEdgeBackground(dpToPx(4).toFloat(), stage.color, 0, stage.color)
                    setPadding(0, dpToPx(6), 0, dpToPx(6))
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, share))
            }
            addView(LinearLayout(context).apply {
                id = generateViewId()
                gravity = Gravity.CENTER_VERTICAL
                addView(barColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.65f))
                addView(textView(stage.label, stageLabelTextSize, stageLabelTypeface, stageLabelTextColor).apply {
                    setPadding(dpToPx(8), 0, 0, 0)
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.35f))
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
