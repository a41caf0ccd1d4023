/*
 * Builds the forecast tree for a role hierarchy in two steps. init lays out a single root whose
 * organization node holds one header node. appendOnRoot then hangs fetched sub-groups and
 * subordinates under that header through appendNodes. appendOnRoot reads data!! and walks a fixed
 * path into the tree, so it assumes the shape that init passes to setRoot.
 */
package com.zoho.crm.forecasts.presentation.state.builder

import android.content.Context
import android.graphics.Typeface

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeRoot
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.presentation.customviews.treeview.TreeViewHolder
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

class RoleHierarchyTreeUIDataBuilder(forecastType: ForecastType, hierarchy: ZCRMForecast.Hierarchy) :
    ForecastTreeUIDataBuilder(forecastType, hierarchy) {

    override fun appendOnRoot(
        context: Context, subGroupData: List<QuotaWithItems>,
        subOrdinate: List<QuotaWithItems>
    ) {
        // The first root branch is the organization node, and its first branch is the header,
        // because init gives the organization node headerNode as its only child. This throws if
        // data is null or any of these lists is empty.
        appendNodes(context, subGroupData, subOrdinate, data!!.roots.first().rootBranches.first().branches.first())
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
        // The view counts as a user view when the first item of the first header carries a user.
        // headersData and its items must be non-empty, or first() throws.
        val isUserView = headersData.first().items.first().user != null
        val headerNode = headersData.first().toBranch(
            context,
            isExpandable = !isUserView,
            isUser = isUserView
        )
        // A user header is built non-expandable and shows no user count, since it has no members
        // to list.
        if(isUserView)
            headerNode.data.updateUserCount(TreeViewHolder.USER_COUNT_NOT_APPLICABLE)
        // The organization node sits on top and holds the header node as its only child
        val rootNode = rootData.toBranch(context, isExpanded = true).let {
            // The copy keeps the styling from toBranch but replaces the node's identity with
            // ROOT_BRANCH_ID and the org name. It is marked loaded and non-expandable, so it never
            // asks for children, and its itemIds and leaves are cleared.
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
        setRoot(Tree(arrayListOf(TreeRoot(rootBranches = arrayListOf(rootNode)))))
    }
}
