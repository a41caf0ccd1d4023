/*
 * Builds a chart view for forecast chart data by handing the context and data to
 * ForecastChartViewBuilder. It then sizes the result for a ConstraintLayout parent, as a
 * two-argument function object.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.viewbuilder.ForecastChartViewBuilder

private object ChartContainerFactory : Function2<Context, ForecastChartData, ChartViewContainer> {
    override fun invoke(context: Context, data: ForecastChartData): ChartViewContainer {
        // The builder's result is cast with a plain as, so any view that is not a
        // ChartViewContainer makes this throw ClassCastException.
        return (ForecastChartViewBuilder.build(context, data) as ChartViewContainer).apply {
            // Full parent width and a fixed height of 350.dp, so every chart gets the same
            // height.
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, 350.dp)
        }
    }
}
