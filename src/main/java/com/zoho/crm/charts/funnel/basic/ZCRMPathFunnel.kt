/*
 * Lays out the path funnel inside the base class's refresh: a row of fixed-width coloured steps,
 * and under it a row of drop cells, both in one sideways scroller. The drop cells line up with the
 * gaps between steps because of their widths: the first cell is half a step wide, and every later
 * cell is a step plus the step's end margin wide. Each drop figure is the adapter's rate from the
 * stage before to the stage itself. The footer uses the adapter's overall drop rate. Every style
 * setter redraws through refresh, which does nothing until an adapter is set.
 */
package com.zoho.crm.charts.funnel.basic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.funnel.ZCRMFunnelData
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor
import com.zoho.crm.charts.funnel.ZCRMFunnelStage

/**
 * The path funnel: the stages side by side as coloured steps with label and value, and under the
 * gap between two steps the drop from one to the next (count and percent). The footer shows the
 * overall drop rate.
 */
class ZCRMPathFunnel(context: Context, stages: ArrayList<ZCRMFunnelStage>) : ZCRMFunnel(context, stages) {

    /**
     * Style of the drop's count line, which shows the rate's raw value through toString.
     */
    var dropDownRateValueTextSize: Float = 14f
        set(value) { field = value; refresh() }
    var dropDownRateValueTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var dropDownRateValueTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }
    /**
     * Style of the drop's percent line, which shows the rate's label; its default size is one
     * point larger than the other texts.
     */
    var dropDownRatePercentTextSize: Float = 15f
        set(value) { field = value; refresh() }
    var dropDownRatePercentTypeface: Typeface? = Typeface.DEFAULT
        set(value) { field = value; refresh() }
    var dropDownRatePercentTextColor: Int = Color.BLACK
        set(value) { field = value; refresh() }

    /**
     * The footer still starts with conversionRateText, but its figure is the overall drop rate
     * instead of the conversion rate.
     */
    override fun footerData(adaptor: ZCRMFunnelDataAdaptor): ZCRMFunnelData = adaptor.overallDropRateFor(this)

    override fun renderStages(adaptor: ZCRMFunnelDataAdaptor) {
        val steps = LinearLayout(context).apply { id = generateViewId() }
        val drops = LinearLayout(context).apply { id = generateViewId() }
        // Every step has this width, and the drop cell widths below are derived from it.
        val stepWidth = dpToPx(110)
        stages.forEachIndexed { index, stage ->
            steps.addView(LinearLayout(context).apply {
                id = generateViewId()
                orientation = VERTICAL
                setBackgroundColor(stage.color)
                setPadding(dpToPx(8), dpToPx(6), dpToPx(8), dpToPx(6))
                addView(textView(stage.label, stageLabelTextSize, stageLabelTypeface, stageLabelTextColor))
                addView(textView(adaptor.dataFor(stage).label, stageValueTextSize, stageValueTypeface, stageValueTextColor))
            }, LayoutParams(stepWidth, LayoutParams.WRAP_CONTENT).apply { marginEnd = dpToPx(2) })
            // The drop row is offset by half a step, so each drop stands under the gap it tells of.
            val drop = if (index > 0) adaptor.rateFor(stages[index - 1], stage) else null
            // Widths: the first cell is stepWidth / 2 and each later cell is stepWidth + 2 dp,
            // matching a step plus its marginEnd. With 110 dp steps, the second cell spans 55 to
            // 167 dp, so its centre is at 111 dp. That is the middle of the 110–112 dp gap after
            // the first step.
            drops.addView(LinearLayout(context).apply {
                id = generateViewId()
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // The first stage has no stage before it, so its cell stays empty and only
                // supplies the half-step offset.
                if (drop != null) {
                    addView(textView(drop.value.toString(), dropDownRateValueTextSize, dropDownRateValueTypeface, dropDownRateValueTextColor))
                    addView(textView(drop.label, dropDownRatePercentTextSize, dropDownRatePercentTypeface, dropDownRatePercentTextColor))
                }
            }, LayoutParams(if (index == 0) stepWidth / 2 else stepWidth + dpToPx(2), LayoutParams.WRAP_CONTENT))
        }
        // Steps and drops are stacked in one vertical layout inside the scroller, so they scroll
        // together and stay aligned.
        addView(HorizontalScrollView(context).apply {
            id = generateViewId()
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                addView(steps)
                addView(drops)
            })
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
