/*
 * Performs the one-time overview layout of a target-meter chart once its parent has been measured.
 * It stacks the chart container, the legend row and the achieved legend top to bottom inside the
 * parent. The parent's size is set from the given Dimension, with a wrapped height for multi-bar
 * charts. The legend sizes are taken from the parent's measured size before that change.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.uiBuilder.Dimension
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend

internal class OverViewLayoutListener(private val parent: ConstraintLayout, private val chartType: HIChartType, private val dimension: Dimension, private val achievedLegend: TargetMeterLegend, private val legendRow: ConstraintLayout, private val chartContainer: ChartContainer): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first keeps the layout changes below from being reapplied on the layout
        // passes they cause.
        parent.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Read before the parent's layoutParams are replaced, so the legend sizes come from the
        // size the parent measured during this pass.
        val height = parent.measuredHeight
        val width = parent.measuredWidth

        parent.layoutParams = if(chartType == HIChartType.MULTIPLE_BAR) FrameLayout.LayoutParams(dimension.width, WRAP_CONTENT) else FrameLayout.LayoutParams(dimension.width, dimension.height)

        // With an 800px-tall, 1000px-wide parent, dial-gauge-max-value and traffic-list charts get
        // a 700x280 achieved legend; all other types get 700x240.
        if(chartType == HIChartType.DIAL_GAUGE_MAX_VALUE || chartType == HIChartType.TRAFFIC_LIST) achievedLegend.layoutParams = ConstraintLayout.LayoutParams((width * 0.7).toInt(), (height * 0.35).toInt())
        else achievedLegend.layoutParams = ConstraintLayout.LayoutParams((width * 0.7).toInt(), (height * 0.3).toInt())
        legendRow.layoutParams = ConstraintLayout.LayoutParams((width * 0.7).toInt(), WRAP_CONTENT)
        // Same split as the detailed view: half and four tenths of the row's 70% width. The row
        // needs at least two children.
        legendRow.getChildAt(0).layoutParams = ConstraintLayout.LayoutParams(((width * 0.7).toInt() * 0.5).toInt(), WRAP_CONTENT)
        legendRow.getChildAt(1).layoutParams = ConstraintLayout.LayoutParams(((width * 0.7).toInt() * 0.4).toInt(), WRAP_CONTENT)
        ConstraintSet().apply {
            clone(legendRow)
            // The children are constrained against legendRow's own id rather than
            // ConstraintSet.PARENT_ID.
            connect(legendRow.getChildAt(0).id, ConstraintSet.LEFT, legendRow.id, ConstraintSet.LEFT)
            connect(legendRow.getChildAt(1).id, ConstraintSet.RIGHT, legendRow.id, ConstraintSet.RIGHT)
        }.applyTo(legendRow)

        ConstraintSet().apply {
            clone(parent)
            setVisibility(chartContainer.id, ConstraintSet.VISIBLE)
            setVisibility(legendRow.id, ConstraintSet.VISIBLE)
            setVisibility(achievedLegend.id, ConstraintSet.VISIBLE)
            if(chartType == HIChartType.TRAFFIC_LIST || chartType == HIChartType.DIAL_GAUGE_MAX_VALUE){
                connect(chartContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, CommonUtils.dpToPx(0))
            } else {
                connect(chartContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, CommonUtils.dpToPx(0))
            }
            // The legend row is held 8dp below the chart and 8dp above the achieved legend, which
            // is held 8dp above the parent's bottom, forming a single vertical stack.
            connect(legendRow.id, ConstraintSet.TOP, chartContainer.id, ConstraintSet.BOTTOM, CommonUtils.dpToPx(8))
            connect(legendRow.id, ConstraintSet.BOTTOM, achievedLegend.id, ConstraintSet.TOP, CommonUtils.dpToPx(8))
            connect(achievedLegend.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, CommonUtils.dpToPx(8))
        }.applyTo(parent)
    }
}
