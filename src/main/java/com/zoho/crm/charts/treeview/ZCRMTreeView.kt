/*
 * A ConstraintLayout that hosts one RecyclerView stretched to its four edges and wires to it a
 * tree adapter built from the caller's view holder factory, a tree layout manager, an item
 * animator and a line-drawing decoration. The shared TreeViewLayoutState goes to both the layout
 * manager and the line helper, so placement and line drawing read the same state. Callers hand in
 * data through setData, and later expand, close and notify calls all go to that same adapter. Row
 * clicks flow from ViewHolder.performClick through notifyClick to onClickListener.
 */
package com.zoho.crm.charts.treeview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.PathEffect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.getDp
import com.zoho.crm.charts.commons.getDpInF
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.charts.treeview.model.TreeViewLineHelper

@SuppressLint("ViewConstructor")
class ZCRMTreeView<T : Any, E: View> internal constructor(
    context: Context,
    private val theme: Theme,
    private val layoutState: TreeViewLayoutState,
    private val viewHolderFactory: Factory<T, out E>,
    private val configs: Configs = Configs()
): ConstraintLayout(context) {

    /**
     * Assigned once in init; getAdapter and setData cast its adapter, so they rely on
     * setRecyclerView having installed a TreeViewAdapter.
     */
    private val recyclerView: RecyclerView

    var onClickListener: OnClickListener<T>? = null

    init {
        recyclerView = RecyclerView(context)
        // ConstraintSet works by view id, so the id must exist before clone and connect run.
        recyclerView.id = View.generateViewId()
        recyclerView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        // The view must be a child before clone(this), or the constraint set would hold no entry
        // for it.
        addView(recyclerView)
        recyclerView.setItemViewCacheSize(configs.cacheViewCount)

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        // Zero width and height mean MATCH_CONSTRAINT, which replaces the MATCH_PARENT layout
        // params set above.
        constraintSet.constrainWidth(recyclerView.id, 0)
        constraintSet.constrainHeight(recyclerView.id, 0)
        // MATCH_CONSTRAINT fills the space between the constraints, so the list is bound to all four sides
        constraintSet.connect(recyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(recyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(recyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(recyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.applyTo(this)

        // Runs after the constraints are applied, so the adapter, layout manager and decorations
        // go onto a list that is already placed.
        setRecyclerView()
    }

    private fun setRecyclerView() {
        // This one helper instance is handed to both the adapter and the line decorator below.
        val itemDecorator = TreeViewLineHelper(layoutState)
        // The factory's out-projected type is cast to the invariant type the adapter needs; this
        // cast is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        recyclerView.adapter = TreeViewAdapter(configs, viewHolderFactory as Factory<T, E>, itemDecorator)

        recyclerView.overScrollMode = OVER_SCROLL_NEVER
        // Adds 8dp on the left, top and right and none at the bottom; with clipToPadding off, rows
        // scroll through the padded area instead of being cut at it.
        recyclerView.setPadding(getDp(8), getDp(8), getDp(8), getDp(0))
        recyclerView.clipToPadding = false
        // Lets row views draw outside their own bounds.
        recyclerView.clipChildren = false
        recyclerView.layoutManager = TreeViewLayoutManager(configs, layoutState)
        // The same animator is passed to the decorator, so line drawing can follow running item
        // animations.
        val itemAnimator = ItemAnimator()
        recyclerView.itemAnimator = itemAnimator
        // Resolves the row index of the last child of an expanded branch, or NO_INDEX otherwise
        val itemDecoration = TreeViewLineDecorator<T>(configs, theme, layoutState, itemDecorator, itemAnimator, {
            when(val node = getAdapter().getDataForPosition(it)) {
                is TreeBranch<*> -> {
                    if(node.isSubNodesAreShowing()) {
                        node.lastChild?.rowIndex ?: LayoutParams.NO_INDEX
                    } else {
                        LayoutParams.NO_INDEX
                    }
                }
                else -> { LayoutParams.NO_INDEX }
            }
        }) {
            // Maps a row position to its tree node. In the lambda above, an expanded branch whose
            // last child sits on row 7 gives 7, and a collapsed branch gives NO_INDEX (-1).
            getAdapter().getDataForPosition(it)
        }
        recyclerView.addItemDecoration(itemDecoration)
    }

    fun addItemDecoration(decorator: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decorator)
    }

    /**
     * Unchecked cast to the adapter installed in setRecyclerView.
     */
    private fun getAdapter() = recyclerView.adapter as TreeViewAdapter<T, E>

    fun close(branch: TreeBranch<T>) {
        getAdapter().close(branch)
    }

    fun expand(branch: TreeBranch<T>) {
        getAdapter().expand(branch)
    }

    internal fun notifyClick(view: View, treeNode: TreeNode<T>, subNode: ViewHolder.SubNode) {
        onClickListener?.onClick(view, treeNode, subNode)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataSetChanged() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Forwards to the adapter's expand, the same call that expand makes.
     */
    fun notifyDataUpdated(branch: TreeBranch<T>) {
        getAdapter().expand(branch)
    }

    /**
     * Returns the adapter's Boolean result unchanged.
     */
    fun notifyItemChanged(item: TreeNode<T>): Boolean {
        return getAdapter().notifyItemChanged(item)
    }

    fun removeItemDecoration(decorator: RecyclerView.ItemDecoration) {
        recyclerView.removeItemDecoration(decorator)
    }

    @SuppressLint("UncheckedCast")
    fun setData(data: Tree<T>) {
        val recyclerViewAdapter = recyclerView.adapter as TreeViewAdapter<T, E>
        recyclerViewAdapter.setData(data)
    }

    abstract class ViewHolder<T : Any, E: View> internal constructor (view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Tells the click listener which part of a row was tapped.
         */
        enum class SubNode{
            OPEN_DEALS,
            ACHIEVED_DEALS,
            CARD
        }
        abstract fun bindData(position: Int, node: TreeNode<T>, parent: ZCRMTreeView<T, E>)
        open fun onViewRecycled(){}
        /**
         * Passes the click up to the owning tree view, which then calls onClickListener if one is
         * set.
         */
        fun performClick(view: View, data: TreeNode<T>, parent: ZCRMTreeView<T, E>, subNode: SubNode) {
            parent.notifyClick(view, data, subNode)
        }
    }

    abstract class Factory<T : Any, E: View> {
        abstract fun createViewHolder(context: Context, parent: ViewGroup, itemType: Int): ViewHolder<T, E>
        abstract fun createHeaderTextView(context: Context, parent: ViewGroup): TextView
        abstract fun getItemType(position: Int, data: TreeNode<T>): Int
    }

    /**
     * Every index starts at -1, the same value as NO_INDEX and NO_PARENT, so an unset field reads
     * as no index.
     */
    internal class LayoutParams(width: Int, height: Int) : RecyclerView.LayoutParams(width, height) {
        internal var lastChildRowIndex = -1
        internal var isLeaf = false
        internal var shouldLayOnSpan = false
        internal var spanIndex = -1
        internal var parentIndex = -1
        internal var rowIndex = -1
        internal var marginIndex = -1
        internal var lineIndex = -1

        companion object {
            const val NO_PARENT = -1
            const val NO_INDEX = -1
        }
    }

    /**
     * The default dash pattern draws 6dp of line followed by a 5dp gap.
     */
    data class Theme(
        val isDrawLineEnabled: Boolean = true,
        val lineDecoratorColor: Int = Color.parseColor("#A0B3D8"),
        val lineWidth: Float = 4f,
        val pathEffect: PathEffect = DashPathEffect(floatArrayOf(getDpInF(6), getDpInF(5)), 0f),
        val lineCurveRadius: Int = getDp(8)
    )

    /**
     * cacheViewCount sets the RecyclerView item view cache size in init. The adapter, layout
     * manager and decorator receive the whole object.
     */
    data class Configs(
        val loaderViewCount: Int = 4,
        val isSpanSupported: Boolean = true,
        val spanCount: Int = 2,
        val animationDuration: Int = 500,
        val marginVertical: Int = getDp(0),
        val marginHorizontal: Int = getDp(32),
        val cacheViewCount: Int = 5,
        val dimensionCacheableViewTypes: List<Int> = listOf()
    )

    interface OnClickListener<T> {
        fun onClick(view: View, node: TreeNode<T>, subNode: ViewHolder.SubNode)
    }

    companion object {
        private const val TAG = "ZCRMTreeView"
    }
}
