/*
 * Drives a list screen of predictions. getPredictions moves listUiState from Loading to Success or
 * Error, appends the fetched items to predictionList, and then starts one configuration request
 * per item, so each entry's dataset fills in after the list itself appears. retryComponents
 * reloads everything when the network checker reports a connection; otherwise it raises
 * noNetworkOnRetryErrorState, which dismissDialog lowers. reloadNetworkErrorComponents and
 * updateSinglePrediction act only on entries whose dataset failed with a network error. All work
 * is launched in uiScope, which carries viewModelScope's job, so it is cancelled with the
 * ViewModel.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.data.model.getPredictionException
import com.zoho.crm.ziaprediction.data.model.isNetworkError
import com.zoho.crm.ziaprediction.data.state.PredictionListUiState
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.di.NetworkChecker
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.util.logError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PredictionListViewModel(
    internal val useCase: GetZiaPredictionListUseCase,
    private val networkChecker: NetworkChecker,
) : ViewModel() {

    /**
     * Null means no load has started yet; getPredictions sets Loading before any request runs.
     */
    private val _listUiState: MutableStateFlow<ZiaPredictionResult<PredictionListUiState>?> =
        MutableStateFlow(null)
    val listUiState = _listUiState.asStateFlow()

    private val _predictionList: MutableStateFlow<List<PredictionListData>> =
        MutableStateFlow(listOf())
    val predictionList: StateFlow<List<PredictionListData>> = _predictionList

    /**
     * Null until the first offline retry; true shows the no-network dialog and false dismisses it.
     */
    private val _noNetworkOnRetryErrorState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val noNetworkOnRetryErrorState = _noNetworkOnRetryErrorState.asStateFlow()

    internal val uiScope = CoroutineScope(Dispatchers.IO + viewModelScope.coroutineContext)

    /**
     * Replaces the entry with the same prediction id at the same index, e.g. ids [1,2,3] with a
     * new id 2 updates index 1. An item whose id is absent is not added.
     */
    fun addItemToList(newItem: PredictionListData) {
        val predictionList: MutableList<PredictionListData> = _predictionList.value.toMutableList()
        val position = predictionList.indexOfFirst { newItem.prediction.id == it.prediction.id }

        // indexOfFirst returns -1 when no id matches, so removeAt runs only after this check finds
        // a match.
        if (predictionList.isNotEmpty() && predictionList.any { newItem.prediction.id == it.prediction.id }) {
            predictionList.removeAt(position)
            predictionList.add(position, newItem)
        }
        _predictionList.value = predictionList
    }

    /**
     * Appends without checking for duplicates, so a second getPredictions call adds the fetched
     * items after those already listed.
     */
    private fun addItemsToList(newItems: List<PredictionListData>) {
        val predictionList: MutableList<PredictionListData> = _predictionList.value.toMutableList()
        predictionList.addAll(newItems)
        _predictionList.value = predictionList
    }

    /**
     * Each call returns a fresh flow that starts as null and later holds one Success or Error.
     * Analytics are always requested for the last week.
     */
    fun getAnalytics(
        prediction: ZCRMZiaPrediction,
        type: ZiaPrediction.Type,
    ): StateFlow<ZiaPredictionResult<ZCRMZiaPrediction.Analytics>?> {
        val analyticsResponse: MutableStateFlow<ZiaPredictionResult<ZCRMZiaPrediction.Analytics>?> = MutableStateFlow(null)
        val analyticsFlow = analyticsResponse.asStateFlow()
        uiScope.launch {
            try {
                val analyticsData =
                    useCase.repository.getAnalytics(
                        prediction, ZiaPrediction.Duration.LAST_WEEK, type
                    )
                analyticsResponse.emit(ZiaPredictionResult.Success(analyticsData))
            } catch (e: ZCRMException) {
                logError(e)
                // Only ZCRMException is turned into an Error result, with "-" as the message when
                // the exception has none.
                analyticsResponse.emit(
                    ZiaPredictionResult.Error(
                        e.message ?: "-",
                        getPredictionException(e.code, e)
                    )
                )
            }
        }
        return analyticsFlow
    }

    /**
     * Same pattern as getAnalytics: a new flow per call, starting as null, then one result from
     * the repository's configuration request.
     */
    private fun getConfiguration(prediction: ZCRMZiaPrediction): StateFlow<ZiaPredictionResult<ZCRMZiaPrediction.Configuration>?> {
        val configurationResponse: MutableStateFlow<ZiaPredictionResult<ZCRMZiaPrediction.Configuration>?> = MutableStateFlow(null)
        val configurationFlow = configurationResponse.asStateFlow()
        uiScope.launch {
            try {
                val configurationData = useCase.repository.getConfiguration(prediction)
                val result = ZiaPredictionResult.Success(configurationData)
                configurationResponse.emit(result)
            } catch (e: ZCRMException) {
                logError(e)
                configurationResponse.emit(
                    ZiaPredictionResult.Error(
                        e.message ?: "-",
                        getPredictionException(e.code, e)
                    )
                )
            }
        }

        return configurationFlow
    }

    /**
     * Launches one coroutine per item, so requests run concurrently and results arrive in any
     * order. Collecting a StateFlow never completes, so each coroutine stays active until uiScope
     * is cancelled.
     */
    private fun updatePredictionDataSet(predictionListData: List<PredictionListData>) {
        predictionListData.forEach { datum ->
            uiScope.launch {
                getConfiguration(datum.prediction).collectLatest { result ->
                    // The configuration is turned into the prediction's dataset (model, fields, accuracy) by
                    // updatePredictionDataSetItem, which adds the entry or its error to the list.
                    if (result != null) updatePredictionDataSetItem(result, datum)
                }
            }
        }
    }

    internal fun dismissDialog() {
        uiScope.launch {
            _noNetworkOnRetryErrorState.emit(false)
        }
    }

    /**
     * Loading is set before the launch, so collectors see it at once, even on a retry.
     */
    fun getPredictions() {
        _listUiState.update { ZiaPredictionResult.Loading }
        uiScope.launch {
            try {
                val result = useCase.getZiaPredictionList()
                // An empty list is reported as an Error with "NO_CONTENT" instead of a Success, so
                // the screen takes its error path. No configuration requests follow.
                if (result.predictionListData.isEmpty()) {
                    _listUiState.update {
                        ZiaPredictionResult.Error(
                            "NO_CONTENT",
                            getPredictionException("NO_CONTENT", Exception("NO_CONTENT"))
                        )
                    }
                } else {
                    _listUiState.update { ZiaPredictionResult.Success(result) }
                }
                // Items are placed in predictionList before any of their configuration requests is
                // launched.
                addItemsToList(result.predictionListData)
                updatePredictionDataSet(result.predictionListData)
            } catch (e: ZCRMException) {
                logError(e)
                _listUiState.update {
                    ZiaPredictionResult.Error(
                        exception = getPredictionException(e.code, e),
                        message = e.message ?: "-"
                    )
                }
            }
        }
    }

    /**
     * Re-requests configuration only for entries whose dataset failed with an error that
     * isNetworkError accepts. Successful entries and other failures are left alone.
     */
    fun reloadNetworkErrorComponents() {
        val data = _predictionList.value.toMutableList().filter {
            it.datasetResult is ZiaPredictionResult.Error
        }.filter {
            // The cast holds because the first filter kept only Error results.
            isNetworkError((it.datasetResult as ZiaPredictionResult.Error).exception)
        }
        updatePredictionDataSet(data)
    }

    fun retryComponents() {
        when (networkChecker.isInternetAvailable()) {
            true -> {
                // With a connection, the whole list is reloaded, which appends the fetched items
                // again through addItemsToList.
                getPredictions()
            }

            false -> {
                uiScope.launch {
                    _noNetworkOnRetryErrorState.value = true
                }
            }
        }
    }

    /**
     * When the shared current item's dataset failed with a network error, it is replaced by the
     * entry with the same id from predictionList, which may have been refreshed since. It becomes
     * null if no id matches. Other cases leave it unchanged.
     */
    fun updateSinglePrediction(sharedViewModel: SharedViewModel) {
        val isSpecificItemHandleRequired = sharedViewModel.currentPredictionListData.value?.datasetResult is ZiaPredictionResult.Error
                && isNetworkError((sharedViewModel.currentPredictionListData.value?.datasetResult as ZiaPredictionResult.Error<PredictionDataSet>).exception)

        if (isSpecificItemHandleRequired) {
            val data = predictionList.value.firstOrNull {
                it.prediction.id == sharedViewModel.currentPredictionListData.value?.prediction?.id
            }
            sharedViewModel.currentPredictionListData.value = data
        }
    }
}
