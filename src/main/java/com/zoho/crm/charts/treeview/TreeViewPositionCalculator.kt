/*
 * Computes where each tree item sits by chaining from the item before it. Every result is recorded
 * in the dimension and position maps shared with TreeViewLayoutState. calculatePosition must
 * receive indexes in ascending order from 0, because each item reads the stored entry for index -
 * 1. The remove overloads drop entries from a given index up to the current child count so those
 * items get recomputed; clear drops all entries.
 */
package com.zoho.crm.charts.treeview

import android.annotation.SuppressLint

import com.zoho.crm.charts.commons.dp

internal class TreeViewPositionCalculator(
    val configs: ZCRMTreeView.Configs,
    private val helper: TreeViewLayoutState,
    private val getChildCount: () -> Int,
) {

    companion object {
        private const val TAG = "TreeViewPositionCalculator"
    }

    private val dimensionMap = helper.dimensionMap
    private val positionMap = helper.positionMap

    fun remove(from: Int) {
        val count = getChildCount()

        for (i in from until count) {
            dimensionMap.remove(i)
            positionMap.remove(i)
        }
    }

    fun remove(from: Int, itemCount: Int) {
        val count = getChildCount()

        for (i in from until count) {
            dimensionMap.remove(i)
            positionMap.remove(i)
        }

    }

    @SuppressLint("LongLogTag")
    private fun debug(message: String) {
        // No-op: logging is disabled
    }

    /**
     * Span items fill a row from left to right. The first span starts a new row below the previous
     * item plus marginVertical, and later spans share the previous item's top. With 1dp = 1px,
     * marginIndex 1, marginHorizontal 40, spanIndex 2 and width 100, start = 40 + 200 + 12 = 252.
     */
    private fun getLayoutPosition(
        previousViewPosition: ViewPosition,
        previousViewDimension: ViewDimension,
        dimension: ViewDimension,
        layoutParams: ZCRMTreeView.LayoutParams,
    ): ViewPosition {
        val start: Int
        val top: Int
        when  {
            layoutParams.shouldLayOnSpan -> {
                start =
                    layoutParams.marginIndex * configs.marginHorizontal + layoutParams.spanIndex * dimension.width + 12.dp
                if (layoutParams.spanIndex != 0) {
                    top =
                        previousViewPosition.top
                } else {
                    top = previousViewPosition.bottom + configs.marginVertical
                }
            }
            // A marginIndex of -1 places the item flush at the left edge.
            layoutParams.marginIndex == -1 -> {
                start = 0
                top = previousViewPosition.bottom + configs.marginVertical
            }
            else -> {
                start = layoutParams.marginIndex * configs.marginHorizontal
                top = previousViewPosition.bottom + configs.marginVertical
            }
        }
        return ViewPosition(start, top, dimension)
    }

    fun calculatePosition(index: Int, dimension: ViewDimension, lp: ZCRMTreeView.LayoutParams): ViewPosition {
        val viewPosition = when {
            index == 0 -> ViewPosition(0, 0, dimension)
            else -> {
                val previousPosition = positionMap[index - 1]
                val previousDimension = dimensionMap[index - 1]
                // A gap in the stored chain is treated as a fatal error rather than filled in.
                if (previousPosition == null || previousDimension == null) {
                    throw Exception("Should not come here..! :: Index = $index")
                }
                debug("Calculation position = $previousPosition :: previous dimension = $previousDimension")
                getLayoutPosition(previousPosition, previousDimension, dimension, lp)
            }
        }
        // The result is stored so that the next index can chain from it.
        dimensionMap[index] = dimension
        positionMap[index] = viewPosition
        debug("Calculating view position for index $index :: position = $viewPosition :: dimension = $dimension")
        return viewPosition
    }

    fun clear() {
        positionMap.clear()
        dimensionMap.clear()
    }

    fun getDimension(index: Int) = dimensionMap[index]
    /**
     * Returns the key of the first entry, in map iteration order, whose bottom reaches parentTop,
     * or null when no entry does.
     */
    fun getFirstChildForPosition(parentTop: Int) = positionMap.iterator().asSequence().find {
        return@find it.value.bottom >= parentTop
    }?.key
  

    fun getPosition(index: Int) = positionMap[index]
}
