/*
 * Holds connector-line records in the layout state's lineData list, skipping records already
 * present by data-class equality and re-sorting by parentRowIndex after each add, so callers can
 * read the whole list or only the lines that touch a range of rows.
 */
package com.zoho.crm.charts.treeview.model

import com.zoho.crm.charts.treeview.TreeViewLayoutState

class TreeViewLineHelper(private val layoutState: TreeViewLayoutState) {

    private val data = layoutState.lineData
    fun addLineData(data: List<LineData>) {
        data.forEach {
            if (!this.data.contains(it)) {
                this.data.add(it)
            }
        }
        sortIfRequired()
    }

    fun addLineData(data: LineData) {
        if (this.data.contains(data)) {
            return
        }
        this.data.add(data)
        sortIfRequired()

    }

    fun clear() {
        data.clear()
    }

    fun getAllLineData(): List<LineData> = data

    fun getLineForRowIndex(firstRowIndex: Int, lastRowIndex: Int): List<LineData> {
        // A line is kept when its span from parent row to last child row overlaps the range, e.g.
        // span 3..8 passes for rows 5..10 since 3 <= 10 and 8 >= 5.
        return data.toList().filter { it.parentRowIndex <= lastRowIndex && it.lastChildRowIndex >= firstRowIndex }
    }

    data class LineData(
        val parentIndex: Int,
        val parentRowIndex: Int,
        val lastChildIndex: Int,
        val lastChildRowIndex: Int,
        val lineIndex: Int,
    )

    private fun sortIfRequired() {
        if (data.size > 1) {
            data.sortBy { it.parentRowIndex }
        }
    }

    companion object {
        private const val TAG = "TreeViewLineHelper"
    }
}
