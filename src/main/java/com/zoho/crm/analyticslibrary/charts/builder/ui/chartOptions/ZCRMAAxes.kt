/*
 * Configures the horizontal and vertical axes of a PlotChartView for one chart component, picking
 * fonts, colors, scale types, label limits and tap handling by chart type. The constructor marks
 * bar-type charts as rotated. buildY reads that flag to place labels and pick the axis side, so
 * the flag is already set before any build call. buildX styles the existing zChart.xAxis in place,
 * while buildY takes its axis from zChart.addYAxis(). PIE and DONUT get a disabled x axis and no y
 * axis, axis label taps are routed to the content field, and buildColorAxis separately sets up a
 * linear color scale starting at 0.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions

import android.content.Context
import android.graphics.Color
import app.chart.axis.Axis
import app.chart.axis.ColorScale
import app.chart.axis.LineStyle
import app.chart.axis.YAxis as XAxis
import app.chart.axis.YAxis
import app.chart.axis.YAxis2
import chart.view.PlotChartView
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.formatter.DecimalFormatter
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.OnAxisLabelClickListener
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAXAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAYAxisEventHandler
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.getDpInF

/**
 * chartType drives almost every styling choice, while componentType is read in one place only: to
 * give a stacked bar inside a QUADRANT_AND_BAR component its ordinal x formatter.
 */
