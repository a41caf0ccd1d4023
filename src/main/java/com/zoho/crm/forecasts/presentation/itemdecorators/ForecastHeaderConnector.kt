package com.zoho.crm.forecasts.presentation.itemdecorators

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analytics.utils.presentation.dpInF

internal class ForecastHeaderConnector(dividerColor: Int) : RecyclerView.ItemDecoration() {

    /**
     * Dashes are 6dp drawn and 4dp blank, stroked 1.5dp wide with round caps.
     */
    private val dividerPaint = Paint().apply {
        color = dividerColor
        style = Paint.Style.STROKE
        strokeWidth = 1.5.dpInF
        strokeCap = Paint.Cap.ROUND
        pathEffect = DashPathEffect(floatArrayOf(6.dpInF, 4.dpInF), 0F)
    }

    /**
     * Reused for every segment: constructPath rewinds it to one straight line, so each drawPath
     * must come right after its own constructPath call.
     */
    private val path = Path()
    private fun constructPath(startX: Float, startY: Float, endX: Float, endY: Float) {
        path.rewind()
        path.moveTo(startX, startY)
        path.lineTo(endX, endY)
    }

    /**
     * Caller-supplied source of the scroll offset used for the line's upper end; when it is null
     * the offset is taken as 0.
     */
    var getScrollY: (() -> Float)? = null

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // With no adapter or at most one child there is nothing to connect; this also guards the
        // adapter!! calls below.
        if (parent.adapter == null || parent.childCount <= 1) return
        val headers = ArrayList<Pair<View, Int>>()
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val adapterPosition = parent.getChildAdapterPosition(child)
            // a visible item of view type 1 means no lines are drawn; view type 4 items get connected
            when (parent.adapter!!.getItemViewType(adapterPosition)) {
                // This returns from onDrawOver entirely, so type-4 items already collected are not
                // drawn either.
                1 -> return
                4 -> headers.add(Pair(child, adapterPosition))
            }
        }
        // Lower end for the segment under a single header that is not at position 0, and the
        // fallback when the last child cannot be read.
        val flowY = parent.bottom.toFloat()
        val startX = 8.dpInF
        when {
            headers.size == 0 -> {
                // no connected item visible: draw from the scrolled top down to the last child
                val summaryChildrenBottom = parent
                    .getChildAt(parent.childCount - 1)
                    .let { it?.bottom?.toFloat() ?: flowY }

                // The top is the negated scroll value, so an offset of 120 starts the line at y =
                // -120, above the visible canvas.
                canvas.drawLine(
                    startX,
                    -(getScrollY?.invoke() ?: 0F),
                    startX,
                    summaryChildrenBottom,
                    dividerPaint
                )
            }

            headers.size == 1 -> {
                val pair = headers.first()
                val view = pair.component1()
                // A header at adapter position 0 gets a line only below itself.
                if (pair.component2() == 0) {
                    val endY = parent
                        .getChildAt(parent.childCount - 1)
                        .let {
                            when (parent.getChildAdapterPosition(it)
                                .run { parent.adapter!!.getItemViewType(this) }
                            ) {
                                // A type-5 last child stops the line at its top; any other type
                                // extends it to the child's bottom.
                                5 -> it.top.toFloat()
                                else -> parent
                                    .getChildAt(parent.childCount - 1)
                                    ?.bottom
                                    ?.toFloat()
                                    ?: flowY
                            }
                        }
                    constructPath(startX, view.bottom.toFloat(), startX, endY)
                    canvas.drawPath(path, dividerPaint)
                } else {
                    // A header further down the list gets two segments: one from the scrolled top
                    // down to its top, and one from its bottom down to the parent's bottom.
                    constructPath(
                        startX,
                        -(getScrollY?.invoke() ?: 0F),
                        startX,
                        view.top.toFloat()
                    )
                    canvas.drawPath(path, dividerPaint)
                    constructPath(startX, view.bottom.toFloat(), startX, flowY)
                    canvas.drawPath(path, dividerPaint)
                }
            }

            else -> {
                // Headers are in child order, so each segment runs from one header's bottom to the
                // next header, and the last one runs to the bottom of the last child.
                headers.forEachIndexed { index, (view, _) ->
                    val endY = if (index == headers.lastIndex) {
                        parent
                            .getChildAt(parent.childCount - 1)
                            ?.bottom
                            ?.toFloat()
                            ?: flowY
                    } else {
                        val nextChild = headers[index + 1].first
                        // This is a child index, not an adapter position. The next header always
                        // has at least one header before it in child order, so its index is at
                        // least 1 and index - 1 is a valid child.
                        val adapterPosition = parent.indexOfChild(nextChild)
                        val belowChild = parent.getChildAt(adapterPosition - 1)
                        val viewType = parent
                            .getChildAdapterPosition(belowChild)
                            .run { parent.adapter!!.getItemViewType(this) }
                        when (viewType) {
                            // If the child just above the next header is type 5, the segment stops
                            // at that child's top instead of the header's top.
                            5 -> belowChild.top.toFloat()
                            else -> headers[index + 1].first.top.toFloat()
                        }
                    }
                    constructPath(
                        startX,
                        when (view.parent) {
                            // A header view with no parent starts its segment at the getScrollY
                            // value, or at 0 without a provider.
                            null -> getScrollY?.invoke() ?: 0F
                            else -> view.bottom.toFloat()
                        },
                        startX,
                        endY
                    )
                    canvas.drawPath(path, dividerPaint)
                }
            }
        }
    }
}
