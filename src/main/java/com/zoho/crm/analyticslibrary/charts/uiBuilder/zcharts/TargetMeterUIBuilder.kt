/*
 * Turns a TargetMeter's data into a chart content view. build runs the base builder's hooks on the
 * chart engine view in a fixed order, creates three TargetMeterLegend views from the same values,
 * and hands them, with the container, to layout listeners that place them once the content is
 * measured. Overview cards and detail pages differ in where the legends go, and only the detail
 * page adds a tap hint and a chart action listener. format, getPercentText and
 * generateMinMaxAndTargetLabels stay public because the listeners are given this builder. The
 * builder has no per-chart fields, so each call's state lives only in the views and listeners it
 * creates.
 */
package com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.chart.axis.Axis
import chart.options.DatasetOptions
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ChartType
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.TargetMeter
import com.zoho.crm.analyticslibrary.charts.builder.view.ZohoChartContainer
import com.zoho.crm.analyticslibrary.charts.chartData.TargetMeterData
import com.zoho.crm.analyticslibrary.charts.chartData.ZChartsData
import com.zoho.crm.analyticslibrary.charts.uiBuilder.Dimension
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.valueFormatter.ZCRMTargetMeterValueFormatter
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.views.AnalyticsChartContent
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.legends.TargetMeterLegend
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

/**
 * Builds the target meter component on the chart engine: the dial (dial gauge, traffic list) or
 * the bars (single bar, multiple bars) with the target, remaining or exceeded, and achieved legends
 * under them. One shared instance serves every call.
 */
internal class TargetMeterUIBuilder private constructor() : ZChartBaseBuilder<TargetMeter> {

    /**
     * Created on the first getInstance call and reused afterwards; since the builder holds no
     * per-chart fields, one instance can serve every chart.
     */
    companion object {
        private var instance: TargetMeterUIBuilder? = null

        fun getInstance(): TargetMeterUIBuilder {
            if (instance == null) instance = TargetMeterUIBuilder()
            return instance!!
        }
    }

