/*
 * Decides, for each touch before its chart sees it, whether the chart or its scrolling ancestors
 * handle the gesture. onInterceptTouchEvent records the down point and feeds a VelocityTracker. On
 * each move it may close the bottom sheet, applies horizontal drags directly to bar and heatmap
 * charts, and toggles whether the third ancestor may steal the gesture. After every event it
 * releases that ancestor once the chart cannot scroll further, and a quick still tap on an
 * overview card becomes clicks on card ancestors.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewGroup

import com.zoho.charts.plot.container.ChartContainer
import chart.view.PlotChartView
import chart.gesture.DragInfo
import com.zoho.crm.analyticslibrary.adaptor.ComponentCardView
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.closeBottomSheet
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMANestedScrollingRecyclerView
import kotlin.math.abs

class ZohoChartContainer: ChartContainer {
    /**
     * Obtained on the first ACTION_DOWN and cleared on later ones; recycled and set to null on
     * detach, so the next down obtains a fresh one.
     */
    private var mVelocityTracker : VelocityTracker? = null
    /**
     * Pixels of travel from the down point: below it a gesture can still be a tap, above it the
     * bottom sheet is closed.
     */
    private val scrollThreshold = 10
    /**
     * Position of the previous event, reset on every move, so deltas computed from it are
     * per-event steps rather than totals.
     */
    private var startX = 0f
    private var startY = 0f
    /**
     * Down point, fixed for the whole gesture.
     */
    private var eventY = 0f
    private var eventX = 0f
    /**
     * Set only by the two-argument constructor; with UNKNOWN neither the bar nor the heatmap
     * branch runs.
     */
    private var type : Type = Type.UNKNOWN

    constructor(context: Context) : super(context)

    constructor(context: Context, type : Type) : super(context){
        this.type = type
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    var shouldHideBottomSheetWhileScrolling = true

    /**
     * For direction > 0 the lowest allowed transY is -(scaleY - 1) * height; scaleY 2 and height
     * 500 give -500, so transY -200 can still scroll and -500 cannot. Any direction <= 0 can
     * scroll while transY is below zero.
     */
    private fun canScrollVertically(direction: Int, zChart: PlotChartView): Boolean {
        if (direction > 0) {
            var maxViewportScale = (zChart.viewPortHandler.scaleY - 1f)
            val contentHeight = if (zChart.isRotated()) {
                zChart.viewPortHandler.contentHeight()
            } else {
                zChart.viewPortHandler.chartHeight
            }
            maxViewportScale *= -contentHeight
            return maxViewportScale < zChart.viewPortHandler.transY
        } else {
            return if (zChart.viewPortHandler.transY < 0) true else false
        }
    }

    private fun isBarChart(cType : Type?): Boolean {
        cType?.let {
            return cType == Type.BAR || cType == Type.BAR_STACKED_100PERCENT || cType == Type.BAR_STACKED
        }
        return false
    }

    override fun onDetachedFromWindow() {
        mVelocityTracker?.recycle()
        mVelocityTracker = null
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Ancestors that receive the disallow-intercept requests and the forwarded card taps
        val grandParentView = parent as? ViewGroup
        // Third ancestor above this view; every disallow-intercept request goes to it.
        val parentView = (grandParentView?.parent as? ViewGroup)?.parent
        val containerView = ((parentView as? ViewGroup)?.parent as? ViewGroup)?.parent as? ViewGroup
        // Seventh to tenth ancestors, any of which may be a ComponentCardView that receives a
        // forwarded tap.
        val cardParent = containerView?.parent
        val cardGrandParent = (cardParent as? ViewGroup)?.parent
        val nestedScrollParent = (cardGrandParent as? ViewGroup)?.parent
        val outerParent = (nestedScrollParent as? ViewGroup)?.parent
        val zdChartContent = parent as? ZCRMAChartContent
        val cardView = zdChartContent?.viewType
        val recyclerViewInChartCard = nestedScrollParent as? ZCRMANestedScrollingRecyclerView
        recyclerViewInChartCard?.onStopNestedScroll()
        // Stays 0 except on ACTION_MOVE, so down and up events reach the dy == 0 checks below.
        var dy = 0f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                eventX = event.x
                eventY = event.y
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain()
                } else {
                    mVelocityTracker?.clear()
                }
                mVelocityTracker?.addMovement(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - startX
                dy = event.y - startY
                // Measured from the down point, so slow drift still closes the sheet once the
                // total passes 10 px.
                if(abs((eventX - event.x))>scrollThreshold
                    || abs((eventY - event.y))>scrollThreshold){
                    if(shouldHideBottomSheetWhileScrolling){
                        closeBottomSheet(context)
                    }
                }
                parentView?.requestDisallowInterceptTouchEvent(true)
                // Blocked by default, the ancestor is let back in when one step moves 25 px or
                // more vertically, e.g. dy -30.
                if (dy <= -25 || dy >= 25) parentView?.requestDisallowInterceptTouchEvent(false)
                mVelocityTracker?.addMovement(event)
                mVelocityTracker?.computeCurrentVelocity(1000)
                val obj = DragInfo()
                obj.deltaX = dx
                // Only horizontal movement is forwarded; vertical delta and velocity are zeroed.
                obj.deltaY = 0f
                obj.velocityX = mVelocityTracker?.xVelocity ?: 0f
                obj.velocityY = 0f
                // For these types the drag is applied here, highlights cleared and the chart
                // redrawn, with the ancestor kept blocked.
                if (isBarChart(type) || type == Type.HEATMAP) {
                    parentView?.requestDisallowInterceptTouchEvent(true)
                    chart.handleDrag(event, obj)
                    chart.refreshShapes()
                    chart.highlightShapes.clear()
                    chart.invalidate()
                    chart.computeScroll()
                }
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // A tap means under 10 px of travel on both axes and under 300 ms from down to up.
                if((abs((eventX - event.x))<scrollThreshold
                        && abs((eventY - event.y))<scrollThreshold) && (event.eventTime - event.downTime < 300)){
                    // For OVERVIEW cards the click goes to each card ancestor that is a
                    // ComponentCardView and true intercepts the up event; other view types return
                    // false.
                    return when(cardView){
                        CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW ->{
                            val dashboardAdaptor = cardParent as? ComponentCardView
                            dashboardAdaptor?.performClick()
                            val widgetFragment = cardGrandParent as? ComponentCardView
                            widgetFragment?.performClick()
                            val nestedCard = nestedScrollParent as? ComponentCardView
                            nestedCard?.performClick()
                            val view = outerParent as? ComponentCardView
                            view?.performClick()
                            true
                        }
                        else -> false
                    }
                }
            }
        }
        // Releases the ancestor when the chart has no room in the direction picked by the sign of
        // dy; with dy 0 only when neither direction can scroll.
        if (isBarChart(type)) {
            if (dy == 0f) {
                if (!chart.canScrollHorizontally(1) && !chart.canScrollHorizontally(-1)) {
                    parentView?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (dy < 0f) {
                if (!chart.canScrollHorizontally(1)) {
                    parentView?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (dy > 0f) {
                if (!chart.canScrollHorizontally(-1)) {
                    parentView?.requestDisallowInterceptTouchEvent(false)
                }
            }
        } else if(type == Type.HEATMAP) {
            // Heatmaps use the same rule with the viewport limits from canScrollVertically.
            if (dy == 0f) {
                if (!canScrollVertically(1, chart) && !canScrollVertically(-1, chart)) {
                    parentView?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (dy < 0f) {
                if (!canScrollVertically(1, chart)) {
                    parentView?.requestDisallowInterceptTouchEvent(false)
                }
            } else if (dy > 0f) {
                if (!canScrollVertically(-1, chart)) {
                    parentView?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Apart from the tap case, touches are never taken from the chart.
        return false
    }
}
