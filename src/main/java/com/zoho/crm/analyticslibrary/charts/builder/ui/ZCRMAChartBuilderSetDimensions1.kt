/*
 * Once layout has happened, sizes a chart container, and in landscape its legend too, as fractions
 * of the chart view's measured size, then re-attaches the legend.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.view.View
import android.view.ViewTreeObserver
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContainer
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType

class ZCRMAChartBuilderSetDimensions1 internal constructor(
    private val chartView: ZCRMAChartContent,
    private val builder: ZCRMAChartBuilder,
    private val chartContainer: ZCRMAChartContainer,
    private val legend: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first makes this run only once, since the size changes below trigger new
        // layout passes.
        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            // For example, a measured height of 1000 gives a 700-pixel container.
            chartContainer.layoutParams.height = (chartView.measuredHeight * 0.7).toInt()
        } else if (DeviceDisplayType.isLandscape(builder.mContext)) {
            chartView.legendView?.layoutParams?.width = (chartView.measuredWidth * 0.4).toInt()
            chartContainer.layoutParams.width = (chartView.measuredWidth * 0.6).toInt()
        } else {
            chartContainer.layoutParams.height = (chartView.measuredHeight * 0.8).toInt()
        }
        // Removing before adding keeps addView from failing when the legend is already a child
        // here.
        chartView.legendView?.removeView(legend)
        chartView.legendView?.addView(legend)
    }

}
