/*
 * Builds a themed heatmap chart and wraps it in a VocAnalyticsChartContent card. build creates the
 * chart container and then configures its chart in a fixed order: no-data text, axes, data,
 * heat-map plot options, theme, overview height and the cell label formatter. applyTheme has to
 * run after setData because it styles only the data sets already attached to the chart. The
 * container is then added to the card with match-constraint width and height, and listeners are
 * attached last. Tap, tooltip and legend callbacks are installed only in detail view, and only
 * when the component meta reports tooltip data.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import chart.view.ChartView
import chart.view.PlotChartView
import com.zoho.charts.model.data.DataEntry2 as DataEntry
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.formatter.BaseValueFormatter
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMHeatmapChartRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.scrollHandler.ZCRMScrollHandler
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMHeatmapTapHandler
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import legend.LegendStyle
import chart.options.RingOptions
import app.rangeslider.LegendView2
import app.rangeslider.RangeSliderConfig

internal object HeatMapChartUIBuilder {

    /**
     * Styles the legend, border, value labels and axes. The regular font is the receiver of
     * `with`, and the axes use it through this@with; text takes the theme's primary text colour.
     * The legend becomes a continuous legend at the bottom, and its range slider shows only the
     * end labels.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {

        with(FontManager.getFont(mContext, FontManager.Style.Regular)) {
            chartContainer.also { container ->

                val chart = container.chart
                val textColor = getAttributeColor(mContext.getContextThemeWrapper(), R.attr.primaryTextColor)
                container.legend.apply {
                    textStyle = LegendStyle().apply {
                        this.color = textColor
                        textSize = 14f
                        typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
                    }

                    setEnable(true)
                    position = LegendView2.Position2.BOTTOM
                    setContinuousLegend(true)
                    rangeSliderConfig = RangeSliderConfig().apply {
                        isLabelsVisible = true
                        labelColor = textColor
                        isShowEndLabelsOnly = true
                        trackStyle = ShapeProperties().apply {
                            // A custom track whose drawable does nothing leaves the slider track
                            // invisible, while trackLengthRatio still reserves 0.1 of the length
                            // for it.
                            shapeType = MarkerShape.MarkerType.CUSTOM
                            // The custom track shape draws nothing
                            setShapeDrawable { _, _, _ -> }
                        }
                        trackLengthRatio = 0.1f
                    }
                }

                chart?.apply {
                    borderWidth = CommonUtils.dpToPx(1).toFloat()
                    drawBorder = true

                    // Iterates only the data sets present at call time; sets added after this call
                    // keep their default label style.
                    data?.dataSets?.forEach { set ->
                        set.apply {
                            isDrawValues = true
                            valueTextColor = getAttributeColor(mContext.getContextThemeWrapper(), R.attr.dataLabelColor)
                            typeface = getSemiBoldTypeface(mContext)
                            textSize = 12f
                        }
                    }
                    yAxisList?.forEach { axis ->
                        axis.apply {
                            color = textColor
                            typeface = this@with
                        }
                    }
                    xAxis?.apply {
                        color = textColor
                        typeface = this@with
                    }
                }
            }
        }
    }

    /**
     * Does not turn labels off; it replaces the default formatter so each cell shows the second
     * objectData element, or "-" when there is none. For example, objectData [x, 42] shows "42"
     * and objectData [x] shows "-".
     */
    private fun disableDrawingValues(chart: PlotChartView) {
        chart.defaultValueFormatter = object : BaseValueFormatter() {
            override fun getFormattedValue(entry: DataEntry, value: Any): String {
                return entry.objectData.getOrNull(1)?.toString() ?: "-"
            }
        }
    }

    /**
     * Builds the colour axis first, passing the subtitle as its score or an empty string when the
     * subtitle is null, then builds the x and y axes; the heatmap type is given both as chart type
     * and as component type.
     */
    private fun setAxes(
        mContext: Context,
        mViewType: ComponentViewTypeEnum,
        zChart: PlotChartView,
        viewData: ZCRMAChartViewData
    ) {
        ZCRMAAxes(
            mContext, mViewType, zChart, viewData,
            chartType = ZCRMBaseComponent.Type.HEATMAP,
            componentType = ZCRMBaseComponent.Type.HEATMAP
        ).apply {
            buildColorAxis(score = viewData.subTitle ?: "")
            buildX()
            buildY()
        }
    }

    private fun setDimensions(
        mViewType: ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer
    ) {
        // Applies only in overview; other view types keep the height set in build.
        if (mViewType.isOverView()) {
            with(chartContainer) {
                // The listener removes itself on the first global layout, so the shrink runs once
                // and does not compound on later layouts.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Replaces the layout height with the measured height scaled to 90%, for
                        // example 400 px becomes 360 px. The value is written into layoutParams
                        // without a requestLayout call here.
                        layoutParams.height = measuredHeight
                        layoutParams.height = (layoutParams.height * 0.9).toInt()
                    }
                })
            }
        }
    }

    /**
     * When hasToolTipData is false, only the scroll handler is installed, so taps get no heatmap
     * handler, renderer or selection callbacks.
     */
    private fun setListeners(
        context: Context,
        chartContainer: ZCRMVOCChartContainer,
        chartContent: VocAnalyticsChartContent,
        actionListener: VOCChartActionListener?,
        hasToolTipData: Boolean
    ) {
        chartContainer.chart.apply {

            if (hasToolTipData) {
                tapHandler.listener = ZCRMHeatmapTapHandler()
                preRenderCallBack = ZCRMHeatmapChartRenderer()

                chartActionListener = object : ChartView.ChartActionListener {
                    // The legend is captured once, when the listener is created, and every
                    // callback below updates this same legend.
                    val legend = chartContainer.legend

                    override fun onEntryAdded(
                        zChart: PlotChartView,
                        entries: List<DataEntry>?,
                        dataSets: List<DataSet>?,
                        dataSetAdded: Boolean
                    ) {
                        // Entry additions and deletions are forwarded to ZChartsUtils together
                        // with the legend so the legend can follow the data.
                        ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend)
                    }

                    override fun onEntryDeleted(
                        zChart: PlotChartView,
                        entries: List<DataEntry>?,
                        dataSets: List<DataSet>?,
                        dataSetRemoved: Boolean
                    ) {
                        ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend)
                    }

                    override fun onScrollEnd(zChart: PlotChartView) {
                    }

                    // Always returns false, so this listener never reports the chart's data as
                    // empty.
                    override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                        return false
                    }

                    override fun onLegendDataChange(zChart: PlotChartView, highlights: List<Highlight>?) {
                        legend.setEntries(highlights)
                    }

                    // With both entries and chart present, it marks the entries as selected on the
                    // card and reports each entry's first objectData element as a string. It
                    // throws if an entry's objectData is empty. Otherwise it broadcasts a local
                    // "tooltipClose" intent.
                    override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry>?) {

                        if (entries != null && zChart != null) {
                            chartContent.setSelectedState(entries)
                            actionListener?.onDataClicked(entries.map { it.objectData.first().toString() })
                        } else {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("tooltipClose"))
                        }
                    }
                }
            }

            // Installed in every case, whatever the tooltip setting.
            scrollHandler.listener = ZCRMScrollHandler()
        }

    }

    /**
     * Defines the no-data message, drawn in the theme's error message colour with a text size
     * taken from the 16 dp padding constant.
     */
    private fun setNoDataView(mContext: Context, chart: PlotChartView) {
        chart.apply {

            noDataPaint = Paint().apply {
                color = getAttributeColor(mContext.getContextThemeWrapper(), R.attr.errorViewMessageTextColor)
                textSize = UI.Padding.dp16.toFloat()
                typeface = FontManager.getFont(mContext.getContextThemeWrapper(), FontManager.Style.Regular)
            }
            noDataText = mContext.getString(R.string.zcrma_no_data_available)
        }
    }

    private fun setPlotOptions(zChart: PlotChartView) {
        (zChart.plotOptions[PlotChartView.PlotType.HEAT_MAP] as RingOptions).apply {
            zIndex = 0
            cellRatio = 1f
            threshold = 200f
            // Each cell is a fixed 64 dp by 56 dp, converted to pixels.
            cellWidth = CommonUtils.dpToPx(64f)
            cellHeight = CommonUtils.dpToPx(56f)
            showLabels = true
        }
    }

    internal fun build(
        context: Context,
        vocChartData: SingleChartData.HeatMapChartData,
        mViewType: ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?
    ): View {
        // In overview the card height is capped at MAX_SINGLE_CARD_SIZE; other view types fill the
        // parent.
        val chartContainer = ZCRMVOCChartContainer(context.getContextThemeWrapper(), ZCRMBaseComponent.Type.HEATMAP, mViewType)
            .apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            }
        // Throws if the container was created without a chart.
        chartContainer.chart!!.run {
            setNoDataView(context, this)
            chartContainer.tooltipView.setEnable(false)
            // The axes and setData read the same chartData, so the axes are built from the data
            // that is plotted.
            setAxes(context, mViewType, this, ZCRMAChartViewData(vocChartData.chartData))
            setData(vocChartData.chartData, true)
            setPlotOptions(this)
            applyTheme(context, chartContainer)
            setDimensions(mViewType, chartContainer)
            disableDrawingValues(this)
        }
        return VocAnalyticsChartContent(context, vocChartData.id, chartContainer).apply {
            id = View.generateViewId()
            setBackgroundColor(getAttributeColor(context, R.attr.componentCardBackgroundColor))
            addView(chartContainer)
            // The clone copies the card's current constraints, and only the chart container's
            // width and height are changed to match constraint.
            ConstraintSet().also { constraintSet ->
                constraintSet.clone(this)
                constraintSet.constrainWidth(chartContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainHeight(chartContainer.id, ConstraintSet.MATCH_CONSTRAINT)

                constraintSet.applyTo(this)
            }
            viewType = mViewType
            // Runs after the container is added to the card, so the selection callback can reach
            // this card through setSelectedState.
            setListeners(context, chartContainer, this, actionListener, vocChartData.componentMeta.hasToolTipData() && mViewType.isDetailView())
        }
    }
}
