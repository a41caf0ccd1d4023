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
import com.zoho.charts.shape.L_2
import com.zoho.charts.shape.s_2
import com.zoho.charts.shape.t_2
import com.zoho.charts.shape.z_2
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
 * Shows an optional tappable description above the heat-map chart. The modifier argument goes to
 * the chart, not to the column.
 */
@Composable
fun HeatMap(
    modifier: Modifier,
    onClicked: (() -> Unit)? = null,
    heatMapData: HeatMapData
) {
    var isExpanded by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val componentViewType = LocalComponentViewType.current
    val colors = BTATheme.colors
    val darkTextColor = BTATheme.colors.primaryTextColor.toArgb()
    // This color is always taken from the light theme, even in dark mode. The text color of filled
    // cells therefore does not follow the active theme.
    val lightTextColor = LocalLightThemeColors.current.primaryTextColor.toArgb()
    // The four colors run from lowest to high and pair by position with the four labels set in
    // setColorAxis. Both lists must keep the same length and order.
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
            // Any other color-axis type passes an empty color array, while setColorAxis still sets
            // all four labels.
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
            // changes. isExpanded is read through state, so it needs no key.
            val onClickAction = remember(componentViewType, onClicked) {
                {
                    // Only DetailedView toggles expansion, but every tap still reaches onClicked.
                    if (componentViewType == ComponentViewType.DetailedView) {
                        isExpanded = !isExpanded
                    }
                    onClicked?.invoke()
                }
            }
            Text(
                text = stringResource(id = R.string.cx_interaction_heat_map_description),
                modifier = Modifier
                    .clickable(onClick = onClickAction)
                    .padding(BTATheme.padding.small)
                    .animateContentSize()
                    .clipToBounds(),
                color = BTATheme.colors.primaryTextColor,
                style = BTATheme.typography.description,
                overflow = TextOverflow.Ellipsis,
                maxLines = when {
                    // OverView stays at one line whatever isExpanded holds.
                    componentViewType == ComponentViewType.OverView -> 1
                    isExpanded -> Int.MAX_VALUE
                    else -> 3
                }
            )
            // The effect exists only while expanded. A manual collapse removes it from composition
            // and cancels the pending delay, and each new expansion starts a fresh five-second
            // timer.
            if (isExpanded) {
                // Collapse the expanded description again after five seconds
                LaunchedEffect(Unit) {
                    delay(5000)
                    isExpanded = false
                }
            }
        }
        // The factory runs only once per view, so the heatMapData, colors and text colors captured
        // here are fixed from the first composition. Later changes to them do not reach the chart,
        // because no update block is given.
        AndroidView(factory = {
            BTAChartContainer(context, onClicked = { onClicked?.invoke() }).apply {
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
                // The chart's own tooltip is off. Axis-label taps show a popup through showTooltip
                // instead.
                tooltipView.isEnable = false

                legend.apply {
                    enable = true
                    position = D5.e_2.g_2.BOTTOM
                    setContinuousLegend(true)
                    setRangeSliderConfig(
                        D5.i_2().apply {
                            o(true)
                            q(darkTextColor)
                            s(true)
                            t(com.zoho.charts.model.datasetoption.g_2().apply {
                                v(z_2.b_2.CUSTOM)
                                l { _, _, _ -> }
                            })
                            u(0.1f)
                        }
                    )
                }
                createAxis(chart, colors, heatMapData)
                setColorAxis(context, chart, colorAxisData)
                // Only the first data set is styled. With no data sets, this is skipped.
                heatMapData.chartData.dataSets.firstOrNull()?.apply {
                    j(12f)
                    d(lightTextColor)
                }
                chart.n(heatMapData.chartData, true)
                setHeatMapPlotOptions(chart, heatMapData, colors.tableTitleBorderColor.toArgb())
                chart.r0.b = com.zoho.charts.plot.handlers.i_2()
                chart.setPreRenderCallBack(object : z5.a_2.d_2 {
                    override fun onPreDraw(chart: z5.b_2?, canvas: Canvas?, paint: Paint?) {
                    }

                    override fun onPostDraw(chart: z5.b_2?, canvas: Canvas?, paint: Paint?) {

                    }

                    override fun onShapesPrepared(
                        chart: z5.b_2?,
                        plotObjects: HashMap<z5.b_2.f_2?, t_2?>?
                    ) {
                        (plotObjects?.get(z5.b_2.f_2.HEAT_MAP) as? s_2)?.let { container ->
                            container.c()?.c()?.forEach { shape ->
                                (shape as BarShape).apply {
                                    val rectData = data as Entry
                                    rectData.let {
                                        val value = it.t[1]
                                        // This runs first, so the text-cell and total-records
                                        // branches below can override the stroke.
                                        if (heatMapData.shouldShowSeparators) {
                                            strokeWidth = 1f
                                            strokeColor = colors.tableTitleBorderColor.toArgb()
                                        }
                                        // Cells with a text value are drawn as outlines only
                                        if (value is String) {
                                            subShapes?.let { subShapes ->
                                                if (subShapes.isNotEmpty()) {
                                                    (subShapes.first() as? L_2)?.color =
                                                        darkTextColor
                                                }
                                            }
                                            color = Color.TRANSPARENT
                                            strokeWidth = 1f
                                            strokeColor = colors.tableTitleBorderColor.toArgb()
                                            style = Paint.Style.STROKE
                                        }
                                        // This runs after the text-cell block and overrides it. A
                                        // total-records cell gets a solid light-blue fill even
                                        // when its value is a String. The match compares the entry
                                        // label to the localized string, so it depends on the
                                        // current locale.
                                        if (it.e() == context.getString(R.string.total_records)) {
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

fun createAxis(
    zChart: z5.b_2,
    colors: Colors,
    heatMapData: HeatMapData
) {
    zChart.xAxis.run {
        i(getNormalTypeface(zChart.context))
        R0(getNormalTypeface(zChart.context))
        s1(A5.a_2.c_2.ORDINAL)
        G1(A5.m_2.b_2.BOTTOM)
        Y0(false)
        X0(false)
        a1(heatMapData.shouldShowXCategories)
        h(12f)
        h1(false)
        p1(0.0)
        k1(0f)
        // Converts 14 dp to pixels from the system display density, not the context's. For
        // example, 480 dpi / 160 × 14 = 42 px.
        Q0(Resources.getSystem().displayMetrics.densityDpi / 160f * 14f)
        o1(150f)
        y1(true)
        x().a(0f, Resources.getSystem().displayMetrics.densityDpi / 160f * 8f, 0f, 0f)
        g(colors.primaryTextColor.toArgb())
        // yPos adds the chart's top in window coordinates to the label's y, so the popup is placed
        // in window space vertically.
        J0.b = XAxisEventHandler(
            onClicked = {
                val location = IntArray(2)
                this.chart.getLocationInWindow(location)
                showTooltip(
                    anchorView = this.chart,
                    config = PopupLabelConfig(
                        text = it.text,
                        xPositionition = it.m().toInt(),
                        yPositionition = location[1] + it.n().toInt()
                    ).apply {
                        typeface = getNormalTypeface(zChart.context)
                        textSize = it.j()
                        backgroundColor = colors.primaryBackground.toArgb()
                        textColor = colors.primaryTextColor.toArgb()
                        borderColor = colors.popupBorderColor.toArgb()
                        borderSize = 1
                        cornerRadius = 10f
                    }
                )
            }
        )
        // Null categories become an empty list.
        f = heatMapData.xCategory ?: listOf()
    }

    zChart.F(A5.n_2.b_2.LEFT).run {
        i(getNormalTypeface(zChart.context))
        s1(A5.a_2.c_2.ORDINAL)
        R0(getNormalTypeface(zChart.context))
        k1(0f)
        h1(zChart.k())
        X0(false)
        a1(heatMapData.shouldShowYCategories)
        p1(0.0)
        o1(150f)
        y1(true)
        u0 = 0.0
        h(12f)
        g1(1f)
        Z0(true)
        Q0(Resources.getSystem().displayMetrics.densityDpi / 160f * 14f)
        x().a(0f, 0f, Resources.getSystem().displayMetrics.densityDpi / 160f * 8f, 0f)
        e1(colors.iconColor.toArgb())
        g(colors.primaryTextColor.toArgb())
        J0.b = YAxisEventHandler(
            onClicked = {
                val location = IntArray(2)
                this.chart.getLocationInWindow(location)
                showTooltip(
                    anchorView = this.chart,
                    config = PopupLabelConfig(
                        text = it.text,
                        xPositionition = it.m().toInt(),
                        yPositionition = location[1] + it.n().toInt()
                    ).apply {
                        typeface = getNormalTypeface(zChart.context)
                        textSize = it.j()
                        backgroundColor = colors.primaryBackground.toArgb()
                        textColor = colors.primaryTextColor.toArgb()
                        borderColor = colors.popupBorderColor.toArgb()
                        borderSize = 1
                        cornerRadius = 10f
                    }
                )
            }
        )
        // Null categories become an empty list.
        f = heatMapData.yCategory ?: listOf()
    }
}

fun setColorAxis(
    context: Context,
    zChart: z5.b_2,
    colors: IntArray
) {
    zChart.colorAxis.apply {
        r(colors)
        q(
            arrayOf(
                context.getString(R.string.lowest),
                context.getString(R.string.low),
                context.getString(R.string.medium),
                context.getString(R.string.high)
            )
        )
        u(0.0)
        t(A5.c_2.b_2.DISCRETE_CONTINUES)

    }
}

fun setHeatMapPlotOptions(
    zChart: z5.b_2,
    heatMapData: HeatMapData,
    borderColor: Int
){
    (zChart.getPlotOptions()[z5.b_2.f_2.HEAT_MAP] as? F5.l_2)?.apply {
        a = 0
        c = heatMapData.barSize
        // Converts 96 dp to pixels. For example, 320 dpi / 160 × 96 = 192 px.
        e = Resources.getSystem().displayMetrics.densityDpi / 160f * 96f
        b = 200f
        // When no border is wanted, the chart's border fields are left untouched rather than
        // cleared.
        if(heatMapData.shouldShowBorder){
            zChart.y0 = true
            zChart.B0 = 1
            zChart.A0 = borderColor
        }
        // This sits inside the safe-cast block. If the heat-map plot options are missing or of
        // another type, the scale adjuster is skipped along with the sizing and border settings.
        zChart.v(HeatMapPlotScaleAdjuster(Resources.getSystem().displayMetrics.densityDpi / 160f * 42f))
    }
}
