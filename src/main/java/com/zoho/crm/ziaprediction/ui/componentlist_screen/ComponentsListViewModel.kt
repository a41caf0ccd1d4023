/*
 * Loads a set of prediction charts and an active-records trend for one prediction, and publishes
 * their UI state through StateFlows. getChartList first publishes a Fetching entry for each chart
 * type; which types appear depends on the prediction's module, field and picklist values.
 * getCharts then starts one coroutine per entry. Each coroutine waits for the first result of
 * getAnalytics and replaces its entry with a Success or Error through addItemToList. Each result
 * is compared with currentPredictionId when it arrives, so results for any other prediction never
 * change state. reloadNetworkErrorComponents and retryComponents request charts again after
 * network failures.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.FieldType.Picklist
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.ziaprediction.data.PredictionConstants
import com.zoho.crm.ziaprediction.data.chart.builder.ChartsDataBuilder
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.model.getPredictionException
import com.zoho.crm.ziaprediction.data.model.isNetworkError
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult.Error
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult.Loading
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult.Success
import com.zoho.crm.ziaprediction.di.NetworkChecker
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.util.logError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update

/**
 * useCase is used only for its repository's getAnalytics call. networkChecker is used only in
 * retryComponents, to choose between reloading and raising the no-network flag.
 */