    override fun build(
        context: Context,
        chart: TargetMeter,
        chartType: ChartType,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum
    ): View {
        // A chart without componentViewData fails here with INVALID_DATA before any view is
        // created.
        val data = chart.componentViewData ?: throw ZCRMException("INVALID_DATA", "The target meter has no data.")
        // Only HIChartType values are accepted; any other ChartType, such as the Quadrant or Zone
        // types, makes this cast throw.
        val type = chartType as HIChartType
        val content = getChartView(context, chart, chartType, viewType)
        // The content from getChartView must hold a ZohoChartContainer with id chart_container, or
        // this cast fails.
        val chartContainer = content.findViewById<View>(R.id.chart_container) as ZohoChartContainer
        val zChart = chartContainer.chart
        chartContainer.tooltipView.setEnable(false)

        setLegends(context, chartContainer, data, chartType, viewType)
        setData(zChart, data, chartType)
        setXAxes(zChart, data, chartType)
        setYAxes(zChart, data, chartType)
        setPlotOptions(context, zChart, data, chartType, viewType)
        // applyTheme colours the labels of every axis in yAxisList, so it has to run after
        // setYAxes adds the bar axis; an axis added later would miss the themed colour.
        applyTheme(context, chartContainer, chartType, viewType)
        setListeners(context, content, chartContainer, chartType, data)

        // The legends read the single meter's values; multiple bars show theirs in the tooltip.
        val currency = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getCurrencySymbol()
        // The label format comes from the first entry of valueVsLabel; with an empty map it is
        // null, and format falls back to the currency or plain number.
        val valueLabel = data.valueVsLabel.entries.firstOrNull()?.value
        // The target falls back to the first limit value and then to 0: a null targetValue with
        // limitValue [500.0, 800.0] gives 500.0.
        val target = data.targetValue ?: data.limitValue.firstOrNull() ?: 0.0
        val achieved = data.targetReached ?: 0.0
        val targetLegend = TargetMeterLegend(
            context, context.getString(R.string.zcrma_target),
            data.targetValueLabel ?: format(target, context, data.isCurrency, currency, valueLabel)
        ).apply { id = View.generateViewId() }
        // Example: target 100 and achieved 130 give the exceeded label with 30, while target 100
        // and achieved 60 give remaining with 40. Equal values count as remaining 0.
        val differenceLegend = TargetMeterLegend(
            context,
            context.getString(if (target >= achieved) R.string.zcrma_remaining else R.string.zcrma_exceeded),
            format(abs(target - achieved), context, data.isCurrency, currency, valueLabel)
        ).apply { id = View.generateViewId() }
        val achievedLegend = TargetMeterLegend(
            context, context.getString(R.string.zcrma_achieved),
            data.targetReachedLabel ?: format(achieved, context, data.isCurrency, currency, valueLabel),
            getPercentText(context, achieved, target, viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
        ).apply { id = View.generateViewId() }
        listOf(targetLegend, differenceLegend, achievedLegend).forEach { applyLegendTheme(context, it) }
        // The target legend sits on the left and the difference legend on the right of one row;
        // the achieved legend stays a separate view that the layout listeners receive alongside
        // the row.
        val legendRow = createLegendRow(context, targetLegend, differenceLegend)

        // The chart container is laid out directly in the chart content, next to the legends, so
        // the layout listeners can constrain them against each other.
        if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            // On overview cards, multiple bars add no legends to the content, yet the unattached
            // legends are still passed to OverViewLayoutListener.
            if (type != HIChartType.MULTIPLE_BAR) {
                content.addView(legendRow)
                content.addView(achievedLegend)
            }
            content.viewTreeObserver.addOnGlobalLayoutListener(
                OverViewLayoutListener(content, type, getDimension(data, type), achievedLegend, legendRow, chartContainer)
            )
        } else {
            // The detail page wraps the row and the achieved legend in one container, which
            // DetailedViewLayoutListener receives together with the row and the hint.
            val legend = ConstraintLayout(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(legendRow)
                addView(achievedLegend)
            }
            // Multiple bars start with the hint and show the legend once a bar is tapped.
            val msgText = TextView(context).apply {
                id = View.generateViewId()
                text = context.getString(R.string.zcrma_tap_on_chart_to_view_details)
                gravity = Gravity.CENTER
                typeface = FontManager.getFont(context, FontManager.Style.Regular)
                setTextColor(context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
                alpha = if (type == HIChartType.MULTIPLE_BAR) 1f else 0f
            }
            // Hiding by alpha rather than by visibility keeps the legends in the layout, so they
            // still take space and can be constrained while invisible.
            if (type == HIChartType.MULTIPLE_BAR) {
                legend.alpha = 0f
                legendRow.alpha = 0f
            }
            content.addView(legend)
            content.addView(msgText)
            content.viewTreeObserver.addOnGlobalLayoutListener(
                DetailedViewLayoutListener(content, type, chartContainer, context, legendRow, legend, achievedLegend, msgText)
            )
            // The listener is handed this builder, the data, the hint and the legend views,
            // including the target legend's label view found by labelView.
            zChart.setChartActionListener(
                DetailedViewChartListener(type, achievedLegend, msgText, legendRow, targetLegend.labelView(), content, context, this, data)
            )
        }
        // The content size is set last: from getDimension on overview cards, and at the parent's
        // full height on the detail page.
        setDimensions(content, data, chartType, viewType)
        return content
    }

    /** The target legend's own label view, which the detailed listener reveals with the legend. */
    private fun TargetMeterLegend.labelView(): TextView =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<TextView>().firstOrNull() ?: TextView(context)

    /**
     * The colours are read from theme attributes through the wrapped context, so the legends
     * follow the active theme.
     */
    private fun applyLegendTheme(context: Context, legend: TargetMeterLegend) {
        val themed = context.getContextThemeWrapper()
        legend.labelTypeFace = FontManager.getFont(context, FontManager.Style.Regular)
        legend.valueTypeFace = FontManager.getFont(context, FontManager.Style.SemiBold)
        legend.labelTextColor = themed.getAttributeColor(R.attr.legendValueColor)
        legend.valueTextColor = themed.getAttributeColor(R.attr.primaryTextColor)
        legend.percentTextColor = themed.getAttributeColor(R.attr.primaryTextColor)
    }

    /**
     * Ids are generated before clone because ConstraintSet keys its constraints by view id. The
     * left layout is pinned to the row's left edge and the right layout to its right edge, and no
     * vertical constraints are set.
     */
    private fun createLegendRow(context: Context, left: TargetMeterLegend, right: TargetMeterLegend): ConstraintLayout {
        val legendRow = ConstraintLayout(context)
        legendRow.id = View.generateViewId()
        legendRow.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val leftLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            gravity = Gravity.START
            addView(left)
        }
        val rightLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            gravity = Gravity.END
            addView(right)
        }
        legendRow.addView(leftLayout)
        legendRow.addView(rightLayout)
        ConstraintSet().apply {
            clone(legendRow)
            connect(leftLayout.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(rightLayout.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        }.applyTo(legendRow)
        return legendRow
    }

    /** Overview card size: bars get 90dp each below three bars and 70dp from three on. */
    private fun getDimension(data: TargetMeterData, type: HIChartType): Dimension = when (type) {
        // The single bar card is 370dp tall; every dial kind falls to the else branch at 400dp.
        HIChartType.BAR -> Dimension(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(370))
        HIChartType.MULTIPLE_BAR -> {
            val bars = data.data.dataSets.firstOrNull()?.entries?.size ?: 0
            // Example: 2 bars give 2 × 90 = 180dp and 4 bars give 4 × 70 = 280dp; with no data set
            // or no entries the height is 0.
            Dimension(ViewGroup.LayoutParams.MATCH_PARENT, bars * CommonUtils.dpToPx(if (bars < 3) 90 else 70))
        }
        else -> Dimension(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(400))
    }

    /**
     * Only the overview card takes the computed height, and the detail page fills its parent's
     * height. The casts require TargetMeterData and an HIChartType.
     */
    override fun setDimensions(layout: View, chartData: ZChartsData, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        val dimension = getDimension(chartData as TargetMeterData, chartType as HIChartType)
        layout.layoutParams = ConstraintLayout.LayoutParams(
            dimension.width,
            if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) dimension.height else ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /** The engine's own legend stays off: the target meter legends are views of their own. */
    override fun setLegends(context: Context, chartContainer: ChartContainer, chartData: ZChartsData, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum): View {
        val legend = chartContainer.legend
        legend.setEnable(false)
        return legend
    }

    override fun setData(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        chartData as TargetMeterData
        // Bars run horizontally; the dial is not rotated.
        zChart.setRotated(chartType == HIChartType.BAR || chartType == HIChartType.MULTIPLE_BAR)
        zChart.setData(chartData.data, true)
        zChart.selectEntries(null)
    }

    override fun setXAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        zChart.xAxis.apply {
            if (chartType == HIChartType.BAR || chartType == HIChartType.MULTIPLE_BAR) {
                // Bars are ordinal categories on the x axis, one per entry; the dial kinds turn
                // the x axis off.
                setScaleType(Axis.ScaleType.ORDINAL)
                setLabelsShown(true)
                setTypeface2(FontManager.getFont(zChart.context, FontManager.Style.Regular))
            } else setEnabled(false)
        }
    }

    override fun setYAxes(zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType) {
        chartData as TargetMeterData
        if (chartType != HIChartType.BAR && chartType != HIChartType.MULTIPLE_BAR) return
        zChart.addYAxis().apply {
            // Every bar shares the largest maximum, so all bars use the same scale.
            setMinimum(0.0)
            // Example: maxValue [80.0, 120.0] gives an axis from 0 to 120 for every bar, and an
            // empty list gives a maximum of 0.
            setMaximum(chartData.maxValue.maxOrNull() ?: 0.0)
            setLabelsShown(true)
            setTypeface2(FontManager.getFont(zChart.context, FontManager.Style.Regular))
            setFormatter(TargetMeterAxisFormatter(chartData, zChart.context))
        }
    }

    /**
     * Each plot type is configured only if the engine holds DatasetOptions for it; a missing
     * options object, or one of another type, is skipped without error.
     */
    override fun setPlotOptions(context: Context, zChart: PlotChartView, chartData: ZChartsData, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        chartData as TargetMeterData
        (zChart.plotOptions[PlotType.DIAL] as? DatasetOptions)?.let { dial ->
            // A 180° start with a 180° sweep draws a half circle.
            dial.startAngle = 180f
            dial.sweepAngle = 180f
            // generateMinMaxAndTargetLabels computes its radius with the same 0.8 factor; keep the
            // two in step when changing either.
            dial.radiusRatio = 0.8f
            dial.showLabels = false
            dial.animated = true
            dial.formatter = ZCRMTargetMeterValueFormatter(chartData.valueVsLabel)
            dial.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            dial.textColor = context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
            dial.colors = chartData.legendColors.toIntArray()
        }
        (zChart.plotOptions[PlotType.BAR] as? DatasetOptions)?.let { bar ->
            bar.formatter = ZCRMTargetMeterValueFormatter(chartData.valueVsLabel)
            bar.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            bar.textColor = context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        }
    }

    override fun setListeners(context: Context, chartContent: AnalyticsChartContent, chartContainer: ZohoChartContainer, chartType: ChartType, data: ZChartsData) {
        // The dial's minimum, maximum and achieved labels are laid over its shapes once prepared.
        if (chartType == HIChartType.DIAL_GAUGE_MAX_VALUE || chartType == HIChartType.TRAFFIC_LIST) {
            // Only the dial gauge and the traffic list get this callback, so bars draw no min, max
            // or achieved text shapes.
            chartContainer.chart.setPreRenderCallBack(TargetMeterShapesListener(data, this))
        }
    }

    override fun applyTheme(context: Context, chartContainer: ChartContainer, chartType: ChartType, viewType: CommonUtils.Companion.ComponentViewTypeEnum) {
        val color = context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        chartContainer.chart.xAxis.setLabelColor(color)
        chartContainer.chart.yAxisList.forEach { it.setLabelColor(color) }
    }

    /**
     * A value as the component shows it: through the aggregate's own label format when there is
     * one (currency, units), else with the currency symbol for currency fields, else as a plain
     * number with at most two decimals.
     */
    fun format(value: Double, context: Context, isCurrency: Boolean, currency: String, label: String?): String {
        // "#0.##" keeps at most two decimals, with no grouping, in the default locale's symbols:
        // 12345.678 gives "12345.68" and 7.0 gives "7".
        val plain = DecimalFormat("#0.##").format(value)
        return when {
            // This branch passes value.toString() rather than the two-decimal text, so 1500.0
            // reaches getFormattedString as "1500.0".
            label != null -> CommonUtils.getFormattedString(context, label, value.toString())
            // Example: the symbol $ with 1500.0 gives "$ 1500", with a space between them.
            isCurrency -> "$currency $plain"
            else -> plain
        }
    }

    /**
     * "80% of target": the percentage of the target reached (100 when there is no target), the
     * number larger and semibold, the words smaller and regular.
     */
    fun getPercentText(context: Context, achieved: Double, target: Double, isOverview: Boolean): SpannableString {
        val percentage = if (target > 0) DecimalFormat("#0.##").format(String.format(Locale.ENGLISH, "%.2f", achieved * 100 / target).toDouble()) else "100"
        val text = SpannableString("$percentage% ${context.getString(R.string.ofTarget)}")
        // The first '%' is the one just appended, since the number part never contains one, so the
        // span boundary falls right after it.
        val percentEnd = text.indexOf('%') + 1
        // The sizes are in dp (the true flag): 13 and 10 on overview cards, 15 and 12 on the
        // detail page.
        text.setSpan(AbsoluteSizeSpan(if (isOverview) 13 else 15, true), 0, percentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(StyleSpan(Typeface.BOLD), 0, percentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(AbsoluteSizeSpan(if (isOverview) 10 else 12, true), percentEnd, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Text shapes for the dial: 0 at the left end of the arc, the maximum at the right end and the
     * achieved value under the centre.
     */
    fun generateMinMaxAndTargetLabels(chart: PlotChartView, achievedLabel: String): ArrayList<TextShape> {
        val data = chart.data
        val content = chart.contentRect
        // The half circle has to fit both half the width and the full height: a 600 × 400 content
        // rect gives min(300, 400) × 0.8 = 240, so the end labels sit 240 pixels either side of
        // the centre.
        val radius = min(content.width() / 2f, content.height()) * 0.8f
        val centerX = content.centerX()
        // All three labels share this baseline: with top 0, height 400 and radius 240 it falls at
        // (400 + 240) / 2 = 320, plus 16dp.
        val baseline = content.top + (content.height() + radius) / 2f + CommonUtils.dpToPx(16f)
        // The maximum is the larger of the first entry's y value and its first extra value read as
        // a number: yValue 70 with values [100] gives 100, and no data set or entry gives 0.
        val maxValue = data.dataSets.firstOrNull()?.entries?.firstOrNull()?.let { entry ->
            maxOf(entry.yValue, (entry.values.firstOrNull() as? Number)?.toDouble() ?: 0.0)
        } ?: 0.0
        val textColor = chart.context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        fun label(text: String, x: Float, size: Float, align: Paint.Align) = TextShape().apply {
            setText(text)
            setOffsetX(x)
            setOffsetY(baseline)
            setFontSize(size)
            setAlign(align)
            setColor(textColor)
            setTypeface(FontManager.getFont(chart.context, FontManager.Style.Regular))
        }
        // The labels come back in a fixed order of zero, maximum and achieved; all are centred on
        // their x, and the achieved label is larger at 16dp.
        return arrayListOf(
            label("0", centerX - radius, CommonUtils.dpToPx(12f), Paint.Align.CENTER),
            label(DecimalFormat("#0.##").format(maxValue), centerX + radius, CommonUtils.dpToPx(12f), Paint.Align.CENTER),
            label(achievedLabel, centerX, CommonUtils.dpToPx(16f), Paint.Align.CENTER)
        )
    }
}
