/*
 * Routes chart touches between the chart and the scrolling views around it. On down it records the
 * touch point and starts a velocity tracker. On move it closes the bottom sheet once the finger
 * passes the threshold, and for bar and heatmap charts it feeds only the horizontal distance and
 * velocity to the chart. On up, a short, nearly still touch in an overview clicks the enclosing
 * card views. After every event it hands touch control back to the parent once the chart cannot
 * scroll any further in the drag direction.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewGroup

import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.adaptor.ComponentCardView
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.closeBottomSheet
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMANestedScrollingRecyclerView

import com.zoho.crm.analyticslibrary.charts.ZChart

import gesture.ScrollData

import kotlin.math.abs

class ZCRMAChartContainer : ChartContainer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * startX/startY are reset on every move, so they hold the previous move point, while
     * eventX/eventY keep the down point for the threshold and tap checks.
     */
    private var startX = 0f
    private var startY = 0f
    private var eventX = 0f
    private var eventY = 0f
    /**
     * Pixels, compared against the absolute distance from the down point on each axis.
     */
    private val scrollThreshold = 10
    private var mVelocityTracker: VelocityTracker? = null
    var shouldHideBottomSheetWhileScrolling = true

    /**
     * A positive direction is true while transY is above its lowest bound, -content * (scaleY -
     * 1); for example, content 400 and scaleY 1.5 give a bound of -200, so transY -150 returns
     * true. Any other direction is true while transY is below 0.
     */
    private fun canScrollVertically(direction: Int, zChart: ZChart): Boolean {
        if(direction > 0) {
            val content = if(zChart.useChartHeight()) zChart.getViewPortHandler().getChartHeight() else zChart.getViewPortHandler().getContentHeight()
            return -content * (zChart.getViewPortHandler().getScaleY() - 1f) < zChart.getViewPortHandler().getTransY()
        } else {
            return zChart.getViewPortHandler().getTransY() < 0f
        }
    }

    /**
     * A null type returns false; only the three bar variants count.
     */
    private fun isBarChart(chartType: ZCRMBaseComponent.Type?) : Boolean {
        if (chartType == null) return false
        return chartType == Type.BAR || chartType == Type.BAR_STACKED_100PERCENT || chartType == Type.BAR_STACKED
    }

    /**
     * The null-safe call makes this a no-op when no tracker exists, so ACTION_UP, ACTION_CANCEL
     * and detach can each call it.
     */
    private fun recycleVelocityTracker() {
        mVelocityTracker?.recycle()
        mVelocityTracker = null
    }

    /**
     * Releases the tracker if the view is detached in the middle of a gesture.
     */
    override fun onDetachedFromWindow() {
        recycleVelocityTracker()
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Ancestors used for touch interception and for forwarding taps to the card
        val chartContainer = parent as? ViewGroup
        // Each level is a safe cast, so if any ancestor is missing, every level above it is null.
        val chartLayout = chartContainer?.parent as? ViewGroup
        val parent = chartLayout?.parent
        val nestedScrollView = (parent as? ViewGroup)?.parent as? ViewGroup
        val overviewLayout = nestedScrollView?.parent as? ViewGroup
        val componentLayout = overviewLayout?.parent
        val componentContainer = (componentLayout as? ViewGroup)?.parent
        val listParent = (componentContainer as? ViewGroup)?.parent
        val listContainer = (listParent as? ViewGroup)?.parent
        // If the direct parent is not a ZCRMAChartContent, both values are null, which skips the
        // chart scrolling and the tap click.
        val childView = this.parent as? ZCRMAChartContent
        val zoomViewType = childView?.viewType
        val chartType = childView?.type

        val recyclerView = listParent as? ZCRMANestedScrollingRecyclerView
        // Runs for every intercepted event, not only for moves.
        recyclerView?.onStopNestedScroll()

        // These stay 0 for every action except move, so the checks after the when take their
        // scrollY == 0 branch.
        var scrollX = 0f
        var scrollY = 0f

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y

                eventX = event.x
                eventY = event.y
                if(mVelocityTracker == null) {
                    // retrieve a new VelocityTracker object to watch the velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain()
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker?.clear()
                }
                // add a user's movement to the tracker.
                mVelocityTracker?.addMovement(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // The delta is measured from the previous move, not from the down point.
                scrollX = event.x - startX
                scrollY = event.y - startY

                // Measured from the down point, so once the finger passes 10 px, every later move
                // calls closeBottomSheet while the flag is set.
                if((abs(eventX - event.x) > scrollThreshold || abs(eventY - event.y) > scrollThreshold) && shouldHideBottomSheetWhileScrolling){
                    closeBottomSheet(context)
                }

                // Claims the gesture first, then gives it back when one move step is at least 25
                // px vertically; a 30 px jump lets the parent scroll.
                parent?.requestDisallowInterceptTouchEvent(true)
                if (scrollY <= -25f || scrollY >= 25f) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
                // add a user's movement to the tracker.
                mVelocityTracker?.addMovement(event)
                // Compute the velocity in pixels per second.
                mVelocityTracker?.computeCurrentVelocity(1000)

                // Only the horizontal component reaches the chart; vertical distance and velocity
                // are zeroed.
                val data = ScrollData()
                val asX = scrollX
                data.distanceX = asX
                data.distanceY = 0f
                data.velocityX = mVelocityTracker?.xVelocity ?: 0f
                data.velocityY = 0f
                if (isBarChart(chartType) || chartType == Type.HEATMAP) {
                    // For bar and heatmap charts this re-claims the gesture even after the 25 px
                    // release, leaving the edge checks below to decide.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    chart.handleScroll(event, data)

                    chart.updatePlot()
                    chart.selectedShapes.clear()
                    chart.invalidate()
                    chart.computeScroll()
                }

                // Stores this point as the base for the next move's delta.
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_CANCEL -> {
                recycleVelocityTracker()
            }
            MotionEvent.ACTION_UP -> {
                recycleVelocityTracker()
                // Counts as a tap when the up comes within 100 ms of the down and both axes
                // moved less than 10 px.
                if((abs(eventX - event.x) < scrollThreshold && abs(eventY - event.y) < scrollThreshold) && event.eventTime - event.downTime < 100) {
                    // Only an overview intercepts the tap by returning true; every other view type
                    // returns false.
                    return when (zoomViewType) {
                        ComponentViewTypeEnum.OVERVIEW -> {
                            (componentLayout as? ComponentCardView)?.performClick()
                            (componentContainer as? ComponentCardView)?.performClick()
                            (listParent as? ComponentCardView)?.performClick()
                            (listContainer as? ComponentCardView)?.performClick()
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
            }
        }

        // For bar charts, an upward drag (scrollY < 0) checks horizontal scroll in the positive
        // direction, and a downward drag checks the negative one. The parent gets the gesture back
        // when the chart is at that edge.
        if(isBarChart(chartType)) {
            if (scrollY == 0f) {
                if(!chart.canScrollHorizontally(1) && !chart.canScrollHorizontally(-1)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (scrollY < 0f) {
                if(!chart.canScrollHorizontally(1)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (scrollY > 0f) {
                if(!chart.canScrollHorizontally(-1)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        } else if(chartType == Type.HEATMAP) {
            if (scrollY == 0f) {
                if (!canScrollVertically(1, chart) && !canScrollVertically(-1, chart)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (scrollY < 0f) {
                if (!canScrollVertically(1, chart)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (scrollY > 0f) {
                if (!canScrollVertically(-1, chart)) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Apart from the overview tap, events are never intercepted here; this method only adjusts
        // the parent's interception flag.
        return false
    }
}
