/*
 * A DiffUtil callback comparing an old and a new snapshot of TreeNode lists so a RecyclerView can
 * animate the update.
 */
package com.zoho.crm.charts.treeview

import androidx.recyclerview.widget.DiffUtil
import com.zoho.crm.charts.treeview.model.TreeNode

private const val TAG = "TreeViewAdapter.Diff"

internal class Diff<T>(
    private val oldList: List<TreeNode<T>>,
    private val newList: List<TreeNode<T>>
) : DiffUtil.Callback() {

    /**
     * Both checks use TreeNode equality, so an altered node counts as a removal plus an insertion
     * rather than an in-place change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        val result: Boolean = old == new

        return result
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        val result: Boolean = old == new

        return result
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size
}
