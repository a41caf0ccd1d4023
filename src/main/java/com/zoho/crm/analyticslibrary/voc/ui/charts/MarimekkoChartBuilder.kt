/*
 * Builds a Marimekko chart card as an Android view. build creates a ZCRMVOCChartContainer and sets
 * up its chart in this order: no-data text, axes, data, plot options, theme, height, legend and
 * selection. It then wraps the container, with an optional description TextView above it, in a
 * VocAnalyticsChartContent and centres it with a ConstraintSet. Tap handling, highlighting and
 * draw callbacks are installed only for detail views whose component has tooltip data. While
 * drawing, onShapesPrepared rebuilds the column-width labels through prepareSizeTextShape into the
 * shared sizeTextShape list and keeps a copy, which onPostDraw paints with the shared
 * sizeValPaint.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import app.chart.xaxis.LabelLayout
import app.rangeslider.LegendView2
import chart.options.ExtraChartStyle
import chart.options.ChartStyle
import chart.render.Alignment
import chart.render.Size2
import legend.LegendStyle
import chart.view.ChartView
import chart.view.PlotChartView
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.ShapeContainerY
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getXAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getYAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVMariMekkoTapHandler
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.highlightSelectedShapes
import com.zoho.crm.charts.commons.second
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

internal object MarimekkoChartBuilder {

    /**
     * Gives the legend a 14f text style in primaryTextColor and then disables it. build calls
     * setLegends afterwards, which re-enables the legend and replaces this text style, so only the
     * axis styling here stays in effect.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {

        val typeFace = FontManager.getFont(mContext, FontManager.Style.Regular)
        val chart = chartContainer.chart
        val legend = chartContainer.legend
        val axisTextColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        legend?.textStyle = LegendStyle().apply{
            color = axisTextColor
            textSize = 14f
            typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        }
        legend?.setEnable(false)

        // Every y axis and the x axis get the theme's primary text colour and the regular
        // typeface.
        chart?.yAxisList?.forEach {
            it.setTextColor(axisTextColor)
            it.setTypeface(typeFace)
        }

        chart?.xAxis?.apply {
            this.setTextColor(axisTextColor)
            this.setTypeface(typeFace)
        }
    }

    /**
     * Passes null as the selection. build calls this as the last chart setup step, after the
     * legend is configured.
     */
    private fun disableDrawingValues(chart: PlotChartView){
        chart.selectEntries(null)
    }

    /**
     * Shared by every chart this object builds. prepareSizeTextShape clears and refills it, and
     * each chart's callback copies the result into its own list for its onPostDraw.
     */
    val sizeTextShape = ArrayList<TextShape>()
    /**
     * One Paint shared by all charts built here. prepareSizeTextShape sets its size to 26f and its
     * colour, and each chart's onPostDraw draws its labels with it, so whichever chart prepared
     * its labels last decides the colour.
     */
    val sizeValPaint = Paint()

    // Builds the value label under each column and the caption for the total
    fun prepareSizeTextShape(mContext: Context, zChart: PlotChartView){
        // Cleared on every pass so labels from an earlier layout or scroll position do not pile
        // up.
        sizeTextShape.clear()
        val transformer = zChart.xTransformer
        // Value labels sit 16dp below the bottom of the plot content.
        val finalYValue = zChart.viewPortHandler.contentBottom() + UI.Padding.dp16

        val xOff = UI.Padding.dp16
        // Each range value is read as an array whose first element is the column's start x and
        // whose second is its width, both in chart value units.
        val data = zChart.marimekkoRenderer.ranges.entries
        var cumulativeSum = 0.0
        var firstItemPosition = 0.0
        data.forEachIndexed { i, entry ->
            val barData = entry.value as Array<Double>
            val xPoint = barData.first()
            val width = barData.second()
            // Pixel of the column's centre. For example, a start of 20 and a width of 30 give the
            // value 35, which the transformer converts to a screen x.
            val p = transformer.getPixelForValue(xPoint + width/2)
            // The first column's start is kept as the left edge used to centre the caption.
            if(i ==0){
                firstItemPosition = xPoint
            }
            // Widths are summed for every column, visible or not. With starts 0 and 40 and widths
            // 40 and 60, the sum is 100 and the caption centre is 0 + 100/2 = 50.
            cumulativeSum += width
            sizeValPaint.textSize = 26f
            sizeValPaint.color = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)

            // Only columns whose centre pixel lies inside the viewport's horizontal bounds get a
            // label. A column scrolled out of view gets none but still counts in cumulativeSum.
            if(zChart.viewPortHandler.isInBoundsX(p)){
                // The label text is the width rounded to an Int, so a width of 12.4 shows as 12
                // and 12.5 shows as 13.
                val block = LabelLayout.createLabel("${width.roundToInt()}", p, finalYValue, Alignment.of(0.5f, 1f), 0f, Float.NaN, sizeValPaint)
                block.setTypeface(FontManager.getFont(mContext, FontManager.Style.Regular))
                sizeTextShape.add(block)
            }
        }

        // The caption is always added, even with no ranges; in that case both sums stay 0 and it
        // is placed at value 0. It sits 16dp above the value labels, at the plot's content bottom,
        // and 40 pixels left of the span's centre.
        val block = LabelLayout.createLabel(
            mContext.getString(R.string.zcrma_customer_count),
            transformer.getPixelForValue(firstItemPosition + cumulativeSum /2) - 40f,
            finalYValue - xOff,
            Alignment.of(0.5f, 1f),
            0f,
            Float.NaN,
            sizeValPaint
        )
        block.setTypeface(FontManager.getFont(mContext, FontManager.Style.Regular))
        sizeTextShape.add(block)
    }

    /**
     * Delegates axis setup to ZCRMAAxes as a MARIMEKKO chart, building Y before X. viewData must
     * already hold the axis labels.
     */
    private fun setAxes(
        mContext: Context,
        zChart: PlotChartView,
        viewData: ZCRMAChartViewData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        val axes = ZCRMAAxes(
            mContext = mContext,
            mViewType = mViewType,
            zChart = zChart,
            viewData = viewData,
            chartType = ZCRMBaseComponent.Type.MARIMEKKO,
            componentType = ZCRMBaseComponent.Type.MARIMEKKO,
        )
        axes.buildY()
        axes.buildX()
    }

    /**
     * Only overview charts are resized. The listener removes itself first, so it runs once, on the
     * first global layout. It then sets the height to 90% of the measured height; for example, 500
     * px becomes 450 px.
     */
    private fun setDimensions(
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer
    ) {
        if (mViewType.isOverView()) {
            chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chartContainer.layoutParams.height = chartContainer.measuredHeight
                    // Shrink the measured height to 90%
                    chartContainer.layoutParams.height = (chartContainer.layoutParams.height * 0.9).toInt()
                }
            })
        }
    }

    /**
     * Shows the legend at the bottom with 14f regular text in legendValueColor, filled circle
     * markers offset 10dp, and 16dp margins on each side. The returned view is not used by build.
     */
    private fun setLegends(context: Context, chartContainer: ZCRMVOCChartContainer): View {
        val legend = chartContainer.legend
        legend.setEnable(true)
        legend.setPosition(LegendView2.Position2.BOTTOM)
        val legendTextStyle = LegendStyle().apply {
            textSize = 14f
            typeface = context.getRegularTypeface()
            color = context.getAttributeColor(R.attr.legendValueColor)
        }
        legend.textStyle = legendTextStyle
        legend.cellStyle = ShapeProperties().apply {
            shapeType = MarkerShape.MarkerType.CIRCLE
            style = Paint.Style.FILL
            borderAlpha = 255
            offset = Size2(CommonUtils.dpToPx(10f), CommonUtils.dpToPx(10f))
        }
        (chartContainer.legend.layoutParams as RelativeLayout.LayoutParams).setMargins(CommonUtils.dpToPx(16),CommonUtils.dpToPx(16),CommonUtils.dpToPx(16),CommonUtils.dpToPx(16))
        return chartContainer.legend
    }

    /**
     * The touch handler is always cleared. Tap handling, draw callbacks, the chart action listener
     * and the legend action listener are added only when hasTooltip is true.
     */
    private fun setListeners(
        context: Context,
        chartContainer: ZCRMVOCChartContainer,
        chartContent: VocAnalyticsChartContent,
        actionListener: VOCChartActionListener?,
        hasTooltip: Boolean,
    ) {
        val chart = chartContainer.chart
        chart.touchHandler.apply {
            handler = null
        }

        if (hasTooltip) {
            chart.tapHandler.apply {
                handler = ZCRMVMariMekkoTapHandler(context)
            }

            chart.setPreRenderCallBack(object : ChartView.PreRenderCallback {
                private val bubblePieShapes = ArrayList<ChartShape>()
                private val chartSizeTextShapes = ArrayList<TextShape>()

                override fun onPreDraw(zChart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
                    bubblePieShapes.forEach {
                        (it as? ArcShape)?.alpha = 0
                        it.let { (it as? ArcShape)?.strokeAlpha = 0 }
                    }
                }

                override fun onPostDraw(
                    zChart: PlotChartView?,
                    canvas: Canvas?,
                    paint: Paint?,
                ) {
                    bubblePieShapes.forEach {
                        (it as? ArcShape)?.alpha = 0
                        it.let { (it as? ArcShape)?.strokeAlpha = 0 }
                    }
                    canvas?.restore()

                    // Draws the labels copied in onShapesPrepared over the finished chart, using
                    // the shared paint.
                    chartSizeTextShapes.forEach {
                        it.draw(canvas, sizeValPaint)
                    }
                }

                // Runs after the chart lays out its shapes. It rebuilds the size labels, copies
                // them into this chart's own list, because the shared list is refilled by any
                // chart, and then re-applies the highlight.
                override fun onShapesPrepared(zChart: PlotChartView?, plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?) {

                    zChart?.let {
                        prepareSizeTextShape(context, zChart)
                        chartSizeTextShapes.clear()
                        chartSizeTextShapes.addAll(sizeTextShape)
                    }

                    // Without a recorded selection there is nothing to highlight, so the callback
                    // stops after refreshing the labels.
                    val selectedItems = zChart?.lastSelectedEntries ?: return

                    val stackedShapes =
                        zChart.plotObjects?.get(PlotChartView.PlotType.MARIMEKKO) as? ShapeContainerY?
                    val marimekkoShapes = stackedShapes?.shapeCollection

                    // Only the last selected entry is highlighted (single select)
                    val lastSelected = selectedItems.lastOrNull() ?: return

                    marimekkoShapes?.let {
                        highlightSelectedShapes(
                            it,
                            arrayListOf(lastSelected)
                        )
                    }
                }
            })

            // Routes chart data and selection events to the legend, the card content and the
            // caller's listener.
            chart.setChartActionListener(object: ChartView.ChartActionListener{

                val legend = chartContainer.legend

                override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                    return false
                }

                override fun onEntryAdded(
                    zChart: PlotChartView,
                    entries: List<DataEntry2>?,
                    dataSets: List<DataSet2>?,
                    dataSetAdded: Boolean,
                ) {
                    // Additions and deletions go through ZChartsUtils together with the legend so
                    // the legend's entries follow the chart's data.
                    ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend!!)
                }

                override fun onEntryDeleted(
                    zChart: PlotChartView,
                    entries: List<DataEntry2>?,
                    dataSets: List<DataSet2>?,
                    dataSetRemoved: Boolean,
                ) {
                    ZChartsUtils.onEntryDeleted(zChart, entries, dataSets, dataSetRemoved, legend!!)
                }

                override fun onLegendDataChange(zChart: PlotChartView, entries: List<Highlight>?) {
                    legend.setEntries(entries)
                }

                override fun onScrollEnd(zChart: PlotChartView) {
                    return
                }

                // A non-null list marks the entries as selected on the card and reports the first
                // entry's objectData as strings. A null list instead sends a local "tooltipClose"
                // broadcast.
                override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
                    if (entries != null) {
                        chartContent.setSelectedState(entries)
                        actionListener?.onDataClicked(entries.first().objectData.map { it.toString() })
                    }
                    else {
                        val broadCastManager = LocalBroadcastManager.getInstance(context)
                        broadCastManager.sendBroadcast(Intent("tooltipClose"))
                    }
                }
            })

            // The legend listener holds the container only through a WeakReference.
            chartContainer.legend.setLegendActionListener(
                ZCRMLegendActionListener(
                       WeakReference(chartContainer)
                )
            )
        }
    }

    /**
     * The no-data message is drawn in errorViewMessageTextColor at a 16dp text size with the
     * regular font.
     */
    private fun setNoDataView(mContext: Context, chart: PlotChartView) {
        val paint = Paint()
        paint.color = mContext.getContextThemeWrapper().getAttributeColor(
            R.attr.errorViewMessageTextColor
        )
        paint.textSize = UI.Padding.dp16.toFloat()
        paint.typeface = FontManager
            .getFont(mContext.getContextThemeWrapper(), FontManager.Style.Regular)
        chart.noDataPaint = paint
        chart.setNoDataText(mContext.getString(R.string.zcrma_no_data_available))
    }

    /**
     * Overview charts get a minimum horizontal scale of 2. All charts get a 16dp extra top offset,
     * and the x axis line is hidden.
     */
    private fun setPlotOptions(
        zChart: PlotChartView,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        if(mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW){
            zChart.minimumScaleX = 2f
        }

        zChart.setExtraTopOffset(UI.Padding.dp16F)

        // The style is changed only when the MARIMEKKO plot option is an ExtraChartStyle;
        // otherwise the safe cast yields null and the block is skipped.
        val marimekkoStyle = zChart.plotOptions[PlotChartView.PlotType.MARIMEKKO] as? ExtraChartStyle
        marimekkoStyle?.apply {
            paddingTop = 10f
            orientation = ChartStyle.Orientation.HORIZONTAL
            showLabels = true
            showValues = true
            setVisible(false)
        }
        zChart.xAxis.setDrawAxisLine(false)
    }

    /**
     * Builds and returns the card view. The chart is configured before the card is assembled, and
     * listeners are attached last.
     */
    internal fun build(
        context: Context,
        vocChartData: SingleChartData.MarimekkoChartData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?
    ): View {

        val chartContainer = ZCRMVOCChartContainer(
            context.getContextThemeWrapper(),
            ZCRMBaseComponent.Type.MARIMEKKO,
            mViewType
        )

        chartContainer.id = View.generateViewId()

        // -1 is MATCH_PARENT. Overview cards start at the fixed MAX_SINGLE_CARD_SIZE height, which
        // setDimensions later cuts to 90% of the measured height.
        chartContainer.layoutParams = ConstraintLayout.LayoutParams(
            -1,
            if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else -1
        )

        val chart = chartContainer.chart
        val viewData = ZCRMAChartViewData(vocChartData.chartData)
        setNoDataView(context, chart!!)
        chartContainer.tooltipView.setEnable(false)
        // Axis labels are copied into viewData before setAxes, which reads viewData.
        viewData.xAxisLabel = vocChartData.componentMeta.getXAxisLabel()
        viewData.yAxisLabel = vocChartData.componentMeta.getYAxisLabel()
        setAxes(context, chart, viewData, mViewType)
        chart.setData(vocChartData.chartData, true)
        setPlotOptions(chart, mViewType)
        // applyTheme has to run before setLegends, because it disables the legend; setLegends then
        // re-enables it, so the legend ends up visible with its own style.
        applyTheme(context, chartContainer)
        setDimensions(mViewType, chartContainer)
        setLegends(context, chartContainer)
        disableDrawingValues(chart)

        var descTextView: TextView? = null

        // A description view is created only when the meta has a non-null description.
        vocChartData.componentMeta.description?.let {
            descTextView = TextView(context).apply {
                id = View.generateViewId()
                textSize = 12f
                typeface = FontManager.getFont(context, FontManager.Style.Regular)
                setTextColor(
                    context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                )
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                setPadding(8.dp, 0.dp, 0.dp, 0.dp)

                text = it
            }
        }

        val chartContent = VocAnalyticsChartContent(context, vocChartData.id, chartContainer)
        chartContent.id = View.generateViewId()
        chartContent.setBackgroundColor(context.getAttributeColor(R.attr.componentCardBackgroundColor))

        // With a description, the text view is added first and the chart gets 12dp of top padding
        // below it. Without one, only the chart container is added.
        descTextView?.let {
            chartContent.addView(it)
            chartContainer.setPadding(0.dp, 12.dp, 0.dp, 0.dp)
            chartContent.addView(chartContainer)
        } ?: chartContent.addView(chartContainer)


        // Cloning copies the content's current constraints; the container is then centred on the
        // parent, since 0 is ConstraintSet.PARENT_ID, and the constraints are applied back.
        val constraintSet = ConstraintSet()
        constraintSet.clone(chartContent)

        constraintSet.centerVertically(chartContainer.id, 0)
        constraintSet.centerHorizontally(chartContainer.id, 0)

        constraintSet.applyTo(chartContent)
        chartContent.viewType = mViewType
        // The tooltip flag is true only when the meta has tooltip data and the view type is a
        // detail view, so overview cards get no tap handling.
        setListeners(context, chartContainer, chartContent, actionListener, vocChartData.componentMeta.hasToolTipData() && mViewType.isDetailView())

        return chartContent
    }
}
