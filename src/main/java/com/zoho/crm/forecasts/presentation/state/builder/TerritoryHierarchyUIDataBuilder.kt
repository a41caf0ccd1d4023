/*
 * Builds the forecast tree for a territory hierarchy. init picks one of two shapes: for a
 * non-admin in a territory view, one root per header titled with its territory name; otherwise a
 * single root with an organization node over the first header. appendOnRoot then adds fetched
 * sub-groups as branches and members as leaves. With several roots, each item goes to the root
 * whose first branch lists its parent id; with one root, items go under the header. A member with
 * no quota is labelled as a non-territory member, or dropped when its achievement is zero.
 */
package com.zoho.crm.forecasts.presentation.state.builder

import android.content.Context
import android.graphics.Typeface

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeLeaf
import com.zoho.crm.charts.treeview.model.TreeRoot
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.isAdminUser
import com.zoho.crm.forecasts.domain.isUser
import com.zoho.crm.forecasts.domain.utils.getCount
import com.zoho.crm.forecasts.domain.utils.hasZeroAchievement
import com.zoho.crm.forecasts.presentation.customviews.treeview.TreeViewHolder
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

class TerritoryHierarchyUIDataBuilder(forecastType: ForecastType, hierarchy: ZCRMForecast.Hierarchy) :
    ForecastTreeUIDataBuilder(forecastType, hierarchy) {

    /**
     * Collects all new nodes first and then adds them to parent in two bulk calls. The parent is
     * marked loaded even when both lists are empty.
     */
    override fun appendNodes(
        context: Context, subGroupData: List<QuotaWithItems>,
        subOrdinateData: List<QuotaWithItems>, parent: TreeBranch<ForecastData>
    ) {
        let {
            val branches = arrayListOf<TreeBranch<ForecastData>>()
            val leaves = arrayListOf<TreeLeaf<ForecastData>>()

            parent.data.isDataLoaded = true
            subGroupData.forEach {
                branches.add(it.toBranch(context))
            }
            subOrdinateData.forEach {
                // A subordinate is skipped only when it has no quota and zero achievement. With no
                // quota and nonzero achievement it becomes a leaf labelled as a non-territory
                // member. With a quota it becomes an unlabelled leaf whatever its achievement.
                if (!(it.quota == null && it.hasZeroAchievement(forecastType))) {
                    leaves.add(it.toLeaf(
                        if (it.quota == null)
                            context.getString(R.string.forecast_non_territory_members)
                        else
                            null
                    ))
                }
            }
            parent.addBranches(branches)
            parent.addLeaves(leaves)
        }
    }

    private fun appendSubGroupNode(context: Context, data: QuotaWithItems, branch: TreeBranch<ForecastData>) {
        branch.addBranch(data.toBranch(context))
    }

    /**
     * Applies the same keep-or-skip and labelling rule as appendNodes, but to one item.
     */
    private fun appendSubOrdinateNode(context: Context, data: QuotaWithItems, branch: TreeBranch<ForecastData>) {
        if (data.quota == null) {
            if (data.hasZeroAchievement(forecastType)) {
                return
            } else {
                branch.addLeaf(data.toLeaf(context.getString(R.string.forecast_non_territory_members)))
            }
        } else {
            branch.addLeaf(data.toLeaf(null))
        }
    }

    /**
     * Each item's parent id comes from the parentItem of its first item. The item is added to the
     * first root branch of the root whose itemIds contain that id, and that branch is then marked
     * loaded and expanded. Items with no matching root are passed over, and an item with empty
     * items makes first() throw.
     */
    private fun findAndAppendOnRoot(
        context: Context, subGroupData: List<QuotaWithItems>, subOrdinate: List<QuotaWithItems>
    ) {
        // Without a tree there is nowhere to attach, so nothing happens.
        val tree = data ?: return
        subGroupData.forEach { membersQuota ->
            val parentId = membersQuota.items.first().parentItem?.id
            tree.roots.find { treeRoot ->
                treeRoot.rootBranches.first().data.itemIds.contains(parentId)
            }?.let { treeRoot ->
                treeRoot.rootBranches.firstOrNull()?.let { branch ->
                        appendSubGroupNode(context, membersQuota, branch)
                        branch.data.isDataLoaded = true
                        branch.expand()
                    }
            }
        }
        subOrdinate.forEach { membersQuota ->
            val parentId = membersQuota.items.first().parentItem?.id
            tree.roots.find { treeRoot ->
                treeRoot.rootBranches.first().data.itemIds.contains(parentId)
            }?.let { treeRoot ->
                treeRoot.rootBranches.firstOrNull()?.let { branch ->
                        appendSubOrdinateNode(context, membersQuota, branch)
                        branch.data.isDataLoaded = true
                        branch.expand()
                    }
            }
        }
    }

    override fun init(
        rootData: QuotaWithItems,
        headersData: List<QuotaWithItems>,
        associatedUserCounts: List<ZCRMAssociatedUserCount>,
        context: Context,
        orgName: String,
        forecastCategories: List<ZCRMForecast.Category>,
        currentUser: ZCRMUser
    ) {
        super.init(rootData, headersData, associatedUserCounts, context, orgName, forecastCategories, currentUser)
        // True when any header's first item has a territory but no user.
        val isUserView = headersData.any { it.items.first().user == null && it.items.first().territory != null }
        val roots = arrayListOf<TreeRoot<ForecastData>>()
        if (isUserView && !currentUser.isAdminUser(context)) {
            // Each header gets its own root, titled with its territory name
            headersData.forEach {
                roots.add(TreeRoot(
                    it.items.firstOrNull()?.territory?.name ?: "",
                    arrayListOf(it.toBranch(context, userCount = if (!it.isUser()) {
                        // A territory header shows the count that getCount finds for its first
                        // non-null item; a user header shows none. firstNotNullOf throws if every
                        // item is null.
                        associatedUserCounts.getCount(it.items.firstNotNullOf { item -> item }, hierarchy)
                    } else {
                        TreeViewHolder.USER_COUNT_NOT_APPLICABLE
                    }, isExpandable = !it.isUser(), isUser = it.isUser())))
                )
            }
            setRoot(Tree(roots))
        } else {
            val headerNode = headersData.first().toBranch(
                context,
                userCount = if (!currentUser.isAdminUser(context)) {
                    associatedUserCounts.getCount(
                        headersData.first().items.firstNotNullOf { it }, hierarchy
                    )
                } else {
                    TreeViewHolder.USER_COUNT_NOT_APPLICABLE
                },
                isExpandable = true,
                isUser = false
            )
            // The single root has no title; its organization node wraps the header exactly as in
            // the role builder.
            roots.add(TreeRoot(
                null,
                arrayListOf(
                    rootData.toBranch(context, isExpanded = true).let {
                        it.copy(
                            _data = it.data.copy(
                                id = ROOT_BRANCH_ID,
                                title = orgName,
                                isExpandable = false,
                                isDataLoaded = true,
                                itemIds = emptyList(),
                                associatedUserCount = TreeViewHolder.USER_COUNT_NOT_APPLICABLE,
                                image = ContextCompat.getDrawable(context, R.drawable.ic_org_place_holder)!!.toBitmap(),
                                isUser = false
                            ),
                            leaves = ArrayList(),
                            branches = arrayListOf(headerNode)
                        )
                    }
                )
            ))
            setRoot(Tree(roots))
        }
    }

    override fun appendOnRoot(
        context: Context, subGroupData: List<QuotaWithItems>,
        subOrdinate: List<QuotaWithItems>
    ) {
        // More than one root means either the per-territory layout from init or an earlier call
        // that added a no-territory root. In the second case, later calls also take the
        // findAndAppendOnRoot path.
        data!!.let { treeData ->
            if (treeData.roots.size > 1) {
                findAndAppendOnRoot(context, subGroupData, subOrdinate)
            } else {
                // The header node, under the organization node when there is one.
                val parent = treeData.roots.first().rootBranches.first().let {
                    // Uses the header under the organization node when there is one; otherwise the
                    // root branch itself is the parent.
                    if (it.data.id == ROOT_BRANCH_ID) it.branches.first() else it
                }
                // An empty fetch marks the parent loaded and non-expandable, so it stops offering
                // children.
                if (subOrdinate.isEmpty() && subGroupData.isEmpty()) {
                    parent.data.isDataLoaded = true
                    parent.data.isExpandable = false
                } else {
                    // Members without a territory are shown under a separate root
                    subGroupData.find { it.quota == null }?.also { noTerritoryNode ->
                        treeData.roots.add(TreeRoot(null, arrayListOf(noTerritoryNode.toBranch(
                            context, context.getString(R.string.forecast_without_territory),
                            isExpandable = false
                        ))))
                        // Only the first quota-less sub-group becomes its own non-expandable root.
                        // Every element equal to it is filtered out so it is not added to the
                        // header again; any other quota-less sub-groups stay as branches.
                        appendNodes(context, subGroupData.filter { it != noTerritoryNode }, subOrdinate, parent)
                    } ?: appendNodes(context, subGroupData, subOrdinate, parent)
                }
            }
        }
    }
}
