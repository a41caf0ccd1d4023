/*
 * Drives the prediction detail screen. getChart marks the chart as fetching, then starts an
 * analytics request through the use case's repository. It turns the result into a ChartState with
 * ChartsDataBuilder and stores it in a Compose state that the screen reads. Each request gets its
 * own StateFlow, and a new getChart call cancels the previous collector. retryComponent rebuilds a
 * request from the shared view model's current selection, or raises a no-network flag that
 * dismissDialog clears. A separate pair of indices remembers the selected chart entry until
 * revertState clears it.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.runtime.mutableStateOf
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.ziaprediction.data.chart.builder.ChartsDataBuilder
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.model.getPredictionException
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.di.NetworkChecker
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.util.logError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

class DetailPageViewModel(
    private val useCase: GetZiaPredictionListUseCase,
    private val networkChecker: NetworkChecker
) : ViewModel() {

    /**
     * Includes viewModelScope's Job, so every coroutine launched here is cancelled when the view
     * model is cleared.
     */
    private var uiScope =
        CoroutineScope(Dispatchers.Main + viewModelScope.coroutineContext)
    /**
     * Null until the first retry; true after a retry without internet; false once the dialog is
     * dismissed.
     */
    private val _noNetworkOnRetryErrorState = MutableStateFlow<Boolean?>(null)
    val noNetworkOnRetryErrorState = _noNetworkOnRetryErrorState.asStateFlow()

    /**
     * Null before the first getChart; afterwards Fetching, Success or Error, each tagged with the
     * chart type it belongs to.
     */
    val chartResponse = mutableStateOf<ChartState?>(null)

    /**
     * Holds the collector of the latest getChart call so the next call can cancel it.
     */
    private var chartJob: Job? = null

    val durationsList = arrayListOf(
        ZiaPrediction.Duration.LAST_WEEK,
        ZiaPrediction.Duration.LAST_MONTH,
        ZiaPrediction.Duration.LAST_QUARTER,
        ZiaPrediction.Duration.LAST_YEAR
    )

    private fun getAnalytics(
        prediction: ZCRMZiaPrediction,
        type: ZiaPrediction.Type,
        duration: ZiaPrediction.Duration
    ): StateFlow<ZiaPredictionResult<ZCRMZiaPrediction.Analytics>?> {
        // A fresh flow is made per call and starts at null; the launched coroutine emits a single
        // Success or Error into it.
        val analyticsResponse =
            MutableStateFlow<ZiaPredictionResult<ZCRMZiaPrediction.Analytics>?>(null)
        val flow = analyticsResponse.asStateFlow()
        uiScope.launch {
            try {
                val data = useCase.repository.getAnalytics(prediction, duration, type)
                analyticsResponse.emit(ZiaPredictionResult.Success(data))
            } catch (e: ZCRMException) {
                logError(e)
                analyticsResponse.emit(
                    ZiaPredictionResult.Error(
                        e.code,
                        getPredictionException(e.code, e)
                    )
                )
            }
        }
        // Returned before the request finishes, so the caller only sees the result by collecting.
        return flow
    }

    internal fun dismissDialog() {
        uiScope.launch {
            _noNetworkOnRetryErrorState.emit(false)
        }
    }

    fun getChart(
        prediction: ZCRMZiaPrediction,
        type: ZiaPrediction.Type,
        duration: ZiaPrediction.Duration,
        dataSet: PredictionDataSet,
        context: Context,
        sharedViewModel: SharedViewModel
    ) {
        chartResponse.value = ChartState.Fetching(type)
        // Both branches expose moduleFields, so the chart gets its fields whether or not the
        // details loaded.
        val fields = when (dataSet.details) {
            is PredictionDetails.Success -> {
                dataSet.details.moduleFields
            }
            is PredictionDetails.Error -> {
                dataSet.details.moduleFields
            }
        }
        // Without this cancel, a slower earlier request could replace the chart for a newer type
        // or duration. The earlier request still runs, but nothing collects its flow.
        chartJob?.cancel()
        chartJob = uiScope.launch {
            val stateFlow = getAnalytics(prediction, type, duration)
            // A StateFlow never completes, so this collector stays active until uiScope is
            // cancelled or the next getChart call cancels it. The initial null matches no branch,
            // so the chart stays Fetching until a result arrives.
            stateFlow.collectLatest { result ->
                when (result) {
                    is ZiaPredictionResult.Success -> {
                        val d = ChartsDataBuilder.build(
                            result.data,
                            type,
                            dataSet,
                            context,
                            dataSet.prediction.fieldType,
                            dataSet.prediction.field.displayName,
                            dataSet.configuration.moduleName,
                            fields
                        )
                        chartResponse.value =
                            ChartState.Success(type, d)
                    }
                    is ZiaPredictionResult.Error -> {
                        chartResponse.value =
                            ChartState.Error(type, result.exception)
                    }
                    else -> {}
                }
            }
        }
    }

    fun retryComponent(context: Context, sharedViewModel: SharedViewModel) {
        // Each needed value comes from the shared view model. If any is missing, the method
        // returns without touching any state.
        if (networkChecker.isInternetAvailable()) {
            val d =
                sharedViewModel.currentPredictionListData.value
                    ?: return
            val p = d.prediction ?: return
            val chartData = sharedViewModel.chartData ?: return
            val dataSet = sharedViewModel.currentPredictionDataSet ?: return
            getChart(p, chartData.type, chartData.duration, dataSet, context, sharedViewModel)
        } else {
            uiScope.launch {
                // StateFlow skips equal values, so a second true while the dialog is still showing
                // emits nothing new.
                _noNetworkOnRetryErrorState.value = true
            }
        }
    }

    /**
     * The remembered chart selection: which entry and which data sets are highlighted.
     */
    private var entryIndex: Int? = null
    private var dataSetIndex: List<Int>? = null
    fun revertState() {
        dataSetIndex = null
        entryIndex = null
    }

    fun getState(): Pair<Int, List<Int>>? {
        // Returns null unless both parts are set. For example, after setSelectedState(listOf(0,
        // 2), 3) it returns (3, [0, 2]), and after revertState it returns null.
        return Pair(entryIndex ?: return null, dataSetIndex ?: return null)
    }

    fun setSelectedState(dataSetIndex: List<Int>, entryIndex: Int) {
        this.dataSetIndex = dataSetIndex
        this.entryIndex = entryIndex
    }
}
