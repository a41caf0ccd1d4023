/*
 * Routes each forecast request to a new ForecastAPIHandler made for that one call, so no handler
 * or state carries over between calls. Within each pair, the plain form builds the handler with
 * URL_VS_RESPONSE and calls the plain handler method. The FromServer form builds it with NO_CACHE
 * and calls the handler's matching FromServer method. Results and failures reach the caller only
 * through the callback passed in; the two suspend checks are the exception and return a Boolean.
 */
package com.zoho.crm.sdk.android.setup.sdkUtil

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.forecast.ForecastAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroup

/**
 * Forecasts: the plain calls read the URL cache first when caching is on, the FromServer calls
 * always ask the server.
 */
object ZCRMForecastUtil {
    /**
     * The map's key ZCRMForecastGroup compares by id alone, so any ZCRMForecastGroup with the same
     * id finds its list. ZCRMForecastGroupDelegate.getForecasts calls this same handler method
     * with a Forecast_Group.id EQUAL criteria and flattens the map's values into one list.
     */
    fun getForecasts(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, callback: DataCallback<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getForecasts(criteria, callback)

    /**
     * Same result shape as getForecasts; leaving criteria out passes null to the handler.
     */
    fun getForecastsFromServer(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, callback: DataCallback<BulkAPIResponse, Map<ZCRMForecastGroup, List<ZCRMForecast>>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getForecastsFromServer(criteria, callback)

    /**
     * One forecast by id; criteria has no default here, so a caller without one must pass null
     * explicitly.
     */
    fun getForecast(id: Long, criteria: ZCRMQuery.Companion.ZCRMCriteria?, callback: DataCallback<APIResponse, ZCRMForecast>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getForecast(id, criteria, callback)

    fun getForecastFromServer(id: Long, criteria: ZCRMQuery.Companion.ZCRMCriteria?, callback: DataCallback<APIResponse, ZCRMForecast>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getForecastFromServer(id, criteria, callback)

    /**
     * Groups arrive as a plain list, not keyed; criteria defaults to null as in getForecasts.
     */
    fun getForecastGroups(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, callback: DataCallback<BulkAPIResponse, List<ZCRMForecastGroup>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getForecastGroups(criteria, callback)

    fun getForecastGroupsFromServer(criteria: ZCRMQuery.Companion.ZCRMCriteria? = null, callback: DataCallback<BulkAPIResponse, List<ZCRMForecastGroup>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getForecastGroupsFromServer(criteria, callback)

    /**
     * Categories take no criteria or paging parameters.
     */
    fun getForecastCategories(callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Category>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getForecastCategories(callback)

    fun getForecastCategoriesFromServer(callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Category>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getForecastCategoriesFromServer(callback)

    /**
     * The public name getForecastConfiguration maps onto the handler's getConfiguration; the
     * result is a single Configuration in an APIResponse, not a bulk list.
     */
    fun getForecastConfiguration(callback: DataCallback<APIResponse, ZCRMForecast.Configuration>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getConfiguration(callback)

    fun getForecastConfigurationFromServer(callback: DataCallback<APIResponse, ZCRMForecast.Configuration>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getConfigurationFromServer(callback)

    /**
     * forecastId may be null and is passed on unchanged. ZCRMForecast.getPredictionInfo calls this
     * same handler method with its own id and keeps only the first entry, null when the list is
     * empty.
     */
    fun getPredictionInfo(forecastId: Long?, callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionInfo>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getPredictionInfo(forecastId, callback)

    /**
     * Server twin of getPredictionInfo; ZCRMForecast.getPredictionInfoFromServer narrows its list
     * to the first entry the same way.
     */
    fun getPredictionInfoFromServer(forecastId: Long?, callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionInfo>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getPredictionInfoFromServer(forecastId, callback)

    /** Whether the forecast is the current period's. */
    suspend fun isForecastStatusCompleted(id: Long): Boolean = ForecastAPIHandler().isForecastStatusComplete(id)

    /** Whether any forecast is the current period's. */
    suspend fun isForecastsStatusCompleted(): Boolean = ForecastAPIHandler().isForecastsStatusComplete()

    /** Forecast rows for the page and criteria given, from the URL cache when caching is on. */
    fun getForecastData(params: ZCRMQuery.Companion.GetParams, criteria: ZCRMQuery.Companion.ZCRMCriteria?, callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Data>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getForecastData(params, criteria, callback)

    /** Forecast rows, always from the server. */
    fun getForecastDataFromServer(params: ZCRMQuery.Companion.GetParams, criteria: ZCRMQuery.Companion.ZCRMCriteria?, callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.Data>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getForecastDataFromServer(params, criteria, callback)

    /** Predicted achievement per quota for the criteria (e.g. Forecast_Name.id), from the URL cache when caching is on. */
    fun getForecastPredictedData(criteria: ZCRMQuery.Companion.ZCRMCriteria?, callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionData>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getForecastPredictedData(criteria, callback)

    /** Predicted achievement per quota, always from the server. */
    fun getForecastPredictedDataFromServer(criteria: ZCRMQuery.Companion.ZCRMCriteria?, callback: DataCallback<BulkAPIResponse, List<ZCRMForecast.PredictionData>>) =
        ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getForecastPredictedDataFromServer(criteria, callback)
}
