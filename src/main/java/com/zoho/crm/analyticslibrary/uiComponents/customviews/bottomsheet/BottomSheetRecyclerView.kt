/*
 * RecyclerView that never intercepts or consumes touch events, so a gesture that starts over it
 * stays with its parent, such as a draggable sheet, rather than being claimed by the list.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class BottomSheetRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Returning false here and in onTouchEvent keeps the list's own drag handling from ever
     * running.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }

}
