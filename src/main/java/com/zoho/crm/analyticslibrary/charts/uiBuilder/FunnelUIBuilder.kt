/*
 * Builds the Android view for a funnel chart. It picks a funnel widget by funnel type, fills it
 * with the chart's stage and segment data and adapter, styles it from a theme chosen by view type,
 * and sets layout params that suit where the view will sit. getUIView passes the chart's own
 * funnelType to getChartView, which builds the widget and then calls one styling helper for that
 * type. In overview mode, standard and segment funnels are also wrapped in a scroll view with a
 * capped height. getDimension works out a size from the data alone, and one shared builder is
 * handed out through getInstance.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder

import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.FunnelChart
import com.zoho.crm.analyticslibrary.charts.chartData.FunnelChartData
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.funnel.ZCRMFunnelType
import com.zoho.crm.charts.funnel.ZCRMStandardFunnel
import com.zoho.crm.charts.funnel.basic.ZCRMClassicFunnel
import com.zoho.crm.charts.funnel.basic.ZCRMCompactFunnel
import com.zoho.crm.charts.funnel.basic.ZCRMPathFunnel

import java.util.HashMap

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Chart views come from getChartView or getUIView, and size estimates come from getDimension.
 */
internal class FunnelUIBuilder : UIBuilder<FunnelChart>() {

    companion object {
        /**
         * Stays null until the first getInstance call, which creates the builder; every later call
         * returns that same object.
         */
        private var instance: FunnelUIBuilder? = null
        /**
         * Maps each funnel type to a MATCH_PARENT width and a fixed pixel height converted from
         * dp: 400 for standard and segment, 500 for classic, and 160 for compact and path.
         */
        val chartTypeVsMaxDimension: HashMap<ZCRMFunnelType, Dimension> = hashMapOf(
            ZCRMFunnelType.STANDARD to Dimension(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(400)
            ),
            ZCRMFunnelType.SEGMENT to Dimension(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(400)
            ),
            ZCRMFunnelType.CLASSIC to Dimension(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(500)
            ),
            ZCRMFunnelType.COMPACT to Dimension(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(160)
            ),
            ZCRMFunnelType.PATH to Dimension(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(160)
            )
        )

        /**
         * Creates the builder on first use and returns the stored instance after that.
         */
        fun getInstance(): FunnelUIBuilder {
            if (instance == null) {
                instance = FunnelUIBuilder()
            }
            return instance!!
        }
    }

