/*
 * Turns the forecast SDK's callback calls into suspend functions: forecasts, configuration, fiscal
 * periods, categories, forecast data, and prediction analysis, entities, data and status. Every
 * method except getAllForecasts builds a DataCallback inside suspendCoroutine. Its completed
 * handler resumes the caller with the entity, and its failed handler resumes with the
 * ZCRMException, which is then thrown at the call site. The fromCache flag picks the cached or the
 * server variant of the same SDK call. The object holds no state of its own, so calls need no
 * particular order.
 */
package com.zoho.crm.forecasts.data.forecast_repository

import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroup
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroupDelegate
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMForecastUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getFiscalPeriods
import com.zoho.crm.sdk.android.setup.sdkUtil.getFiscalPeriodsFromServer
import org.json.JSONException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Wraps the `Forecast SDK` API calls, served either from the cache or from the server.
 * */
internal object ZCRMForecastRepository : ForecastRepository {

    /**
     * Builds one criterion and fetches forecasts grouped by forecast group. The criterion is
     * always the equality Is_Archived = includeArchivedForecasts, ANDed with filter when one is
     * given. For example, includeArchivedForecasts = false with a null filter sends just
     * Is_Archived = false.
     */
    override suspend fun getForecasts(
        fromCache: Boolean,
        includeArchivedForecasts: Boolean,
        filter: ZCRMQuery.Companion.ZCRMCriteria?
    ): Map<ZCRMForecastGroup, List<ZCRMForecast>> =
        suspendCoroutine { cont ->
            val callback = object :
                DataCallback<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: Map<ZCRMForecastGroup, List<ZCRMForecast>>
                ) {
                    // The SDK must call exactly one of completed or failed, once. With no call the
                    // coroutine never resumes, and a second resume on a suspendCoroutine
                    // continuation throws IllegalStateException.
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    // The exception is rethrown from the suspended getForecasts call, so callers
                    // handle SDK failures with try/catch.
                    cont.resumeWithException(exception)
                }
            }

            // Built unconditionally, so the archive condition is sent on every request from this
            // method, including getAllForecasts.
            val archiveCriteria = ZCRMCriteriaHelper.equal(
                "Is_Archived",
                includeArchivedForecasts
            )
            // With a filter, the result is archiveCriteria AND filter, with the archive condition
            // first. Without one, the archive condition is sent alone.
            val criteria = filter?.let {
                ZCRMCriteriaHelper.and(
                    archiveCriteria,
                    it
                )
            } ?: archiveCriteria

            // Both branches pass the same criteria and callback, so cache and server results come
            // back in the same shape.
            if (fromCache) {
                ZCRMForecastUtil.getForecasts(criteria = criteria, callback = callback)
            } else {
                ZCRMForecastUtil.getForecastsFromServer(criteria = criteria, callback = callback)
            }
        }

    /**
     * Fetches the forecasts of one group through the group delegate itself. No Is_Archived
     * criterion is added here, unlike the grouped overload above.
     */
    override suspend fun getForecasts(
        fromCache: Boolean,
        group: ZCRMForecastGroupDelegate,
    ): List<ZCRMForecast> {
        return suspendCoroutine { cont ->

            val callback = object : DataCallback<BulkAPIResponse, List<ZCRMForecast>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: List<ZCRMForecast>
                ) {
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }
            if (fromCache) {
                group.getForecasts(callback)
            } else {
                group.getForecastsFromServer(
                    callback
                )
            }
        }
    }

    /**
     * Passes a null filter, so the only condition sent is Is_Archived equal to
     * includeArchivedForecasts.
     */
    override suspend fun getAllForecasts(
        fromCache: Boolean,
        includeArchivedForecasts: Boolean
    ): Map<ZCRMForecastGroup, List<ZCRMForecast>> {
        return getForecasts(fromCache, includeArchivedForecasts, null)
    }

    /**
     * Fetches the forecast configuration and accepts it only for known hierarchy types.
     */
    override suspend fun getConfiguration(fromCache: Boolean): ZCRMForecast.Configuration {

        return suspendCoroutine { cont ->
            val callback = object : DataCallback<APIResponse, ZCRMForecast.Configuration> {
                override fun completed(
                    response: APIResponse,
                    zcrmentity: ZCRMForecast.Configuration
                ) {
                    // Only the hierarchy API names Territory, Roles and Reporting_To are passed
                    // through, so callers never receive a configuration with any other hierarchy.
                    when (zcrmentity.hierarchy.apiName) {
                        "Territory", "Roles", "Reporting_To" -> cont.resume(zcrmentity)

                        else -> {
                            // Any other hierarchy name becomes an exception built by
                            // ExceptionMapper. The callback reported success, but the caller still
                            // gets a failure.
                            ExceptionMapper.getUnHandledForecastHierarchyException(
                                zcrmentity.hierarchy.apiName
                            ).let {
                                // Recorded as a non-fatal before resuming, so the unsupported
                                // hierarchy is logged even if the caller swallows the exception.
                                logger.recordNonFatalException(
                                    it
                                )
                                cont.resumeWithException(it)
                            }
                        }
                    }
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }

            if (fromCache) {
                ZCRMForecastUtil.getForecastConfiguration(callback)
            } else {
                ZCRMForecastUtil.getForecastConfigurationFromServer(callback)
            }
        }
    }

    @Throws(JSONException::class)
    override suspend fun getFiscalPeriods(fromCache: Boolean): List<ZCRMFiscalPeriod> {
        // The continuation here is the implicit it, so inside the callback it refers to the
        // continuation and not to any lambda parameter.
        return suspendCoroutine {
            val callback = object : DataCallback<BulkAPIResponse, List<ZCRMFiscalPeriod>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: List<ZCRMFiscalPeriod>
                ) {
                    it.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    it.resumeWithException(exception)
                }
            }

            if (fromCache) {
                // A newly constructed GetParams is passed on each call, in both the cache and the
                // server branch.
                ZCRMSDKUtil.getFiscalPeriods(params = ZCRMQuery.Companion.GetParams(), callback = callback)
            } else {
                ZCRMSDKUtil.getFiscalPeriodsFromServer(params = ZCRMQuery.Companion.GetParams(), callback = callback)
            }
        }
    }

    /**
     * Fetches a single forecast by id. The filter, possibly null, goes to the SDK unchanged, with
     * no archive criterion added.
     */
    override suspend fun getForecast(
        fromCache: Boolean,
        id: Long,
        filter: ZCRMQuery.Companion.ZCRMCriteria?
    ): ZCRMForecast {
        return suspendCoroutine { cont ->
            val callback = object : DataCallback<APIResponse, ZCRMForecast> {
                override fun completed(response: APIResponse, zcrmentity: ZCRMForecast) {
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }

            if (fromCache) {
                ZCRMForecastUtil.getForecast(id, filter, callback)
            } else {
                ZCRMForecastUtil.getForecastFromServer(id, filter, callback)
            }
        }
    }

    /**
     * Fetches the forecast categories with no criteria or parameters.
     */
    override suspend fun getForecastCategories(fromCache: Boolean): List<ZCRMForecast.Category> {

        return suspendCoroutine { cont ->
            val callback = object : DataCallback<BulkAPIResponse, List<ZCRMForecast.Category>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: List<ZCRMForecast.Category>
                ) {
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }

            if (fromCache) {
                ZCRMForecastUtil.getForecastCategories(callback)
            } else {
                ZCRMForecastUtil.getForecastCategoriesFromServer(callback)
            }
        }
    }

    /**
     * Returns the data together with the response's info, which the plain-list methods discard.
     * Paging params and the nullable criteria are forwarded unchanged.
     */
    override suspend fun getForecastData(
        fromCache: Boolean,
        param: ZCRMQuery.Companion.GetParams,
        criteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): ResponseWithInfo<List<ZCRMForecast.Data>> {
        return suspendCoroutine { cont ->
            val callback = object : DataCallback<BulkAPIResponse, List<ZCRMForecast.Data>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: List<ZCRMForecast.Data>
                ) {
                    // The wrapper is built only on success. On failure the exception propagates
                    // and no partial info is returned.
                    cont.resume(
                        ResponseWithInfo(
                            zcrmentity, response.info
                        )
                    )
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }

            if (fromCache) {
                ZCRMForecastUtil.getForecastData(param, criteria, callback)
            } else {
                ZCRMForecastUtil.getForecastDataFromServer(param, criteria, callback)
            }
        }
    }

    /**
     * Asks the quota object itself for its prediction analysis, so the result is scoped to that
     * quota rather than to a criteria query.
     */
    @Throws(JSONException::class)
    override suspend fun getPredictionAnalysis(
        fromCache: Boolean,
        quota: ZCRMForecast.Quota
    ): List<ZCRMForecast.PredictionAnalysis> {

        return suspendCoroutine { cont ->
            val callback = object : DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysis>> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: List<ZCRMForecast.PredictionAnalysis>
                ) {
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }

            if (fromCache) {
                quota.getPredictionAnalysis(callback)
            } else {
                quota.getPredictionAnalysisFromServer(callback)
            }
        }
    }

    /**
     * Fetches the entities of one prediction analysis, filtered by resourceType and paged by
     * params. The response info is returned alongside the list.
     */
    override suspend fun getPredictionAnalysisEntities(
        fromCache: Boolean,
        resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType,
        params: ZCRMQuery.Companion.GetParams,
        analysis: ZCRMForecast.PredictionAnalysis
    ): ResponseWithInfo<List<ZCRMForecast.PredictionAnalysisEntity>> {
        return suspendCoroutine { cont ->
            val callback =
                object : DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionAnalysisEntity>> {
                    override fun completed(
                        response: BulkAPIResponse,
                        zcrmentity: List<ZCRMForecast.PredictionAnalysisEntity>
                    ) {
                        cont.resume(
                            ResponseWithInfo(
                                zcrmentity, response.info
                            )
                        )
                    }

                    override fun failed(exception: ZCRMException) {
                        cont.resumeWithException(exception)
                    }
                }

            if (fromCache) {
                // The analysis takes params before resourceType, in the opposite order from this
                // method's own parameters.
                analysis.getEntities(params, resourceType, callback)
            } else {
                analysis.getEntitiesFromServer(params, resourceType, callback)
            }
        }
    }

    /**
     * Fetches predicted forecast data. The criteria may be null and is forwarded as is to either
     * variant.
     */
    override suspend fun getPredictionData(
        fromCache: Boolean,
        criteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): List<ZCRMForecast.PredictionData> {

        return suspendCoroutine { cont ->
            val callback = object : DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionData>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMForecast.PredictionData>) {
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }

            if (fromCache) {
                ZCRMForecastUtil.getForecastPredictedData(criteria, callback)
            } else {
                ZCRMForecastUtil.getForecastPredictedDataFromServer(criteria, callback)
            }

        }
    }


    /**
     * Fetches the prediction info of one forecast. The result is nullable, so an absent prediction
     * arrives as a null value and not as an exception.
     */
    @Throws(JSONException::class)
    override suspend fun getPredictionStatus(
        fromCache: Boolean,
        forecast: ZCRMForecast
    ): ZCRMForecast.PredictionInfo? {
        return suspendCoroutine { cont ->
            val callback = object : DataCallback<BulkAPIResponse, ZCRMForecast.PredictionInfo?> {
                override fun completed(
                    response: BulkAPIResponse,
                    zcrmentity: ZCRMForecast.PredictionInfo?
                ) {
                    // A null entity resumes normally with null. Only the failed handler makes the
                    // call throw.
                    cont.resume(zcrmentity)
                }

                override fun failed(exception: ZCRMException) {
                    cont.resumeWithException(exception)
                }
            }

            if (fromCache) {
                forecast.getPredictionInfo(callback)
            } else {
                forecast.getPredictionInfoFromServer(callback)
            }
        }
    }
}
