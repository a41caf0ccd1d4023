/*
 * Builds the view that shows a Sankey chart on VOC analytics cards and detail screens. build
 * creates a ZCRMVOCChartContainer and styles its no-data text. It then loads the chart data, sets
 * the zoom limit and node sizes, applies theme colors and clears any selection. Next it wraps the
 * container in a VocAnalyticsChartContent, centered with a ConstraintSet. Last it installs a
 * pre-render callback and, in detail view only, the tap and selection listeners. The pre-render
 * callback puts a name label on each node rectangle and restores the last selection each time the
 * chart prepares its shapes.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import android.content.Context
import chart.function.DataClickListener
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.chart.axis.YAxis2
import chart.options.TextOptions
import chart.view.ChartView
import chart.view.PlotChartView

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.plot.handlers.TooltipHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MixedShapeGroup
import com.zoho.charts.shape.RectShape2
import com.zoho.charts.shape.ShapeContainer
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVSankeyTapHandler
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.highlightSankeyEntries

import legend.LegendStyle

object SankeyChartUIBuilder {

    /**
     * Reads the primary text color once from the themed context and reuses it for the legend,
     * every y axis and the x axis, so all chart text shares one color and the regular font.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {
        val textFont =
            FontManager.getFont(context = mContext, style = FontManager.Style.Regular)

        val zChart = chartContainer.chart
        val legendView = chartContainer.legend
        val textColor =
            mContext.getContextThemeWrapper().getAttributeColor(
                R.attr.primaryTextColor
            )


        legendView?.let {
            // The legend gets a 14f regular-font style before it is disabled, so the style is
            // already in place if the legend is ever enabled.
            it.textStyle = LegendStyle().apply {
                this.color = textColor
                typeface = FontManager.getFont(
                    context = mContext,
                    style = FontManager.Style.Regular
                )
                textSize = 14f
            }
        }

        legendView?.setEnable(false)


        zChart?.let { zchart ->
            zchart.yAxisList?.let {
                for (i in it) {
                    // Each item in yAxisList is cast to YAxis2 without a check, so the list must
                    // hold only that type or this loop throws.
                    val yAxisItem = i as YAxis2
                    yAxisItem.color = textColor
                    yAxisItem.typeface = textFont
                }
            }

        }

        zChart?.let {
            it.xAxis?.let { xAxis ->
                xAxis.color = textColor
                xAxis.typeface = textFont
            }
        }

    }


    /**
     * Passing null to selectEntries leaves the chart with no selected entry when it first shows.
     */
    private fun disableDrawingValues(chart: PlotChartView) {
        chart.selectEntries(null)
    }


    /**
     * A new TooltipHandler is always installed. The Sankey tap handler and the selection listener
     * are added only when hasTooltip is true, so without it taps select nothing and onDataClicked
     * is never called.
     */
    private fun setListeners(
        context: Context,
        zChart: PlotChartView,
        chartContent: VocAnalyticsChartContent,
        hasTooltip: Boolean,
        actionListener: VOCChartActionListener?
    ) {
        zChart.tooltipHandler.handler = TooltipHandler()
        if (hasTooltip) {
            val sankeyTapHandler = ZCRMVSankeyTapHandler(context)
            sankeyTapHandler.onNodeClickListener = DataClickListener {


            }
            val listener = object : ChartView.ChartActionListener {
                override fun onScrollEnd(zChart: PlotChartView?) {
                }

                // A non-null list must hold at least one entry whose objectData is not empty,
                // because first() and last() throw on empty lists. The last objectData item of the
                // first entry, as a string, is what actionListener receives.
                override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
                    if (entries != null) {
                        chartContent.setSelectedState(entries)
                        actionListener?.onDataClicked(listOf(entries.first().objectData.last().toString()))
                    } else {
                        // A null selection sends a local "tooltipClose" broadcast so that
                        // receivers in the same process can close an open tooltip.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("tooltipClose"))
                    }
                }

                override fun onLegendDataChange(zChart: PlotChartView, highlights: List<Highlight>?) {
                }

                // Returning false makes this listener report the data as present, whatever the
                // data set holds.
                override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                    return false
                }

                override fun onEntryDeleted(
                    zChart: PlotChartView?,
                    entries: List<DataEntry2>?,
                    dataSets: List<DataSet2>?,
                    dataSetRemoved: Boolean
                ) {
                }

                override fun onEntryAdded(
                    zChart: PlotChartView?,
                    entries: List<DataEntry2>?,
                    dataSets: List<DataSet2>?,
                    dataSetAdded: Boolean
                ) {
                }
            }
            zChart.tapHandler.handler = sankeyTapHandler
            zChart.chartActionListener = listener
        }
    }

    /**
     * Sets the paint and message the chart uses when it has nothing to draw: error-message color,
     * regular font and a text size taken from the dp16 padding value.
     */
    private fun setNoDataView(
        mContext: Context,
        chart: PlotChartView
    ) {
        val p = Paint()

        p.color = mContext.getContextThemeWrapper().getAttributeColor(
            R.attr.errorViewMessageTextColor
        )
        p.textSize = UI.Padding.dp16.toFloat()
        p.typeface = FontManager.getFont(
            mContext.getContextThemeWrapper(),
            FontManager.Style.Regular
        )

        chart.setNoDataPaint(p)
        chart.setNoDataText(mContext.getString(R.string.zcrma_no_data_available))
    }

    /**
     * Sets the smallest horizontal zoom from view type and orientation: overview 3 in portrait and
     * 4 in landscape, detail 2 in portrait and 1.5 in landscape.
     */
    private fun setPlotOptions(
        context: Context,
        zChart: PlotChartView,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum
    ) {
        if (mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            if (DeviceOrientation.isPortrait(context)) {
                zChart.minimumScaleX = 3f
            } else {
                zChart.minimumScaleX = 4f
            }
        } else {
            if (DeviceOrientation.isPortrait(context)) {
                zChart.minimumScaleX = 2f
            } else {
                zChart.minimumScaleX = 1.5f
            }
        }

        // Node settings change only when the Sankey plot options are TextOptions; otherwise the
        // chart keeps its defaults. The first Alignment constant is used as the text alignment.
        zChart.getPlotOptions()[PlotChartView.PlotType.SANKEY]?.let {
            (it as? TextOptions)?.apply {
                align = TextOptions.Alignment.values()[0]
                // Overview uses one node width for both orientations, and detail view picks
                // portrait or landscape. Node padding is always twice the width, so a width of 10
                // gives padding 20.
                val nodeWidth = if (mViewType.isOverView()) {
                    UI.Sankey.overviewNodeWidthInDp
                } else {
                    if (DeviceOrientation.isPortrait(context)) {
                        UI.Sankey.detailViewPortraitNodeWidthInDp
                    } else {
                        UI.Sankey.detailViewLandscapeNodeWidthInDp
                    }
                }
                this.nodeWidth = nodeWidth.toFloat()
                nodePadding = (nodeWidth * 2).toFloat()
            }
        }
    }

    /**
     * The lists and the text paint are created once per chart and shared by every later call of
     * the callback.
     */
    private fun setPreRenderListener(context: Context, zChart: PlotChartView) {
        val hiddenShapes = mutableListOf<ChartShape>()
        val hiddenTextShapes = mutableListOf<TextShape>()
        val textPaint = Paint()
        zChart.setPreRenderCallBack(object : ChartView.PreRenderCallback {
            override fun onPreDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
                for (shape in hiddenShapes) {
                    (shape as? ArcShape)?.alpha = 0
                    (shape as? ArcShape)?.strokeAlpha = 0
                }
            }

            override fun onPostDraw(chart: PlotChartView?, canvas: Canvas?, paint: Paint?) {
                for (shape in hiddenShapes) {
                    (shape as? ArcShape)?.alpha = 0
                    (shape as? ArcShape)?.strokeAlpha = 0
                }

                canvas?.restore()


                for (shape in hiddenTextShapes) {
                    shape.draw(canvas, textPaint)
                }
            }

            override fun onShapesPrepared(
                chart: PlotChartView?,
                plotObjects: HashMap<PlotChartView.PlotType, ShapeContainer>?
            ) {

                // Runs each time the chart prepares its shapes. Every RectShape2 in the Sankey
                // group is a node and gets its label as a sub shape, so the label moves and draws
                // with the node.
                hiddenTextShapes.clear()
                textPaint.textSize = 26f
                textPaint.color = context.getContextThemeWrapper().getAttributeColor(
                    R.attr.primaryTextColor
                )

                val sankeyGroup = plotObjects?.get(PlotChartView.PlotType.SANKEY) as? MixedShapeGroup
                val shapes = sankeyGroup?.shapeItems?.filterIsInstance<RectShape2>()
                val map = linkedMapOf<Float, RectShape2>()
                shapes?.forEach {
                    // Node names end in "_<level>" (SankeyChartDataBuilder.getEntry), so only the
                    // name before the last "_" is shown: "Positive_0" becomes "Positive".
                    val absLabel = it.label.substringBeforeLast("_")
                    // For a node with left 100, right 180, top 40 and bottom 80, the label is
                    // centered at (140, 60) with a fixed width of 80 minus dp4.
                    val startX = it.bound.left + UI.Padding.dp4
                    val centereredX =
                        it.bound.left + (it.bound.right - it.bound.left) / 2
                    val centeredY =
                        it.bound.top + (it.bound.bottom - it.bound.top) / 2
                    map[startX] = it
                    val t = TextShape()
                    t.text = absLabel.toString()
                    t.offsetX = centereredX
                    t.offsetY = centeredY
                    t.fontSize = 26f
                    t.color = context.getContextThemeWrapper().getAttributeColor(
                        R.attr.primaryTextColor
                    )
                    t.typeface = FontManager.getFont(
                        context = context,
                        style = FontManager.Style.SemiBold
                    )
                    t.isUseFixedWidth = true
                    t.fixedWidth = (it.bound.right - it.bound.left) - UI.Padding.dp4
                    // subShapes can be null on a new rectangle, so a list is created before the
                    // label is added.
                    if (it.subShapes == null) {
                        it.subShapes = mutableListOf()
                    }
                    it.subShapes?.add(t)
                }



                val subPlotStyles: MutableSet<String> = HashSet();

                // With no previous selection the callback stops here, after the labels are
                // attached, and nothing is highlighted.
                val lastEntry =
                    zChart.lastSelectedEntries?.firstOrNull() as DataEntry2? ?: return

                val linkShapes = (zChart.plotObjects?.get(PlotChartView.PlotType.SANKEY) as? MixedShapeGroup)?.shapeList?.shapes
                // The source and target of the last selected link form the set passed to
                // highlightSankeyEntries, which restores the highlight on the newly prepared
                // shapes. No highlight happens when the Sankey group has no shape list.
                subPlotStyles.add(lastEntry.source)
                subPlotStyles.add(lastEntry.target)
                val entries = arrayListOf(lastEntry)
                linkShapes?.let { entries?.let { sankeyEntries -> highlightSankeyEntries(zChart, sankeyEntries, subPlotStyles) } }


            }
        })
    }

    /**
     * Returns the VocAnalyticsChartContent wrapper, not the chart itself, so callers get the card
     * background and selection state with the chart.
     */
    internal fun build(
        context: Context,
        vocChartData: SingleChartData.SankeyChartData,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?
    ): View {
        val zChartContainer = ZCRMVOCChartContainer(
            context = context.getContextThemeWrapper(),
            type = ZCRMBaseComponent.Type.SANKEY,
            viewTypeEnum = mViewType
        )
        // The generated id lets the ConstraintSet below refer to the container.
        zChartContainer.id = View.generateViewId()
        // Overview cards get the fixed height ChartsUIBuilder.MAX_SINGLE_CARD_SIZE, and detail
        // view fills its parent.
        zChartContainer.layoutParams =
            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_PARENT,
                if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        val zChart = zChartContainer.chart
        // The container must already hold a chart, because the non-null assertion throws
        // otherwise.
        setNoDataView(context, zChart!!)
        zChartContainer.tooltipView.setEnable(false)
        zChart.setData(
            vocChartData.chartData,
            true
        )

        setPlotOptions(context, zChart, mViewType)

        applyTheme(context, zChartContainer)
        disableDrawingValues(zChart)

        val chartContent = VocAnalyticsChartContent(
            context = context,
            componentId = vocChartData.id,
            chartView = zChartContainer
        )
        chartContent.id = View.generateViewId()
        chartContent.setBackgroundColor(
            context.getAttributeColor(
                R.attr.componentCardBackgroundColor
            )
        )

        chartContent.addView(zChartContainer)

        // The set is cloned after addView so that it already contains the container when the
        // centering constraints are added and applied.
        val set = ConstraintSet()
        set.clone(chartContent)

        set.centerVertically(
            zChartContainer.id,
            ConstraintSet.PARENT_ID
        )
        set.centerHorizontally(
            zChartContainer.id,
            ConstraintSet.PARENT_ID
        )

        set.applyTo(chartContent)
        chartContent.viewType = mViewType

        setPreRenderListener(context, zChartContainer.chart)

        // Tooltips and tap handling are turned on only when the component metadata has tooltip
        // data and the view is a detail view.
        setListeners(context, zChartContainer.chart, chartContent, vocChartData.componentMeta.hasToolTipData() && mViewType.isDetailView(), actionListener)
        return chartContent
    }
}
