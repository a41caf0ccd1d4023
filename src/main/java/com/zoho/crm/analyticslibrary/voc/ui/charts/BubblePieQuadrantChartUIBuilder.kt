/*
 * Builds the bubble-pie quadrant chart card. build creates a chart container and configures, in
 * order, the axes from the split points, the data, the gauge plot options, the theme, the legend
 * and a render callback. It then wraps the container in a centered card and attaches tap and
 * tooltip listeners for detail views. Each time the chart library prepares its shapes, the
 * callback runs onShapesPrepared, which turns every arc back by 45 degrees and, for keyword
 * charts, hides matched arcs and attaches text shapes sized by the entry's rank. The object-level
 * list bubblePieShapes is shared by every chart this singleton builds, so each callback copies it
 * right after it is refilled.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.MarkerOption
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.handlers.TooltipHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.LineShapeHolder
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.ui.plotAdjuster.ZCRMABubblePlotAdjuster
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getXAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getYAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.model.BubblePieData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVBubbleTapHandler
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.highlightBubbleSelectedShapes
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import chart.options.GaugeOptions
import chart.view.ChartView
import chart.view.PlotChartView
import chart.view.PlotChartView.PlotType
import chart.render.Size2
import legend.LegendStyle
import app.rangeslider.LegendView2
import java.lang.ref.WeakReference

internal object BubblePieQuadrantChartUIBuilder {

    /**
     * Filled by onShapesPrepared with each arc that received text, once per text shape, and
     * cleared at the start of every call; charts share it, so its content must be copied before
     * another chart prepares shapes.
     */
    private val bubblePieShapes = ArrayList<ChartShape>()

    /**
     * Returns the card, not the chart container. applyTheme walks the data sets that setData
     * installs. setLegends runs after applyTheme and replaces the legend text style applyTheme
     * sets, so the legend shows legendValueColor rather than the primary text color.
     */
    internal fun build(
        context: Context,
        isKeywordChart: Boolean = false,
        bubblePieData: BubblePieData,
        mViewType: ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?,
        hasToolTip: Boolean,
        componentMeta: ZCRMVOCDashboardComponent
    ): View {
        val chartContainer = ZCRMVOCChartContainer(
            context.getContextThemeWrapper(),
            Type.BUBBLE_PIE,
            mViewType
        )
        chartContainer.id = View.generateViewId()
        // Width -1 matches the parent; height is the fixed single-card size in overview mode and
        // matches the parent otherwise.
        chartContainer.layoutParams = ConstraintLayout.LayoutParams(
            -1,
            if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else -1
        )

        val zChart = chartContainer.chart

        // The chart is asserted non-null here, so a container without a chart throws before any
        // setup runs.
        zChart!!.setNoDataView(context)
        // The container's own tooltip view stays off in every mode; detail-view taps go through
        // the handlers installed in setListeners.
        chartContainer.tooltipView.setEnable(false)

        // The lists are cleared before copying, so only the custom orders from bubblePieData
        // remain; xSplit and ySplit become the values where the axes cross.
        val viewData = ZCRMAChartViewData(bubblePieData.chartData).apply {
            customOrderX.clear()
            customOrderY.clear()
            customOrderX.addAll(bubblePieData.customOrderX)
            customOrderY.addAll(bubblePieData.customOrderY)
            xAxisIntersection = bubblePieData.xSplit
            yAxisIntersection = bubblePieData.ySplit
            xAxisLabel = componentMeta.getXAxisLabel()
            yAxisLabel = componentMeta.getYAxisLabel()
        }

        zChart.setAxes(context, mViewType, viewData)
        zChart.setData(bubblePieData.chartData, true)
        zChart.setPlotOptions()
        chartContainer.applyTheme(context)
        chartContainer.setLegends(context)
        zChart.disableDrawingValues()
        chartContainer.setPreDrawListener(context, isKeywordChart)

        val chartContent = VocAnalyticsChartContent(context, componentMeta.id, chartContainer).apply {
            id = View.generateViewId()
            setBackgroundColor(
                context.getAttributeColor(R.attr.componentCardBackgroundColor)
            )
            addView(chartContainer)
        }

        // clone runs after addView, so the set already holds the container, and id 0 is the
        // parent, which centers the chart in the card on both axes.
        ConstraintSet()
            .apply {
                clone(chartContent)
                centerVertically(chartContainer.id, 0)
                centerHorizontally(chartContainer.id, 0)
            }
            .applyTo(chartContent)

        chartContent.viewType = mViewType
        // Listeners are attached last because onValueSelected needs the finished card to show the
        // selected state.
        chartContainer.setListeners(context, chartContent, actionListener, hasToolTip, mViewType)
        return chartContent
    }

    /**
     * Each data set gets 10f value text and an opaque circle marker whose fill and border both use
     * the data set's own color, with dp1F as both offset sizes. Every y axis and the x axis get
     * the primary text color and the regular font.
     */
    private fun ZCRMVOCChartContainer.applyTheme(context: Context) {
        val customFont = FontManager.getFont(context, FontManager.Style.Regular)
        val zChart = chart
        val legendView = legend
        val primaryTextColor = context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)

        if (legendView != null) {
            val textStyle = LegendStyle()
            textStyle.color = primaryTextColor
            textStyle.textSize = 14f
            textStyle.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            legendView.textStyle = textStyle
        }

        // If the chart or its data is null, no data set is styled.
        zChart?.data?.dataSets?.forEach { data ->
            val radius = UI.Bubble.dp1F
            data.setTextSize(10f)
            data.setValueTextColor(context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
            val shapeOptions = MarkerOption()
            shapeOptions.getShapeProperties().setShapeType(MarkerShape.MarkerType.CIRCLE)
            shapeOptions.getShapeProperties().setOffset(Size2.of(radius, radius))
            shapeOptions.getShapeProperties().setSize(3)
            shapeOptions.getShapeProperties().setFillColor(data.getColor())
            shapeOptions.getShapeProperties().setBorderColor(data.getColor())
            shapeOptions.getShapeProperties().setBorderAlpha(255)
            shapeOptions.getShapeProperties().setFillAlpha(255)
            data.setOptions(shapeOptions)
        }

        zChart?.yAxisList?.forEach {
            it.setColor(primaryTextColor)
            it.setTypeface(customFont)
        }
        zChart?.xAxis?.apply {
            setColor(primaryTextColor)
            setTypeface(customFont)
        }
    }

    /**
     * Clears any selection by selecting no entries.
     */
    private fun PlotChartView.disableDrawingValues() {
        selectEntries(null)
    }

    /**
     * The text is centered on the arc's center and carries the arc's data entry, so it sits in the
     * middle of the arc and refers to the same entry.
     */
    private fun getTextShape(
        context: Context,
        arcShape: ArcShape,
        it: String,
        color: Int,
        chartTextSize: Float
    ): TextShape {
        return TextShape().apply {
            this.data = arcShape.getData()
            this.setTypeface(FontManager.getFont(context, FontManager.Style.Regular))
            this.setOffsetX(arcShape.center.x)
            this.setOffsetY(arcShape.center.y)
            this.setAlign(Paint.Align.CENTER)
            this.setText(it)
            this.setColor(color)
            this.setFontSize(chartTextSize)
        }
    }

    /**
     * textShapes belongs to this chart's callback alone and is rebuilt from the shared
     * bubblePieShapes on every shape preparation.
     */
    private fun ZCRMVOCChartContainer.setPreDrawListener(context: Context, isKeywordChart: Boolean) {
        val zChart = chart
        val textShapes = arrayListOf<ChartShape>()
        zChart.setPreRenderCallBack(object : ChartView.PreRenderCallback {
            // Both draw hooks set fill and stroke alpha to zero on the collected arcs, so those
            // arcs stay invisible on every draw while their text sub-shapes carry the content.
            override fun onPreDraw(zChart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
                textShapes.filterIsInstance<ArcShape>().forEach {
                    it.setAlpha(0)
                    it.setStrokeAlpha(0)
                }
            }

            override fun onPostDraw(zChart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
                textShapes.filterIsInstance<ArcShape>().forEach {
                    it.setAlpha(0)
                    it.setStrokeAlpha(0)
                }
            }

            override fun onShapesPrepared(
                zChart: PlotChartView,
                plotObjects: HashMap<PlotType, ShapeContainer>?
            ) {
                // The shared list is cleared and refilled inside onShapesPrepared, and it is
                // copied at once, so a later chart's preparation cannot change this chart's set.
                textShapes.clear()
                BubblePieQuadrantChartUIBuilder.onShapesPrepared(context, isKeywordChart, zChart, plotObjects)
                textShapes.addAll(bubblePieShapes)

                // Preparation produces a fresh shape set, so entries selected earlier are
                // highlighted again on it; nothing happens without a prior selection or without a
                // line shape holder for BUBBLE_PIE.
                zChart.lastSelectedEntries?.let { lastSelectedEntries ->
                    (zChart.plotObjects?.get(PlotType.BUBBLE_PIE) as? LineShapeHolder)?.shapeSet?.let { shapeSet ->
                        highlightBubbleSelectedShapes(shapeSet, lastSelectedEntries)
                    }
                }
            }

        })
    }

    /**
     * Handlers are installed only when a tooltip is wanted in detail view; otherwise the chart
     * keeps its default tap and tooltip handlers and gets no action listener.
     */
    private fun ZCRMVOCChartContainer.setListeners(
        context: Context,
        chartContent: VocAnalyticsChartContent,
        actionListener: VOCChartActionListener?,
        hasToolTip: Boolean,
        mViewType: ComponentViewTypeEnum
    ) {
        val zChart = chart

        if (hasToolTip && mViewType.isDetailView()) {

            zChart.tooltipHandler.handler = TooltipHandler()
            zChart.tapHandler.handler = ZCRMVBubbleTapHandler(context)

            zChart.setChartActionListener(object : ChartView.ChartActionListener {
                val legend = this@setListeners.legend
                // Always reports that the data is not empty.
                override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                    return false
                }

                override fun onEntryAdded(
                    zChart: PlotChartView,
                    entries: MutableList<out DataEntry2>?,
                    dataSets: MutableList<out DataSet2>?,
                    dataSetAdded: Boolean
                ) {
                    if (hasToolTip && mViewType.isDetailView()) {
                        // The legend is asserted non-null here, so a missing legend throws on the
                        // first added entry.
                        ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend!!)
                    }
                }

                override fun onEntryDeleted(
                    zChart: PlotChartView,
                    entries: MutableList<out DataEntry2>?,
                    dataSets: MutableList<out DataSet2>?,
                    dataSetRemoved: Boolean
                ) {
                    if (hasToolTip && mViewType.isDetailView()) {
                        ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend!!)
                    }
                }

                override fun onLegendDataChange(zChart: PlotChartView, list: MutableList<out Highlight>?) {
                    legend.setEntries(list)
                }

                override fun onScrollEnd(zChart: PlotChartView) {
                }

                // With a list of entries, the card marks them selected and the action listener
                // receives the string of the last objectData element of each entry. A null list
                // instead sends a local "tooltipClose" broadcast.
                override fun onValueSelected(zChart: PlotChartView?, entries: MutableList<out DataEntry2>?) {
                    if (entries != null && hasToolTip && mViewType.isDetailView()) {
                        chartContent.setSelectedState(entries)
                        actionListener?.onDataClicked(entries.map { it.objectData.last().toString() })
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("tooltipClose"))
                    }

                }
            })

            // The legend listener holds the container through a weak reference, so the legend does
            // not keep the container from being collected.
            legend.setLegendActionListener(ZCRMLegendActionListener(WeakReference(this)))
        }
    }

    /**
     * Settings apply only when the BUBBLE_PIE options are GaugeOptions; otherwise neither the
     * angles nor the viewport adjuster are set. getDimension gives the minimum point distance in
     * pixels.
     */
    private fun PlotChartView.setPlotOptions() {
        (plotOptions[PlotType.BUBBLE_PIE] as? GaugeOptions)?.apply {
            startAngle = 40
            totalAngle = 120
            gaugeStyle = 1
            threshold = 100f
            labelMode = 0
            this@setPlotOptions.setViewportAdjuster(
                ZCRMABubblePlotAdjuster(
                    this@setPlotOptions.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)
                )
            )
        }
    }

    /**
     * Puts the legend at the bottom with 14f regular text and filled 10dp circle cells, and gives
     * it 16dp margins on every side. The cast throws if the legend's layout params are not
     * RelativeLayout params.
     */
    private fun ZCRMVOCChartContainer.setLegends(context: Context): View {
        val legendView = legend
        legendView.setEnable(true)
        legendView.setPosition(LegendView2.Position2.BOTTOM)
        val textStyle = LegendStyle()
        textStyle.textSize = 14f
        textStyle.typeface = context.getRegularTypeface()
        textStyle.color = context.getAttributeColor(R.attr.legendValueColor)
        legendView.textStyle = textStyle
        val shape = ShapeProperties()
        shape.setShapeType(MarkerShape.MarkerType.CIRCLE)
        shape.setStyle(Paint.Style.FILL)
        shape.setBorderAlpha(255)
        shape.setOffset(Size2(CommonUtils.dpToPx(10f), CommonUtils.dpToPx(10f)))
        legendView.cellStyle = shape
        val layoutParam =
            legend.layoutParams as RelativeLayout.LayoutParams
        layoutParam.setMargins(
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16),
            CommonUtils.dpToPx(16)
        )
        return legendView
    }

    /**
     * Both axis types are BUBBLE_PIE, and the x axis is built before the y axis.
     */
    private fun PlotChartView.setAxes(mContext: Context, mViewType: ComponentViewTypeEnum, viewData: ZCRMAChartViewData) {
        val axes = ZCRMAAxes(
            mContext, mViewType, this, viewData,
            Type.BUBBLE_PIE,
            Type.BUBBLE_PIE
        )
        axes.buildX()
        axes.buildY()
    }

    /**
     * Sets the message shown when there is no data, in the error-message color with its text size
     * taken from UI.Padding.dp16.
     */
    private fun PlotChartView.setNoDataView(mContext: Context) {
        val noDataPaint = Paint()
        noDataPaint.color = mContext.getContextThemeWrapper().getAttributeColor(R.attr.errorViewMessageTextColor)
        noDataPaint.textSize = UI.Padding.dp16.toFloat()
        noDataPaint.setTypeface(FontManager.getFont(mContext.getContextThemeWrapper(), FontManager.Style.Regular))
        setNoDataPaint(noDataPaint)
        setNoDataText(mContext.getString(R.string.zcrma_no_data_available))
    }

    /**
     * Rebuilds bubblePieShapes from scratch on each call. Only data sets with isDrawIcons set take
     * part in the text matching.
     */
    fun onShapesPrepared(
        context: Context,
        isKeywordChart: Boolean,
        zChart: PlotChartView,
        plotObjects: HashMap<PlotType, ShapeContainer>?
    ) {
        bubblePieShapes.clear()
        val piePieData = zChart.data.dataSets.filter { it.isDrawIcons }

        // Null when there is no line shape holder for BUBBLE_PIE; then no arc is turned or
        // labeled.
        val plotObject = (plotObjects?.get(PlotType.BUBBLE_PIE) as? LineShapeHolder)?.shapeSet?.shapes

        // Each arc's start and sweep both drop by 45 degrees. For example, start 90 with sweep 120
        // becomes start 45 with sweep 75.
        plotObject?.forEach {
            if (it is ArcShape) {
                it.sweepAngle = it.sweepAngle - 45f
                it.startAngle = it.startAngle - 45f
            }
        }

        // Gathers the entries of every icon data set in data-set order and, as a side effect,
        // forces each set's marker shape to a circle.
        val entryList = ArrayList<DataEntry2>().also {
            piePieData.forEach { dataSet2 ->
                it.addAll(dataSet2.entries)
                (((dataSet2.options as? MarkerOption)?.shapeProperties))?.apply {
                    setShapeType(MarkerShape.MarkerType.CIRCLE)
                }
            }
        }

        // An entry's position in this list sets the text size of its keyword
        val xValues = entryList
            .filter { it.objectData.isNotEmpty() }
            .map { it.objectData.first().toString().toFloat() }
            .toSet()
            .sorted()

        // An arc matches an entry when their first and second objectData values and their x and y
        // are equal. If several entries match one arc, each match hides it again and adds its own
        // text shapes.
        plotObject?.forEach { line ->
            if (line is ArcShape) {
                val entry1Info = line.data as? DataEntry2
                entryList.forEach { entry2 ->
                    if (
                        entry1Info != null &&
                        entry1Info.objectData.first() == entry2.objectData.first() &&
                        entry1Info.objectData.second() == entry2.objectData.second() &&
                        entry1Info.getX() == entry2.getX() &&
                        entry1Info.getY() == entry2.getY()
                    ) {
                        // The text takes the color of the data set that holds the matched entry.
                        val color = zChart.data.getDataSetForEntry(entry2).color

                        // In non-keyword charts the arc is left as drawn and nothing is collected.
                        if (isKeywordChart) {

                            val resultSet = entry2.objectData


                            /***
                             * Disable default drawing
                             * */
                            line.apply {
                                // This runs before the size check, so an arc whose entry has three
                                // or fewer objectData values stays hidden and gets no text.
                                setAlpha(0)
                                setStrokeAlpha(0)
                            }
                            /***
                             * Populate text shape
                             **/
                            if (resultSet.size > 3) {

                                // Size is 24 plus the rank of the first value plus one. With first
                                // values 5, 2, 5 and 9, xValues is [2, 5, 9]: an entry starting
                                // with 9 gets 2 + 1 + 24 = 27f, and one starting with 2 gets 25f.
                                // The value is always in the list because every collected entry
                                // with data was added, so the size is never below 25f.
                                val chartTextSize =
                                    xValues.indexOf(resultSet[0].toString().toFloat()) + 1 + 24f

                                // The third objectData element is the text. A String gives one
                                // text shape, a List gives one per element through toString, and
                                // any other type gives none.
                                val textShapeResult = resultSet[2]

                                when (textShapeResult) {
                                    is String -> {
                                        // The arc is added once per text shape, so an arc with
                                        // list text appears several times, and the draw hooks zero
                                        // its alpha repeatedly.
                                        bubblePieShapes.add(line)
                                        line.addSubShape(
                                            getTextShape(
                                                context, line, textShapeResult,
                                                color, chartTextSize
                                            )
                                        )
                                    }

                                    is List<*> -> {
                                        textShapeResult.forEach {
                                            bubblePieShapes.add(line)
                                            line.addSubShape(
                                                getTextShape(
                                                    context, line, it.toString(),
                                                    color, chartTextSize
                                                )
                                            )
                                        }
                                    }

                                    else -> {}
                                }
                            }


                        }
                    }
                }
            }
        }
    }
}
