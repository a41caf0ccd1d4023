/*
 * RecyclerView that disables the over-scroll glow in every constructor and neither intercepts nor
 * consumes touches, so a gesture that begins over the list is left to its parent.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BottomSheetRecyclerView : RecyclerView {

    constructor(context: Context) : super(context) {
        overScrollMode = View.OVER_SCROLL_NEVER
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        overScrollMode = View.OVER_SCROLL_NEVER
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        overScrollMode = View.OVER_SCROLL_NEVER
    }


    /**
     * Returning false here and in onTouchEvent means the list never claims a drag, and its own
     * scrolling code does not run on touch input.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }

}
