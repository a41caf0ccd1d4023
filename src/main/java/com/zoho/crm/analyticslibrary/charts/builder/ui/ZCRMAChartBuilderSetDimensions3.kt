/*
 * Once the chart view has been laid out, sets the container to 80% of its measured height in every
 * view type and re-attaches the legend.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.view.View
import android.view.ViewTreeObserver
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContainer
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils

class ZCRMAChartBuilderSetDimensions3 internal constructor(
    private val chartView: ZCRMAChartContent,
    private val builder: ZCRMAChartBuilder,
    private val chartContainer: ZCRMAChartContainer,
    private val legend: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Detaches first, so this runs only once.
        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            chartContainer.layoutParams.height = (chartView.measuredHeight * 0.8).toInt()
        } else {
            chartContainer.layoutParams.height = (chartView.measuredHeight * 0.8).toInt()
        }
        // The legend is removed before it is added, so it is never added while already attached
        // here.
        chartView.legendView?.removeView(legend)
        chartView.legendView?.addView(legend)
    }

}
