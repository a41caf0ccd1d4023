package com.zoho.crm.forecasts.presentation.charts.data

import com.zoho.crm.forecasts.presentation.state.ForecastType

/**
 * Sealed base class for forecast chart data.
 *
 * Subclasses must provide the underlying chart data ([ZChartData]) and the corresponding [ForecastType].
 *
 * @property chartData The actual chart's data model ([ZChartData]).
 * @property forecastType The type of forecast represented by this data.
 */
sealed class ForecastChartData(
    open val chartData: ZChartData,
    open val forecastType: ForecastType,
) : ForecastChartCardData()
