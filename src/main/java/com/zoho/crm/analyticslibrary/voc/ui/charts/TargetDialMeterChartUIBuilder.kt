/*
 * Builds the view for a target dial meter chart. build creates a chart container, then sets its
 * no-data text, axes, data, dial plot options, theme, size and legend. It wraps the container in a
 * card view centred with constraints and wires the listeners. setLegends runs after applyTheme, so
 * the legend that applyTheme disables is turned back on with its own style. The object is also
 * each chart's pre-render callback: it clears arc rotation once shapes are prepared and hides arcs
 * held in bubblePieShapes around drawing.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import app.chart.axis.Axis
import app.rangeslider.LegendView2

import chart.options.DatasetOptions

import chart.render.Size2
import chart.render.Utils

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.formatter.BaseValueFormatter
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MultiShapeContainer
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.charts.ui.TrafficListNeedleShape
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVDialTapHandler
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

import chart.view.ChartView
import chart.view.PlotChartView

import legend.LegendStyle

import java.lang.ref.WeakReference

/**
 * Singleton, so one instance is the pre-render callback for every chart built here, and any state
 * it holds is shared by all of them.
 */
object TargetDialMeterChartUIBuilder : ChartView.PreRenderCallback {

    /**
     * Returns the card view, not the chart container. actionListener may be null, in which case
     * value taps only update the selected state or close tooltips.
     */
    internal fun build(context: Context, vocChartData: SingleChartData.TargetDialChartData, mViewType: CommonUtils.Companion.ComponentViewTypeEnum, actionListener: VOCChartActionListener?): View {
        val chartContainer: ZCRMVOCChartContainer = ZCRMVOCChartContainer(context.getContextThemeWrapper(), Type.DIAL_CHART, mViewType)
            .apply {
                this.id = View.generateViewId()
                // An overview card gets a fixed height of MAX_SINGLE_CARD_SIZE, which
                // setDimensions later shrinks; other view types fill their parent.
                this.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            }
        // Non-null assertion: build throws NullPointerException if the container was created
        // without a chart.
        val chart = chartContainer.chart!!
        setNoDataView(context, chart)
        // The built-in tooltip is off; taps are handled by the listener that setListeners installs
        // instead.
        chartContainer.tooltipView.setEnable(false)
        setAxes(context, mViewType, chart, ZCRMAChartViewData(vocChartData.chartData))
        chart.setData(vocChartData.chartData, true)
        setPlotOptions(context, chart)
        applyTheme(context, chartContainer)
        setDimensions(mViewType, chartContainer)
        setLegends(context, chartContainer)
        // Runs after setData, so any selection left by loading the data is cleared.
        disableDrawingValues(chart)

        val chartContent = VocAnalyticsChartContent(context, vocChartData.id, chartContainer).apply content@{
            this.id = View.generateViewId()
            this.setBackgroundColor(getAttributeColor(context, R.attr.componentCardBackgroundColor))
            this.addView(chartContainer)
            // The clone must come after addView so the constraint set already knows the
            // container's id; applyTo then centres it on both axes.
            ConstraintSet().apply {
                this.clone(this@content)
                this.centerVertically(chartContainer.id, 0)
                this.centerHorizontally(chartContainer.id, 0)
                this.applyTo(this@content)
            }
            this.viewType = mViewType
        }

        // Clicks report data only when the component meta has tooltip data and the view is the
        // detail view; otherwise taps close tooltips.
        setListeners(context, chartContainer, chartContent, actionListener, vocChartData.segmentRanges, vocChartData.targetLabel, vocChartData.componentMeta.hasToolTipData() && mViewType.isDetailView())
        return chartContent
    }

    /**
     * Passing null clears every selected entry, so no entry starts highlighted.
     */
    private fun disableDrawingValues(chart: PlotChartView) {
        chart.selectEntries(null)
    }

