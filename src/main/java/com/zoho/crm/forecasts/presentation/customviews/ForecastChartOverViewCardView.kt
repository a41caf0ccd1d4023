/*
 * A CardView whose interception of touch and hover events is chosen at run time by
 * touchEventDelegate rather than being fixed.
 */
package com.zoho.crm.forecasts.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.cardview.widget.CardView

class ForecastChartOverViewCardView : CardView {

    /**
     * Defaults to standard CardView interception.
     */
    var touchEventDelegate = TouchEventDelegate.CALL_SUPER

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return when(touchEventDelegate) {
            TouchEventDelegate.CALL_SUPER -> {
                super.onInterceptHoverEvent(event)
            }
            TouchEventDelegate.HANDLED_BY_PARENT -> {
                // True claims hover events for this card instead of its children.
                true
            } TouchEventDelegate.DELEGATE_TO_CHILD -> {
                false
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return when(touchEventDelegate) {
            TouchEventDelegate.CALL_SUPER -> {
                super.onInterceptTouchEvent(event)
            }
            TouchEventDelegate.HANDLED_BY_PARENT -> {
                // Intercepting takes the gesture from the children, which then get ACTION_CANCEL,
                // and hands it to this card's own onTouchEvent.
                true
            } TouchEventDelegate.DELEGATE_TO_CHILD -> {
                // Never intercepting leaves every event with the children.
                false
            }
        }
    }

}
