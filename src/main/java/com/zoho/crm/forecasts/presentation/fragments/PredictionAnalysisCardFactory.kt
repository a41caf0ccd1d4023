/*
 * Produces the RecyclerView for a prediction analysis card by passing the context and card data
 * unchanged to PredictionAnalysisCardViewBuilder. Being a Function2 object, it can go wherever a
 * card-building function is expected.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.forecasts.presentation.charts.data.ForecastPredictionAnalysisCardData
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.PredictionAnalysisCardViewBuilder

private object PredictionAnalysisCardFactory : Function2<Context, ForecastPredictionAnalysisCardData, RecyclerView> {
    override fun invoke(context: Context, data: ForecastPredictionAnalysisCardData): RecyclerView {
        return PredictionAnalysisCardViewBuilder.build(context, data)
    }
}
