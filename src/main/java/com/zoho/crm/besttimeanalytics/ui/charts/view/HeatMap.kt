/*
 * Renders a heat map as a composable: an optional expandable description above a chart view
 * embedded through Android view interop. The composable picks a four-colour palette from the
 * data's colour-axis type. Inside the AndroidView factory it configures the legend, then calls
 * createAxis, then setColorAxis, then sets the chart data, then calls setHeatMapPlotOptions. Last,
 * it registers a pre-render callback that restyles the prepared heat-map cells. The helper
 * functions change the passed chart in place, reading the same theme Colors and HeatMapData as the
 * composable, and axis label taps open a themed popup tooltip placed relative to the chart's
 * window position.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.charts.model.data.DataEntry2 as Entry
import com.zoho.charts.shape.RectShape2 as BarShape
import app.chart.axis.Axis as AxisBase
import app.chart.axis.ColorScale
import app.chart.axis.YAxis as XAxis
import app.chart.axis.YAxis2
import app.rangeslider.LegendView2
import app.rangeslider.RangeSliderConfig
import chart.options.RingOptions
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.handlers.DefaultScrollHandler
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.ShapeContainerS
import com.zoho.charts.shape.TextShape
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.chartdata.HeatMapData
import com.zoho.crm.besttimeanalytics.ui.charts.event_handlers.XAxisEventHandler
import com.zoho.crm.besttimeanalytics.ui.charts.event_handlers.YAxisEventHandler
import com.zoho.crm.besttimeanalytics.ui.charts.plot_adjusters.HeatMapPlotScaleAdjuster
import com.zoho.crm.besttimeanalytics.ui.commons.BTAChartContainer
import com.zoho.crm.besttimeanalytics.ui.commons.PopupLabelConfig
import com.zoho.crm.besttimeanalytics.ui.commons.showTooltip
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.Colors
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.ui.theme.LocalLightThemeColors
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.getNormalTypeface
import kotlinx.coroutines.delay

/**
 * Shows the description and chart in a full-width column; the given modifier goes to the chart
 * view only, and onClicked fires from both the description and the chart container.
 */
