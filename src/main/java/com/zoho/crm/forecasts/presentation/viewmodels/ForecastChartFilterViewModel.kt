/*
 * Holds the filter and date-range choice for a forecast chart's filter screen and exposes both as
 * StateFlows. init must run first: it stores the forecast, chart type and starting filter, then
 * emits that filter and, where ranges apply, a starting range. Callers change the choice through
 * updateFilter or selectRange, use updatedFilter to compare it with the starting filter, and
 * restore it with revertFilter. Range bounds come from the forecast period dates, parsed as
 * yyyy-MM-dd.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.util.Range
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.domain.DateGranularity
import com.zoho.crm.forecasts.domain.Filterable
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class ForecastChartFilterViewModel : ViewModel() {

    /**
     * Like the other lateinit members, reading this before init throws.
     */
    lateinit var forecast: ZCRMForecast
        private set

    lateinit var chartType: ForecastChartType
        private set

    private lateinit var configuration: ZCRMForecast.Configuration

    private lateinit var forecastType: ForecastType

    private val _selectedFilter = MutableStateFlow<Filterable?>(null)
    val selectedFilter: StateFlow<Filterable?> = _selectedFilter.asStateFlow()

    private val _selectedRange = MutableStateFlow<Range<Date>?>(null)
    val selectedRange: StateFlow<Range<Date>?> = _selectedRange.asStateFlow()

    private val apiDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * The pattern is read from configs once, when the view model is created.
     */
    val userDateFormat = SimpleDateFormat(configs.getDateFormat(), Locale.ENGLISH)

    fun getDateLabel(date: Date): String = userDateFormat.format(date)

    lateinit var filterable: Filterable
        private set

    var isDateRangeAvailable = false
        private set

    /**
     * Only assigned when init receives a non-null list, so reading it otherwise throws.
     */
    lateinit var filterableOptions: List<Filterable>
        private set

    /**
     * The date is parsed again on each read.
     */
    val forecastEndDate: Date
        get() = apiDateFormatter.parse(forecast.period.endDate)!!

    val forecastStartDate: Date
        get() = apiDateFormatter.parse(forecast.period.startDate)!!

    fun init(
        configuration: ZCRMForecast.Configuration,
        forecast: ZCRMForecast,
        forecastType: ForecastType,
        chartType: ForecastChartType,
        filterable: Filterable,
        filterableOptions: List<Filterable>? = null
    ) {
        this.configuration = configuration
        this.forecast = forecast
        this.forecastType = forecastType
        this.chartType = chartType
        this.filterable = filterable
        // A default range window is only built for performance trend charts.
        this.isDateRangeAvailable = chartType == ForecastChartType.PERFORMANCE_TREND
        if (filterableOptions != null) this.filterableOptions = filterableOptions

        viewModelScope.launch {
            _selectedFilter.emit(filterable)
            // A range-supporting Day filter brings its own bounds, and these win even on other
            // chart types.
            if (filterable is DateGranularity.Day && filterable.isDateRangeSupported) {
                _selectedRange.emit(
                    Range(
                        filterable.startDate,
                        filterable.endDate
                    )
                )
            } else if (isDateRangeAvailable) {
                // The default window starts at the period start and ends 21 days later, so a
                // period starting on the 1st gives a window ending on the 22nd.
                val startDate = apiDateFormatter.parse(forecast.period.startDate)!!
                val calendar = Calendar.getInstance().apply {
                    time = startDate
                    add(Calendar.DAY_OF_YEAR, 21)
                }

                _selectedRange.emit(
                    Range(startDate, calendar.time)
                )
            }
        }


    }

    /**
     * Returns null while the selection still equals the starting filter, so a null here means
     * nothing has changed.
     */
    val updatedFilter: Filterable?
        get() {
            return if (selectedFilter.value == filterable) {
                null
            } else {
                selectedFilter.value
            }
        }

    // The earlier of the forecast end date and 21 days after the given start date
    fun getMaxRangeDate(startDate: Date) = listOf(
        apiDateFormatter.parse(forecast.period.endDate)!!,
        Calendar.getInstance().also { calendar ->
            calendar.time = startDate
            // For example, with a start date 10 days before the period end, the period end is
            // earlier than start plus 21 days and is returned.
            calendar.add(Calendar.DAY_OF_MONTH, 21)
        }.time
    ).minByOrNull { it.time }!!

    fun revertFilter(){
        // A Day filter with range support restores its own range; otherwise the default window
        // is restored when a date range is available.
        if (updatedFilter != null) {
            // Reached only when the selection differs from the starting filter, so an unchanged
            // selection emits nothing.
            viewModelScope.launch {
                _selectedFilter.emit(filterable)
                if (filterable is DateGranularity.Day && (filterable as DateGranularity.Day).isDateRangeSupported) {
                    _selectedRange.emit(
                        Range(
                            (filterable as DateGranularity.Day).startDate,
                            (filterable as DateGranularity.Day).endDate
                        )
                    )
                } else if (isDateRangeAvailable) {
                    val startDate = apiDateFormatter.parse(forecast.period.startDate)!!
                    val calendar = Calendar.getInstance().apply {
                        time = startDate
                        add(Calendar.DAY_OF_YEAR, 21)
                    }
                    _selectedRange.emit(Range(startDate, calendar.time))
                }
            }
        }
    }

    /**
     * Replaces the current filter with a range-supporting Day filter, so updatedFilter reports a
     * change unless it equals the starting filter.
     */
    fun selectRange(start: Date, end: Date){
        viewModelScope.launch {
            _selectedFilter.emit(
                DateGranularity.Day(true, start, end)
            )
            // The filter is emitted before the range, so a collector can briefly see the new
            // filter alongside the old range.
            _selectedRange.emit(Range(start, end))
        }
    }

    /**
     * Leaves selectedRange as it is.
     */
    fun updateFilter(filterable: Filterable) {
        viewModelScope.launch {
            _selectedFilter.emit(filterable)
        }
    }

    /**
     * Builds a fresh formatter on each call rather than returning the shared userDateFormat, and
     * the JvmName gives Java callers a different method name.
     */
    @JvmName("userDateFormatOf") fun getUserDateFormat() = SimpleDateFormat(configs.getDateFormat(), Locale.ENGLISH)
}
