/*
 * Loads forecast figures and user counts for one forecast, shaping each request by the forecast's
 * hierarchy type (roles, reporting-to or territory). At construction the hierarchy picks a
 * DataQueryHelper that builds the criteria. The header, sub-group and subordinate loaders ask it
 * for criteria, fetch from ForecastRepository and convert the rows to QuotaWithItems. User counts
 * go to UsersRepository instead. Every call passes fromCache through, so the caller chooses
 * between cached and fresh data.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.transform
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.domain.queryhelper.DataQueryHelper
import com.zoho.crm.forecasts.domain.queryhelper.ReportingToHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.queryhelper.RoleHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.queryhelper.TerritoryHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.utils.toQuotaVsItems
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlin.coroutines.CoroutineContext

internal class GetForecastData(
    private val forecastId: Long,
    private val forecastRepository: ForecastRepository,
    private val userRepository: UsersRepository,
    private val configuration: ZCRMForecast.Configuration,
    private val currentUser: ZCRMUser,
    private val coroutineContext: CoroutineContext,
) {
    /**
     * Fixed once per instance. An unrecognised hierarchy API name is logged as non-fatal and then
     * thrown, so construction fails and no loader can run without a helper.
     */
    private val queryHelper: DataQueryHelper = when (configuration.hierarchy.apiName) {
        "Roles" -> RoleHierarchyDataQueryHelper
        "Reporting_To" -> ReportingToHierarchyDataQueryHelper
        "Territory" -> TerritoryHierarchyDataQueryHelper
        else -> {
            val ex = ExceptionMapper.getUnHandledForecastHierarchyException(configuration.hierarchy.apiName)
            logger.recordNonFatalException(ex)
            throw ex
        }
    }

    /**
     * Shared by the sub-group and subordinate loaders. A null params becomes a default GetParams,
     * and transform keeps the response's extra info while replacing its data with the converted
     * list.
     */
    private suspend fun getForecastData(
        fromCache: Boolean,
        params: ZCRMQuery.Companion.GetParams?,
        criteria: ZCRMQuery.Companion.ZCRMCriteria
    ): ResponseWithInfo<List<QuotaWithItems>> {
        val response =
            forecastRepository.getForecastData(fromCache, param = params ?: ZCRMQuery.Companion.GetParams(), criteria = criteria)
        return response.transform(response.data.toQuotaVsItems())
    }

    suspend fun getAssociatedUserCount(fromCache: Boolean): List<ZCRMAssociatedUserCount> {
        val groupBy: ZCRMAssociatedUserCount.GroupBy
        val userType: CommonUtil.UserType
        // Territory counts exclude lite users, while the other two hierarchies count active users.
        // An unknown name fails the same way as in the constructor.
        when (configuration.hierarchy.apiName) {
            "Reporting_To" -> {
                userType = CommonUtil.UserType.ACTIVE_USERS
                groupBy = ZCRMAssociatedUserCount.GroupBy.REPORTING_TO
            }
            "Roles" -> {
                groupBy = ZCRMAssociatedUserCount.GroupBy.ROLE
                userType = CommonUtil.UserType.ACTIVE_USERS
            }
            "Territory" -> {
                groupBy = ZCRMAssociatedUserCount.GroupBy.TERRITORY
                userType = CommonUtil.UserType.EXCLUDE_LITE_USERS
            }
            else -> {
                val ex = ExceptionMapper.getUnHandledForecastHierarchyException(configuration.hierarchy.apiName)
                logger.recordNonFatalException(ex)
                throw ex
            }
        }
        return userRepository.getAssociatedUserCount(
            fromCache,
            userType,
            groupBy
        )
    }

    suspend fun getForecastHeaderData(
        context: Context,
        fromCache: Boolean,
        params: ZCRMQuery.Companion.GetParams?
    ): List<QuotaWithItems> {
        // Unlike the other loaders, the header query also uses the context and the current user.
        // Only the converted data is returned, so the response info is dropped.
        val criteria = queryHelper.getHeaderDataQuery(
            fromCache,
            context,
            forecastId,
            currentUser
        )
        val response =
            forecastRepository.getForecastData(fromCache, param = params ?: ZCRMQuery.Companion.GetParams(), criteria = criteria)
        return response.data.toQuotaVsItems()
    }

    suspend fun getSubGroupData(
        fromCache: Boolean,
        params: ZCRMQuery.Companion.GetParams?,
        parentItems: List<String>
    ): ResponseWithInfo<List<QuotaWithItems>> {
        // parentItems goes straight to the helper, which builds the criteria for this forecast.
        // The result keeps the response info.
        val criteria = queryHelper.getSubGroupsDataQuery(fromCache, forecastId, parentItems)
        return getForecastData(fromCache, params, criteria)
    }

    suspend fun getSubOrdinateData(
        fromCache: Boolean,
        params: ZCRMQuery.Companion.GetParams?,
        parentItems: List<String>
    ): ResponseWithInfo<List<QuotaWithItems>> {
        // Same flow as getSubGroupData, differing only in which helper query builds the criteria.
        val criteria = queryHelper.getSubOrdinateDataQuery(fromCache, forecastId, parentItems)
        return getForecastData(fromCache, params, criteria)
    }
}
