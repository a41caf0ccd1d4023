/*
 * Sizes a chart view and its container once laid out, choosing the fractions by the component's
 * API name and the view type. The branches are tested in order and the first match wins, so a
 * quadrant component with more than one view data entry gets the multi-entry sizing. The container
 * height comes from the chart view's new height, so the two fractions multiply. If no branch
 * matches, only the listener is removed.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.view.ViewTreeObserver
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContainer
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.Voc

class ZCRMAChartBuilderSetDimensions4 internal constructor(
    private val chartView: ZCRMAChartContent,
    private val builder: ZCRMAChartBuilder,
    private val chartContainer: ZCRMAChartContainer
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first, so the resizing below does not run this again.
        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Anomaly, buzz and heatmap charts keep their measured height, and the container shrinks,
        // to 90%, only outside overview.
        if (builder.mChart.component.apiName in Voc.ResponseBasedSentimentAnalysis.sentimentAnomaly ||
            builder.mChart.component.apiName in Voc.SentimentBasedProfileAnalysis.trendAnomaly ||
            "Competitor_Anomaly" == builder.mChart.component.apiName ||
            "Top_Common_Keyword_Buzz" == builder.mChart.component.apiName ||
            "NPS_Reasons_by_Survey_Heatmap_Analysis" == builder.mChart.component.apiName
        ) {
            if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                chartView.layoutParams.height = (chartView.measuredHeight * 1)
            } else {
                chartView.layoutParams.height = (chartView.measuredHeight * 1)
                // Reads the height just set rather than measuredHeight, though here the two are
                // equal.
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.9).toInt()
            }
        } else if (builder.mChart.component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
            if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                chartView.layoutParams.height = (chartView.measuredHeight * 0.75).toInt()
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.8).toInt()
            } else {
                chartView.layoutParams.height = (chartView.measuredHeight * 0.85).toInt()
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.9).toInt()
            }
        } else if (builder.mChart.component.apiName in Voc.ResponseBasedSentimentAnalysis.sentimentRatioTrends) {
            if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                chartView.layoutParams.height = (chartView.measuredHeight * 0.90).toInt()
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.8).toInt()
            } else {
                chartView.layoutParams.height = (chartView.measuredHeight * 0.90).toInt()
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.8).toInt()
            }
        } else if (builder.chartData.viewData.size > 1) {
            if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                chartView.layoutParams.height = (chartView.measuredHeight * 0.8).toInt()
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.8).toInt()
            } else {
                chartView.layoutParams.height = (chartView.measuredHeight * 0.85).toInt()
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.9).toInt()
            }
        } else if ("Competitor_Quadrant_Analysis" == builder.mChart.component.apiName || "IndustryWise_Competitor_Quadrant_Analysis" == (
                builder.mChart.component.apiName
            )
        ) {
            if (builder.mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                chartView.layoutParams.height = (chartView.measuredHeight)
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.95).toInt()
            } else {
                chartView.layoutParams.height = (chartView.measuredHeight)
                chartContainer.layoutParams.height = (chartView.layoutParams.height * 0.95).toInt()
            }
        }
    }

}
