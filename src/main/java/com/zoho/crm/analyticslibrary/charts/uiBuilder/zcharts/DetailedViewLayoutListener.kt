/*
 * Performs the one-time layout of a detailed target-meter view once the parent has been measured.
 * Multi-bar charts only let the chart container fill the parent when the parent is shorter than
 * the container's requested height. All other types size the legend row, its two children and the
 * achieved legend from the parent's measured width and the display height. They then apply
 * ConstraintSets that spread the legend's contents vertically and place the chart and legend
 * inside the parent.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend

internal class DetailedViewLayoutListener(private val parent: ConstraintLayout, private val chartType: HIChartType, private val chartContainer: ZohoChartContainer, private val context: Context, val legendRow: ConstraintLayout, val legend: ConstraintLayout
                                          , val achievedLegend: TargetMeterLegend, val msgText: TextView): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters itself first, so the resizing below runs once instead of on every later
        // layout pass it would itself trigger.
        parent.viewTreeObserver.removeOnGlobalLayoutListener(this)

        if(chartType == HIChartType.MULTIPLE_BAR){
            // The container is enlarged only when the parent measured shorter than the container's
            // requested height; otherwise that height is kept.
            if(parent.measuredHeight < chartContainer.layoutParams.height) chartContainer.layoutParams.height = MATCH_PARENT
            return
        }
        val isMobileLandscape = DeviceDisplayType.isMobileLandscape(parent.context)
        // Heights are fractions of the full display height, not of the parent. For example, a
        // 2000px display gives the legend 600px and the achieved legend 240px.
        val initialHeight = context.resources.displayMetrics.heightPixels
        val width = parent.measuredWidth

        parent.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        // With a 1000px parent, the legend row is 700px wide, its first child 350px and its second
        // 280px. The row must have at least two children.
        legendRow.layoutParams = ConstraintLayout.LayoutParams((width * 0.7).toInt(), WRAP_CONTENT)
        legendRow.getChildAt(0).layoutParams = ConstraintLayout.LayoutParams(((width * 0.7).toInt() * 0.5).toInt(), WRAP_CONTENT)
        legendRow.getChildAt(1).layoutParams = ConstraintLayout.LayoutParams(((width * 0.7).toInt() * 0.4).toInt(), WRAP_CONTENT)

        // Pins the first child to the row's left edge and the second to its right, leaving the
        // leftover width between them.
        ConstraintSet().apply {
            clone(legendRow)
            connect(legendRow.getChildAt(0).id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(legendRow.getChildAt(1).id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        }.applyTo(legendRow)

        legend.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, (initialHeight * .3).toInt())

        achievedLegend.layoutParams.width = (width * .8).toInt()
        achievedLegend.layoutParams.height = (initialHeight * .12).toInt()

        // Mobile landscape overrides: on a 2000px display, the chart becomes 1000px tall and the
        // achieved legend 360px instead of 240px.
        if(isMobileLandscape){
            chartContainer.layoutParams.height = (initialHeight * .5).toInt()
            achievedLegend.layoutParams.height = (initialHeight * .18).toInt()
        }

        ConstraintSet().apply {
            clone(legend)
            setVisibility(legendRow.id, ConstraintSet.VISIBLE)
            setVisibility(achievedLegend.id, ConstraintSet.VISIBLE)
            // The legend row and achieved legend form a spread chain, so the free space in the
            // legend is shared evenly around them.
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, intArrayOf(legendRow.id, achievedLegend.id), null, ConstraintSet.CHAIN_SPREAD)
        }.applyTo(legend)

        ConstraintSet().apply {
            clone(parent)
            setVisibility(chartContainer.id, ConstraintSet.VISIBLE)
            setVisibility(legend.id, ConstraintSet.VISIBLE)
            setVisibility(msgText.id, ConstraintSet.VISIBLE)
            // The legend sits 12dp above the parent's bottom. The chart is tied to both parent
            // edges, and a vertical bias of 0.1 places it near the top.
            connect(legend.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, CommonUtils.dpToPx(12))
            connect(chartContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(chartContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setVerticalBias(chartContainer.id, 0.1f)
        }.applyTo(parent)
    }
}
