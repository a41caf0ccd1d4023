package com.zoho.crm.ziaprediction.ui.commons

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import kotlin.math.abs

open class PredictionTableContainer : LinearLayout {
    private var onClicked: (() -> Unit)? = null
    private var eventX: Float = 0f
    private var eventY: Float = 0f
    /**
     * Movement limit in pixels for a gesture to still count as a tap.
     */
    private val scrollThreshold = 10

    constructor(context: Context, onClicked: () -> Unit) : super(context) {
        this.onClicked = onClicked
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    /**
     * Observes taps without consuming them. It always returns false, so child views still get the
     * whole gesture. A release fires onClicked when it comes under 100 ms after the down and has
     * moved less than 10 px on both axes. onClicked is set only by the (Context, () ->
     * Unit) constructor.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        println("<<< onInterceptTouchEvent")

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                this.eventX = event.x
                this.eventY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val dx = kotlin.math.abs(eventX - event.x)
                val dy = abs(eventY - event.y)
                val isClick = dx < scrollThreshold && dy < scrollThreshold
                val eventTime: Long = event.eventTime - event.getDownTime()
                if (isClick && eventTime < 100) {
                    onClicked?.invoke()
                }
            }
        }

        return false
    }
}
