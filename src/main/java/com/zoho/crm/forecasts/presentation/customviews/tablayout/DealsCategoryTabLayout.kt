/*
 * A horizontal RecyclerView of tabs with a rounded vertical divider after every tab except the
 * last. Selection lives in DealsCategoryTabLayoutAdapter. This view scrolls to the chosen tab,
 * either when it is selected from code or when the user clicks it, and then passes on to the
 * adapter or to the caller's listener.
 */
package com.zoho.crm.forecasts.presentation.customviews.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analyticslibrary.ResourceIds

internal class DealsCategoryTabLayout : RecyclerView {
    private val tabLayoutAdapter = DealsCategoryTabLayoutAdapter()
    /**
     * Draws 3dp dividers inset 8dp from the top and 12dp from the bottom of each tab, on top of
     * the tab contents.
     */
    private val dividerItemDecoration = object : ItemDecoration() {
        private val lineWidth = 3.dpInF
        private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = lineWidth
            color = context.getAttributeColor(ResourceIds.attr.secondaryDividerColor)
            strokeCap = Paint.Cap.ROUND
        }
        private val topPadding = 8.dp
        private val bottomPadding = 12.dp

        override fun onDrawOver(
            canvas: Canvas,
            parent: RecyclerView,
            state: State,
        ) {
            // Nothing is drawn during pre-layout animation passes or when there are no items.
            if (state.isPreLayout || state.itemCount == 0) return
            val childCount = parent.childCount
            for (index in 0 until childCount) {
                // This reads children of the tab layout itself, which is the same view as parent
                // because the decoration is added to this view.
                val child = getChildAt(index) ?: continue
                // The last adapter item gets no trailing divider.
                if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue

                // The hit rect is the child's box in parent coordinates, including any
                // translation.
                val childBounds = Rect().apply { child.getHitRect(this) }
                val newBounds = RectF(childBounds)
                // The stroke is centred half its width inside the right edge, so it stays inside
                // the tab. For example, with a 3dp line the centre is at right − 1.5dp and the
                // stroke spans right − 3dp to right.
                val x = newBounds.right - lineWidth / 2
                canvas.drawLine(
                    x,
                    newBounds.top + topPadding,
                    x,
                    newBounds.bottom - bottomPadding,
                    dividerPaint
                )
            }
        }
    }

    /**
     * All three constructors run the same setup: 8dp top padding, the adapter, a left-to-right
     * horizontal layout manager and the divider.
     */
    constructor(context: Context) : super(context) {
        setPadding(0, 8.dp, 0, 0)
        adapter = tabLayoutAdapter
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        addItemDecoration(dividerItemDecoration)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setPadding(0, 8.dp, 0, 0)
        adapter = tabLayoutAdapter
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        addItemDecoration(dividerItemDecoration)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setPadding(0, 8.dp, 0, 0)
        adapter = tabLayoutAdapter
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        addItemDecoration(dividerItemDecoration)
    }

    /**
     * Tabs are matched by data-class equality. An unknown tab causes no scroll, but the adapter
     * still sets its selection to −1, which clears it.
     */
    fun selectTab(tab: TabData) {
        val position = tabLayoutAdapter.data.indexOf(tab)
        if (position != -1) {
            smoothScrollToPosition(position)
        }
        tabLayoutAdapter.selectTab(tab)
    }

    /**
     * Replaces any previous click handler. The scroll starts before the caller's listener runs.
     */
    fun setTabChangeListener(listener: (TabData) -> Unit) {
        tabLayoutAdapter.onTabClicked = {
            val position = tabLayoutAdapter.data.indexOf(it)
            if (position != -1) {
                smoothScrollToPosition(position)
            }
            listener(it)
        }
    }

    /**
     * The adapter resets the selection on every call, so selectTab must be called again afterwards
     * to highlight a tab.
     */
    fun setTabs(tabs: List<TabData>) {
        tabLayoutAdapter.setData(tabs)
    }

    /**
     * Color null hides the colour swatch. Color.TRANSPARENT shows a transparent-style background
     * instead of a filled one.
     */
    data class TabData(val title: String, val subTitle: String, val apiName: String, val color: Int? = null)
}
