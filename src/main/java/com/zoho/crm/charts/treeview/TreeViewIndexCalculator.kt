/*
 * Flattens a Tree into the ordered node list the adapter displays, giving each node its row,
 * parent, margin, line and span indexes along the way. The public compute walks the roots, adding
 * a header row for each named root, and passes each root branch to the recursive compute. That
 * recursive step appends the branch and, if its sub-nodes are showing, its leaves, sub-branches
 * and loader placeholders in that order. The rowIndex field is the running row counter shared
 * across the recursion. lineHelper is cleared at the start and receives one LineData per expanded
 * branch that has a last child.
 */
package com.zoho.crm.charts.treeview

import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeGroupHeader
import com.zoho.crm.charts.treeview.model.TreeLoader
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.charts.treeview.model.TreeViewLineHelper
import java.util.LinkedList

internal class TreeViewIndexCalculator<T : Any>(
    private val configs: ZCRMTreeView.Configs,
    private val lineHelper: TreeViewLineHelper
) {

    /**
     * Running row counter; rows differ from list positions because several span cells can share
     * one row.
     */
    private var rowIndex = 0

    fun compute(data: Tree<T>): LinkedList<TreeNode<T>> {
        val list = LinkedList<TreeNode<T>>()
        // Reset here and again at the end, so each pass starts at row 0 and lineHelper holds only
        // this pass's line data.
        rowIndex = 0
        lineHelper.clear()
        data.roots.forEach { rootNode ->
            if (rootNode.name != null) {
                val header = TreeGroupHeader<T>(rootNode.name)
                header.rowIndex = rowIndex
                list.add(header)
                rowIndex++
            }
            rootNode.rootBranches.forEach { branch ->
                compute(
                    branch,
                    list,
                    -1,
                    0,
                    0
                )
            }
        }
        rowIndex = 0
        return list
    }

    private fun compute(
        branch: TreeBranch<T>,
        indexList: LinkedList<TreeNode<T>>,
        parentIndex: Int,
        startMarginIndex: Int,
        parentLineIndex: Int
    ) {
        indexList.add(branch)
        val branchIndex = indexList.lastIndex
        branch.also {
            it.rowIndex = rowIndex
            // The first entry of the list always gets -1, whatever parentIndex was passed; root
            // branches are passed -1 anyway.
            it.parentIndex = if (branchIndex <= 0) -1 else parentIndex
            it.marginIndex = startMarginIndex
        }
        val leafMargin = startMarginIndex + 1
        rowIndex++

        if (branch.isSubNodesAreShowing()) {

            // Enumerate leaves
            branch.leaves.forEachIndexed { index, leaf ->
                leaf.parentIndex = branchIndex
                leaf.rowIndex = rowIndex
                leaf.marginIndex = leafMargin
                leaf.lineIndex = parentLineIndex + 1
                if (configs.isSpanSupported) {
                    // With spanCount 3, five leaves get spans 0,1,2,0,1 and the row advances after
                    // the third; the check below then closes the partial second row, so the leaves
                    // take two rows.
                    leaf.spanIndex = index % configs.spanCount
                    if (leaf.spanIndex == configs.spanCount - 1) {
                        rowIndex++
                    }
                } else {
                    rowIndex++
                }
                indexList.add(leaf)
            }

            // Check last row is complete
            if (configs.isSpanSupported &&
                branch.leaves.isNotEmpty() &&
                branch.leaves.lastIndex % configs.spanCount != configs.spanCount - 1
            ) {
                rowIndex++
            }

            // Enumerate sub branches
            branch.branches.forEach {
                // Sub-branches start one margin and one line deeper, on the row after the leaves,
                // since any partial leaf row was closed above.
                compute(
                    it,
                    indexList,
                    branchIndex,
                    leafMargin,
                    parentLineIndex + 1
                )
            }

            // Handle loaders
            val hasMoreData = branch.hasMoreData
            if (hasMoreData?.invoke() == true) {
                // Loaders are rebuilt on each pass, and they are cleared when hasMoreData is null
                // or returns false.
                branch.loaders.clear()
                for (index in 0 until configs.loaderViewCount) {
                    val child = TreeLoader<T>().apply {
                        this.parentIndex = branchIndex
                        rowIndex = this@TreeViewIndexCalculator.rowIndex
                        marginIndex = leafMargin
                        lineIndex = parentLineIndex + 1
                        if (configs.isSpanSupported) {
                            spanIndex = index % configs.spanCount
                            if (spanIndex == configs.spanCount - 1) {
                                ++this@TreeViewIndexCalculator.rowIndex
                            }
                        } else {
                            ++this@TreeViewIndexCalculator.rowIndex
                        }
                    }
                    branch.loaders.add(child)
                    indexList.add(child)
                }

                // Check last row of loaders is complete
                if (configs.isSpanSupported &&
                    configs.loaderViewCount % configs.spanCount != 0
                ) {
                    rowIndex++
                }

            } else {
                branch.loaders.clear()
            }

            // Last child of branch that has line data
            val lastChild = branch.lastChild
            // Only expanded branches with a last child add line data, and lineIndex here is the
            // branch's own depth.
            if (lastChild != null) {
                lineHelper.addLineData(
                    TreeViewLineHelper.LineData(
                        branchIndex,
                        parentRowIndex = branch.rowIndex,
                        lastChildIndex = indexList.indexOfLast { it === lastChild },
                        lastChildRowIndex = lastChild.rowIndex,
                        lineIndex = parentLineIndex
                    )
                )
            }

        }

    }

}