@Composable
fun HeatMap(
    modifier: Modifier,
    onClicked: (() -> Unit)? = null,
    heatMapData: HeatMapData
) {
    // Drives the description's maxLines; it can only become true in DetailedView and is reset by
    // the delayed effect further down.
    var isExpanded by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val componentViewType = LocalComponentViewType.current
    val colors = BTATheme.colors
    val darkTextColor = BTATheme.colors.primaryTextColor.toArgb()
    val lightTextColor = LocalLightThemeColors.current.primaryTextColor.toArgb()
    // Colours run lowest to high, matching the four labels that setColorAxis assigns in the same
    // order; any other colour-axis type yields an empty array, which is passed to setColorAxis
    // unchanged.
    val colorAxisData = when (heatMapData.colorAxisType) {
        HeatMapData.ColorAxis.FAILED_ACTIVITIES -> {
            intArrayOf(
                colors.failedHeatmapLowestColor.toArgb(),
                colors.failedHeatmapLowColor.toArgb(),
                colors.failedHeatmapMediumColor.toArgb(),
                colors.failedHeatmapHighColor.toArgb()
            )
        }
        HeatMapData.ColorAxis.CX_INTERACTION -> {
            intArrayOf(
                colors.cxHeatmapLowestColor.toArgb(),
                colors.cxHeatmapLowColor.toArgb(),
                colors.cxHeatmapMediumColor.toArgb(),
                colors.cxHeatmapHighColor.toArgb()
            )
        }
        else -> {
            intArrayOf()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        heatMapData.description?.let {
            // Keyed on componentViewType and onClicked so the lambda is rebuilt when either
            // changes; it toggles expansion only in DetailedView but forwards the click in every
            // view type.
            val onClickAction: () -> Unit = remember(componentViewType, onClicked) {
                {
                    if (componentViewType == ComponentViewType.DetailedView) {
                        isExpanded = !isExpanded
                    }
                    onClicked?.invoke()
                }
            }
            Text(
                text = it,
                modifier = Modifier
                    .clickable(onClick = onClickAction)
                    .padding(BTATheme.padding.small)
                    .animateContentSize()
                    .clipToBounds(),
                color = BTATheme.colors.primaryTextColor,
                style = BTATheme.typography.description,
                overflow = TextOverflow.Ellipsis,
                maxLines = when {
                    // The OverView check comes first, so overview mode stays at one line even if
                    // isExpanded is true; otherwise expanded shows every line and collapsed shows
                    // three.
                    componentViewType == ComponentViewType.OverView -> 1
                    isExpanded -> Int.MAX_VALUE
                    else -> 3
                }
            )
            // The effect enters composition only while expanded, so each expansion starts a fresh
            // timer, and collapsing earlier by a tap removes the effect and cancels its pending
            // delay.
            if (isExpanded) {
                // Collapse the expanded description again after five seconds
                LaunchedEffect(Unit) {
                    delay(5000)
                    isExpanded = false
                }
            }
        }
        // The factory runs once when the view is created, so the chart is built from the
        // heatMapData, colours and text colours captured then; there is no update block, so later
        // recompositions do not reconfigure it.
        AndroidView(factory = {
            BTAChartContainer(context) { onClicked?.invoke() }.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                chart.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                // Tapping cells shows no built-in tooltip; the only popups in this file come from
                // the axis label handlers.
                tooltipView.isEnable = false

                legend.apply {
                    setEnable(true)
                    position = LegendView2.Position2.BOTTOM
                    setContinuousLegend(true)
                    // Labels appear only at the two ends, in the dark text colour; the track is a
                    // custom marker whose drawable callback is empty, with a track length ratio of
                    // 0.1.
                    rangeSliderConfig =
                        RangeSliderConfig().apply {
                            isLabelsVisible = true
                            labelColor = darkTextColor
                            isShowEndLabelsOnly = true
                            trackStyle = ShapeProperties().apply {
                                shapeType = MarkerShape.MarkerType.CUSTOM
                                setShapeDrawable { _, _, _ -> }
                            }
                            trackLengthRatio = 0.1f
                        }
                }
                createAxis(chart, colors, heatMapData)
                setColorAxis(context, chart, colorAxisData)
                // Only the first data set gets the 12 text size and the light-theme text colour
                // for its values; any further data sets keep their own settings.
                heatMapData.chartData.dataSets.firstOrNull()?.apply {
                    textSize = 12f
                    valueTextColor = lightTextColor
                }
                chart.setData(heatMapData.chartData, true)
                setHeatMapPlotOptions(chart, heatMapData, colors.tableTitleBorderColor.toArgb())
                chart.scrollHandler.listener = DefaultScrollHandler()
                chart.setPreRenderCallBack(object : ChartView.PreRenderCallback {
                    override fun onPreDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
                    }

                    override fun onPostDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {

                    }

                    // Rules run in sequence on every cell, so later ones override earlier ones: a
                    // String cell in the total-records row first becomes a transparent outline
                    // with dark text, then is filled with the highlight colour using
                    // FILL_AND_STROKE, while its text stays dark.
                    override fun onShapesPrepared(
                        chart: PlotChartView?,
                        plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?
                    ) {
                        (plotObjects?.get(PlotChartView.PlotType.HEAT_MAP) as? ShapeContainerS)?.let { container ->
                            container.shapeCollection?.shapes?.forEach { shape ->
                                (shape as BarShape).apply {
                                    val rectData = data as Entry
                                    rectData.let {
                                        // The second element of the entry's objectData decides
                                        // whether the cell is treated as a text cell below.
                                        val value = it.objectData[1]
                                        if (heatMapData.shouldShowSeparators) {
                                            strokeWidth = 1f
                                            strokeColor = colors.tableTitleBorderColor.toArgb()
                                        }
                                        // Cells with a text value are drawn as outlines only
                                        if (value is String) {
                                            // Only the first sub-shape is recoloured, and only
                                            // when it is a TextShape, so dark text stays readable
                                            // on the now transparent cell.
                                            subShapes?.let { subShapes ->
                                                if (subShapes.isNotEmpty()) {
                                                    (subShapes.first() as? TextShape)?.color =
                                                        darkTextColor
                                                }
                                            }
                                            color = Color.TRANSPARENT
                                            strokeWidth = 1f
                                            strokeColor = colors.tableTitleBorderColor.toArgb()
                                            style = Paint.Style.STROKE
                                        }
                                        // Compares against the localized total_records string, so
                                        // the row match follows the current locale's label rather
                                        // than a fixed text.
                                        if (it.yString == context.getString(R.string.total_records)) {
                                            color = Color.parseColor("#A5D6FE")
                                            strokeWidth = 1f
                                            strokeColor = colors.tableTitleBorderColor.toArgb()
                                            style = Paint.Style.FILL_AND_STROKE
                                        }
                                    }

                                }
                            }
                        }
                    }
                })
            }
        }, modifier = modifier)
    }
}

