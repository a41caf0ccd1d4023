package com.zoho.crm.forecasts.domain

import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast

/**
 * Function to call the predicted data call to fetch the predicted data of the provided forecast Id.
 */
internal suspend fun GetForecastPreviewData.hierarchyPredictedDataCall(forecastId: Long, fromCache: Boolean): List<ZCRMForecast.PredictionData> {
    val criteria = ZCRMCriteriaHelper.equal("Forecast_Name.id", forecastId.toString())
    return try {
        repository.getPredictionData(fromCache, criteria)
    } catch (exception: Throwable) {
        // When the server answers NO_CONTENT, no predictions exist for this forecast and an empty
        // list is returned; other errors propagate.
        if (ExceptionMapper.run { exception.asZCRMException }.code == "NO_CONTENT") {
            emptyList()
        } else {
            throw exception
        }
    }
}
