/*
 * Builds the forecast preview table for one forecast. It first fetches the current user's header
 * records, then fetches child records and prediction data concurrently, and shapes everything into
 * header and row models. The public get picks a path from the configured hierarchy api name:
 * Reporting_To goes through getForReportingToHierarchy, which splits the header groups by whether
 * they carry a quota, while other hierarchies query children by the header item ids. Both paths
 * end in getTableData, which turns grouped items into rows, moves placeholder rows with id -1 and
 * returns up to two headers. Errors come back as Result.failure rather than being thrown.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.domain.queryhelper.DataQueryHelper
import com.zoho.crm.forecasts.domain.queryhelper.ReportingToHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.queryhelper.RoleHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.queryhelper.TerritoryHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.utils.getGap
import com.zoho.crm.forecasts.domain.utils.getUserLabel
import com.zoho.crm.forecasts.domain.utils.getValueLabel
import com.zoho.crm.forecasts.domain.utils.hasZeroAchievement
import com.zoho.crm.forecasts.domain.utils.toQuotaVsItems
import com.zoho.crm.forecasts.presentation.state.ForecastHeaderData
import com.zoho.crm.forecasts.presentation.state.ForecastRowData
import com.zoho.crm.forecasts.presentation.state.ForecastTableData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The configuration's hierarchy is fixed for the life of the instance, so every hierarchy check
 * below gives the same answer on each call. coroutineContext is the context the concurrent fetches
 * are started in.
 */
