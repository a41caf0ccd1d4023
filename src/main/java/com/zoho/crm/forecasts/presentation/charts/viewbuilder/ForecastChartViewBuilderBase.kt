/*
 * Declares the single build contract that turns chart card data into a ConstraintLayout-based
 * view.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData

interface ForecastChartViewBuilderBase<T : ForecastChartCardData, E: ConstraintLayout> {

    /**
     * Callers that omit attachListeners get false; implementations inherit this default and cannot
     * redeclare it.
     */
    fun build(context: Context, data: T, attachListeners: Boolean = false): E
}
