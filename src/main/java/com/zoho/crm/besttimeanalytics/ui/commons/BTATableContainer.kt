/*
 * A LinearLayout that watches the touches passing to its children to spot a quick, nearly still
 * tap and then runs a callback. It never takes the events over. ACTION_DOWN stores the start
 * point, and ACTION_UP compares it against movement and time limits. Only the constructor that
 * takes a lambda sets the callback, so a container built from XML ignores taps.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import kotlin.math.abs

internal open class BTATableContainer : LinearLayout {
    /**
     * These hold the down position until the matching ACTION_UP reads them.
     */
    private var eventX = 0f
    private var eventY = 0f
    private val scrollThreshold = 10
    private var onClicked: (() -> Unit)? = null

    constructor(context: Context, onClicked: () -> Unit) : super(context) {
        this.onClicked = onClicked
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    // Detects a short tap on the container without consuming the touch events.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                eventX = event.x
                eventY = event.y
            }

            MotionEvent.ACTION_UP -> {
                // Both axes must move less than 10 px.
                if (
                    (abs(eventX - event.x) < scrollThreshold) &&
                    (abs(eventY - event.y) < scrollThreshold)
                ) {
                    // The gap is measured in milliseconds from the gesture's down time. An up 150
                    // ms after down fires nothing, even with no movement.
                    if ((event.eventTime - event.downTime) < 100) {
                        onClicked?.invoke()
                    }
                }
            }
        }
        // Returning false every time lets child views still receive and handle the whole gesture.
        return false
    }
}