internal class ComponentsListViewModel(
    private val useCase: GetZiaPredictionListUseCase,
    private val networkChecker : NetworkChecker
) : ViewModel() {


    //Holds whether the show more icon is shown
    var _showMoreIcon = MutableStateFlow(false)
    val showMoreIcon  = _showMoreIcon.asStateFlow()

    //Hold the List for all the chart data responses
    private val _chartDataResponseList = MutableStateFlow<List<PredictionChart>>(emptyList())
    /**
     * Entries keep the order set by getChartList. addItemToList replaces only the first entry
     * whose type matches, so later entries of a repeated type stay unchanged.
     */
    val chartDataResponseList : StateFlow<List<PredictionChart>> = _chartDataResponseList.asStateFlow()

    //Hold the Active prediction trends data response
    private val _activePredictionTrendList = MutableStateFlow<ZiaPredictionResult<Analytics.ActiveRecord>?>(null)
    /**
     * Null until the first request and again after clearList. Loading is set when a request
     * starts, before any result arrives.
     */
    val activePredictionTrendList : StateFlow<ZiaPredictionResult<Analytics.ActiveRecord>?> = _activePredictionTrendList.asStateFlow()

    //Hold the error on retry for no network from network error
    private val _noNetworkOnRetryErrorState = MutableStateFlow<Boolean?>(null)
    /**
     * Null until a retry finds no connection (true) or dismissDialog runs (false).
     */
    val noNetworkOnRetryErrorState : StateFlow<Boolean?> = _noNetworkOnRetryErrorState.asStateFlow()

    /**
     * getAnalytics compares this with the prediction id parsed to Long.
     * getActivePredictionTrendList compares it as text, with this value converted to a String.
     */
    var currentPredictionId : Long = PredictionConstants.DEFAULT_LONG_VALUE

    /**
     * viewModelScope's context is added last, so its elements, including its job, take precedence.
     * Coroutines started here are therefore cancelled together with viewModelScope.
     */
    private var uiScope = CoroutineScope(Dispatchers.Main + viewModelScope.coroutineContext)

    /**
     * Base chart types requested for every prediction, in display order. getChartList inserts
     * extra types at index 3, which is right after FAILED_USERS.
     */
    private val chartsList = arrayListOf(ZiaPrediction.Type.PREDICTION_ACCURACY_CHART, ZiaPrediction.Type.MODULES_PREDICTION_CHART,
    ZiaPrediction.Type.FAILED_USERS, ZiaPrediction.Type.FAILED_SEGMENTATION , ZiaPrediction.Type.CONTRIBUTING_FACTORS,ZiaPrediction.Type.PREDICTION_SEGMENTATION)


    /**
     * Marks the trend as Loading, then requests last week's ACTIVE_RECORDS and handles only the
     * first non-null result. If the prediction is no longer current, getAnalytics never fills its
     * flow, so this collector receives nothing.
     */
    private fun getActivePredictionTrendList(prediction : ZCRMZiaPrediction) {
        _activePredictionTrendList.update { Loading }
        uiScope.launch {
            getAnalytics(prediction, ZiaPrediction.Type.ACTIVE_RECORDS,
                ZiaPrediction.Duration.LAST_WEEK).filterNotNull().take(1).collectLatest { result ->

                when(result) {
                    is Success -> {
                        if (result.data is Analytics.ActiveRecord) {
                            // A second id check stops a late result from overwriting the trend of
                            // a prediction selected after the request started.
                            if (prediction.id == currentPredictionId.toString()) {
                                // An ActiveRecord whose data is null or empty is published as a
                                // NO_CONTENT error rather than as an empty success.
                                if (result.data.data.isNullOrEmpty()) {
                                    _activePredictionTrendList.update {
                                        Error("NO_CONTENT", getPredictionException("NO_CONTENT",Exception("NO_CONTENT")))
                                    }
                                } else {
                                    _activePredictionTrendList.update { Success(result.data) }
                                }

                            }
                        } else {
                            // Any other Analytics subtype returned for this request is reported as
                            // a generic error.
                            if (prediction.id == currentPredictionId.toString()) {
                                _activePredictionTrendList.update { Error("Something went wrong", getPredictionException("Something went wrong",Exception("Something went wrong"))) }
                            }

                        }
                    }
                    is Error -> {

                        if (prediction.id == currentPredictionId.toString()) {
                            _activePredictionTrendList.update { Error(result.message, result.exception) }
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Replaces the first entry whose type equals newItem.type and keeps its position. For example,
     * with [ACCURACY(Fetching), FAILED_USERS(Fetching)] and a FAILED_USERS Success item, index is
     * 1 and the list becomes [ACCURACY(Fetching), FAILED_USERS(Success)]. A type not already in
     * the list is not added, and an empty list stays empty.
     */
    private fun addItemToList(newItem: PredictionChart) {
        val currentList = _chartDataResponseList.value.toMutableList()
        var index = -1
        currentList.forEachIndexed { i, item ->
            if (index == -1 && newItem.type == item.type)
                index = i
        }
        if (currentList.isNotEmpty()) {
            var isExisting = false
            currentList.forEachIndexed { i, item ->
                if (item.type == newItem.type) {
                    isExisting = true
                    return@forEachIndexed
                }
            }
            if (isExisting) {
                currentList.removeAt(index)
                currentList.add(index,newItem)
            }
        }
        // The published list is copied and the copy is assigned, so the previous value is not
        // mutated.
        _chartDataResponseList.value = currentList
    }

    /**
     * Appends to whatever the list already holds, without checking types. clearList is the only
     * place the list is emptied.
     */
    private fun addItemsToList(newItems: List<PredictionChart>) {
        val currentList = _chartDataResponseList.value.toMutableList()
        currentList.addAll(newItems)
        _chartDataResponseList.value = currentList
    }
    /**
     * Returns a flow immediately and fills it later from a coroutine. The flow stays null until
     * the repository call returns. It also stays null if the prediction is no longer current by
     * then.
     */
    private fun getAnalytics(prediction: ZCRMZiaPrediction, type: ZiaPrediction.Type,duration:ZiaPrediction.Duration): StateFlow<ZiaPredictionResult<Analytics>?> {
        val analyticsResponse = MutableStateFlow<ZiaPredictionResult<Analytics>?>(null)
        val analyticsFlow: StateFlow<ZiaPredictionResult<Analytics>?> = analyticsResponse.asStateFlow()
        uiScope.launch {
            try {
                val result = useCase.repository.getAnalytics(
                    prediction = prediction,
                    duration = duration,
                    type = type
                )


                // currentPredictionId is read after the network call, so switching predictions
                // during the call discards this result.
                if (currentPredictionId == prediction.id.toLong()) {
                    analyticsResponse.emit(Success(result))
                }
            } catch (ex: ZCRMException) {
                logError(ex)
                if (currentPredictionId == prediction.id.toLong()) {
                    // The ZCRMException code serves both as the error message and as the key
                    // passed to getPredictionException.
                    analyticsResponse.emit(Error(ex.code, getPredictionException(ex.code,ex)))
                }
            }
        }

        return analyticsFlow
    }

    private fun getCharts(chartList : MutableList<PredictionChart>, dataSet : PredictionDataSet, context: Context) {
        // Both PredictionDetails variants carry moduleFields, so charts are built with them
        // whether the details loaded or failed.
        val moduleFields = when(dataSet.details) {
            is PredictionDetails.Success -> {
                dataSet.details.moduleFields
            }
            is PredictionDetails.Error -> {
                dataSet.details.moduleFields
            }
        }
        var job : Deferred<Unit>
        val deferredJobs = mutableListOf<Deferred<Unit>>()
        chartList.forEach { chart ->

            job = uiScope.async {
               getAnalytics(prediction = dataSet.prediction,chart.type,chart.duration).filterNotNull().take(1).collectLatest { result ->
                           when (result) {
                               is Success -> {
                                   // Only an entry still in Fetching is updated. A chart that has
                                   // already settled, or one removed by clearList (its lookup
                                   // gives null), keeps its current state.
                                   val chartState = _chartDataResponseList.value.find { it.type == chart.type }?.chartState
                                   if (chartState is ChartState.Fetching) {
                                       val chartDataBuilder = ChartsDataBuilder
                                       // Converts the raw Analytics into display data, using the
                                       // prediction's field type, the field's display name, the
                                       // module name and the module fields.
                                       val chartData = chartDataBuilder.build(
                                           result.data,
                                           chart.type,
                                           dataSet,
                                           context,
                                           dataSet.prediction.fieldType,
                                           dataSet.prediction.field.displayName,
                                           dataSet.configuration.moduleName,
                                           moduleFields
                                       )
                                       addItemToList(
                                           PredictionChart(
                                               chart.type,
                                               chart.duration,
                                               ChartState.Success(chart.type, chartData)
                                           )
                                       )
                                   }
                               }

                               is Error -> {
                                   val chartState = _chartDataResponseList.value.find { it.type == chart.type }?.chartState
                                   if (chartState is ChartState.Fetching) {
                                       // The exception is kept in the Error state so
                                       // reloadNetworkErrorComponents can later pick out network
                                       // failures.
                                       addItemToList(
                                           PredictionChart(
                                               chart.type,
                                               chart.duration,
                                               ChartState.Error(chart.type, result.exception)
                                           )
                                       )
                                   }
                               }

                               else -> {

                               }
                           }
                       }
            }
            deferredJobs.add(job)
        }
    }

    /**
     * Empties both the charts and the trend. After this, pending chart results find no Fetching
     * entry and are dropped. A pending trend result for the current prediction is still published.
     */
    fun clearList() {

            _chartDataResponseList.update { emptyList() }
            _activePredictionTrendList.update { null }
    }


    /**
     * Resets the no-network flag to false from the UI scope.
     */
    internal fun dismissDialog() {
        uiScope.launch {
            _noNetworkOnRetryErrorState.emit(false)
        }
    }

    /**
     * Publishes every chart entry for the prediction as Fetching, then starts the chart requests
     * and the trend request. For example, a Deals prediction on Stage whose picklist holds both
     * Closed Lost and Closed Won yields nine entries. The first three base types come first, then
     * CURRENT_STAGES, WIN_LOSS_ANALYSE and MOST_CONVERTED_USERS, then the remaining three base
     * types.
     */
    fun getChartList(context: Context, predictionDataSet: PredictionDataSet?, sharedViewModel: SharedViewModel) {

        val itemsList = mutableListOf<PredictionChart>()
        chartsList.forEach { type ->
            itemsList.add(
                PredictionChart(
                    type,
                    ZiaPrediction.Duration.LAST_WEEK,
                    ChartState.Fetching(type)
                )
            )
        }

        if (predictionDataSet?.prediction?.module?.apiName == "Deals" && predictionDataSet.prediction.field.apiName == "Stage") {
            // The Stage field's type is cast to Picklist, and names are collected from each
            // value's actualName.
            val stages = (predictionDataSet.prediction.fieldType as Picklist).values
            val activeStages : MutableList<String> = mutableListOf()
            stages?.forEach {
                activeStages.add(it.actualName)
            }
            if (activeStages.containsAll(listOf("Closed Lost", "Closed Won"))) {
                val types = listOf(
                        ZiaPrediction.Type.CURRENT_STAGES,
                        ZiaPrediction.Type.WIN_LOSS_ANALYSE,
                        ZiaPrediction.Type.MOST_CONVERTED_USERS
                )
                val list = mutableListOf<PredictionChart>()
                types.forEach { type ->
                    list.add(
                            PredictionChart(
                                    type,
                                    ZiaPrediction.Duration.LAST_WEEK,
                                    ChartState.Fetching(type)
                            )
                    )
                }
                // Index 3 places the deal-specific charts after FAILED_USERS and before
                // FAILED_SEGMENTATION.
                itemsList.addAll(3, list)
            } else {
                // If only Closed Lost is present, just CURRENT_STAGES is inserted, giving seven
                // entries. If Closed Lost is absent, the six base entries remain.
                if ((predictionDataSet.prediction.fieldType as Picklist).values?.isNotEmpty() == true) {
                    val closedLost =
                            (predictionDataSet.prediction.fieldType as Picklist).values?.find { it.actualName == "Closed Lost" }

                    if (closedLost != null) {
                        val types = listOf(
                                ZiaPrediction.Type.CURRENT_STAGES,
                        )
                        val list = mutableListOf<PredictionChart>()
                        types.forEach { type ->
                            list.add(
                                    PredictionChart(
                                            type,
                                            ZiaPrediction.Duration.LAST_WEEK,
                                            ChartState.Fetching(type)
                                    )
                            )
                        }
                        itemsList.addAll(3, list)
                    }
                }
            }
        } else {
            // For any other module or field, a configured field type of date or datetime adds
            // DELAYED_RECORDS at index 3, again giving seven entries.
            if (predictionDataSet?.configuration?.fieldType == "date" || predictionDataSet?.configuration?.fieldType == "datetime") {
                itemsList.add(
                    3, PredictionChart(
                        ZiaPrediction.Type.DELAYED_RECORDS,
                        ZiaPrediction.Duration.LAST_WEEK,
                        ChartState.Fetching(ZiaPrediction.Type.DELAYED_RECORDS)
                    )
                )
            }

        }

        // The Fetching entries are published before any request starts, so the Fetching check in
        // getCharts finds them when results arrive.
        addItemsToList(itemsList)

        // A null data set still publishes the Fetching entries but starts no requests.
        if (predictionDataSet != null) {
            getCharts(itemsList,predictionDataSet,context)
        }

        predictionDataSet?.prediction?.let { getActivePredictionTrendList(it) }
    }



    /**
     * Returns a copy, so a caller's changes do not reach the published state.
     */
    fun getList() : MutableList<PredictionChart> {
        return _chartDataResponseList.value.toMutableList()
    }

    /**
     * Requests again only the charts that failed with a network error, plus the trend if it did,
     * using the shared view model's current data set. Nothing happens when that data set is null.
     */
    fun reloadNetworkErrorComponents(context : Context, sharedViewModel: SharedViewModel) {
        val items = _chartDataResponseList.value.toMutableList()
        val currentDataSet = sharedViewModel.currentPredictionDataSet
        if (currentDataSet != null) {
            val chartList : MutableList<PredictionChart> = mutableListOf()
            items.forEach {
                if (it.chartState is ChartState.Error) {
                   chartList.add(it)
                }
            }

            val networkErrorCharts : MutableList<PredictionChart> = mutableListOf()
            chartList.forEach {
                if (isNetworkError((it.chartState as ChartState.Error).exception)) {
                    networkErrorCharts.add(it)
                    // Each chart is set back to Fetching before getCharts runs, because results
                    // are applied only to Fetching entries.
                    addItemToList(PredictionChart(it.type, it.duration, ChartState.Fetching(it.type)))
                }
            }

            getCharts(networkErrorCharts,currentDataSet,context)
            // Only an Error trend is checked. A Loading, Success or null trend is left alone.
            if (_activePredictionTrendList.value is Error) {
                if (isNetworkError((_activePredictionTrendList.value as Error<Analytics.ActiveRecord>).exception)) {
                    getActivePredictionTrendList(currentDataSet.prediction)
                }
            }
        }
    }

    /**
     * With a connection, getChartList runs again and appends its entries to the current list; a
     * null data set does nothing. Without a connection, only the no-network flag is set to true.
     */
    fun retryComponents(
        context: Context,
        predictionDataSet: PredictionDataSet?,
        sharedViewModel: SharedViewModel
    ){
        if (networkChecker.isInternetAvailable()) {
            predictionDataSet?.let {data ->
                getChartList(context,data,sharedViewModel)
            }
        } else {
            uiScope.launch {
                _noNetworkOnRetryErrorState.value = true
            }
        }
    }

    /**
     * Applies a ready-made chart state from the caller. A null argument, or a type not in the
     * list, leaves the list unchanged.
     */
    fun updateChartState(chartData : PredictionChart?){

        if (chartData != null) {
            addItemToList(chartData)
        }
    }

    /**
     * Sets the flag exposed through showMoreIcon.
     */
    fun updateShowMoreState(show: Boolean) {
        _showMoreIcon.value = show
    }

}
