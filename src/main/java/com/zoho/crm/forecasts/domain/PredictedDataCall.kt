package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

/**
 * Function to call the predicted data call to fetch the predicted data of the provided forecast Id.
 */
internal suspend fun GetForecastPreviewData.predictedDataCall(forecastId: Long, fromCache: Boolean): List<ZCRMForecast.PredictionData> {
    val criteria = ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString())
    return try {
        repository.getPredictionData(fromCache, criteria)
    } catch (exception: Throwable) {
        // A NO_CONTENT error means the forecast has no prediction data, so it becomes an empty
        // list; any other failure is rethrown unchanged.
        if (ExceptionMapper.run { exception.asZCRMException }.code == "NO_CONTENT") {
            emptyList()
        } else {
            throw exception
        }
    }
}