/**
 * Configures both axes as ordinal category axes whose tick labels come from the data's category
 * lists and whose label visibility follows the data's flags; tapping a label shows its text in a
 * popup near it.
 */
fun createAxis(
    zChart: PlotChartView,
    colors: Colors,
    heatMapData: HeatMapData
) {
    zChart.xAxis.run {
        typeface = getNormalTypeface(zChart.context)
        typeface2 = getNormalTypeface(zChart.context)
        scaleType = AxisBase.ScaleType.ORDINAL
        labelPosition = XAxis.LabelPosition.BOTTOM
        isCentered = false
        setDrawGridLines(false)
        setLabelsShown(heatMapData.shouldShowXCategories)
        textSize = 12f
        isInside = false
        barWidthRatio = 0.0
        setLabelMaxWidth(0f)
        // densityDpi / 160 converts dp to pixels using the system display metrics rather than the
        // view's context; at 480 dpi this gives 3 × 14 = 42 px.
        setTextSize2(Resources.getSystem().displayMetrics.densityDpi / 160f * 14f)
        setMaxLabelSize(150f)
        isLabelsLimited = true
        // Puts 8 dp of padding above the x-axis labels; the y axis uses the same amount on its
        // right side.
        padding2.setBounds(0f, Resources.getSystem().displayMetrics.densityDpi / 160f * 8f, 0f, 0f)
        color = colors.primaryTextColor.toArgb()
        // The popup's x is the event offset as given, while y adds the chart's top in window
        // coordinates; with the chart top at 300 and offsetY 20, yPosition is 320.
        handler.listener = XAxisEventHandler(
            onClicked = {
                val location = IntArray(2)
                this.chart.getLocationInWindow(location)
                showTooltip(
                    anchorView = this.chart,
                    config = PopupLabelConfig(
                        text = it.text,
                        xPosition = it.offsetX.toInt(),
                        yPosition = location[1] + it.offsetY.toInt()
                    ).apply {
                        typeface = getNormalTypeface(zChart.context)
                        textSize = it.fontSize
                        backgroundColor = colors.primaryBackground.toArgb()
                        textColor = colors.primaryTextColor.toArgb()
                        borderColor = colors.popupBorderColor.toArgb()
                        borderSize = 1
                        cornerRadius = 10f
                    }
                )
            }
        )
        // Null categories fall back to an empty tick list, so the axis gets no custom labels.
        customTicks = heatMapData.xCategory ?: listOf<String>()
    }

    zChart.getYAxis(YAxis2.AxisDependency.LEFT).run {
        typeface = getNormalTypeface(zChart.context)
        scaleType = AxisBase.ScaleType.ORDINAL
        typeface2 = getNormalTypeface(zChart.context)
        setLabelMaxWidth(0f)
        // Copies whatever isAutoScale holds on this same axis at this point in the setup.
        isInside = isAutoScale
        setDrawGridLines(false)
        setLabelsShown(heatMapData.shouldShowYCategories)
        barWidthRatio = 0.0
        setMaxLabelSize(150f)
        isLabelsLimited = true
        baseline = 0.0
        textSize = 12f
        axisWidth = 1f
        setAutoLayout(true)
        setTextSize2(Resources.getSystem().displayMetrics.densityDpi / 160f * 14f)
        padding2.setBounds(0f, 0f, Resources.getSystem().displayMetrics.densityDpi / 160f * 8f, 0f)
        gridColor = colors.iconColor.toArgb()
        color = colors.primaryTextColor.toArgb()
        // Same popup placement and styling as the x-axis handler, using this axis's event offsets.
        handler.listener = YAxisEventHandler(
            onClicked = {
                val location = IntArray(2)
                this.chart.getLocationInWindow(location)
                showTooltip(
                    anchorView = this.chart,
                    config = PopupLabelConfig(
                        text = it.text,
                        xPosition = it.offsetX.toInt(),
                        yPosition = location[1] + it.offsetY.toInt()
                    ).apply {
                        typeface = getNormalTypeface(zChart.context)
                        textSize = it.fontSize
                        backgroundColor = colors.primaryBackground.toArgb()
                        textColor = colors.primaryTextColor.toArgb()
                        borderColor = colors.popupBorderColor.toArgb()
                        borderSize = 1
                        cornerRadius = 10f
                    }
                )
            }
        )
        // As on the x axis, a null category list becomes an empty tick list.
        customTicks = heatMapData.yCategory ?: listOf<String>()
    }
}

