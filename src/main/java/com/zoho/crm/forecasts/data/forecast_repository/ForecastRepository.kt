/*
 * Declares the suspend contract for reading forecasts, their groups and categories, configuration,
 * prediction status, analysis and data, and fiscal periods. Every method takes fromCache first,
 * and lookups that carry paging info return ResponseWithInfo instead of a bare list.
 */
package com.zoho.crm.forecasts.data.forecast_repository

import com.zoho.crm.forecasts.data.ResponseWithInfo
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroup
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecastGroupDelegate

import org.json.JSONException

internal interface ForecastRepository {

    suspend fun getAllForecasts(
        fromCache: Boolean,
        includeArchivedForecasts: Boolean = false
    ): Map<ZCRMForecastGroup, List<ZCRMForecast>>

    suspend fun getForecasts(
        fromCache: Boolean,
        group: ZCRMForecastGroupDelegate
    ): List<ZCRMForecast>

    /**
     * A call with only fromCache resolves to this overload, since the group overload has no
     * default for group.
     */
    suspend fun getForecasts(
        fromCache: Boolean,
        includeArchivedForecasts: Boolean = false,
        filter: ZCRMQuery.Companion.ZCRMCriteria? = null
    ): Map<ZCRMForecastGroup, List<ZCRMForecast>>

    /**
     * The return type is non-null, so a missing id cannot surface as null through this signature.
     */
    suspend fun getForecast(
        fromCache: Boolean,
        id: Long,
        filter: ZCRMQuery.Companion.ZCRMCriteria? = null
    ): ZCRMForecast

    suspend fun getForecastCategories(
        fromCache: Boolean
    ): List<ZCRMForecast.Category>

    /**
     * criteria is nullable but has no default, so callers must pass null explicitly.
     */
    suspend fun getForecastData(
        fromCache: Boolean,
        param: ZCRMQuery.Companion.GetParams,
        criteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): ResponseWithInfo<List<ZCRMForecast.Data>>

    suspend fun getConfiguration(
        fromCache: Boolean
    ): ZCRMForecast.Configuration

    @Throws(JSONException::class)
    suspend fun getPredictionStatus(
        fromCache: Boolean,
        forecast: ZCRMForecast
    ): ZCRMForecast.PredictionInfo?

    @Throws(JSONException::class)
    suspend fun getPredictionAnalysis(
        fromCache: Boolean,
        quota: ZCRMForecast.Quota
    ): List<ZCRMForecast.PredictionAnalysis>

    /**
     * Paged like getForecastData, so the entities come back together with response info.
     */
    suspend fun getPredictionAnalysisEntities(
        fromCache: Boolean,
        resourceType: ZCRMForecast.PredictionAnalysisEntity.ResourceType,
        params: ZCRMQuery.Companion.GetParams,
        analysis: ZCRMForecast.PredictionAnalysis
    ): ResponseWithInfo<List<ZCRMForecast.PredictionAnalysisEntity>>

    suspend fun getPredictionData(
        fromCache: Boolean,
        criteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): List<ZCRMForecast.PredictionData>

    @Throws(JSONException::class)
    suspend fun getFiscalPeriods(
        fromCache: Boolean
    ): List<ZCRMFiscalPeriod>
}
