/*
 * Builds the data for a forecast tree view, starting from a header quota and the items under it.
 * The caller creates the builder with a forecast type and a hierarchy, then calls init. init first
 * fills the lateinit fields, because toBranch reads openCategories and associatedUserCounts. It
 * then turns the header into a branch and copies that branch into an organisation-named root. The
 * result is published through root, which stays null until init runs.
 */
package com.zoho.crm.forecasts.presentation.state.builder

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.charts.treeview.model.TreeLeaf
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

class ForecastTreeDataBuilder(
    private val forecastType: ForecastType,
    private val hierarchy: ZCRMForecast.Hierarchy,
) {
    companion object {
        /**
         * Fixed id written over the quota id on the root's data in init.
         */
        const val ROOT_BRANCH_ID = -1603L
    }

    /**
     * Every lateinit field is assigned only in init, so reading one before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerData: QuotaWithItems
    private lateinit var associatedUserCounts: List<ZCRMAssociatedUserCount>
    private lateinit var orgName: String
    private lateinit var categories: List<ZCRMForecast.Category>
    private lateinit var openCategories: List<ZCRMForecast.Category>

    /**
     * Only this class can replace the root.
     */
    var root: TreeBranch<ForecastData>? = null
        private set

    /**
     * Decides three things: isUser on branches, whether a branch may be flagged over quota, and
     * whether init puts the header branch under the root.
     */
    private fun isReportingHierarchy() = hierarchy.apiName == "Reporting_To"

    /**
     * Maps one quota with its items to an expandable branch. Values come from the first item in
     * the "Closed" category. If there is no such item, the value is the default for the forecast
     * type, the target is "-", the percentage is null and the label is empty. A non-null name
     * overrides the label and a non-null userCount overrides the computed member count.
     */
    private fun toBranch(
        item: QuotaWithItems,
        context: Context,
        name: String? = null,
        isExpanded: Boolean = false,
        userCount: Int? = null
    ): TreeBranch<ForecastData> {
        val items = item.items

        val currentItem = items.firstOrNull { it.category.apiName == "Closed" }
        val openDealsData = getOpenDealsLabel(item, forecastType, openCategories)
        val valueData =
            currentItem?.getValueLabel(forecastType) ?: getDefaultValue(forecastType)
        val achievedPercentageData =
            currentItem?.getAchievedPercentageLabel(forecastType)
        val targetValueData =
            currentItem?.getTargetLabel(forecastType) ?: "-"
        val labelData = currentItem?.getLabel(context, hierarchy) ?: ""

        val achievedPercentage = currentItem?.getAchievedPercentage(forecastType)
        // The test is strictly greater than 100, so an item at exactly 100 is not flagged and one
        // at 100.5 is.
        val isAchievedOverQuota = (achievedPercentage != null && achievedPercentage > 100)

        val isReportingHierarchy = isReportingHierarchy()

        // A null quota yields the id -555L.
        val quotaId = item.quota?.id ?: -555L

        // firstNotNullOf throws NoSuchElementException when items has no non-null element, so an
        // empty item list fails here unless userCount is passed. showExtraInfo is true only for a
        // positive target value.
        val forecastData = ForecastData(
            id = quotaId,
            label = name ?: labelData,
            value = valueData,
            target = targetValueData,
            openDeals = openDealsData,
            achievedPercentage = achievedPercentageData,
            isUser = isReportingHierarchy,
            isDataLoaded = true,
            recordId = items.map { it.id },
            quotaWithItems = item,
            members = userCount ?: associatedUserCounts.getCount(items.firstNotNullOf { it }, hierarchy, false),
            isAchievedOverQuota = isReportingHierarchy && isAchievedOverQuota,
            showExtraInfo = currentItem?.getTargetValue(forecastType)?.let { it > 0 } ?: false
        )

        // The lambda reads forecastData when it is invoked. Since isDataLoaded is true here, the
        // loader shows only while hasMoreData is true.
        return TreeBranch(
            data = forecastData,
            isExpanded = isExpanded,
            showLoadable = { !forecastData.isDataLoaded || forecastData.hasMoreData }
        )
    }

    /**
     * Same lookup as toBranch with four differences. The label comes from the user label or the
     * reporting-to full name. The node is marked as an unloaded user leaf. getCount gets true
     * instead of false. The over-quota flag does not depend on the hierarchy.
     */
    private fun toLeaf(item: QuotaWithItems): TreeLeaf<ForecastData> {
        val items = item.items

        val currentItem = items.firstOrNull { it.category.apiName == "Closed" }
        val openDealsData = getOpenDealsLabel(item, forecastType, openCategories)
        val valueData =
            currentItem?.getValueLabel(forecastType) ?: getDefaultValue(forecastType)
        val achievedPercentageData =
            currentItem?.getAchievedPercentageLabel(forecastType)
        val targetValueData =
            currentItem?.getTargetLabel(forecastType) ?: "-"
        // Falls back to an empty label when neither the closed item nor its reporting-to user
        // gives a name.
        val labelData = currentItem?.getUserLabel() ?: currentItem?.reportingTo?.fullName ?: ""
        val achievedPercentage = currentItem?.getAchievedPercentage(forecastType)
        val isAchievedOverQuota = (achievedPercentage != null && achievedPercentage > 100)

        val quotaId = item.quota?.id ?: -555L

        val forecastData = ForecastData(
            id = quotaId,
            label = labelData,
            value = valueData,
            target = targetValueData,
            openDeals = openDealsData,
            achievedPercentage = achievedPercentageData,
            isUser = true,
            isDataLoaded = false,
            recordId = items.map { it.id },
            quotaWithItems = item,
            members = associatedUserCounts.getCount(items.firstNotNullOf { it }, hierarchy, true),
            isAchievedOverQuota = isAchievedOverQuota,
            isLeaf = true,
            showExtraInfo = currentItem?.getTargetValue(forecastType)?.let { it > 0 } ?: false
        )

        return TreeLeaf(data = forecastData)
    }

    /**
     * Must run before root is read.
     */
    fun init(
        headerData: QuotaWithItems,
        associatedUserCounts: List<ZCRMAssociatedUserCount>,
        context: Context,
        orgName: String,
        forecastCategories: List<ZCRMForecast.Category>
    ) {
        this.headerData = headerData
        this.associatedUserCounts = associatedUserCounts
        this.orgName = orgName
        categories = forecastCategories
        // Must be set before toBranch below, since getOpenDealsLabel reads openCategories.
        openCategories = forecastCategories.openCategories

        val isRecursiveParentHierarchy = isReportingHierarchy()

        // The header branch is built expanded, and its values carry over into the root because
        // both paths copy its data.
        val domainData = toBranch(headerData, context, isExpanded = true)

        // The root node stands for the whole organisation
        if (isRecursiveParentHierarchy) {
            // For the reporting hierarchy the root keeps the header's value, target and open-deals
            // figures but drops the header branch itself, leaving items empty. The !! throws if
            // the placeholder drawable cannot be loaded.
            domainData.let {
                root = it.copy(
                    data = it.data.copy(
                        id = ROOT_BRANCH_ID,
                        label = orgName,
                        isUser = false,
                        isDataLoaded = true,
                        recordId = emptyList(),
                        members = -2,
                        isLeaf = true,
                        profileImage = ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_org_place_holder
                        )!!.toBitmap(),
                        hasMoreData = false,
                        level = 1
                    ),
                    children = mutableListOf(),
                    items = mutableListOf()
                )
            }
        } else {
            // For any other hierarchy the root's data is rewritten the same way, but the original
            // header branch stays as its only item.
            domainData.let {
                root = it.copy(
                    data = it.data.copy(
                        id = ROOT_BRANCH_ID,
                        label = orgName,
                        isUser = false,
                        isDataLoaded = true,
                        recordId = emptyList(),
                        members = -2,
                        isLeaf = true,
                        profileImage = ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_org_place_holder
                        )!!.toBitmap(),
                        hasMoreData = false,
                        level = 1
                    ),
                    children = mutableListOf(),
                    items = mutableListOf(domainData)
                )
            }
        }
    }

}