/**
 * Assigns the palette and four fixed labels to the chart's colour scale; the labels are set
 * whatever the length of the colours array.
 */
fun setColorAxis(
    context: Context,
    zChart: PlotChartView,
    colors: IntArray
) {
    zChart.colorAxis.apply {
        setCustomColors(colors)
        setLabels(
            arrayOf(
                context.getString(R.string.lowest),
                context.getString(R.string.low),
                context.getString(R.string.medium),
                context.getString(R.string.high)
            )
        )
        // Pins the scale's minimum to zero, so the lowest band starts at 0 rather than at the
        // smallest value in the data.
        setCustomMin(0.0)
        setScaleType(ColorScale.ScaleType.DISCRETE_CONTINUES)

    }
}

/**
 * Everything, including the border and viewport adjuster, sits inside the safe-cast block, so if
 * the HEAT_MAP options are missing or are not RingOptions, none of these settings are applied.
 */
fun setHeatMapPlotOptions(
    zChart: PlotChartView,
    heatMapData: HeatMapData,
    borderColor: Int
){
    (zChart.getPlotOptions()[PlotChartView.PlotType.HEAT_MAP] as? RingOptions)?.apply {
        zIndex = 0
        cellWidth = heatMapData.barSize
        // 96 dp in pixels; at 320 dpi this is 2 × 96 = 192 px.
        ringWidth = Resources.getSystem().displayMetrics.densityDpi / 160f * 96f
        threshold = 200f
        // When the flag is false, the chart's existing border settings are left untouched rather
        // than turned off.
        if(heatMapData.shouldShowBorder){
            zChart.drawBorder = true
            zChart.borderWidth = 1f
            zChart.borderColor = borderColor
        }
        // The adjuster is given 42 dp converted to pixels, 126 px at 480 dpi.
        zChart.setViewportAdjuster(HeatMapPlotScaleAdjuster(Resources.getSystem().displayMetrics.densityDpi / 160f * 42f))
    }
}
