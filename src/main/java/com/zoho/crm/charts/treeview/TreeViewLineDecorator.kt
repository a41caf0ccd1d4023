/*
 * Draws the tree's connector lines beneath the RecyclerView items. onDraw first draws an elbow for
 * each visible child that has a parent. The elbow drops from just above the parent's bottom edge,
 * or from above the list's top when the parent is off screen, to the child's vertical middle, then
 * turns right into the child. It then draws the long vertical guide lines that lineHelper reports
 * for the visible row range. Scroll offsets come from the shared TreeViewLayoutState, and one Path
 * and one Paint are reused for every stroke.
 */
package com.zoho.crm.charts.treeview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.charts.commons.dp
import com.zoho.crm.charts.commons.dpInF
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.charts.treeview.model.TreeViewLineHelper

internal class TreeViewLineDecorator<T : Any>(
    private val configs: ZCRMTreeView.Configs,
    private val theme: ZCRMTreeView.Theme,
    private val layoutState: TreeViewLayoutState,
    private val lineHelper: TreeViewLineHelper,
    private val itemAnimator: ItemAnimator,
    private val getLastRowIndex: (Int) -> Int,
    private val getDataForIndex: (index: Int) -> Any?,
) : RecyclerView.ItemDecoration() {

    companion object {
        private const val TAG = "TreeViewLineDecorator"
    }

    /**
     * Serves both as the curve size at each elbow and as the gap left above the end of each
     * vertical guide line.
     */
    private val radius = theme.lineCurveRadius
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = theme.lineDecoratorColor
        strokeWidth = theme.lineWidth
        strokeCap = Paint.Cap.ROUND
        pathEffect = theme.pathEffect
    }
    private val path = Path()

    /**
     * Picks the children with the smallest and largest adapter positions, since child order in the
     * RecyclerView need not follow adapter order; a lone child is both. At least one child is
     * required, which onDraw checks before calling this.
     */
    private fun RecyclerView.getFirstAndLastChild(): Pair<View, View> {
        var firstChild: View? = null
        var lastChild: View? = null
        var minPosition = -1
        var maxPosition = -1

        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childPosition = getChildAdapterPosition(child)
            if (i == 0) {
                firstChild = child
                lastChild = child
                minPosition = childPosition
                maxPosition = childPosition
            } else if (minPosition > childPosition) {
                firstChild = child
                minPosition = childPosition
            } else if (maxPosition < childPosition) {
                lastChild = child
                maxPosition = childPosition
            }
        }

        return firstChild!! to (lastChild ?: firstChild)
    }

    /**
     * The cast is unchecked, so every child must carry ZCRMTreeView.LayoutParams.
     */
    private fun getLp(view: View) = view.layoutParams as ZCRMTreeView.LayoutParams

    private val offsetX
        get() = layoutState.offsetX

    private val offsetY
        get() = layoutState.offsetY

    override fun onDraw(canvas: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {

        if (!theme.isDrawLineEnabled) {
            return
        }

        // With no children or items there is nothing to draw, and this early return also keeps
        // getFirstAndLastChild from running on an empty list.
        if (recyclerView.childCount == 0 || state.itemCount == 0) {
            return
        }
        lineHelper.getAllLineData()

        val (firstChild, lastChild) = recyclerView.getFirstAndLastChild()
        val firstChildNodeIndex = recyclerView.getChildAdapterPosition(firstChild)
        val lastChildNodeIndex = recyclerView.getChildAdapterPosition(lastChild)

        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)

            val viewHolder = recyclerView.getChildViewHolder(view)
            // Children that are mid-animation are skipped so no line is drawn to a moving
            // location.
            if (itemAnimator.isAnimating(viewHolder)) {
                continue
            }
            // A position of -1 (NO_POSITION) means the holder is not bound to a current item, so
            // it gets no line.
            val index = viewHolder.bindingAdapterPosition.takeIf { it != -1 } ?: continue
            if(index >= recyclerView.adapter!!.itemCount) {
                continue
            }
            // Items of view type 4 get no connector line
            val viewType = recyclerView.adapter?.getItemViewType(index) ?: continue
            if (viewType == 4) {
                continue
            }
            val lp = getLp(view)
            // Skips the first item, any span item after the first in its row, and items without a
            // parent.
            if (index < 1 || (lp.shouldLayOnSpan && lp.spanIndex > 0) || lp.parentIndex == -1) {
                continue
            }
            val parentIndex: Int = getLp(view).parentIndex


            val parentTop: Int
            val parentHeight: Int
            when {
                parentIndex in firstChildNodeIndex..lastChildNodeIndex -> {
                    val parentViewHolder = recyclerView.findViewHolderForAdapterPosition(parentIndex) ?: continue
                    val parentView = parentViewHolder.itemView ?: continue
                    parentTop = parentView.bottom
                    parentHeight = 8.dp
                }
                else -> {
                    parentTop = recyclerView.top
                    parentHeight = offsetY
                }
            }

            val startY = parentTop - parentHeight
            val endY = (view.top + view.bottom) / 2f

            // Branches start their elbow 12dp left of the view and other nodes 24dp left; the
            // stroke ends 8dp inside the view's left edge.
            val treeData = getDataForIndex(index) as TreeNode<*>?
            val startX =  if (treeData is TreeBranch<*>) {
                view.left - 12.dpInF
            } else {
                view.left - 24.dpInF
            }
            val endX = view.left + 8.dpInF

            // Rewinding the shared path keeps earlier strokes from being drawn again. The stroke
            // runs down to radius above the middle, curves, then runs right to endX.
            path.rewind()
            path.moveTo(startX, startY.toFloat())
            path.lineTo(startX, endY - radius)
            path.quadTo(startX, endY, startX + radius, endY)
            path.lineTo(endX, endY)

            canvas.drawPath(path, paint)
        }

        // The row indexes of the first and last visible items bound which guide lines lineHelper
        // returns; a missing node ends drawing here.
        val firstChildRowIndex = (getDataForIndex(firstChildNodeIndex) as TreeNode<*>?)?.rowIndex ?: return
        val lastChildRowIndex = (getDataForIndex(lastChildNodeIndex) as TreeNode<*>?)?.rowIndex ?: return

        lineHelper.getLineForRowIndex(firstChildRowIndex, lastChildRowIndex).forEach {

            val parentTop: Int
            val parentHeight: Int
            when {
                // As with the elbows, the start comes from the parent view only when its row lies
                // in the visible range.
                it.parentRowIndex in firstChildRowIndex..lastChildRowIndex -> {
                    val parentViewHolder = recyclerView.findViewHolderForAdapterPosition(it.parentIndex) ?: return@forEach
                    val parentView = parentViewHolder.itemView ?: return@forEach
                    parentTop = parentView.bottom
                    parentHeight = 8.dp
                }
                else -> {
                    parentTop = recyclerView.top
                    parentHeight = offsetY
                }
            }

            val startY = parentTop - parentHeight

            // The guide ends at the middle of the last child when that row is visible, and
            // otherwise at the list's bottom edge.
            val endY: Float = when {
                it.lastChildRowIndex in firstChildRowIndex..lastChildRowIndex -> {
                    val childViewHolder = recyclerView.findViewHolderForAdapterPosition(it.lastChildIndex) ?: return@forEach
                    val childView = childViewHolder.itemView ?: return@forEach

                    (childView.top + childView.bottom) / 2f
                }
                else -> {
                    recyclerView.bottom.toFloat()
                }
            }

            // With 1dp = 1px, lineIndex 2, marginHorizontal 40 and offsetX 10, x = 80 + 24 - 10 =
            // 94.
            val x = (it.lineIndex * configs.marginHorizontal) + 24.dp - offsetX

            path.rewind()
            path.moveTo(x.toFloat(), startY.toFloat())
            // Stops radius above endY, the same height at which an elbow's curve begins.
            path.lineTo(x.toFloat(), endY - radius)
            canvas.drawPath(path, paint)
        }

    }
}
