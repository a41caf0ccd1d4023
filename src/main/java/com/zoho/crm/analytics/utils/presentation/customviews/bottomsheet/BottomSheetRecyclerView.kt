/*
 * Declares a RecyclerView subclass whose constructors pass straight to RecyclerView and whose two
 * touch overrides switch off its own touch handling.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

// A RecyclerView that never handles touch events itself, leaving them to its parent.
class BottomSheetRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Because both overrides return false, the list never scrolls by touch, and gestures stay with
     * the enclosing views.
     */
    override fun onInterceptTouchEvent(e: MotionEvent) = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent) = false
}
