/*
 * Builds a RecyclerView that fills the parent's width and wraps its content height. It lists the
 * rows of ForecastPredictionAnalysisCardData in a vertical LinearLayoutManager on the theme's card
 * background colour.
 */
package com.zoho.crm.forecasts.presentation.charts.viewbuilder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.presentation.adapters.PredictionAnalysisAdapter
import com.zoho.crm.forecasts.presentation.charts.data.ForecastPredictionAnalysisCardData

/**
 * Stands apart from ForecastChartViewBuilderBase: it takes no attachListeners flag and returns a
 * plain RecyclerView.
 */
object PredictionAnalysisCardViewBuilder {

    fun build(context: Context, data: ForecastPredictionAnalysisCardData): RecyclerView = RecyclerView(context).also {
        it.id = View.generateViewId()
        it.layoutParams =
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // The adapter gets data.rowData as it is; an empty row list gives an empty list view that
        // still shows its bottom padding.
        it.adapter = PredictionAnalysisAdapter(data.rowData)
        // Only the bottom gets padding, 12 dp, below the last row; the other sides are 0.
        it.setPadding(0,0,0, 12.dp)
        it.layoutManager = LinearLayoutManager(context)
        it.setBackgroundColor(context.getAttributeColor(R.attr.componentCardBackgroundColor))
    }
}
