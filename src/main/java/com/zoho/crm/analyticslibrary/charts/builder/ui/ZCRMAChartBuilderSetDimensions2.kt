/*
 * Once the chart view has been laid out, sets the container height to a share of the chart view's
 * measured height and re-attaches the legend.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.view.View
import android.view.ViewTreeObserver
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContainer
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils

class ZCRMAChartBuilderSetDimensions2 internal constructor(
    private val chartView: ZCRMAChartContent,
    private val builder: ZCRMAChartBuilder,
    private val chartContainer: ZCRMAChartContainer,
    private val legend: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // One-shot, because the listener detaches before the resizing triggers another layout.
        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            // Overview mode uses 75%, turning 1000 into 750, while other modes use 80%.
            chartContainer.layoutParams.height = (chartView.measuredHeight * 0.75).toInt()
        } else {
            chartContainer.layoutParams.height = (chartView.measuredHeight * 0.8).toInt()
        }
        chartView.legendView?.removeView(legend)
        chartView.legendView?.addView(legend)
    }

}