internal class GetForecastPreviewData(
    internal val repository: ForecastRepository,
    private val configuration: ZCRMForecast.Configuration,
    private val currentUser: ZCRMUser,
    private val coroutineContext: CoroutineContext
) {
    /**
     * Computed once at construction and read by getTableData and toRow to decide row layout and
     * the isUser flag.
     */
    private val isReportingToHierarchy =  configuration.hierarchy.apiName == "Reporting_To"
    private val isTerritoryHierarchy = configuration.hierarchy.apiName == "Territory"


    /**
     * Resolved on first access, so an unsupported hierarchy name throws IllegalArgumentException
     * only when a query is built, not at construction. The Reporting_To path casts this value to
     * ReportingToHierarchyDataQueryHelper, which holds only because get sends just Reporting_To
     * there.
     */
    internal val dataQueryHelper: DataQueryHelper by lazy {
        when(configuration.hierarchy.apiName) {
            "Reporting_To" -> ReportingToHierarchyDataQueryHelper
            "Roles" -> RoleHierarchyDataQueryHelper
            "Territory" -> TerritoryHierarchyDataQueryHelper


        else -> {
            throw IllegalArgumentException()
        }
        }
    }

    /**
     * Treats an item as invalid only when its territory or role id is -1. A null territory or role
     * makes the comparison null != -1L, so that item counts as valid.
     */
    private fun containsValidData(
        data: ZCRMForecast.Data,
        hierarchy: ZCRMForecast.Hierarchy
    ) = when (hierarchy.apiName) {
        "Territory" -> data.territory?.id != -1L
        "Roles" -> data.role?.id != -1L
        else -> {
            true
        }
    }

    /**
     * Under Reporting_To, sub-group parents are the header items without a quota. Every other
     * hierarchy keeps the whole list, so both parent id lists in get are the same.
     */
    private fun List<ZCRMForecast.Data>.filterSubGroupParentItems(): List<ZCRMForecast.Data> {
        return when (configuration.hierarchy.apiName) {
            "Reporting_To" -> filter {
                it.quota == null
            }

            else -> {this}
        }
    }

    /**
     * This is the complement of filterSubGroupParentItems under Reporting_To, namely the items
     * that carry a quota. For Territory or Roles the whole header list is returned unchanged.
     */
    private fun List<ZCRMForecast.Data>.filterSubOrdinateParentItems(): List<ZCRMForecast.Data> {
        return when (configuration.hierarchy.apiName) {
            "Reporting_To" -> filter {
                it.quota != null
            }
            else -> this
        }
    }

    /**
     * page and perPage only set query params here. The table always reports hasMoreData = false on
     * this path.
     */
    private suspend fun getForReportingToHierarchy(
        context: Context,
        page: Int,
        perPage: Int,
        fromCache: Boolean,
        forecastId: Long,
        type: ForecastType,
        forecastPeriodLabel: String
    ): Result<ForecastTableData> = with(dataQueryHelper as ReportingToHierarchyDataQueryHelper) {
        // This is checked before any fetch so the type when-expressions in toRow and toHeader
        // never reach their UnHandled branch.
        if (type is ForecastType.UnHandled) return Result.failure(
            ExceptionMapper.getUnHandledForecastTypeException(type.label)
        )

        val params = ZCRMQuery.Companion.GetParams()
        params.page = page
        params.perPage = perPage

        try {

            // Prediction and header fetches start together. Only the header is awaited before the
            // next stage, because the child calls need its groups.
            val predictedData = CoroutineScope(coroutineContext).async {
                hierarchyPredictedDataCall(forecastId, fromCache)
            }

            val headerData = CoroutineScope(coroutineContext).async {
                val headerQuery = getHeaderDataQueryForPreview(fromCache, context, forecastId, currentUser)
                repository.getForecastData(fromCache, params, headerQuery).data
            }

            val headerResponse = headerData.await()

            // The header records are grouped by quota. The first group with a quota is the user's
            // own team, and the first group without one holds the non-reporting members.
            val headerSubordinateItems= headerResponse.toQuotaVsItems()
            val selfQuotaWithItems = headerSubordinateItems.firstOrNull {
                it.quota != null
            }
            val nonReportingMembersWithItems = headerSubordinateItems.firstOrNull {
                it.quota == null
            }

            // The non-reporting members call is made only when isAdminUser returns true. Otherwise
            // subGroupsData stays null and that list is empty.
            val hasNonReportingUsers = currentUser.isAdminUser(context)

            // With no quota group in the header, no subordinate call is made and the list is
            // empty. This scope uses Dispatchers.IO with its own new Job, so it is not a child of
            // coroutineContext.
            val subordinatesData = selfQuotaWithItems?.let {
                CoroutineScope(Dispatchers.IO).async {
                    directReportingMembersCall(forecastId, it, fromCache, params)
                }
            }

            val subGroupsData = nonReportingMembersWithItems?.takeIf { hasNonReportingUsers }?.let {
                CoroutineScope(Dispatchers.IO).async {
                    nonReportingCall(forecastId, it, fromCache, params)
                }
            }

            // await rethrows any exception from its fetch, and the catch below turns it into
            // Result.failure.
            val previewData = predictedData.await()
            val subordinateDataResponse =subordinatesData?.await() ?: emptyList()
            val subGroupsDataResponse = subGroupsData?.await() ?: emptyList()

            Result.success(
                getTableData(
                    context = context,
                    type = type,
                    list = headerResponse,
                    subordinatesData = subordinateDataResponse,
                    subGroupsData = subGroupsDataResponse,
                    predictionData = previewData,
                    periodLabel = forecastPeriodLabel,
                    hasMoreData = false
                )
            )

        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * The user label is used first. Otherwise the territory, role or reporting-to name is taken by
     * hierarchy, and "-" is the fallback when that is null too. Any other hierarchy name throws.
     */
    private fun ZCRMForecast.Data.getLabel(
        context: Context,
        hierarchy: ZCRMForecast.Hierarchy
    ): String {
        return getUserLabel() ?: when (hierarchy.apiName) {
            "Territory" -> territory?.name
            "Roles" -> role?.name
            "Reporting_To" -> reportingTo?.fullName
            else -> throw IllegalArgumentException()
        } ?: "-"
    }

    /**
     * Only the Closed category item supplies header totals. Row groups become ForecastRowData,
     * prediction values are matched to rows by quota id, and the rows are packed into at most a
     * self header and a non-reporting header.
     */
    private fun getTableData(
        context: Context,
        type: ForecastType,
        list: List<ZCRMForecast.Data>,
        subordinatesData: List<QuotaWithItems>,
        subGroupsData: List<QuotaWithItems>,
        predictionData: List<ZCRMForecast.PredictionData>,
        periodLabel: String,
        hasMoreData: Boolean
    ): ForecastTableData {
        // filtering through quota != null and category == "Closed"
        val quotaItem = list.firstOrNull {
            // This record feeds the self header. Without it the self header is left out.
            it.quota != null && it.category.apiName == "Closed"
        }

        //filtering through (quota == null or parentItem == null) and category == "Closed"
        val noReportingMembers = list.firstOrNull {
            (it.quota == null || it.parentItem == null) && it.category.apiName == "Closed"
        }

        //Row data for subOrdinates list
        var subordinateDataList = subordinatesData
            // ignore subordinates with no quota and no achievements
            .filter {
                // Quota-less groups with zero achievement for this type are dropped. Groups with a
                // quota stay even when their achievement is zero.
                !(it.quota == null && it.hasZeroAchievement(type))
            }
            .map {
                // The quota != null guard makes quota-less groups get no prediction, so their
                // prediction cell shows "-".
                val predictedItem = predictionData.firstOrNull { data -> it.quota != null && data.quota.id == it.quota?.id }
                it.toRow(context, type, predictedItem, true)
            }

        //RowData for main forecast(territory/role/reporting to)
        var subGroupsDataList = subGroupsData.map {
            val predictedItem = predictionData.firstOrNull { data -> it.quota != null && data.quota.id == it.quota?.id }
            // Passing false means these rows get isUser only under Reporting_To, as decided in
            // toRow.
            it.toRow(context, type, predictedItem, false)
        }

        // A row id of -1 comes from toRow for a group without a quota. Only the first such row is
        // moved. For example, sub-group rows [A(-1), B, C] become [B, C, A] with A relabelled,
        // while a -1 subordinate row is moved to the front instead.
        if(isTerritoryHierarchy) {
            // order records for territory
            subGroupsDataList.find { it.id == -1L }?.let {
                val updatedDataList = subGroupsDataList.toMutableList()
                updatedDataList.remove(it)
                updatedDataList.add(
                    it.copy(label = context.getString(R.string.forecast_without_territory))
                )
                subGroupsDataList = updatedDataList
            }

            subordinateDataList.find { it.id == -1L }?.let {
                val updatedDataList = subordinateDataList.toMutableList()
                updatedDataList.remove(it)
                updatedDataList.add(
                    0,
                    it.copy(
                        label = context.getString(R.string.forecast_non_territory_members),
                        isUser = false,
                    )
                )
                subordinateDataList = updatedDataList
            }
        }

        // For Territory and Roles, sub-group rows are appended after subordinate rows under the
        // single self header. Reporting_To keeps them apart for the second header.
        if(isReportingToHierarchy.not()) {
            val newList = subordinateDataList.toMutableList()
            newList.addAll(subGroupsDataList)
            subordinateDataList = newList
        }



        val selfHeaderData = quotaItem?.toHeader(
            label = periodLabel,
            rows = subordinateDataList,
            predictionData = predictionData.firstOrNull { quotaItem.quota != null && it.quota.id == quotaItem.quota?.id },
            type
        )

        // The second header exists only under Reporting_To when non-reporting groups were
        // returned. Its totals come from the first Closed record that has no quota or no parent
        // item.
        val nonRepMembers = if (subGroupsData.isNotEmpty() && isReportingToHierarchy)
            noReportingMembers?.let {
                val predictedItem = predictionData.firstOrNull { data -> it.quota != null && data.quota.id == it.quota?.id }
                it.toHeader(
                    context.getString(R.string.forecast_non_reporting_members),
                    subGroupsDataList,
                    predictedItem,
                    type
                )
            }
        else null


        // The self header always comes before the non-reporting header. The list can be empty when
        // neither header record exists.
        return ForecastTableData(
            data = arrayListOf<ForecastHeaderData>().apply {
                selfHeaderData?.let { header -> add(header) }
                nonRepMembers?.let { footer -> add(footer) }
            },
            hasMoreData = hasMoreData
        )
    }

    /**
     * The target comes from the record's quota and the achievement from the record itself, by
     * type. Missing values show "-".
     */
    private fun ZCRMForecast.Data.toHeader(
        label: String,
        rows: List<ForecastRowData>,
        predictionData: ZCRMForecast.PredictionData?,
        type: ForecastType,
    ): ForecastHeaderData {
        return ForecastHeaderData(
            gap = getGap(type),
            label = label,
            target = when (type) {
                is ForecastType.DealRevenue -> quota?.formattedCurrency
                is ForecastType.DealQuantity -> quota?.quantity?.toString()
                is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
            } ?: "-",
            achievement = when (type) {
                is ForecastType.DealRevenue -> formattedCurrency
                is ForecastType.DealQuantity -> quantity?.toString()
                is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
            } ?: "-",
            prediction = predictionData?.getValueLabel(type) ?: "-",
            rows = rows
        )
    }

    /**
     * The row's figures come from the group's Closed item and its target from the group quota. A
     * group without a quota gets id and quotaId -1, which getTableData uses to find the territory
     * placeholder rows.
     */
    private fun QuotaWithItems.toRow(
        context: Context,
        type: ForecastType,
        predictionData: ZCRMForecast.PredictionData?,
        isSubordinate: Boolean,
    ): ForecastRowData {

        // A group with no Closed item makes the !! throw NullPointerException. The callers' catch
        // turns this into Result.failure.
        val closedItem = items.firstOrNull {
            it.category.apiName == "Closed"
        }!!

        return ForecastRowData(
            gap = closedItem.getGap(type),
            target = when (type) {
                is ForecastType.DealRevenue -> quota?.formattedCurrency
                is ForecastType.DealQuantity -> quota?.quantity?.toString()
                is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
            } ?: "-",

            achievement = when (type) {
                is ForecastType.DealRevenue -> closedItem.formattedCurrency
                is ForecastType.DealQuantity -> closedItem.quantity?.toString()
                is ForecastType.UnHandled -> throw ExceptionMapper.getUnHandledForecastTypeException(type.label)
            } ?: "-",

            quotaId = quota?.id ?: -1L,
            id = quota?.id ?: -1L,
            label = closedItem.getLabel(context, configuration.hierarchy).orEmpty(),
            prediction = predictionData?.getValueLabel(type) ?: "-",
            isUser = isSubordinate || isReportingToHierarchy,
            itemIds = items.map { it.id },
            data = this,
            // -2 when the item has neither a user nor a reporting-to user
            userId = closedItem.user?.id?:closedItem.reportingTo?.id?: -2
        )
    }


    /**
     * This is the entry point. It rejects UnHandled types, then either hands Reporting_To to its
     * own path or runs the id-based flow below, returning a Result in every case.
     */
    suspend fun get(
        context: Context,
        page: Int,
        perPage: Int,
        fromCache: Boolean,
        forecastId: Long,
        type: ForecastType,
        forecastPeriodLabel: String
    ): Result<ForecastTableData> {
        if (type is ForecastType.UnHandled) return Result.failure(
            ExceptionMapper.getUnHandledForecastTypeException(type.label)
        )

        val params = ZCRMQuery.Companion.GetParams()
        params.page = page
        params.perPage = perPage

        return try {
            // The Reporting_To result is returned directly, so nothing below runs for that
            // hierarchy.
            if(configuration.hierarchy.apiName == "Reporting_To") {
                return getForReportingToHierarchy(
                    context,
                    page,
                    perPage,
                    fromCache,
                    forecastId,
                    type,
                    forecastPeriodLabel
                )
            }
            val predictedData = CoroutineScope(coroutineContext).async {
                predictedDataCall(forecastId, fromCache)
            }

            val headerData = CoroutineScope(coroutineContext).async {
                val query = dataQueryHelper.getHeaderDataQueryForPreview(fromCache, context, forecastId, currentUser)
                repository.getForecastData(fromCache, params, query).data
            }

            val headerResponse = headerData.await()

            // Parent ids are sent as strings. For non-Reporting_To hierarchies, both lists hold
            // every header item id.
            val subOrdinateParentIds = headerResponse.filterSubOrdinateParentItems().map { it.id.toString() }
            // An empty id list becomes null, which skips the sub-group call and leaves that list
            // empty.
            val subGroupsParentIds = headerResponse.filterSubGroupParentItems().map { it.id.toString() }.takeIf { it.isNotEmpty() }
            // This BooleanRef is handed to subGroupsDataCall and read only after its await. It
            // stays false, the BooleanRef default, when no sub-group call is made.
            val hasMoreData = BooleanRef()

            // The subordinate call always runs, even when the parent id list is empty.
            val subordinatesData = CoroutineScope(coroutineContext).async(coroutineContext) {
                subordinateDataCall(
                    fromCache,
                    params,
                    forecastId,
                    subOrdinateParentIds
                )
            }

            val subGroupsData = subGroupsParentIds?.let {
                CoroutineScope(coroutineContext).async {
                    subGroupsDataCall(
                        fromCache,
                        params,
                        forecastId,
                        subGroupsParentIds,
                        hasMoreData,
                    )
                }
            }

            // Both awaits finish before getTableData runs, so hasMoreData.element is read only
            // after the sub-group call has completed.
            val previewData = predictedData.await()
            val subordinateDataResponse = subordinatesData.await()
            val subGroupsDataResponse = subGroupsData?.await() ?: emptyList()

            Result.success(
                getTableData(
                    context = context,
                    type = type,
                    list = headerResponse,
                    subordinatesData = subordinateDataResponse,
                    subGroupsData = subGroupsDataResponse,
                    predictionData = previewData,
                    periodLabel = forecastPeriodLabel,
                    hasMoreData = hasMoreData.element
                )
            )
        } catch (e: Throwable) {
            // Exceptions from the fetches, from the lazy helper lookup and from row building all
            // end up here as Result.failure.
            Result.failure(e)
        }
    }
}
