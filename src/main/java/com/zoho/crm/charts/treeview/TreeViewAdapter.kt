/*
 * Feeds a RecyclerView inside a ZCRMTreeView with a flat list of tree nodes. setData stores the
 * tree and flattens it through TreeViewIndexCalculator into indexList, which every position-based
 * callback reads. expand and close change a branch's state, rebuild the list from the stored tree
 * and dispatch a DiffUtil result instead of a full refresh. Group headers get their own view type
 * and holder here, while all other rows come from the factory. Each bound row gets layout params
 * carrying the node's row, parent, margin, line and span indexes.
 */
package com.zoho.crm.charts.treeview

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeGroupHeader
import com.zoho.crm.charts.treeview.model.TreeLeaf
import com.zoho.crm.charts.treeview.model.TreeLoader
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.charts.treeview.model.TreeViewLineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.LinkedList

internal class TreeViewAdapter<T : Any, E : View>(
    private val configs: ZCRMTreeView.Configs,
    private val factory: ZCRMTreeView.Factory<T, E>,
    private val lineHelper: TreeViewLineHelper
) : RecyclerView.Adapter<ZCRMTreeView.ViewHolder<T, E>>() {

    private var data: Tree<T>? = null
    /**
     * Flattened visible rows, where a node's position in this list is its adapter position; the
     * shown code only ever replaces the list and never edits it in place.
     */
    private var indexList: LinkedList<TreeNode<T>> = LinkedList()
    /**
     * Set on attach, and every bound holder receives it, so binding before attach throws.
     */
    private lateinit var parent: ZCRMTreeView<T, E>
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val defaultScope = CoroutineScope(Dispatchers.Default)

    /**
     * A new calculator is built on each access, so its row counter starts fresh every time.
     */
    private val indexCalculator get() = TreeViewIndexCalculator<T>(configs, lineHelper)

    override fun onBindViewHolder(holder: ZCRMTreeView.ViewHolder<T, E>, position: Int) {

        val item = indexList[position]
        debug("Binding holder at $position and type ${item.javaClass}}")
        holder.bindData(position, item, parent)

        // Holders must carry ZCRMTreeView.LayoutParams, or this cast fails.
        val lp = holder.itemView.layoutParams as ZCRMTreeView.LayoutParams
        bindLayoutParams(position, lp)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ZCRMTreeView.ViewHolder<T, E> {
        debug("Creating holder for viewType :: $viewType..!")
        // Header rows always use view type 4, so if the factory returns 4 for another node, a
        // TreeViewHeader is built and its bindData cast fails.
        return if (viewType == HEADER_VIEW_TYPE) {
            TreeViewHeader(
                factory.createHeaderTextView(parent.context, parent)
            )
        } else {
            factory.createViewHolder(parent.context, parent, viewType)
        }
    }

    override fun onViewRecycled(holder: ZCRMTreeView.ViewHolder<T, E>) {
        holder.onViewRecycled()
    }

    override fun getItemCount(): Int {
        return indexList.size
    }

    private fun compute(data: Tree<T>) {
        indexList = indexCalculator.compute(data)
    }

    private fun debug(message: String) {
    }

    override fun getItemViewType(position: Int): Int {
        return if (indexList[position] is TreeGroupHeader) {
            HEADER_VIEW_TYPE
        } else {
            factory.getItemType(position, indexList[position])
        }
    }

    fun getDataForPosition(position: Int) = indexList.getOrNull(position)

    internal fun getLayoutParamsForPosition(position: Int) =
        bindLayoutParams(position, ZCRMTreeView.LayoutParams(-2, -2))

    /**
     * Finds the node with equals in the current list and returns false if it is not listed, for
     * example under a collapsed branch; otherwise it rebinds that row with a Unit payload.
     */
    internal fun notifyItemChanged(item: TreeNode<T>): Boolean {
        val position = indexList.indexOf(item)
        if (position == -1) return false
        notifyItemChanged(position, Unit)
        return true
    }

    inner class TreeViewHeader(val textView: TextView) :
        ZCRMTreeView.ViewHolder<T, E>(textView) {

        override fun bindData(position: Int, node: TreeNode<T>, parent: ZCRMTreeView<T, E>) {
            node as TreeGroupHeader
            textView.text = node.label
        }

    }

    /**
     * Copies the node's indexes into the given params, or into new ones; any field a case below
     * does not set keeps what the passed params already hold.
     */
    internal fun bindLayoutParams(
        position: Int, defLp: ZCRMTreeView.LayoutParams? = null
    ): ZCRMTreeView.LayoutParams {
        val item = indexList[position]
        val lp = defLp ?: ZCRMTreeView.LayoutParams(-2, -2)
        lp.parentIndex = item.parentIndex
        lp.rowIndex = item.rowIndex
        lp.marginIndex = item.marginIndex
        lp.lineIndex = item.lineIndex
        // With spans off, leaves and loaders match no case here and get only the four indexes
        // above.
        if (configs.isSpanSupported && item is TreeLeaf) {
            lp.isLeaf = true
            lp.shouldLayOnSpan = true
            lp.spanIndex = item.spanIndex
        } else if (configs.isSpanSupported && item is TreeLoader) {
            lp.isLeaf = true
            lp.shouldLayOnSpan = true
            lp.spanIndex = item.spanIndex
        } else if (item is TreeBranch) {
            // -1 when the branch has no last child.
            lp.lastChildRowIndex = item.lastChild?.rowIndex ?: -1
            lp.isLeaf = false
            lp.shouldLayOnSpan = false
        }
        return lp
    }

    internal fun close(branch: TreeBranch<T>) {
        // The branch state changes before the launch, so the recompute below already sees the new
        // state.
        branch.collapse(true)
        val defScope = mainScope
        defScope.launch {
            val tree = data
            // Recomputes the whole tree, not just this branch; with no data set, the list becomes
            // empty.
            val newList = if (tree == null) LinkedList() else indexCalculator.compute(tree)
            // The old list is kept for the diff, and the new one is installed before dispatch so
            // that the callbacks fired by dispatchUpdatesTo read the new rows.
            val previousList = indexList
            indexList = newList
            val diffResult = DiffUtil.calculateDiff(Diff(previousList, newList))
            // The list is built, diffed and dispatched on the main thread, in the same step as the
            // list swap.
            run {
                diffResult.dispatchUpdatesTo(this@TreeViewAdapter)
            }
        }
    }

    internal fun expand(branch: TreeBranch<T>) {
        branch.expand(false)
        val defScope = mainScope
        defScope.launch {
            val tree = data
            // Same recompute, swap and diff as in close, run after the branch state changes.
            val newList = if (tree == null) LinkedList() else indexCalculator.compute(tree)
            val previousList = indexList
            indexList = newList
            val diffResult = DiffUtil.calculateDiff(Diff(previousList, newList))
            run {
                diffResult.dispatchUpdatesTo(this@TreeViewAdapter)
            }
        }
    }

    /**
     * The RecyclerView must sit directly inside a ZCRMTreeView, or this cast fails.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        @Suppress("UNCHECKED_CAST")
        parent = recyclerView.parent as ZCRMTreeView<T, E>
    }

    /**
     * Keeps the tree so that expand and close can recompute from it later.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: Tree<T>) {
        this.data = data
        compute(data)
        notifyDataSetChanged()
    }

    companion object {
        const val HEADER_VIEW_TYPE = 4
        private const val TAG = "TreeViewAdapter"
    }

}
