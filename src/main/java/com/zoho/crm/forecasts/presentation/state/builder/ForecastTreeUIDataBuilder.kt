/*
 * Turns forecast quota records into a tree of ForecastData nodes for a tree view, published
 * through data. A subclass's init first calls this init, which stores the header rows, user
 * counts, org name, categories and current user in lateinit fields. The subclass then builds the
 * starting tree and hands it to setRoot. Later, appendOnRoot, addBranches and appendNodes attach
 * records loaded for a node under an existing branch. toBranch and toLeaf are the shared
 * converters that every path uses, and both need init to have run first.
 */
package com.zoho.crm.forecasts.presentation.state.builder

import android.content.Context
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeLeaf
import com.zoho.crm.charts.treeview.model.TreeRoot
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.getOpenDealsLabel
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentage
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentageLabel
import com.zoho.crm.forecasts.domain.utils.getCount
import com.zoho.crm.forecasts.domain.utils.getDefaultValue
import com.zoho.crm.forecasts.domain.utils.getLabel
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.domain.utils.getTargetLabel
import com.zoho.crm.forecasts.domain.utils.getTargetValue
import com.zoho.crm.forecasts.domain.utils.getUserLabel
import com.zoho.crm.forecasts.domain.utils.getValueLabel
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * Sealed, so the set of builders is closed; each subclass decides how init shapes the starting
 * tree and which node appendOnRoot fills.
 */
