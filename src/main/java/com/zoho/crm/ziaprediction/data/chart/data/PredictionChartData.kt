/*
 * Sealed chart payload type whose companion UnknownChart is itself an instance.
 */
package com.zoho.crm.ziaprediction.data.chart.data

sealed interface PredictionChartData {
    companion object UnknownChart : PredictionChartData
}
