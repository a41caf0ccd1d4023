/*
 * Holds the state shared by a forecast split screen: the forecast configuration, the selected
 * forecast group wrapped in a UI state, and one-off requests to open a hierarchy page. Each public
 * method launches a coroutine in viewModelScope that emits into one flow, and observers collect
 * the read-only views. Selection, failure and removal all write selectedForecast, so the latest
 * call wins.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ForecastSplitScreenViewModel : ViewModel() {

    /**
     * Stays null until setConfiguration runs, so collectors must handle the missing value.
     */
    private val _configuration = MutableStateFlow<ZCRMForecast.Configuration?>(null)
    val configuration = _configuration.asStateFlow()

    private val _selectedForecast = MutableStateFlow<UIState<ForecastGroup>>(UIState.Empty())
    val selectedForecast = _selectedForecast.asStateFlow()

    /**
     * With no replay or buffer, a bundle emitted while nothing collects is dropped rather than
     * delivered later.
     */
    private val _hierarchyPageArguments = MutableSharedFlow<Bundle>()
    val hierarchyPageArguments = _hierarchyPageArguments.asSharedFlow()

    fun openHierarchyPage(args: Bundle) {
        viewModelScope.launch {
            _hierarchyPageArguments.emit(args)
        }
    }

    fun postException(forecastException: ForecastException, exception: Throwable) {
        viewModelScope.launch {
            _selectedForecast.emit(
                UIState.Failed(
                    exception = exception,
                    forecastException = forecastException
                )
            )
        }
    }

    fun removeSelection() {
        viewModelScope.launch {
            _selectedForecast.emit(UIState.Empty())
        }
    }

    fun selectForecast(group: ForecastGroup) {
        viewModelScope.launch {
            // A Failed or Empty state yields null here, so any group is accepted; with group 5
            // selected, selecting group 5 again emits nothing.
            val currentForecast =
                (_selectedForecast.value as? UIState.Success<*>)?.data as? ForecastGroup

            // Emit only when nothing is selected yet or a different forecast is chosen
            if (currentForecast == null || currentForecast.id != group.id) {
                _selectedForecast.emit(
                    value = UIState.Success(group)
                )
            }
        }
    }

    fun setConfiguration(configuration: ZCRMForecast.Configuration) {
        viewModelScope.launch {
            _configuration.emit(configuration)
        }
    }

}
