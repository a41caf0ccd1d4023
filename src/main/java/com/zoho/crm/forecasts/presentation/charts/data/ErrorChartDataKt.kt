package com.zoho.crm.forecasts.presentation.charts.data

import com.zoho.crm.forecasts.presentation.adapters.CardData

/**
 * Extension function to convert [ErrorChartData] to [CardData].
 *
 * @return CardData instance with appropriate chart type and error information
 */
fun ErrorChartData.asCardData(): CardData = CardData(
    chartType = chartType,
    chartsData = this,
    filterable = filterable
)
