/*
 * Drives a forecast list screen: it loads the forecast configuration, the prerequisite org and
 * user data, and the current forecasts, and publishes each outcome as a UIState through
 * StateFlows. getForecasts runs these steps in a fixed order (configuration, prerequisites,
 * migration check, filter setup, forecast fetch) and stops with a Failed state at the first step
 * that fails. The unfiltered result is kept in memory so that selectFilter can filter it again
 * without a new fetch. Both paths end in emitData, which applies the selected filter and emits
 * either Success or an empty-for-filter failure.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepositoryImpl
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.ForecastFeatureCheckUseCase
import com.zoho.crm.forecasts.domain.GetCurrentForecasts
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.GetPrerequisiteData
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.ForecastListFilter
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ForecastListViewModel : ViewModel() {

    private val _forecastList = MutableStateFlow<UIState<List<ForecastGroup>>>(UIState.Empty())
    val forecastList: StateFlow<UIState<List<ForecastGroup>>> = _forecastList.asStateFlow()
    /**
     * Holds the last full, unfiltered forecast groups from a successful fetch. It stays null until
     * a fetch succeeds, and until then selectFilter has nothing to filter.
     */
    private var actualForecastGroupsList: List<ForecastGroup>? = null
    private val forecastRepository: ForecastRepository = ZCRMForecastRepository
    private val userRepository: UsersRepository by lazy {
        UsersRepositoryImpl
    }
    private val orgRepository: OrgRepository by lazy {
        OrgRepositoryImpl
    }

    /**
     * Adds the IO dispatcher to the viewModelScope context and keeps its job, so work started here
     * is cancelled together with the ViewModel.
     */
    private val ioScope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.IO)

    private val getCurrentForecasts = GetCurrentForecasts(forecastRepository, Dispatchers.IO)
    private val getPrerequisiteData = GetPrerequisiteData(orgRepository, userRepository, Dispatchers.IO)

    private val _configuration = MutableStateFlow<ZCRMForecast.Configuration?>(null)
    internal val configuration = _configuration.asStateFlow()

    /**
     * A null value means the filter list has not been set up yet, and getForecasts fills it only
     * once.
     */
    private val _filters = MutableStateFlow<List<ForecastListFilter>?>(null)
    internal val filterState = _filters.asStateFlow()

    private val _selectedFilter = MutableStateFlow<ForecastListFilter?>(null)
    internal val selectedFilter = _selectedFilter.asStateFlow()

    fun getConfiguration() = configuration
    fun getFilterState() = filterState
    fun getSelectedFilter() = selectedFilter

    /**
     * The filter parameter defaults to the current selection, or to ALL_TYPES, and is used only as
     * the fallback when nothing is selected at emit time. fromCache is passed on to the
     * configuration, prerequisite and forecast calls.
     */
    fun getForecasts(
        context: Context, fromCache: Boolean, filter: ForecastListFilter = _selectedFilter.value ?: ForecastListFilter.ALL_TYPES
    ) {
        viewModelScope.launch {
            // This is captured before Fetching replaces it, so a refresh that fails offline can
            // still hand back the data that was showing.
            val oldState = _forecastList.value as? UIState.Success<List<ForecastGroup>>

            _forecastList.emit(UIState.Fetching())

            try {
                // The configuration is stored in _configuration before any later step reads it,
                // and a failure from the repository call is rethrown by await into the catch
                // below.
                val config = ioScope.async {
                    _configuration.emit(
                        forecastRepository.getConfiguration(fromCache)
                    )
                }
                config.await()
            } catch (e: Throwable) {
                var forecastException: ForecastException
                var throwable: ZCRMException
                var zcrmException = ExceptionMapper.run { e.asZCRMException }

                // A NO_CONTENT code from the configuration call means forecasts are not set up, so
                // it is reported with the fixed not-configured exception instead of the raw one.
                if (zcrmException.code == "NO_CONTENT") {
                    forecastException = ForecastException.ForecastNotConfigured
                    throwable =  ExceptionMapper.FORECAST_NOT_CONFIGURED_EXCEPTION
                } else {
                    forecastException = ExceptionMapper.run { zcrmException.transform() }
                    throwable = zcrmException
                }

                _forecastList.emit(
                    UIState.Failed(
                        exception = throwable, forecastException = forecastException
                    )
                )
                return@launch
            }
            try {
                getPrerequisiteData.getAndStoreData(context, fromCache)
            } catch (e: Exception) {
                _forecastList.emit(
                    UIState.Failed(
                        exception = e, forecastException = ExceptionMapper.run { e.transform() }
                    )
                )
                return@launch
            }

            // This check runs only after the prerequisite data has been fetched and stored. An
            // unmigrated result ends the load before any forecasts are fetched.
            if (!ForecastFeatureCheckUseCase.isForecastMigrated(context)) {
                _forecastList.emit(
                    UIState.Failed(
                        ExceptionMapper.FORECAST_NOT_MIGRATED_EXCEPTION,
                        forecastException = ForecastException.ForecastNotMigrated,
                    )
                )
                return@launch
            }

            // This block runs only on the first load that gets this far, so a filter picked later
            // through selectFilter survives refreshes. ALL_TYPES becomes the initial selection.
            if(_filters.value == null) {
                val filters = listOf(
                    ForecastListFilter.ALL_TYPES,
                    ForecastListFilter.DEAL_REVENUE,
                    ForecastListFilter.DEAL_QUANTITY
                )
                val initialFilter = filters.first()
                _filters.emit(filters)
                _selectedFilter.emit(initialFilter)
            }

            // This reads the value emitted in the first step. If the repository returned null, the
            // load ends with an internal-error failure.
            configuration.value?.let { config ->
                val result = getCurrentForecasts.getAll(fromCache, config)

                result.onSuccess { resultData ->
                    actualForecastGroupsList = resultData
                    // The whole list is stored before filtering so that later filter changes can
                    // reuse it without fetching.
                    emitData(resultData, _selectedFilter.value ?: filter)
                }.onFailure { ex ->
                    var newState = UIState.Failed<List<ForecastGroup>>(ex)
                    // Offline while data is already shown: keep the previous data
                    if (newState.forecastException == ForecastException.NoNetwork) {
                        // For example, a non-cache load that fails with NoNetwork while a Success
                        // was showing becomes NoNetworkOnRefresh and carries the old groups. A
                        // cached load, or one with no earlier Success, keeps the plain NoNetwork
                        // failure with no data.
                        if (oldState != null && !fromCache) {
                            newState = newState.copy(forecastException = ForecastException.NoNetworkOnRefresh, data = oldState.data)
                        }
                    }
                    _forecastList.emit(newState)
                }
            } ?: run {
                _forecastList.emit(
                    UIState.Failed(
                        exception = ForecastUnHandledCaseException(
                            message = "Configuration must not be null",
                            code = "SDK_INTERNAL_ERROR"
                        )
                    )
                )

            }
        }
    }

    /**
     * Changes the selection without fetching. It filters the stored unfiltered list again, or, if
     * no fetch has succeeded yet, restores the state that was showing before the brief Fetching
     * state.
     */
    fun selectFilter(filter: ForecastListFilter) {
        viewModelScope.launch {
            val oldState = _forecastList.value
            _forecastList.emit(UIState.Fetching())
            // The selection is updated before emitData runs so that its stale-filter check lets
            // this filter through.
            _selectedFilter.emit(filter)
            val actualList = actualForecastGroupsList
            actualList?.let {
                emitData(actualList, filter)
            } ?: run {
                _forecastList.emit(oldState)
            }
        }
    }

    /**
     * ALL_TYPES returns the list unchanged, and the other two keep only groups whose type matches.
     * For example, groups typed DealRevenue, DealQuantity and DealRevenue give the first and third
     * under DEAL_REVENUE.
     */
    private fun filterList(list: List<ForecastGroup>, filter: ForecastListFilter): List<ForecastGroup> = when (filter) {
        ForecastListFilter.ALL_TYPES -> list
        ForecastListFilter.DEAL_REVENUE -> list.filter { it.type is ForecastType.DealRevenue }
        ForecastListFilter.DEAL_QUANTITY -> list.filter { it.type is ForecastType.DealQuantity }
    }

    private suspend fun emitData(list: List<ForecastGroup>, filter: ForecastListFilter) {
        // A filter that is no longer the selected one is dropped, so a stale call cannot
        // overwrite the newer selection.
        if(filter != selectedFilter.value) return
        val filteredList = filterList(list, filter)
        // An empty result after filtering is reported as a Failed state with the empty-for-filter
        // exception, never as a Success with an empty list.
        if (filteredList.isEmpty()) {
            _forecastList.emit(
                UIState.Failed(
                exception = ExceptionMapper.NO_FORECAST_CREATED_IN_CURRENT_FILTER,
                forecastException = ForecastException.ForecastEmptyForFilter
            ))
        } else {
            _forecastList.emit(
                UIState.Success(filteredList)
            )
        }
    }

    /**
     * Reads the deals module label for the given context, separately from the list state flows
     * above.
     */
    fun getDealModule(context: Context): Module = GetModuleNameUseCase.getDealsModuleLabel(context)
}