    /**
     * Colours all Y axes and the X axis with the theme's primary text colour and regular font. The
     * legend style set here is replaced by setLegends, which build calls afterwards.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {
        val font: Typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        val chart = chartContainer.chart
        val legend = chartContainer.legend
        val attrColor = getAttributeColor(mContext.getContextThemeWrapper(), R.attr.primaryTextColor)
        legend?.textStyle = LegendStyle().apply {
            this.color = attrColor
            this.textSize = 14f
            this.typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        }

        legend?.setEnable(false)
        chart?.getYAxisList()?.forEach {
            it.setColor(attrColor)
            it.setTypeface(font)
        }
        chart?.getXAxis()?.let {
            it.setColor(attrColor)
            it.setTypeface(font)
        }
    }

    private fun setPlotOptions(context: Context, zChart: PlotChartView) {
        (zChart.plotOptions.get(PlotChartView.PlotType.DIAL) as? DatasetOptions)?.let { dial ->
            dial.scale = 1f
            dial.maxValue = -1f
            dial.minValue = -1f
            dial.normalShape.setShapeDrawable(TrafficListNeedleShape())
            dial.animated = true
            dial.selectedIndex = 0
            // A 180-degree start with a 180-degree sweep draws the dial as half a circle.
            dial.startAngle = 180f
            dial.sweepAngle = 180f
            dial.showLabels = false
            dial.textColor = getAttributeColor(context.getContextThemeWrapper(), R.attr.primaryTextColor)
            dial.colors = ZChartStateManager.mDialPalette
            // toInt truncates toward zero, so 42.9 is labelled "42" and -3.7 is labelled "-3".
            dial.formatter = object : BaseValueFormatter() {
                override fun getAxisLabel(value: Double, axis: Axis?): String {
                    return value.toInt().toString()
                }
            }
            dial.labelPadding = Utils.convertDpToPixel(15f)
            dial.radiusRatio = 0.8f
            // An opaque border with zero fill alpha draws the custom needle shape as an outline
            // only.
            dial.normalShape.setBorderAlpha(255)
            dial.normalShape.setFillAlpha(0)
            dial.normalShape.setShapeType(MarkerShape.MarkerType.CUSTOM)
        }

    }

    /**
     * Has an effect only for overview cards; other view types keep the size given in build.
     */
    private fun setDimensions(mViewType: CommonUtils.Companion.ComponentViewTypeEnum, chartContainer: ZCRMVOCChartContainer) {
        if (mViewType.isOverView()) {
            // Once laid out, fix the overview chart's height at 90% of its measured height
            chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the resize runs on the first layout
                    // pass only. Example: a measured height of 400 px becomes 360 px.
                    chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chartContainer.layoutParams.height = chartContainer.measuredHeight
                    chartContainer.layoutParams.height = (chartContainer.layoutParams.height * 0.9).toInt()
                }
            })
        }
    }

    /**
     * Enables the legend at the bottom with 10 dp filled circle markers, 14sp text and 16 dp
     * margins on all sides. It returns the legend view.
     */
    private fun setLegends(context: Context, chartContainer: ZCRMVOCChartContainer): View {
        val legend = chartContainer.legend
        legend.setEnable(true)
        legend.setPosition(LegendView2.Position2.BOTTOM)
        legend.textStyle = LegendStyle().apply {
            this.textSize = 14f
            this.typeface = context.getRegularTypeface()
            this.color = getAttributeColor(context, R.attr.legendValueColor)
        }
        legend.cellStyle = ShapeProperties().apply {
            this.setShapeType(MarkerShape.MarkerType.CIRCLE)
            this.setStyle(Paint.Style.FILL)
            this.setBorderAlpha(255)
            this.setOffset(Size2(CommonUtils.dpToPx(10.0f).toFloat(), CommonUtils.dpToPx(10.0f).toFloat()))
        }
        (chartContainer.legend.layoutParams as RelativeLayout.LayoutParams).apply {
            this.setMargins(CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16))
        }
        return chartContainer.legend
    }

    /**
     * Installs the dial tap handler, the pre-render callback and the chart action listener. The
     * listener captures segmentRanges, targetLabel and isClickableEnabled for its whole lifetime.
     */
    private fun setListeners(mContext: Context, chartContainer: ZCRMVOCChartContainer, chartContent: VocAnalyticsChartContent, actionListener: VOCChartActionListener?, segmentRanges: List<ZCRMVOCDashboardComponent.SegmentRange>, targetLabel: String, isClickableEnabled: Boolean) {
        val chart: PlotChartView = chartContainer.chart
        chart.tapHandler.listener = ZCRMVDialTapHandler(mContext)
        // Registers the shared singleton, so onShapesPrepared and the draw hooks run for this
        // chart too.
        chart.preRenderCallBack = this@TargetDialMeterChartUIBuilder
        chart.setChartActionListener(object : ChartView.ChartActionListener {
            val legend: LegendView2 = chartContainer.legend
            override fun onEntryAdded(zChart: PlotChartView, entries: List<DataEntry2?>?, dataSets: List<DataSet2?>?, dataSetAdded: Boolean) {
            }

            override fun onEntryDeleted(zChart: PlotChartView, entries: List<DataEntry2?>?, dataSets: List<DataSet2?>?, dataSetRemoved: Boolean) {
            }

            // Always reports the data as non-empty.
            override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                return false
            }

            override fun onLegendDataChange(zChart: PlotChartView, list: List<Highlight>?) {
                // Ignores the incoming highlight list and rebuilds the legend from segmentRanges.
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // parse.
                legend.setEntries(segmentRanges.map { Highlight(it.label, Color.parseColor(it.color)) })
            }

            override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
                // A null entry list, or clicks being disabled, takes the else branch. That branch
                // broadcasts a local "tooltipClose" intent instead of reporting data.
                if (entries != null && isClickableEnabled) {
                    val categoryName = targetLabel
                    chartContent.setSelectedState(entries)
                    // The first value of the first entry's object data becomes the only grouping
                    // key. An empty entry list makes first() throw NoSuchElementException. The
                    // tooltip row pairs the label string with targetLabel.
                    actionListener?.onDataClicked((entries.first().objectData.first().toString()).let { listOf(it) }, ToolTipRow.Default(mContext.getContextThemeWrapper().getString(R.string.zcrma_label), categoryName, bulletType = ToolTipRow.BulletinType.CIRCLE))
                } else {
                    val intent = Intent("tooltipClose")
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                }
            }

            override fun onScrollEnd(zChart: PlotChartView) {
            }

        })
        // The legend listener holds the container only weakly, so it does not keep the container
        // in memory.
        chartContainer.legend.setLegendActionListener(ZCRMLegendActionListener(WeakReference(chartContainer)))
    }

    /**
     * Builds the X axis before the Y axis and passes the dial type for both chart type arguments.
     */
    private fun setAxes(mContext: Context, mViewType: CommonUtils.Companion.ComponentViewTypeEnum, zChart: PlotChartView, viewData: ZCRMAChartViewData) {
        ZCRMAAxes(mContext, mViewType, zChart, viewData, Type.DIAL_CHART, Type.DIAL_CHART).apply {
            this.buildX()
            this.buildY()
        }

    }

    private fun setNoDataView(mContext: Context, chart: PlotChartView) {
        chart.setNoDataPaint(Paint().apply {
            this.color = getAttributeColor(mContext.getContextThemeWrapper(), R.attr.errorViewMessageTextColor)
            // Reuses the 16 dp padding value as the text size of the no-data message.
            this.textSize = UI.Padding.dp16.toFloat()
            this.typeface = FontManager.getFont(mContext.getContextThemeWrapper(), FontManager.Style.Regular)
        })
        chart.setNoDataText(mContext.getString(R.string.zcrma_no_data_available))
    }

    private val bubblePieShapes = arrayListOf<ChartShape>()
    /**
     * After drawing, sets fill and stroke alpha to zero for each ArcShape in bubblePieShapes.
     * Other shape types are skipped.
     */
    override fun onPostDraw(zChart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
        bubblePieShapes.forEach { shape ->
            (shape as? ArcShape)?.let { arcShape ->
                arcShape.setAlpha(0)
            }

            (shape as? ArcShape)?.let { arcShape ->
                arcShape.setStrokeAlpha(0)
            }
        }
    }

    /**
     * Applies the same alpha reset before drawing, so tracked arcs stay invisible on both sides of
     * each draw.
     */
    override fun onPreDraw(zChart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
        bubblePieShapes.forEach { shape ->
            (shape as? ArcShape)?.let { arcShape ->
                arcShape.setAlpha(0)
            }
            (shape as? ArcShape)?.let { arcShape ->
                arcShape.setStrokeAlpha(0)
            }
        }
    }

    override fun onShapesPrepared(zChart: PlotChartView?, plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?) {
        // Returns early when there are no plot objects or the dial container is not a
        // MultiShapeContainer.
        val container: MultiShapeContainer = plotObjects?.get(PlotChartView.PlotType.DIAL) as? MultiShapeContainer ?: return
        // Sets the rotation of each arc shape in the dial container to zero before rendering;
        // other shapes are left as they are.
        container.shapeCollection?.shapes?.forEach { shape ->
            (shape as? ArcShape)?.setRotation(0F)
        }
    }
}
