/*
 * Models a prediction chart's three states, each tied to a prediction type. Only Success requires
 * chart data; Fetching and Error may still carry previously loaded data, and tooltips default on.
 */
package com.zoho.crm.ziaprediction.data.model

import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.data.chart.data.PredictionChartData

sealed class ChartState(val type: ZiaPrediction.Type) {
    class Success(type: ZiaPrediction.Type, val chartData: PredictionChartData, val hasTooltip : Boolean = true): ChartState(type)
    class Fetching(type: ZiaPrediction.Type, val chartData: PredictionChartData?  = null): ChartState(type)
    class Error(type: ZiaPrediction.Type, val exception: PredictionException, val chartData: PredictionChartData? = null): ChartState(type)
}
