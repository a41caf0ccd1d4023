/*
 * Loads pages of deal records for a forecast, choosing a query by the deal type the instance was
 * built with. The invoke operator dispatches on that type. Open, achieved and closed-lost deals
 * all pass through one shared method that builds record and count parameters from a criteria,
 * applies the forecast's hierarchy scope, and fetches both in parallel. Prediction analysis
 * instead pages through analysis entities and then fetches the deals whose ids they name. Every
 * outcome, thrown exceptions included, is wrapped in a Result.
 */
package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepository
import com.zoho.crm.forecasts.domain.queryhelper.DealListQueryHelper
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.forecasts.presentation.fragments.DealsType
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetParams
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetRecordCountParams
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetRecordParams
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.crud.approvalState
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.includeChild
import com.zoho.crm.sdk.android.crud.includeSubordinateChild
import com.zoho.crm.sdk.android.crud.isReviewed
import com.zoho.crm.sdk.android.crud.ownerId
import com.zoho.crm.sdk.android.crud.ownerRoleId
import com.zoho.crm.sdk.android.crud.territoryId
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext

/**
 * Holds the repositories, forecast, configuration and deal type for one deal list; each call of
 * invoke supplies only the cache flag, paging values and categories.
 */
internal class GetRecords(
    private val forecastRepository: ForecastRepository,
    private val moduleRepository: ModuleRepository,
    private val configuration: ZCRMForecast.Configuration,
    dealsModuleAPIName:String,
    private val supportedFieldsAPIName : List<String>,
    private val forecast:ZCRMForecast,
    private val type: DealsType,
    private val coroutineContext: CoroutineContext
) {
    /**
     * Resolved once at construction and reused by every fetch below.
     */
    private val dealsModule = ZCRMSDKUtil.getModuleDelegate(dealsModuleAPIName)
    private val queryHelper = DealListQueryHelper

    /**
     * Used when more than one category is selected; the query covers all the given categories.
     */
    private suspend fun getOpenDeals(params:GetParams,categories:List<ZCRMForecast.Category>,type:DealsType.OpenDeals):RecordsInfo{
        return getRecords(params, queryHelper.getOpenDealsQuery(categories,forecast),type.hierarchyId,type.ownerId)
    }

    /**
     * Used when exactly one category is selected, with a query built for that category alone.
     */
    private suspend fun getOpenDeals(params:GetParams,category:ZCRMForecast.Category,type:DealsType.OpenDeals):RecordsInfo{
        return getRecords(params, queryHelper.getOpenDealsForACategoryDeals(category,forecast),type.hierarchyId,type.ownerId)
    }

    private suspend fun getAchievedDeals(params:GetParams,type:DealsType.AchievedDeals):RecordsInfo{
        return getRecords(params, queryHelper.getAchievedDealsQuery(forecast),type.hierarchyId,type.ownerId)
    }

    private suspend fun getClosedLostDeals(params:GetParams,type:DealsType.ClosedLostDeals):RecordsInfo{
        return getRecords(params, queryHelper.getClosedLostDealsQuery(forecast),type.hierarchyId,type.ownerId)
    }

    /**
     * Builds record parameters from the paging values and criteria, scopes them by the configured
     * hierarchy, copies the same filters and scope into count parameters, and runs both requests
     * concurrently.
     */
    private suspend fun getRecords(
        params: GetParams,
        criteria: ZCRMCriteria,
        hierarchyId: Long?,
        ownerId: Long?
    ):RecordsInfo{
        val getRecordParams = GetRecordParams().apply {
            page = params.page
            perPage = params.perPage
            filters = criteria
            fields = supportedFieldsAPIName.toCollection(ArrayList())
            includeHomeConvertedCurrency = true
            includeFormattedCurrency = true
            isApproved = true
            isReviewed = true
            // Deals in any of these three approval states are fetched, not only approved ones.
            approvalState = listOf(
                "approved",
                "approval_process_pending",
                "approval_process_rejected"
            )
        }
        if(ownerId!=null){
            with(ZCRMCriteriaHelper) { criteria.and(equal("Owner",ownerId.toString())) }
        }
        // A hierarchy name other than these three adds no scoping, so only the criteria filter
        // applies.
        when(configuration.hierarchy.apiName){
            "Reporting_To"->{
                getRecordParams.includeSubordinateChild = true
            }
            "Roles"->{
                getRecordParams.ownerRoleId = hierarchyId
                getRecordParams.includeSubordinateChild = true
            }
            "Territory"->{
                // With hierarchyId 5 and no owner, territoryId becomes 5 and includeChild is true;
                // with an owner as well, includeChild is false, so only that territory is
                // searched. A null hierarchyId leaves territory scoping unset.
                hierarchyId?.let{
                    getRecordParams.territoryId = it
                    getRecordParams.includeChild = (ownerId == null)
                }
            }
        }
        // Mirrors the record parameters so that the total count is taken over the same filter and
        // scope as the page.
        val getRecordCountParams = GetRecordCountParams().apply {
            this.ownerId = getRecordParams.ownerId
            ownerRoleId = getRecordParams.ownerRoleId
            territoryId = getRecordParams.territoryId
            includeChild = getRecordParams.includeChild
            includeSubordinateChild = getRecordParams.includeSubordinateChild
            isApproved = getRecordParams.isApproved
            isConverted = getRecordParams.isConverted
            approvalState = getRecordParams.approvalState
            filters = getRecordParams.filters
            isReviewed = getRecordParams.isReviewed
        }
        val scope = CoroutineScope(coroutineContext)
        // Both async calls start before either is awaited, so the count and page requests overlap;
        // a failure in either surfaces at its await and fails the whole call.
        val recordCountCall = scope.async{
            moduleRepository.getRecordCount(getRecordCountParams, dealsModule)
        }
        val recordsCall = scope.async{
            moduleRepository.getRecords(getRecordParams, dealsModule)
        }
        val recordsResult = recordsCall.await()
        val recordCountResult = recordCountCall.await()
        // A missing info block is read as no further pages.
        return RecordsInfo(recordsResult.data,recordsResult.info?.moreRecords?:false,recordCountResult)
    }

    /**
     * Pages through prediction analysis entities, then fetches in one request the deals whose ids
     * those entities reference.
     */
    private suspend fun getRecordsForPredictionAnalysis(
        fromCache: Boolean,
        resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType,
        pagingParams: GetParams,
        analysisItem: ZCRMForecast.PredictionAnalysis
    ):RecordsInfo{
        val ids = forecastRepository.getPredictionAnalysisEntities(fromCache,resourceType,pagingParams,analysisItem)
        val predictionAnalysisResponses = forecastRepository.getPredictionAnalysisEntities(fromCache,resourceType,pagingParams,analysisItem)
        // The filter matches deal ids against the resourceId of each entity on the current page.
        val recordsCriteria = ZCRMCriteriaHelper.`in`("id", predictionAnalysisResponses.data.map { it.resourceId.toString() })
        val getRecordParams = GetRecordParams().apply {
            isApproved = true
            fields = supportedFieldsAPIName.toCollection(ArrayList())
            includeFormattedCurrency = true
            includeHomeConvertedCurrency = true
            filters = recordsCriteria
        }
        val recordsResult = moduleRepository.getRecords(getRecordParams, dealsModule)
        // Paging state comes from the prediction analysis entities, not from the records lookup
        return RecordsInfo(recordsResult.data,ids.info?.moreRecords?:false,null)
    }

    suspend operator fun invoke(
        fromCache: Boolean,
        pagingParams: GetParams,
        openCategories: List<ZCRMForecast.Category>? = null
    ): Result<RecordsInfo> = kotlin.runCatching {
        when(type){
            is DealsType.OpenDeals -> {
                // Open deals need a category list: a null list throws on the non-null assertion
                // and an empty one throws here, and runCatching turns both into a failed Result.
                when {
                    openCategories!!.isEmpty() ->{
                        throw ArrayIndexOutOfBoundsException()
                    }
                    openCategories.size == 1 ->{
                        getOpenDeals(pagingParams,openCategories.first(),type)
                    }
                    else -> {
                        getOpenDeals(pagingParams,openCategories,type)
                    }
                }
            }
            is DealsType.AchievedDeals -> {
                getAchievedDeals(pagingParams,type)
            }
            is DealsType.ClosedLostDeals -> {
                getClosedLostDeals(pagingParams,type)
            }
            is DealsType.PredictionAnalysis -> {
                // Prediction analysis always requests its entities by record id.
                getRecordsForPredictionAnalysis(fromCache,ZCRMForecast.PredictionAnalysisEntity.ResourceType.RECORD_ID,pagingParams,type.analysis)
            }
        }
    }
    /**
     * totalRecordCount is null for prediction analysis results, which make no count request.
     */
    data class RecordsInfo(val records: List<ZCRMRecord>, val hasMoreRecords: Boolean, val totalRecordCount: Long?)
}
