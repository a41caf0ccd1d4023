/*
 * Holds the tree layout's shared mutable state: per-index dimensions and positions, scroll offsets
 * and limits, connector line data and a per-view-type dimension cache.
 */
package com.zoho.crm.charts.treeview

import com.zoho.crm.charts.treeview.model.TreeViewLineHelper

class TreeViewLayoutState {
    internal val dimensionMap = hashMapOf<Int, ViewDimension>()
    internal val positionMap = hashMapOf<Int, ViewPosition>()
    internal var offsetX = 0
    internal var offsetY = 0
    internal var maxX = 0
    internal var maxY = 0
    internal var shouldCalculateMaxScrollOnNextPass = true
    internal val lineData = arrayListOf<TreeViewLineHelper.LineData>()
    internal val viewTypeVsDimensionCache = hashMapOf<Int, ViewDimension>()


    /**
     * Clears measured data, offsets and limits and re-arms the max-scroll pass; lineData and the
     * view-type cache are kept.
     */
    fun reset() {
        dimensionMap.clear()
        positionMap.clear()
        offsetY = 0
        offsetX = 0
        maxX = 0
        maxY = 0
        shouldCalculateMaxScrollOnNextPass = true
    }

    fun resetScrollState() {
        offsetY = 0
        offsetX = 0
    }
}
