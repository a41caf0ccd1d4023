/*
 * MotionLayout whose touch handling is decided event by event through an optional delegate. The
 * delegate returns one of three codes, which choose between running MotionLayout's own handling,
 * consuming the event with no action, or returning false so the event counts as not handled.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.IntDef
import androidx.constraintlayout.motion.widget.MotionLayout

class BottomSheetMotionLayout : MotionLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    /**
     * Called for each touch event. A null delegate, or a result outside the three codes, makes
     * onTouchEvent return false.
     */
    var touchEventDelegate: ((MotionEvent) -> @TouchEventResult Int)? = null
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when(touchEventDelegate?.invoke(event)) {
            CALL_SUPER -> super.onTouchEvent(event)
            NO_ACTION -> true
            TO_CHILD -> false
            else -> false
        }
    }

    companion object {
        @Target(AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE)
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(value = [CALL_SUPER, NO_ACTION, TO_CHILD])
        annotation class TouchEventResult

        const val CALL_SUPER = 1
        const val NO_ACTION = 2
        const val TO_CHILD = 3
    }
}