sealed class ForecastTreeUIDataBuilder(
    protected val forecastType: ForecastType,
    protected val hierarchy: ZCRMForecast.Hierarchy
) {
    /**
     * Stays null until a subclass calls setRoot; callers outside can only read it.
     */
    var data: Tree<ForecastData>? = null
        private set

    /**
     * These are assigned only in init; reading any of them earlier throws
     * UninitializedPropertyAccessException, so toBranch and toLeaf depend on init.
     */
    protected lateinit var headersData: List<QuotaWithItems>
    protected lateinit var associatedUserCounts: List<ZCRMAssociatedUserCount>
    protected lateinit var orgName: String
    protected lateinit var categories: List<ZCRMForecast.Category>
    protected lateinit var openCategories: List<ZCRMForecast.Category>
    protected lateinit var currentUser: ZCRMUser

    open fun init(
        rootData: QuotaWithItems,
        headersData: List<QuotaWithItems>,
        associatedUserCounts: List<ZCRMAssociatedUserCount>,
        context: Context,
        orgName: String,
        forecastCategories: List<ZCRMForecast.Category>,
        currentUser: ZCRMUser
    ) {
        this.headersData = headersData
        this.associatedUserCounts = associatedUserCounts
        this.orgName = orgName
        this.categories = forecastCategories
        // Computed once here because every node's open label is built from this subset.
        this.openCategories = forecastCategories.openCategories
        this.currentUser = currentUser
    }

    open fun addBranches(
        context: Context,
        root: TreeRoot<ForecastData>,
        subGroupData: List<QuotaWithItems>,
        subOrdinate: List<QuotaWithItems>
    ) {
        // Subordinates become non-expandable branches placed before the sub-group branches, so on
        // the root even single records show as branches, not leaves.
        root.rootBranches.addAll(subOrdinate.map { it.toBranch(context, isExpandable = false) })
        root.rootBranches.addAll(subGroupData.map { it.toBranch(context) })
    }

    open fun appendNodes(
        context: Context,
        subGroupData: List<QuotaWithItems>,
        subOrdinateData: List<QuotaWithItems>,
        parent: TreeBranch<ForecastData>
    ) {
        val branches = arrayListOf<TreeBranch<ForecastData>>()
        val leaves = arrayListOf<TreeLeaf<ForecastData>>()
        // Set before children are added, so the parent's hasMoreData lambda turns false unless
        // forecastData.hasMoreData is true.
        parent.data.apply { isDataLoaded = true }
        // Sub-groups stay expandable branches, while subordinate records become leaves that cannot
        // expand.
        subGroupData.forEach { branches.add(it.toBranch(context)) }
        subOrdinateData.forEach { leaves.add(it.toLeaf()) }
        parent.addBranches(branches)
        parent.addLeaves(leaves)
    }
    /**
     * Each subclass picks the existing node of data that receives records loaded for the top
     * level.
     */
    abstract fun appendOnRoot(
        context: Context,
        subGroupData: List<QuotaWithItems>,
        subOrdinate: List<QuotaWithItems>
    )

    protected fun setRoot(root: Tree<ForecastData>) {
        data = root
    }

    /**
     * Optional arguments override the computed title and user count; isExpandable left null means
     * true.
     */
    protected open fun QuotaWithItems.toBranch(
        context: Context,
        name: String? = null,
        isExpanded: Boolean = false,
        userCount: Int? = null,
        isExpandable: Boolean? = null,
        isUser: Boolean = false
    ): TreeBranch<ForecastData> {
        // Values shown for a node come from its "Closed" category item
        val currentData = items.find { it.category.apiName == "Closed" }
        // The raw percentage is kept only for the star-performer check; the label below is what is
        // shown.
        val achievedPercentage = currentData?.getAchievedPercentage(forecastType)
        val forecastData = ForecastData(
            // -555 marks a node without a saved quota
            id = quota?.id ?: -555L,
            title = name ?: currentData?.getLabel(context, hierarchy).orEmpty(),
            achieved = currentData?.getValueLabel(forecastType) ?: getDefaultValue(forecastType),
            target = currentData?.getTargetLabel(forecastType) ?: "-",
            open = getOpenDealsLabel(forecastType, openCategories),
            achievedPercentage = currentData?.getAchievedPercentageLabel(forecastType),
            isUser = isUser || this@ForecastTreeUIDataBuilder is ReportingToHierarchyUIDataBuilder,
            isExpandable = isExpandable ?: true,
            itemIds = items.map { it.id },

            associatedUserCount = userCount ?: associatedUserCounts.getCount(items.firstNotNullOf { it }, hierarchy, false),
            isStarPerformer = (isUser || this@ForecastTreeUIDataBuilder is ReportingToHierarchyUIDataBuilder) && achievedPercentage?.let { it > 100 } ?: false,
            hasValidTarget = currentData?.getTargetValue(forecastType)?.let { it > 0 } ?: false,
            baseData = this
        )

        // The lambda reads forecastData each time it is called, so it reflects isDataLoaded once
        // appendNodes sets it.
        return TreeBranch(forecastData, showNodes = isExpanded, hasMoreData = { !forecastData.isDataLoaded || forecastData.hasMoreData })
    }

    /**
     * Leaves are always users that cannot expand; the title falls back from the user label to the
     * reporting-to name to an empty string.
     */
    protected open fun QuotaWithItems.toLeaf(name: String? = null): TreeLeaf<ForecastData> {
        val currentData = items.find { it.category.apiName == "Closed" }
        val achievedPercentage = currentData?.getAchievedPercentage(forecastType)
        val forecastData = ForecastData(
            id = quota?.id ?: -555L,
            title = name ?: currentData?.getUserLabel() ?: currentData?.reportingTo?.fullName.orEmpty(),
            achieved = currentData?.getValueLabel(forecastType) ?: getDefaultValue(forecastType),
            target = currentData?.getTargetLabel(forecastType) ?: "-",
            open = getOpenDealsLabel(forecastType, openCategories),
            achievedPercentage = currentData?.getAchievedPercentageLabel(forecastType),
            isUser = true,
            isExpandable = false,
            itemIds = items.map { it.id },

            associatedUserCount = associatedUserCounts.getCount(items.firstNotNullOf { it }, hierarchy, true),
            isStarPerformer = achievedPercentage?.let { it > 100 } ?: false,
            hasValidTarget = currentData?.getTargetValue(forecastType)?.let { it > 0 } ?: false,
            baseData = this
        )
        return TreeLeaf(forecastData)
    }

    protected companion object {
        /**
         * Id given to the organisation branch that the builders put on top of the tree, kept
         * apart from -555 used for nodes without a quota.
         */
        const val ROOT_BRANCH_ID = -1603L
    }
}