    /**
     * chartType is compared with ZCRMFunnelType values by equality, so any other value (including
     * one that is not a ZCRMFunnelType) reaches the final else and throws. componentViewData is
     * force-unwrapped, so a chart without view data throws before any view is built.
     */
    override fun getChartView(
        context: Context,
        chart: FunnelChart,
        chartType: Any,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        lateinit var returnView: View
        // Inside the apply blocks below, the funnel view is the innermost receiver, so this@with
        // is used to read adaptor and segmentLabel from the chart data instead.
        with(chart.componentViewData!!) {
            if (chartType == ZCRMFunnelType.STANDARD || chartType == ZCRMFunnelType.SEGMENT) {
                // Minimum stage width, bar width and stage spacing are read as dimension resources
                // in pixels and rounded to whole pixels for the widget.
                val config = ZCRMStandardFunnel.Customizable(
                    context.resources.getDimension(R.dimen.standard_funnel_stage_min_width).roundToInt(),
                    context.resources.getDimension(R.dimen.standard_funnel_bar_width).roundToInt(),
                    context.resources.getDimension(R.dimen.standard_funnel_stage_between_space).roundToInt()
                )
                // STANDARD and SEGMENT share one widget, and the boolean argument is true only for
                // STANDARD. A null segment list is replaced by an empty list, and a null segment
                // label becomes an empty title.
                returnView = ZCRMStandardFunnel(
                    context,
                    chartType == ZCRMFunnelType.STANDARD,
                    funnelStageList,
                    funnelSegmentList ?: arrayListOf(),
                    config
                ).apply {
                    adapter = this@with.adaptor
                    segmentTitle = this@with.segmentLabel ?: ""
                }

                // Styling needs the concrete ZCRMStandardFunnel, so returnView is cast back here;
                // barColor comes from the chart data.
                applyStandardFunnelTheme(context, barColor, returnView as ZCRMStandardFunnel, viewType)
                returnView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )

                // In overview mode the funnel is replaced by a scroll view that contains it. The
                // MATCH_PARENT params set just above are then overwritten with LinearLayout params
                // inside getStandardFunnelOverView.
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                    returnView =
                        getStandardFunnelOverView(context, returnView as ZCRMStandardFunnel, chart.name)
                }

            } else if (chartType == ZCRMFunnelType.COMPACT) {
                returnView = ZCRMCompactFunnel(context, funnelStageList).apply {
                    adapter = this@with.adaptor
                }
                applyCompactFunnel(context, returnView as ZCRMCompactFunnel, viewType)
                returnView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                // In overview mode only the height of the existing params object is changed, to
                // WRAP_CONTENT, so the card fits the funnel's content while the width stays
                // MATCH_PARENT.
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
                    returnView.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            } else if (chartType == ZCRMFunnelType.CLASSIC) {
                returnView = ZCRMClassicFunnel(context, funnelStageList).apply {
                    adapter = this@with.adaptor
                }
                applyClassicFunnel(context, returnView as ZCRMClassicFunnel, viewType)
                returnView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                // The same overview rule as compact: the classic funnel wraps its height and keeps
                // a full width.
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
                    returnView.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT

            } else if (chartType == ZCRMFunnelType.PATH) {
                returnView = ZCRMPathFunnel(context, funnelStageList).apply {
                    adapter = this@with.adaptor
                }
                applyPathFunnel(context, returnView as ZCRMPathFunnel, viewType)
                // Unlike the other branches, path funnels get FrameLayout params, and their height
                // is not changed for overview mode.
                returnView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            } else {
                // Reached for every funnel type not handled above; the exception carries no
                // message.
                throw Exception()
            }
        }

        return returnView
    }


    /**
     * Resolves the card theme for OVERVIEW and the detail theme for every other view type, then
     * sets every text size to 14. Stage values are white, and all other text uses the theme's data
     * label color.
     */
    private fun applyClassicFunnel(
        context: Context,
        funnelView: ZCRMClassicFunnel,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        // The view type chooses which theme attribute is resolved, and ChartTheme is built from
        // the resolved value. The other three styling helpers repeat this same step.
        val chartTheme = ChartTheme(
            context.contextThemeWrapper.getAttributeValue(
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                    R.attr.chartCardTheme
                } else {
                    R.attr.chartDetailTheme
                }
            ),
            context
        )
        val dataLabelColor = chartTheme.dataLabelColor
        funnelView.apply {
            conversionRateText = context.resources.getString(R.string.zcrma_conversion_rate)
            conversionRateTextSize = 14f
            conversionRateTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            conversionRateTextColor = dataLabelColor
            conversionRateValueTextSize = 14f
            conversionRateValueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            conversionRateValueTextColor = dataLabelColor
            stageLabelTextSize = 14f
            stageLabelTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            stageLabelTextColor = dataLabelColor
            stageValueTextSize = 14f
            stageValueTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            stageValueTextColor = Color.WHITE
            rateLabelTextSize = 14f
            rateLabelTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            rateLabelTextColor = dataLabelColor
        }
    }

    /**
     * Uses the same theme choice and text sizes as the classic funnel, but here the rate labels
     * are white and the stage values use the data label color.
     */
    private fun applyCompactFunnel(
        context: Context,
        funnelView: ZCRMCompactFunnel,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        val chartTheme = ChartTheme(
            context.contextThemeWrapper.getAttributeValue(
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                    R.attr.chartCardTheme
                } else {
                    R.attr.chartDetailTheme
                }
            ),
            context
        )
        val dataLabelColor = chartTheme.dataLabelColor
        funnelView.apply {
            conversionRateText = context.resources.getString(R.string.zcrma_conversion_rate)
            conversionRateTextSize = 14f
            conversionRateTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            conversionRateTextColor = dataLabelColor
            conversionRateValueTextSize = 14f
            conversionRateValueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            conversionRateValueTextColor = dataLabelColor
            stageLabelTextSize = 14f
            stageLabelTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            stageLabelTextColor = dataLabelColor
            stageValueTextSize = 14f
            stageValueTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            stageValueTextColor = dataLabelColor
            rateLabelTextSize = 14f
            rateLabelTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            rateLabelTextColor = Color.WHITE
        }
    }

    /**
     * The conversion-rate slot shows the overall drop rate string instead. Stage labels and values
     * are white, the drop-down rate percent is 15 while all other sizes are 14, and rate text uses
     * the data label color.
     */
    private fun applyPathFunnel(
        context: Context,
        funnelView: ZCRMPathFunnel,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        val chartTheme = ChartTheme(
            context.contextThemeWrapper.getAttributeValue(
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                    R.attr.chartCardTheme
                } else {
                    R.attr.chartDetailTheme
                }
            ),
            context
        )
        val dataLabelColor = chartTheme.dataLabelColor
        funnelView.apply {
            conversionRateText = context.resources.getString(R.string.zcrma_overall_drop_rate)
            conversionRateTextSize = 14f
            conversionRateTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            conversionRateTextColor = dataLabelColor
            conversionRateValueTextSize = 14f
            conversionRateValueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            conversionRateValueTextColor = dataLabelColor
            stageLabelTextSize = 14f
            stageLabelTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            stageLabelTextColor = Color.WHITE
            stageValueTextSize = 14f
            stageValueTypeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            stageValueTextColor = Color.WHITE
            dropDownRateValueTextSize = 14f
            dropDownRateValueTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            dropDownRateValueTextColor = dataLabelColor
            dropDownRatePercentTextSize = 15f
            dropDownRatePercentTypeface = FontManager.getFont(context, FontManager.Style.Regular)
            dropDownRatePercentTextColor = dataLabelColor
        }
    }

    /**
     * Three theme colors are spread across the parts. The table title text color goes to stage
     * text, arrows, overall conversion text, segment tags and segment rates. The table title
     * background goes to the tag and stage backgrounds. The link color goes to the overall percent
     * and chart rate, and the data label color covers the rest. Only bar data labels and the total
     * use the semi-bold face.
     */
    private fun applyStandardFunnelTheme(
        context: Context,
        barColor: Int,
        funnelView: ZCRMStandardFunnel,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        val chartTheme = ChartTheme(
            context.contextThemeWrapper.getAttributeValue(
                if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
                    R.attr.chartCardTheme
                } else {
                    R.attr.chartDetailTheme
                }
            ),
            context
        )
        val dataLabelColor = chartTheme.dataLabelColor
        val tableHeadTextColor = chartTheme.tableTitleTextColor
        val tableHeadBackgroundColor = chartTheme.tableTitleBackgroundColor
        val linkTextColor = chartTheme.linkTextColor

        // Both typefaces are fetched once here and reused for every assignment below.
        val regularTypeFace = FontManager.getFont(context, FontManager.Style.Regular)
        val semiBoldTypeFace = FontManager.getFont(context, FontManager.Style.SemiBold)
        funnelView.apply {
            // barColor is the value passed in from the chart data, not a theme color.
            barChartColor = barColor

            conversionRateText = context.resources.getString(R.string.zcrma_conversion_rate)

            totalText = context.resources.getString(R.string.zcrma_total)

            overallConversionRateArrowColor = tableHeadTextColor

            overallConversionRateEndValueTextColor = tableHeadTextColor

            overallConversionRateStartValueTextColor = tableHeadTextColor

            overallConversionRateTitleTextColor = tableHeadTextColor

            overallConversionRatePercentTextColor = linkTextColor

            chartRateTextColor = linkTextColor

            chartRateArrowColor = dataLabelColor

            tagBackgroundColor = tableHeadBackgroundColor

            scaleTextColor = dataLabelColor

            barChartDataLabelTextColor = dataLabelColor

            stageTextColor = tableHeadTextColor

            stageArrowColor = tableHeadTextColor

            stageBackgroundColor = tableHeadBackgroundColor

            segmentTagTextColor = tableHeadTextColor

            segmentDataTextColor = dataLabelColor

            segmentRateTextColor = tableHeadTextColor

            segmentStageRateTextColor = dataLabelColor

            totalTextColor = dataLabelColor

            tooltipBackgroundColor = chartTheme.tooltipBackgroundColor

            tooltipBorderColor = dataLabelColor

            overallConversionRateEndValueTypeface = regularTypeFace

            overallConversionRateStartValueTypeface = regularTypeFace

            overallConversionRateTitleTypeface = regularTypeFace

            overallConversionRatePercentTypeface = regularTypeFace

            chartRateTypeface = regularTypeFace

            scaleTypeface = regularTypeFace

            barChartDataLabelTypeface = semiBoldTypeFace

            stageTextTypeface = regularTypeFace

            segmentTagTextTypeface = regularTypeFace

            segmentDataTextTypeface = regularTypeFace

            segmentRateTextTypeface = regularTypeFace

            segmentStageRateTextTypeface = regularTypeFace

            totalTypeface = semiBoldTypeFace

            //Text Size
            overallConversionRateEndValueTextSize = 10f

            overallConversionRateStartValueTextSize = 10f

            overallConversionRateTitleTextSize = 12f

            overallConversionRatePercentTextSize = 12f

            chartRateTextSize = 10f

            scaleTextSize = 8f

            barChartDataLabelTextSize = 10f

            stageTextSize = 15f

            segmentTagTextSize = 12f

            segmentDataTextSize = 15f

            segmentRateTextSize = 12f

            segmentStageRateTextSize = 14f

            totalTextSize = 15f
        }
    }

    /**
     * Height is 300 + 50 + 100 dp plus 80 dp for each segment held by the funnel view. For
     * example, 3 segments give 450 + 240 = 690 dp. The scroll view is capped at min(690, 450) =
     * 450 dp, so the rest is scrolled. With no segments the height is exactly 450 dp and nothing
     * scrolls.
     */
    private fun getStandardFunnelOverView(
        context: Context,
        funnelView: ZCRMStandardFunnel,
        title: String
    ): View {
        val height =
            (CommonUtils.dpToPx(300) + CommonUtils.dpToPx(50)) + CommonUtils.dpToPx(80) * funnelView.segments.size + CommonUtils.dpToPx(
                100
            )


        // The funnel and its container get the full height, and only the scroll view is capped.
        // The funnel's params are replaced with LinearLayout params because its parent is now the
        // LinearLayout.
        funnelView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )

        // A NestedScrollView can hold only one direct child, so the funnel goes into this single
        // container. The container's params are FrameLayout params because NestedScrollView is a
        // FrameLayout.
        val container = LinearLayout(context).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
            )
            addView(funnelView)
        }

        // This is the view returned in overview mode. Its ConstraintLayout params match the params
        // the other branches give their views, and its height is the smaller of the content height
        // and 450 dp.
        val scrollView = NestedScrollView(context).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    min(height, CommonUtils.dpToPx(450))
                )
            addView(container)
        }
        return scrollView
    }

    /**
     * Both arguments are cast without a check, so passing anything other than FunnelChartData and
     * a ZCRMFunnelType throws. Every result has a MATCH_PARENT width and a height in pixels.
     */
    override fun getDimension(viewData: Any, chartType: Any): Dimension {
        val data = viewData as FunnelChartData
        return when (chartType as ZCRMFunnelType) {
            ZCRMFunnelType.STANDARD -> {
                // With a segment list present, the height is 350 dp plus 40 dp per stage, so 5
                // stages give 550 dp. Only the stage count adds height here; the number of
                // segments does not.
                if (data.funnelSegmentList != null) {
                    Dimension(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (CommonUtils.dpToPx(300) + CommonUtils.dpToPx(50)) + CommonUtils.dpToPx(40) * data.funnelStageList.size
                    )
                } else {
                    // Without a segment list the height is a flat 350 dp, whatever the number of
                    // stages.
                    Dimension(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPx(350)
                    )
                }
            }
            ZCRMFunnelType.SEGMENT -> {
                // Each segment adds 70 dp on top of a fixed 110 dp, so 4 segments give 390 dp. A
                // null list counts as zero segments and gives 110 dp.
                val height =
                    (data.funnelSegmentList?.size ?: 0) * CommonUtils.dpToPx(70)
                Dimension(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    height + CommonUtils.dpToPx(50) + CommonUtils.dpToPx(60)
                )
            }
            // The height is 50 + 60 dp per stage + 60 dp, so 6 stages give 470 dp.
            ZCRMFunnelType.CLASSIC -> Dimension(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(50) + data.funnelStageList.size * CommonUtils.dpToPx(60) + CommonUtils.dpToPx(
                    60
                )
            )
            else ->
                Dimension(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(160)
                )

        }
    }

    /**
     * Reads the funnel type from the chart itself, so callers need not pass it to getChartView.
     */
    fun getUIView(
        context: Context,
        zChart: FunnelChart,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        return getChartView(context, zChart, zChart.funnelType, viewType)
    }
}
