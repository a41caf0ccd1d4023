/*
 * Sends each touch event on this MotionLayout to an optional delegate function, and the Int it
 * returns picks whether super handles the event, the event is consumed, or it is refused.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout

/*
    Lets a delegate decide how each touch event is handled: passed to super, consumed, or left to children.
 **/
class BottomSheetMotionLayout : MotionLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object{
        // These are the values the delegate should return, and onTouchEvent checks only the first
        // two.
        const val CALL_SUPER = 1
        const val NO_ACTION = 2
        const val TO_CHILD = 3

        // This marker is kept only in source, so nothing checks the delegate's result at runtime.
        @Target(AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class TouchEventResult
    }

    /**
     * While this is null, onTouchEvent returns false for every event, so MotionLayout's own touch
     * handling never runs.
     */
    var touchEventDelegate: ((MotionEvent) -> Int)? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = touchEventDelegate?.let{function->

        @TouchEventResult
        val eventResult = function.invoke(event)

        // TO_CHILD and any unlisted value fall to else and return false, which reports the event
        // as not consumed.
        when (eventResult) {
            CALL_SUPER -> super.onTouchEvent(event)
            NO_ACTION -> true
            else -> false
        }
    } ?: false
}
