/*
 * Click handler for an error chart view: any click asks the fragment to retry with the error
 * view's data.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.view.View
import com.zoho.crm.forecasts.presentation.charts.errorchartview.ForecastErrorChartView

private typealias RetryClicked = Function1<View, Unit>

private class RetryClickListener(private val fragment: ForecastTargetAchievementReportFragment, private val errorView: ForecastErrorChartView): RetryClicked {
    override fun invoke(it: View) {
        // errorView.data is read at click time, so a retry uses whatever data the view holds then.
        fragment.doRetry(errorView.data)
    }

}
