/*
 * A MotionLayout that decides who handles nested pre-scroll when the scrolling view is a
 * SwipeRefreshLayout wrapping a RecyclerView. An upward scroll is left to the list while the list
 * has not reached its top. Every other case is passed to MotionLayout.
 */
package com.zoho.crm.forecasts.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class SwipeRefreshMotionLayout : MotionLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int,
    ) {
        // When interaction is disabled, nothing is consumed and super is skipped, so the motion
        // scene ignores the scroll.
        if (!isInteractionEnabled) return

        if (target !is SwipeRefreshLayout) {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
            return
        }
        // Only the first child is checked. If the refresh layout is arranged any other way, it
        // falls back to the default handling.
        val recyclerView = target.getChildAt(0)
        if (recyclerView !is RecyclerView) {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
            return
        }
        // The value is true while the list is scrolled away from its top.
        val isScrolledDown = recyclerView.canScrollVertically(-1)

        // While the list can still scroll up, let it consume the upward scroll itself
        if (dy < 0 && isScrolledDown) return
        super.onNestedPreScroll(target, dx, dy, consumed, type)
    }
}
