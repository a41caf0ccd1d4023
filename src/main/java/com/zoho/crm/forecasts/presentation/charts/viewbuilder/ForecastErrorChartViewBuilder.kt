/*
 * Builds the forecast error chart as a ForecastErrorChartView that fills the parent's width at a
 * fixed 250 dp height, with a fresh view id and a transparent background.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.errorchartview.ForecastErrorChartView

internal object ForecastErrorChartViewBuilder :
    ForecastChartViewBuilderBase<ErrorChartData, ForecastErrorChartView> {
    override fun build(
        context: Context,
        data: ErrorChartData,
        attachListeners: Boolean
    ): ForecastErrorChartView {
        // The attachListeners flag is passed to the view's constructor instead of being handled
        // here.
        return ForecastErrorChartView(context, attachListeners, data).also {
            it.id = View.generateViewId()
            // These are ConstraintLayout layout params, meant for a ConstraintLayout parent.
            it.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                250.dp
            )
            it.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
