package com.zoho.crm.ziaprediction.domain.use_cases

import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.data.state.PredictionListUiState
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository

import kotlinx.coroutines.coroutineScope

/**
 * Use case class provides list of <code>ZCRMZiaPrediction</code>
 *
 * @param repository <code>ZiaPredictionRepository</code> for Zia prediction data
 */
class GetZiaPredictionListUseCase(val repository: ZiaPredictionRepository) {

    /**
     * Suspends until all predictions are available
     *
     * @return <code>PredictionListUiState</code> List containing the active <code>ZCRMZiaPrediction</code>s
     */
    suspend fun getZiaPredictionList(): PredictionListUiState = coroutineScope {

        // Nothing is caught here, so a repository failure propagates out of coroutineScope to the
        // caller.
        val predictions = repository.getZiaPredictions()

        // Inactive predictions are dropped, and each kept one starts as Loading until its own
        // details arrive.
        val predictionList = predictions.filter { it.isActive }.map {
            PredictionListData(it, ZiaPredictionResult.Loading)
        }

        // isLoading stays at its default of false, and no active predictions gives an empty list.
        PredictionListUiState(predictionList)

    }

}
