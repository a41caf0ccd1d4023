/*
 * Holds a Filterable selection as a StateFlow that starts as null, so observers can collect it.
 * updateFilter emits a new value only when it differs from the current one.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zoho.crm.forecasts.domain.Filterable

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ForecastChartFilterChangeViewModel: ViewModel() {

    private val _filterable = MutableStateFlow<Filterable?>(null)
    val filterable = _filterable.asStateFlow()

    fun updateFilter(filterable: Filterable?) {
        if (filterable != this.filterable.value)
            viewModelScope.launch {
                _filterable.emit(filterable)
            }
    }
}