class ZCRMAAxes(
    private val mContext: Context,
    private val mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
    private val zChart: PlotChartView,
    private val viewData: ZCRMAChartViewData,
    private val chartType: ZCRMBaseComponent.Type,
    private val componentType: ZCRMBaseComponent.Type
) {
    /**
     * Only BAR_STACKED, BAR and BAR_GROUPING mark the chart as rotated, and every other type
     * leaves isRotated false. Because this runs in init, buildY can rely on the value without any
     * call-order requirement.
     */
    init {
        zChart.isRotated =
            listOf(ZCRMBaseComponent.Type.BAR_STACKED, ZCRMBaseComponent.Type.BAR, ZCRMBaseComponent.Type.BAR_GROUPING).contains(
                chartType
            )
    }

    /**
     * Target of axis label taps. It is null until a caller assigns it, and while it is null both
     * tap callbacks do nothing because each reaches it through a safe call.
     */
    internal var content: ZCRMAChartContent? = null

    /**
     * Sets a linear color scale with a custom minimum of 0, spanning two colors fetched from the
     * shared ZChartStateManager instance for the inputs 10 and 2.
     */
    fun buildColorAxis(score: String) {
        zChart.colorAxis.let {
            val instance = ZChartStateManager.getInstance()
            it.customColors = intArrayOf(instance.getColorBasedOn(10), instance.getColorBasedOn(2))
            it.setCustomMin(0.0)
            it.scaleType = ColorScale.ScaleType.LINEAR
        }
    }

    /**
     * Mutates the existing zChart.xAxis in every branch rather than adding a new axis, unlike
     * buildY.
     */
    fun buildX() {
        // The theme resource comes from chartCardTheme in OVERVIEW view and from chartDetailTheme
        // otherwise. In this method its linkTextColor is used only by the MARIMEKKO branch, for
        // the axis, grid and label colors.
        val chartTheme = ChartTheme(mContext.getContextThemeWrapper().getAttributeValue(
            if (mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme else R.attr.chartDetailTheme), mContext)

        when(chartType) {
           ZCRMBaseComponent.Type.DIAL_CHART -> {
                zChart.xAxis.let {
                    it.scaleType = Axis.ScaleType.ORDINAL
                    it.isAutoScale = false
                    it.setColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
                    it.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                }
            }
            ZCRMBaseComponent.Type.MARIMEKKO -> {
                zChart.xAxis.let {
                    it.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    // XAxis is an import alias of YAxis, so XAxis.LabelPosition here is the label
                    // position type nested in YAxis.
                    it.labelPosition = XAxis.LabelPosition.BOTTOM
                    it.setCentered(true)
                    it.labelMaxWidth = 45.0f
                    it.setLabelCountAndMode(12, Axis.LabelMode.FORCED)
                    it.labelMaxWidth = 15.0f
                    it.setMaxLabelSize(getDpInF(64))
                    it.preferredSize = getDpInF(64)
                    it.title = viewData.xAxisLabel
                    it.textColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    it.axisColor = chartTheme.linkTextColor
                    it.gridColor = chartTheme.linkTextColor
                    it.setColor(chartTheme.linkTextColor)
                    it.tickProvider = ZCRMAMariMekkoTickProvider(mContext)
                }
            }
            // Pie and donut charts have no category axis, so the x axis is simply switched off and
            // left unstyled.
            ZCRMBaseComponent.Type.PIE,ZCRMBaseComponent.Type.DONUT -> {
                zChart.xAxis.let {
                    it.isEnabled = false
                }
            }
            else -> {
                // Default path for every remaining type: ordinal categories along the bottom, up
                // to 12 labels in FORCED mode, a 64 dp size budget and the x label tap handler.
                // The nested when then adds type-specific ticks, lines or hidden labels.
                zChart.xAxis.let {
                    it.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.scaleType = Axis.ScaleType.ORDINAL
                    it.labelPosition = XAxis.LabelPosition.BOTTOM
                    it.setCentered(false)
                    it.setLabelsShown(true)
                    it.textSize = 12.0f
                    it.setInside(false)
                    it.setBarWidthRatio(0.0)
                    it.labelMaxWidth = 45.0f
                    it.setLabelCountAndMode(12, Axis.LabelMode.FORCED)
                    it.title = viewData.xAxisLabel
                    it.textColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    it.textSize2 = 30.0f
                    it.setLabelsLimited(true)
                    it.setMaxLabelSize(getDpInF(64))
                    it.preferredSize = getDpInF(64)
                    it.padding2.setBounds(0f, UI.Padding.dp8F, 0f, 0f)
                    // Tapping a label shows the x tooltip for the tapped TextShape. Tapping
                    // elsewhere shrinks the current x tooltip, but only if both content and its
                    // tooltip are non-null.
                    it.handler.listener = ZCRMAXAxisEventHandler().apply {
                        this.listener = object : OnAxisLabelClickListener {
                            override fun onClicked(shape: TextShape) {
                                content?.showXToolTip(shape)
                            }

                            override fun onOutsideClicked() {
                                content?.xToolTip.let { toolTip -> toolTip?.shrink() }
                            }
                        }
                    }

                    when(chartType) {
                        // The dashed line sits at xAxisIntersection when given, and otherwise at
                        // the middle category index by integer division. For example, 5 categories
                        // give (5 - 1) / 2 = 2.0, 4 give 3 / 2 = 1.0, and an empty list gives -1 /
                        // 2 = 0.0 because Kotlin truncates toward zero.
                        ZCRMBaseComponent.Type.QUADRANT_AND_TABLE, ZCRMBaseComponent.Type.QUADRANT_AND_BAR, ZCRMBaseComponent.Type.BUBBLE_PIE -> {
                            // Dashed line at the axis intersection
                            it.addEntry(LineStyle((viewData.xAxisIntersection ?: ((viewData.customOrderX.size - 1) / 2).toFloat())).apply {
                                this.setDashPattern(10f, 10f, 0f)
                                this.setHighlighted(false)
                                isEnabled = false
                                lineColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                                lineWidth = 1f
                                options = ShapeProperties().apply {
                                    borderAlpha = 200
                                    fillAlpha = 200
                                    shapeType = MarkerShape.MarkerType.CUSTOM
                                }
                            })
                            // customOrderX supplies the category ticks in their given order, which
                            // is the same index space used for the intersection line above.
                            it.customTicks = viewData.customOrderX
                            it.setRangeMin(0.75)
                            it.setRangeMax(0.75)
                        }
                        // A stacked bar gets ZCRMAXOrdinalFormatter only when it is drawn as part
                        // of a QUADRANT_AND_BAR component. A standalone stacked bar keeps the
                        // axis's existing formatter.
                        ZCRMBaseComponent.Type.BAR_STACKED -> {
                            if (componentType == ZCRMBaseComponent.Type.QUADRANT_AND_BAR) {
                                it.formatter = ZCRMAXOrdinalFormatter(mContext)
                            }
                        }
                        ZCRMBaseComponent.Type.WATERFALL, ZCRMBaseComponent.Type.SPLINE -> {
                            it.customTicks = viewData.customOrderX
                        }
                        ZCRMBaseComponent.Type.MARIMEKKO -> {
                            it.customTicks = viewData.customOrderX
                            it.tickProvider = ZCRMAMariMekkoTickProvider(mContext)
                        }
                        // Heatmap keeps the x axis enabled and ordinal but hides its labels.
                        ZCRMBaseComponent.Type.HEATMAP -> {
                            it.setLabelsShown(false)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Unlike buildX, every branch except pie and donut takes its axis from zChart.addYAxis(). The
     * rotated flag set in init decides label placement, label mode and axis side.
     */
    fun buildY() {
        val chartTheme = ChartTheme(mContext.getContextThemeWrapper().getAttributeValue(
            if (mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme else R.attr.chartDetailTheme), mContext)

        when(chartType) {
            ZCRMBaseComponent.Type.DIAL_CHART -> {
                zChart.addYAxis().let {
                    it.isAutoScale = true
                    it.setLabelRotation(0)
                    it.setLabelCountAndMode(10, Axis.LabelMode.AUTO)
                    it.scaleType = Axis.ScaleType.POLAR_LINEAR
                    // The dial uses a polar linear scale fixed from -100 to 100, drawn reversed.
                    // Labels use the default formatter with no decimals.
                    it.minimum = -100.0
                    it.maximum = 100.0
                    it.formatter = DefaultValueFormatter(0)
                    // A transparent axis color keeps the axis line invisible, while the labels
                    // still get the primary text color set on the next line.
                    it.axisColor = Color.TRANSPARENT
                    it.setColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
                    it.setReversed(true)
                    it.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                }
            }
            // The Marimekko y axis is anchored left with a linear scale whose top is pinned to 100
            // through both setUserMax and maximum. It uses about 5 labels in AUTO mode and
            // whole-number labels from DecimalFormatter(0).
            ZCRMBaseComponent.Type.MARIMEKKO -> {
                zChart.addYAxis().let {
                    it.axisDependency = YAxis2.AxisDependency.LEFT
                    it.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.setLabelRotation(0)
                    it.scaleType = Axis.ScaleType.LINEAR
                    it.setLabelCountAndMode(5, Axis.LabelMode.AUTO)
                    it.setUserMax(100.0)
                    it.maximum = 100.0
                    it.setCentered(true)
                    it.title = viewData.yAxisLabel
                    it.textColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    it.axisColor = chartTheme.linkTextColor
                    it.gridColor = chartTheme.linkTextColor
                    it.setColor(chartTheme.linkTextColor)
                    it.formatter = DecimalFormatter(0)
                }
            }
            // No y axis is added for pie and donut charts, so zChart gets none from this method.
            ZCRMBaseComponent.Type.PIE, ZCRMBaseComponent.Type.DONUT -> {
            }
            else -> {
                zChart.addYAxis().let {
                    it.typeface = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.typeface2 = FontManager.getFont(zChart.context, FontManager.Style.Regular)
                    it.setLabelRotation(0)
                    // For example, for BAR isRotated is true, so labels go inside, labelMaxWidth
                    // is 45, 12 labels are FORCED and the axis depends on RIGHT. For a type such
                    // as WATERFALL it is false, giving outside labels, width 0, AUTO mode and
                    // LEFT.
                    it.setInside(zChart.isRotated)
                    it.setLabelsShown(true)
                    it.setBarWidthRatio(0.0)
                    it.setMaxLabelSize(getDpInF(64))
                    it.preferredSize = getDpInF(64)
                    it.labelMaxWidth = if (zChart.isRotated) 45.0f else 0.0f
                    it.setLabelCountAndMode(12, if (zChart.isRotated) Axis.LabelMode.FORCED else Axis.LabelMode.AUTO)
                    it.setLabelsLimited(true)
                    it.dataMax = 0.0
                    it.textSize = 12.0f
                    it.setCentered(true)
                    it.gridWidth = 1.0f
                    it.setAutoLayout(true)
                    it.gridColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.grid_color)
                    it.title = viewData.yAxisLabel
                    it.textColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                    it.axisDependency = if (zChart.isRotated) YAxis2.AxisDependency.RIGHT else YAxis2.AxisDependency.LEFT
                    it.textSize2 = 30.0f
                    it.padding2.setBounds(0f, 0f, UI.Padding.dp8F, 0f)
                    // Mirrors the x handler: taps show the y tooltip for the tapped shape and
                    // outside taps shrink the y tooltip. Both are skipped while content is null.
                    it.handler.listener = ZCRMAYAxisEventHandler().apply {
                        listener = object : OnAxisLabelClickListener {
                            override fun onClicked(shape: TextShape) {
                                content?.showYToolTip(shape)
                            }

                            override fun onOutsideClicked() {
                                content?.yToolTip.let { toolTip -> toolTip?.shrink() }
                            }
                        }
                    }

                    when(chartType) {
                        // Uses the same midpoint rule as the x axis, placing the line at
                        // yAxisIntersection or else at (customOrderY.size - 1) / 2. With 3
                        // categories the line sits at 1.0.
                        ZCRMBaseComponent.Type.QUADRANT_AND_TABLE, ZCRMBaseComponent.Type.QUADRANT_AND_BAR, ZCRMBaseComponent.Type.BUBBLE_PIE-> {
                            // Dashed line at the axis intersection
                            it.addEntry(LineStyle((viewData.yAxisIntersection ?: ((viewData.customOrderY.size - 1) / 2).toFloat())).apply {
                                this.setDashPattern(10f, 10f, 0f)
                                this.setHighlighted(false)
                                isEnabled = false
                                lineColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                                lineWidth = 1f
                                options = ShapeProperties().apply {
                                    borderAlpha = 200
                                    fillAlpha = 200
                                    shapeType = MarkerShape.MarkerType.CUSTOM
                                }
                            })
                            // The y axis becomes ordinal over customOrderY, and the tick count
                            // hint is the number of categories, so it asks for one tick per
                            // category.
                            it.customTicks = viewData.customOrderY
                            it.scaleType = Axis.ScaleType.ORDINAL
                            it.tickCountHint = viewData.customOrderY.size
                        }
                        // The heatmap y axis is ordinal with its labels hidden, matching the
                        // hidden x labels.
                        ZCRMBaseComponent.Type.HEATMAP -> {
                            it.setLabelsShown(false)
                            it.scaleType = Axis.ScaleType.ORDINAL
                        }
                        else -> {
                            // All other types, including the rotated bar types, use a linear value
                            // scale on this axis.
                            it.scaleType = Axis.ScaleType.LINEAR
                        }
                    }
                }
            }
        }
    }
}
