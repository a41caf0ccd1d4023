/*
 * Robolectric test that the tree view's list grows and shrinks as a branch expands and closes.
 * Factory supplies plain TextViews bound to each node's data, a single item type and a plain
 * header view. rows() reads the item count of the RecyclerView taken as the tree's first child.
 * After expand and close, the test waits through AnalyticsTestHost.waitFor until the count matches
 * before asserting.
 */
package com.zoho.crm.charts.treeview

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeLeaf
import com.zoho.crm.charts.treeview.model.TreeNode
import com.zoho.crm.charts.treeview.model.TreeRoot
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCRMTreeViewTest {

    /**
     * Every node is shown as a bare TextView whose text is the node's string data.
     */
    private class Factory : ZCRMTreeView.Factory<String, TextView>() {
        override fun createViewHolder(context: Context, parent: ViewGroup, itemType: Int) =
            object : ZCRMTreeView.ViewHolder<String, TextView>(TextView(context)) {
                override fun bindData(position: Int, node: TreeNode<String>, parent: ZCRMTreeView<String, TextView>) {
                    (itemView as TextView).text = node.data
                }
            }

        override fun createHeaderTextView(context: Context, parent: ViewGroup) = TextView(context)
        /**
         * A single item type for every position, so one kind of view holder serves all rows.
         */
        override fun getItemType(position: Int, data: TreeNode<String>) = 0
    }

    /**
     * Assumes the tree's first child is its RecyclerView; the cast and !! throw otherwise.
     */
    private fun rows(tree: ZCRMTreeView<String, TextView>) = (tree.getChildAt(0) as RecyclerView).adapter!!.itemCount

    @Test
    fun branchesExpandToShowTheirLeavesAndCollapseAgain() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The tree gets its size before data is set.
        val tree = ZCRMTreeView(context, ZCRMTreeView.Theme(), TreeViewLayoutState(), Factory(), ZCRMTreeView.Configs(isSpanSupported = false))
        tree.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        tree.layout(0, 0, 600, 800)
        val team = TreeBranch("Team")
        team.addLeaves(listOf(TreeLeaf("Ann"), TreeLeaf("Bob")))
        tree.setData(Tree(arrayListOf(TreeRoot(null, arrayListOf(team)))))
        // Before expansion only the branch itself is listed.
        assertEquals(1, rows(tree))

        tree.expand(team)
        // Expanding adds the branch's two leaves: 1 + 2 = 3 rows.
        AnalyticsTestHost.waitFor { rows(tree) == 3 }
        assertEquals(3, rows(tree))

        tree.close(team)
        // Closing removes the two leaves again, leaving the branch row alone.
        AnalyticsTestHost.waitFor { rows(tree) == 1 }
        assertEquals(1, rows(tree))
    }
}
