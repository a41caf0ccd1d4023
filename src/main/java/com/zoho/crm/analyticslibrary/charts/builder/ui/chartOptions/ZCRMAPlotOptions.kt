/*
 * Applies default engine plot options to a PlotChartView for one component type. build picks a
 * single setter from chartType. Each setter looks up the plot options entry for its plot type and
 * changes it only when the entry has the expected options class; otherwise the entry is left
 * untouched. Most setters pick values by orientation and by overview versus detail view. Several
 * also install a viewport adjuster, a minimum horizontal scale or an extra top offset on the chart
 * itself.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan

import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import chart.options.BorderOptions
import chart.options.ChartStyle
import chart.options.DatasetOptions
import chart.options.ExtraChartStyle
import chart.options.FlagOptions
import chart.options.GaugeOptions
import chart.options.MarkerOptions
import chart.options.PieOptions
import chart.options.RingOptions
import chart.options.TextOptions
import chart.render.Size2
import chart.render.Utils

import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.getTotalLeadsLostString
import com.zoho.crm.analyticslibrary.charts.builder.ui.plotAdjuster.ZCRMABarPlotAdjuster
import com.zoho.crm.analyticslibrary.charts.builder.ui.plotAdjuster.ZCRMABubblePlotAdjuster
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.plotadjuster.SplineMinWidthPlotAdjuster
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface

//Class for setting default configurations of charts
class ZCRMAPlotOptions(private val mContext: Context,
                       private val zChart: PlotChartView,
                       private val viewData: ZCRMAChartViewData,
                       private val chartType: ZCRMBaseComponent.Type,
                       private val mViewType: ComponentViewTypeEnum
) {

    /**
     * isStacked drives both stacked and drawStacked. Portrait or overview views get the compact
     * border and padding values (100, 100, 25, 80), and landscape detail views get the larger ones
     * (150, 150, 40, 120).
     */
    private fun setBarPlotOptions(isStacked: Boolean) {
        (zChart.plotOptions[PlotType.BAR] as? ChartStyle)?.let {
            it.stacked = isStacked
            if (DeviceDisplayType.isPortrait(mContext) || mViewType == ComponentViewTypeEnum.OVERVIEW) {
                it.borderWidth = 100f
                it.paddingLeft = 100f
                it.paddingTop = 25f
                it.paddingRight = 80f
            } else {
                it.borderWidth = 150f
                it.paddingLeft = 150f
                it.paddingTop = 40f
                it.paddingRight = 120f

            }
            it.drawStacked = isStacked
            it.formatter = StackBarValueFormatter()
            it.textSize = CommonUtils.dpToPx(12)
            it.typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            it.textColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        }
        // Only this one report name gets an extra left offset, with the portrait or landscape
        // value chosen by orientation.
        if (viewData.apiName == "Surveywise_Sentiment_Quadrant") {
            zChart.setExtraLeftOffset(if (DeviceDisplayType.isPortrait(mContext)) {
                UI.Bar.portraitOffset
            }else {
                UI.Bar.landscapeOffset
            })
        }
        // Unlike the option changes above, the bar adjuster is installed even when the BAR entry
        // fails the cast. It enforces the minimum gap between points taken from the dimension
        // resource.
        zChart.setViewportAdjuster(
            ZCRMABarPlotAdjuster(
                PlotType.BAR,
                zChart.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)
            )
        )
    }

    /**
     * Sets up a half-circle dial from 0 to 180 degrees with labels hidden. The needle is drawn by
     * CustomNeedleMarker, filled and bordered in the primary text colour at full border alpha.
     */
    private fun setDialPlotOptions() {
        (zChart.plotOptions[PlotType.DIAL] as? DatasetOptions)?.let {
            it.startAngle = 0f
            it.sweepAngle = 180f
            it.showLabels = false
            it.textColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
            it.labelTextSize = Utils.dpToPx(15f)
            it.scale = 0.8f

            val needleProperties = it.normalShape
            needleProperties.setFillColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
            needleProperties.setBorderColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
            needleProperties.setBorderAlpha(255)
            needleProperties.setShapeType(MarkerShape.MarkerType.CUSTOM)
            val myNeedle = CustomNeedleMarker()
            needleProperties.setShapeDrawable(myNeedle)
            it.colors = ZChartStateManager.mDialPalette

            // The selected shape keeps a zero offset and a border alpha of 0.
            val mCenterProperties = it.selectedShape
            mCenterProperties.setOffset(Size2(0F, 0F))
            mCenterProperties.setBorderAlpha(0)

            it.animated = false
        }
    }

    private fun setHeatMapPlotOptions() {
        // The engine's heat map options have no inner or outer radius; only the cell share is set.
        (zChart.plotOptions[PlotType.HEAT_MAP] as? RingOptions)?.let {
            it.cellRatio = 0.99f
        }
    }

    private fun setLinePlotOptions() {

        // The spline adjuster, with the same minimum point gap as the bars, is installed only when
        // the LINE entry is a FlagOptions. Otherwise the chart keeps whatever adjuster it already
        // has.
        val linePlotOption = zChart.plotOptions[PlotType.LINE] as? FlagOptions
        linePlotOption?.let {
            it.checked = false
            zChart.setViewportAdjuster(
                SplineMinWidthPlotAdjuster(
                    type = PlotType.LINE,
                    minWidth = zChart.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)
                )
            )
        }
    }

    /**
     * Minimum horizontal scale is 2 in overview and 1.5 in a detail view that is not landscape; it
     * is left unchanged in landscape detail. The 16dp top offset is set whether or not the options
     * cast succeeds.
     */
    private fun setMarimekkoPlotOptions() {
        if (mViewType == ComponentViewTypeEnum.OVERVIEW){
            zChart.setMinimumScaleX(2f)
        } else{
            if (!DeviceDisplayType.isLandscape(mContext)) {
                zChart.setMinimumScaleX(1.5f)
            }
        }

        zChart.setExtraTopOffset(UI.Padding.dp16F)

        (zChart.plotOptions[PlotType.MARIMEKKO] as? ExtraChartStyle)?.let {
            it.groupGap = 10f
            it.showLabels = true
            it.showValues =true
            it.setVisible(false)
        }
    }
    private fun setPiePlotOptions() {

        (zChart.plotOptions[PlotType.PIE] as? PieOptions)?.let {
            it.setClickable(false)
            it.setAnimated(false)
            it.setExplodedOnClick(false)
            it.setLabelEnabled(true)
            it.showLabels = false
            // Only donuts get a hole and shown labels; a plain pie keeps labels off, with clicks,
            // animation and explode-on-click disabled for both.
            if (chartType == ZCRMBaseComponent.Type.DONUT) {
                it.holeEnabled = true
                it.labelRadius = 0.6f
                it.showLabels = true

                // The centre text is the total aggregate above a localized caption for the two
                // lead report names, and empty for any other report.
                val centerTxt = when(viewData.apiName) {
                    "Lead_Conversion" -> {
                        viewData.totalAggregate.toString() + "\n" + mContext.getString(
                            R.string.zcrma_voc_chart_donut_convert_tt, viewData.currentModuleName
                        )
                    }

                    "Lead_Lost" -> {
                        viewData.totalAggregate.toString() + "\n" + getTotalLeadsLostString(mContext, viewData.currentModuleName)
                    }

                    else -> ""
                }

                val s =
                    SpannableStringBuilder(centerTxt)
                // Both spans cover the whole centre text and give it the primary text colour and
                // the regular typeface.
                s.setSpan(
                    ForegroundColorSpan(
                        mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    ),0 , centerTxt.length, 0
                )
                s.setSpan(TypefaceSpan(mContext.getRegularTypeface()), 0, centerTxt.length, 0)
                it.labelText = s
                it.labelTextSize = 16f
            }
            // The start angle and clockwise direction apply to pie and donut alike.
            it.startAngle = 270f
            it.clockwise = true
        }
    }

    private fun setQuadrantPlotOptions() {

        (zChart.plotOptions[PlotType.BUBBLE_PIE] as? GaugeOptions)?.let {
            zChart.setViewportAdjuster(
                ZCRMABubblePlotAdjuster(
                    zChart.context.resources.getDimension(
                        R.dimen.minDistanceBetweenPoints
                    )
                )
            )
        }
    }

    private fun setSankeyPlotOptions(){

        // Minimum horizontal scale is 3 in portrait and 4 in landscape for overview, and 2 in
        // portrait and 1.5 in landscape for detail views.
        if(mViewType == ComponentViewTypeEnum.OVERVIEW){
            if (DeviceDisplayType.isPortrait(mContext)) {
                zChart.setMinimumScaleX(3f)
            } else {
                zChart.setMinimumScaleX(4f)
            }
        } else {
            if (DeviceDisplayType.isPortrait(mContext)) {
                zChart.setMinimumScaleX(2f)
            } else {
                zChart.setMinimumScaleX(1.5f)
            }
        }
        zChart.setExtraTopOffset(UI.Padding.dp24F)
        (zChart.plotOptions[PlotType.SANKEY] as? TextOptions)?.let{
            it.nodePadding = 0f
            // The overview width wins regardless of orientation. nodeWidth and maxNodeWidth get
            // the same value, and nodes have no padding between them.
            val nodeWidth = when{
                mViewType == ComponentViewTypeEnum.OVERVIEW -> UI.Sankey.overviewNodeWidthInDp
                DeviceDisplayType.isPortrait(mContext) -> UI.Sankey.detailViewPortraitNodeWidthInDp
                else -> UI.Sankey.detailViewLandscapeNodeWidthInDp
            }
            it.nodeWidth= nodeWidth.toFloat()
            it.maxNodeWidth= nodeWidth.toFloat()
        }



    }

    private fun setWaterfallPlotOptions() {

        // The waterfall changes apply only when the entry is a BorderOptions. It reuses the bar
        // adjuster under its own plot type, with the same minimum point gap.
        val waterfallOptions = zChart.plotOptions[PlotType.WATERFALL] as? BorderOptions
        waterfallOptions?.let {
            it.borderWidth = 0f
            it.barSpacing = (0f).toFloat()
            it.color = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
            it.width = 2
            it.drawn = false
            it.setVisible(true)

            zChart.setViewportAdjuster(
                ZCRMABarPlotAdjuster(
                    PlotType.WATERFALL,
                    zChart.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)
                )
            )
        }

    }

    private fun setWordCloudPlotOptions(){
        (zChart.plotOptions[PlotType.WORD_CLOUD] as? MarkerOptions)?.let {
            it.size = 17
        }
    }

    // Applies the default plot options for the chart type
    fun build(){
        // Exactly one setter runs per type. Bar, column and cumulative column are unstacked, the
        // two stacked types are stacked, and any unlisted type keeps the engine defaults.
        when (chartType) {
            ZCRMBaseComponent.Type.SPLINE -> setLinePlotOptions()
            ZCRMBaseComponent.Type.DONUT, ZCRMBaseComponent.Type.PIE -> setPiePlotOptions()
            ZCRMBaseComponent.Type.BUBBLE_PIE, ZCRMBaseComponent.Type.QUADRANT_AND_TABLE,
            ZCRMBaseComponent.Type.QUADRANT_AND_BAR -> setQuadrantPlotOptions()
            ZCRMBaseComponent.Type.WATERFALL -> setWaterfallPlotOptions()
            ZCRMBaseComponent.Type.HEATMAP -> setHeatMapPlotOptions()
            ZCRMBaseComponent.Type.BAR, ZCRMBaseComponent.Type.COLUMN, ZCRMBaseComponent.Type.CUMULATIVE_COLUMN -> {setBarPlotOptions(false)}
            ZCRMBaseComponent.Type.COLUMN_STACKED, ZCRMBaseComponent.Type.BAR_STACKED->{setBarPlotOptions(true)}
            ZCRMBaseComponent.Type.DIAL_CHART -> setDialPlotOptions()
            ZCRMBaseComponent.Type.MARIMEKKO  -> setMarimekkoPlotOptions()
            ZCRMBaseComponent.Type.SANKEY -> setSankeyPlotOptions()
            ZCRMBaseComponent.Type.WORD_CLOUD -> setWordCloudPlotOptions()
            else -> {}
        }
    }
}
