package com.zoho.crm.analyticslibrary.charts.uiBuilder

import android.content.Context
import android.view.View
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.data.CommonUtils

/**
 * Builds the view of one kind of chart, in its overview card or detail page form, and tells the
 * size that view needs.
 */
abstract class UIBuilder<T : ZCRMChart> {

    abstract fun getChartView(
        context: Context,
        chart: T,
        chartType: Any,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View

    abstract fun getDimension(viewData: Any, chartType: Any): Dimension
}
