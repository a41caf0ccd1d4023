/*
 * Builds the forecast tree for the reporting-to hierarchy, where every branch is marked as a user.
 * init creates a first root whose only branch is an organisation node copied from rootData's
 * branch. When there is more than one header, it adds a second, empty root named from
 * forecast_non_reporting_members. appendOnRoot later fills the organisation node.
 */
package com.zoho.crm.forecasts.presentation.state.builder

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeRoot
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.presentation.customviews.treeview.TreeViewHolder
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

class ReportingToHierarchyUIDataBuilder(forecastType: ForecastType, hierarchy: ZCRMForecast.Hierarchy) :
    ForecastTreeUIDataBuilder(forecastType, hierarchy) {


    override fun appendOnRoot(
        context: Context,
        subGroupData: List<QuotaWithItems>,
        subOrdinate: List<QuotaWithItems>
    ) {
        // data!! throws if init has not run; the first root's first branch is the organisation
        // node that init built.
        appendNodes(context, subGroupData, subOrdinate, data!!.roots.first().rootBranches.first())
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
        // Must come first, because toBranch below reads the lateinit fields it sets.
        super.init(rootData, headersData, associatedUserCounts, context, orgName, forecastCategories, currentUser)

        val branchFroOwnCurrentData: ArrayList<TreeBranch<ForecastData>> =
            arrayListOf()
        // Example: headers [A, B] with rootData C adds A as an expanded child; first() throws if
        // headersData is empty and rootData is not in it.
        if (!headersData.contains(rootData)) {
            branchFroOwnCurrentData.add(headersData.first().toBranch(context, isExpanded = true))
        }
        // Used only as a template for the organisation node's copy.
        val rootBranch = rootData.toBranch(context, isExpanded = true)
        val orgIcon = ContextCompat.getDrawable(context, R.drawable.ic_org_place_holder)!!.toBitmap()
        // The organisation node wraps the root data and sits on top of the tree
        val root = arrayListOf(
            TreeRoot(
                rootBranches = arrayListOf(
                    rootBranch.copy(
                        _data = rootBranch.data.copy(
                            id = ROOT_BRANCH_ID,
                            title = orgName,
                            isExpandable = true,
                            itemIds = emptyList(),
                            associatedUserCount = TreeViewHolder.USER_COUNT_NOT_APPLICABLE,
                            isUser = true,
                            image = orgIcon,
                            isDataLoaded = false
                        ),
                        leaves = arrayListOf(),
                        branches = branchFroOwnCurrentData
                    )
                )
            )
        )
        // Example: two headers give two roots, while a single header gives only the organisation
        // root.
        if (headersData.size > 1) {
            root.add(
                TreeRoot(
                    name = context.getString(R.string.forecast_non_reporting_members),
                    rootBranches = arrayListOf()
                )
            )
        }
        setRoot(
            Tree(root)
        )
    }
}
