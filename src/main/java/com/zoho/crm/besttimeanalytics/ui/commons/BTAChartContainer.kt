/*
 * A chart container that reports taps through an optional onClicked callback while it watches
 * touches on their way to child views. Only the constructor that takes a callback sets onClicked;
 * the other constructors leave it null, so taps do nothing.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.zoho.charts.plot.container.ChartLayoutContainer
import kotlin.math.abs

open class BTAChartContainer : ChartLayoutContainer {

	private var eventX: Float = 0f
	private var eventY: Float = 0f
	/**
	 * The threshold is in pixels, because MotionEvent x and y are pixel coordinates.
	 */
	private val scrollThreshold = 10
	private var onClicked: (() -> Unit)? = null

	constructor(context: Context, onClicked: () -> Unit) : super(context) {
		this.onClicked = onClicked
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet?, defAttrs: Int) : super(context, attrs, defAttrs)

	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		when(event.actionMasked){
			// The down position is saved so the matching up event can measure how far the finger
			// moved.
			MotionEvent.ACTION_DOWN -> {
				eventX = event.x
				eventY = event.y
			}

			MotionEvent.ACTION_UP -> {
				// A short touch that barely moved counts as a click
				if((abs(eventX - event.x) < scrollThreshold && abs(eventY - event.y) < scrollThreshold)
					&&
					event.eventTime - event.downTime < 100) {
					onClicked?.invoke()
				}
			}
		}
		// Returning false never intercepts, so children still get every event and scrolling and
		// chart gestures keep working alongside tap detection.
		return false
	}

}
