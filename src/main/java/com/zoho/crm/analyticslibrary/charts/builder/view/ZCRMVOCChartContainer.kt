/*
 * Decides, for each touch gesture on an embedded chart, whether the chart or its scrolling parent
 * owns it, and can restore a chart's shapes to their unselected look. When attached, it finds the
 * nearest ChartCardView ancestor so that a short tap in overview mode clicks that card.
 * onInterceptTouchEvent records the down point and feeds a VelocityTracker. When a move goes more
 * than 25 pixels vertically, it either hands the gesture to the parent or, for bar and heatmap
 * types, turns it into a horizontal drag on the chart. After that, it releases the parent again
 * whenever the chart cannot scroll further in the drag direction. revertChart picks the plot
 * object that matches the chart type, resets alpha and colors, and clears the selection.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.BarShapeHolder
import com.zoho.charts.shape.CompositeShape
import com.zoho.charts.shape.LabeledShapeGroup
import com.zoho.charts.shape.LineShapeHolder
import com.zoho.charts.shape.MixedShapeGroup
import com.zoho.charts.shape.MultiShapeContainer
import com.zoho.charts.shape.PathShape2
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.RectShape3
import com.zoho.charts.shape.ShapeContainerV
import com.zoho.charts.shape.ShapeContainerY
import com.zoho.charts.shape.ShapeList
import com.zoho.charts.shape.SubShapeGroup
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.closeBottomSheet
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.analyticslibrary.voc.ui.commons.ChartCardView
import com.zoho.crm.charts.commons.second
import chart.gesture.DragInfo
import kotlin.math.abs

//Chart components
class ZCRMVOCChartContainer : ChartContainer {
    /**
     * Chooses both the drag handling and the revert branch. The one-argument and XML constructors
     * leave it UNKNOWN, so those instances hand long vertical moves to the parent and revert
     * through the else branch.
     */
    private var type: Type = Type.UNKNOWN
    /**
     * Only OVERVIEW makes a quick tap click the enclosing card and consume the event.
     */
    private var viewType = ComponentViewTypeEnum.OVERVIEW
    private var shouldHideBottomSheetWhileScrolling = true
    /**
     * Pixel tolerance used both to detect a tap on ACTION_UP and to decide when a move closes the
     * bottom sheet.
     */
    private val scrollThreshold = 10
    /**
     * Created lazily on the first ACTION_DOWN and recycled on detach.
     */
    private var mVelocityTracker: VelocityTracker? = null
    private var chartCardView : ChartCardView? = null

    constructor (context: Context) : super(context)

    constructor (context: Context, type: Type, viewTypeEnum: ComponentViewTypeEnum) : super(context) {
        this.type = type
        this.viewType = viewTypeEnum
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * startX/startY and eventX/eventY are all set together on ACTION_DOWN only, so both pairs hold
     * the down position for the whole gesture.
     */
    private var startX = 0f
    private var startY = 0f
    private var eventX = 0f
    private var eventY = 0f
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent chain is only complete once attached, so the card lookup happens here rather
        // than in a constructor.
        chartCardView = getChartCardView(this)
    }

    override fun onDetachedFromWindow() {
        // Nulled after recycling so the next ACTION_DOWN obtains a fresh tracker instead of
        // reusing a released one.
        mVelocityTracker?.recycle()
        mVelocityTracker = null
        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Every event starts by claiming the gesture for the chart, and later steps hand it back
        // to the parent when the chart has nowhere to scroll.
        parent.requestDisallowInterceptTouchEvent(true)
        // Stays 0 for DOWN and UP, so the bar and heatmap checks below then test only whether the
        // chart can scroll at all.
        var dY = 0f
        when(event.actionMasked){
            MotionEvent.ACTION_DOWN ->{
                startX = event.x
                startY = event.y
                eventX = event.x
                eventY = event.y

                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain()
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker?.clear()
                }
                // Add a user's movement to the tracker.
                mVelocityTracker?.addMovement(event)
            }
            MotionEvent.ACTION_MOVE ->{
                val dX = event.x - startX
                // Set on every move, even below 25 pixels, so the post-switch checks see the real
                // vertical direction.
                dY = event.y - startY
                if (abs(dY) > 25) {
                    // Because eventY equals the down y, a vertical travel over 25 already exceeds
                    // the 10-pixel threshold, so the sheet closes on any such move while the flag
                    // is set.
                    if ((abs(eventX - event.x) > scrollThreshold || abs(
                            eventY - event.y
                        ) > scrollThreshold)
                        && shouldHideBottomSheetWhileScrolling
                    ) {
                        closeBottomSheet(context)
                    }

                    // Types other than bars and heatmap give a long vertical move back to the
                    // parent so the surrounding list can scroll.
                    if(!isBarChart(type) && type != Type.HEATMAP)
                        parent.requestDisallowInterceptTouchEvent(false)
                    else {
                        // The vertical finger motion is delivered as a horizontal drag. deltaX is
                        // the total x travel since the down event, and the y delta and velocity
                        // are zeroed.
                        mVelocityTracker?.addMovement(event)
                        // When you want to determine the velocity, call
                        // computeCurrentVelocity(). Then call getXVelocity()
                        // and getYVelocity() to retrieve the velocity for each pointer ID.
                        mVelocityTracker?.computeCurrentVelocity(1000)
                        val dragEvent = DragInfo()
                        dragEvent.deltaX = dX
                        dragEvent.deltaY = 0f
                        dragEvent.velocityX = mVelocityTracker?.xVelocity ?: 0f
                        dragEvent.velocityY = 0f
                        parent.requestDisallowInterceptTouchEvent(true)
                        // The shapes are refreshed before invalidate, so the redraw shows the
                        // dragged positions.
                        chart.handleDrag(event, dragEvent)

                        chart.refreshShapes()

                        // Indicates that this view's content is dirty.
                        chart.invalidate()
                        // Lets the chart continue any fling or scroller animation started by the
                        // drag.
                        chart.computeScroll()

                    }
                }
            }
            MotionEvent.ACTION_UP ->{
                // A tap means less than 10 pixels of travel on each axis within 300 ms. For
                // example, down at (100,100) and up at (105,103) after 200 ms counts as a tap.
                if(abs(eventX - event.x) < scrollThreshold && abs(eventY - event.y) < scrollThreshold && event.eventTime - event.downTime < 300L) {
                    // Returning true consumes the tap after clicking the card. Other view types
                    // return false so the chart itself receives the tap.
                    return if (viewType == ComponentViewTypeEnum.OVERVIEW) {
                        chartCardView?.performClick()
                        true
                    } else {
                        false
                    }
                }
            }
        }

        // Horizontal scroll if isBarChart
        // Vertical scroll if HEATMAP
        if (isBarChart(type)) {
            // Checked without a vertical direction, the parent gets the gesture only when the
            // chart cannot scroll horizontally either way.
            if (dY == 0f) {
                if (!chart.canScrollHorizontally(1) && !chart.canScrollHorizontally(-1)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            } else {
                // Finger moving up (dY < 0) is paired with horizontal direction 1 and finger
                // moving down with direction -1. At the matching edge the parent takes over.
                if (dY < 0f && !chart.canScrollHorizontally(1)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                } else if (dY > 0f && !chart.canScrollHorizontally(-1)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        } else if (type == Type.HEATMAP) {
            // A heatmap that cannot scroll either way, such as an unzoomed one, gives up the
            // gesture at once.
            if (dY == 0f) {
                if (!canScrollVertically(1, chart)) {
                    if (!canScrollVertically(-1, chart)) {
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return false
                    }
                }
            }

            // Upward movement needs room toward the end. Without it the gesture goes to the parent
            // and the method returns immediately.
            if (dY < 0f) {
                if (!canScrollVertically(1, chart)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
            // This branch releases the parent but falls through to the shared return false.
            if (dY > 0f) {
                if (!canScrollVertically(-1, chart)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }
    /**
     * Only BAR, BAR_STACKED and BAR_STACKED_100PERCENT count, and a null type counts as not a bar.
     */
    private fun isBarChart(chartType: Type?) : Boolean{
        return if(chartType == null)
            false
        else {
            return chartType == Type.BAR || chartType == Type.BAR_STACKED_100PERCENT || chartType == Type.BAR_STACKED
        }
    }

    /**
     * Measures how far the zoomed content extends beyond the viewport and compares it with the
     * translation. For example, a height of 400 at scaleX 1.5 gives 200. Direction 1 is true while
     * transX > -200, and direction -1 is true while transX < 0. At scaleX 1 the overflow is 0, so
     * with transX 0 both directions return false.
     */
    private fun canScrollVertically(direction: Int, zChart: PlotChartView): Boolean {
        // A rotated chart lays its scroll axis along the content width, so width is used instead
        // of height.
        val originalScale = if (zChart.isRotated()) zChart.viewPortHandler.contentWidth() else zChart.viewPortHandler.contentHeight()
        val currentScale = originalScale * (zChart.viewPortHandler.scaleX - 1)
        return if (direction > 0) {
            // Check if view is not fully scrolled to the end
            -currentScale < zChart.viewPortHandler.transX
        } else
        // Check if view is not fully scrolled to the start
            zChart.viewPortHandler.transX < 0
    }

    /**
     * Walks up the parent chain recursively. A parent that is not a View ends the walk with null.
     */
    private fun getChartCardView(view: View) : ChartCardView? {
        if(view is ChartCardView) return view
        else {
            return if(view.parent is View)
                getChartCardView(view.parent as View)
            else
                null
        }
    }


    /**
     * Any exception thrown in here is caught and ignored, which also skips the final invalidate.
     */
    internal fun revertChart() {
        val chart = this.chart
        try {
            when (type) {
                // These three types share the bubble-pie plot object, and its arcs and labels are
                // reset by colorAllShapesInBubblePie.
                Type.BUBBLE_PIE, Type.QUADRANT_AND_BAR, Type.QUADRANT_AND_TABLE -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.BUBBLE_PIE) as? LineShapeHolder)?.apply {
                        val series = shapeSet
                        if (series != null) {
                            colorAllShapesInBubblePie(series)
                        }
                    }
                    chart?.selectEntries(null)
                }
                // BAR_STACKED_100PERCENT is not listed here, so it reverts through the else
                // branch.
                Type.BAR, Type.COLUMN, Type.COLUMN_STACKED, Type.BAR_STACKED -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.BAR) as? BarShapeHolder)?.apply {
                        shapeSet?.let {
                            it.shapes.forEach {
                                (it as? RectShape2)?.apply {
                                    // The color is recomputed from each shape's own entry, undoing
                                    // any selection tint as well as the fading.
                                    color = chart.getEntryColor(data as? DataEntry2)
                                    alpha = 255
                                    strokeAlpha = 255
                                }
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }
                Type.WORD_CLOUD -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.WORD_CLOUD) as? SubShapeGroup)?.apply {
                        shapeList?.let {
                            it.shapes.forEach {
                                (it as? TextShape)?.apply {
                                    color = chart.getEntryColor(data as? DataEntry2)
                                    alpha = 255
                                    strokeAlpha = 255
                                }
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }
                Type.PIE, Type.DONUT -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.PIE) as? CompositeShape)?.apply {
                        shapeList?.shapes?.forEach {
                            (it as? ArcShape)?.apply {
                                alpha = 255
                                strokeAlpha = 255
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }
                Type.SPLINE -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.LINE) as? ShapeContainerV)?.apply {
                        shapeCollection?.shapes?.forEach {
                            (it as? PathShape2)?.apply {
                                alpha = 255
                                strokeAlpha = 255
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }
                Type.DIAL_CHART -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.DIAL) as? MultiShapeContainer)?.apply {
                        // Each underlay is cast without a safe cast, so a non-arc underlay throws
                        // and ends the revert through the catch.
                        underlays?.forEach {
                            (it as ArcShape).apply {
                                alpha = 255
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }

                Type.MARIMEKKO -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.MARIMEKKO) as? ShapeContainerY)?.apply {
                        shapeCollection?.let {
                            it.shapes.forEach {
                                (it as? RectShape2)?.apply {
                                    color = chart.getEntryColor(data as? DataEntry2)
                                    alpha = 255
                                    strokeAlpha = 255
                                }
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }
                Type.WATERFALL -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.WATERFALL) as? LabeledShapeGroup)?.apply {
                        shapeList?.let {
                            it.shapes.forEach {
                                (it as? RectShape2)?.apply {
                                    val chartDataEntry = data as? DataEntry2
                                    // A three-item list holds [value, color, height] saved
                                    // earlier. The color and height are restored, and then the
                                    // last two items are dropped. For [a, c, h] the bar gets color
                                    // c and height h, and the list becomes [a], so a second revert
                                    // skips this step.
                                    chartDataEntry?.objectData?.let { list ->
                                        if (list.size == 3) {
                                            (list.second() as? Int)?.let { colorValue ->
                                                color = colorValue
                                            }
                                            (list.third() as? Float)?.let { heightTo ->
                                                height = heightTo
                                            }
                                            val cutList = list.dropLast(2).toMutableList()
                                            chartDataEntry.objectData = cutList as ArrayList<Any>
                                        }
                                    }
                                    alpha = 255
                                    strokeAlpha = 255
                                }
                            }
                            // Overlay rectangles get their fill alpha back, and their stroke is
                            // left as it is.
                            it.overlayShapes?.forEach {
                                (it as? RectShape3)?.apply {
                                    alpha = 255
                                }
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }
                Type.SANKEY -> {
                    (chart?.getPlotObjects()
                        ?.get(PlotChartView.PlotType.SANKEY) as? MixedShapeGroup)?.apply {
                        shapeItems?.forEach {
                            // Items return to full opacity while links return to 180, so the flows
                            // stay partly transparent after reverting.
                            it.alpha = 255
                        }
                        shapeList?.let { subShapeGroup ->
                            subShapeGroup.shapes?.forEach {
                                (it as? PathShape2)?.apply {
                                    alpha = 180
                                }
                            }
                        }
                    }
                    chart?.selectEntries(null)
                }
                else -> {
                    // Types without a dedicated branch clear the data-set selection and the entry
                    // highlights instead of calling selectEntries.
                    chart?.selectDataSet(null)
                    chart?.updateHighlightsForEntries(null)
                }
            }
            // Redraws once, after whichever branch changed the shapes.
            chart?.invalidate()
        } catch (e: Exception) {

        }
    }

    /**
     * Arcs carrying a DataEntry2 regain full opacity. An arc with sub-shapes is then made fully
     * transparent, and its text sub-shapes are shown only when the arc has an entry. That later
     * step overrides the first when both apply.
     */
    private fun colorAllShapesInBubblePie(series: ShapeList) {
        series.shapes.forEach {
            if (it is ArcShape) {
                val dataEntry = it.data as? DataEntry2
                if (dataEntry != null) {
                    it.strokeAlpha = 255
                    it.alpha = 255
                }
                if (it.subShapes != null) {
                    it.strokeAlpha = 0
                    it.alpha = 0
                    it.subShapes?.forEach {
                        if (it is TextShape && dataEntry != null) {
                            it.strokeAlpha = 255
                            it.alpha = 255
                        }
                    }
                }
            }
        }
    }
}
