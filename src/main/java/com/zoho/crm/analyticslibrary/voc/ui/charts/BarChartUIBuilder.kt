/*
 * Builds a bar or column chart view for a VOC dashboard component and returns it wrapped in a
 * content view. The internal build function is the only entry point, and it calls the private
 * helpers in a fixed order. It sets up no-data text and axis labels first, then data, plot
 * options, theme, legend, sizing and an optional total-count label. Listeners are attached last,
 * once the content view exists. The component meta's subReportType and its is* predicates decide
 * the chart type, stacking, labels and tap behaviour, and in each decision the first matching
 * check wins.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import app.rangeslider.LegendView2

import chart.options.ChartStyle

import chart.render.Size2

import chart.view.ChartView
import chart.view.PlotChartView

import legend.LegendStyle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.plot.handlers.AnnotationEventListener
import com.zoho.charts.shape.MarkerShape
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.StackBarValueFormatter
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.ui.plotAdjuster.ZCRMABarPlotAdjuster
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.StackedBarTapEventListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.tapHandler.ZCRMSingleBarTapHandler
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.isBarGrouping
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.isBarStacked
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.isBubblePieQuadrant
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.isColumn
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.isColumnGrouping
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.isColumnStacked
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getXAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getYAxisLabel
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVColumnStackedTapHandler
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVStackedBarChartRenderer
import com.zoho.crm.charts.commons.getDpInF
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.ReportType

import java.lang.ref.WeakReference

import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils

/**
 * Holds no state, so every build call configures a freshly created container and chart.
 */
object BarChartUIBuilder {

    /**
     * Paints every y axis and the x axis with the theme's primaryTextColor and the regular font.
     * In build this runs before setLegends, which assigns a new legend textStyle, so the legend
     * text ends up coloured by legendValueColor instead.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {
        val typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        val axesColor = getAttributeColor(
            getContextThemeWrapper(mContext),
            R.attr.primaryTextColor
        )
        chartContainer.chart?.let { chart ->
            chart.yAxisList?.forEach {
                it.setTextColor(axesColor)
                it.typeface2 = typeface
            }
        }
        chartContainer.chart?.xAxis?.let { xAxis ->
            xAxis.setTextColor(axesColor)
            xAxis.typeface2 = typeface
        }
        chartContainer.legend?.textStyle = LegendStyle().apply {
            color = axesColor
            textSize = 14f
            this.typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        }
    }

    /**
     * Runs at the end of chart setup in build, after data and plot options are set, and passes
     * null to the chart's selectEntries.
     */
    private fun disableDrawingValues(chart: PlotChartView) {
        chart.selectEntries(null)
    }

    /**
     * The axes read viewData.xAxisLabel and yAxisLabel, so build must assign those labels before
     * calling this. The same chartType is passed for both type arguments, and the x axis is built
     * before the y axis.
     */
    private fun setAxes(
        mContext: Context,
        mViewType: ComponentViewTypeEnum,
        zChart: PlotChartView,
        viewData: ZCRMAChartViewData,
        chartType: ZCRMBaseComponent.Type
    ) {
        ZCRMAAxes(mContext, mViewType, zChart, viewData, chartType, chartType).apply {
            buildX()
            buildY()
        }
    }

    /**
     * Only overview cards are resized; in the detail view the container keeps the layout params
     * given in build.
     */
    private fun setDimensions(
        mViewType: ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer
    ) {
        if (mViewType.isOverView()) {
            chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    // Removing the listener first makes the resize run once. Changing the height
                    // triggers another layout pass, so a listener that stayed registered would cut
                    // the height by another 10% each time.
                    chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // For example, a measured height of 500 px becomes a layout height of 450 px.
                    chartContainer.layoutParams.height =
                        chartContainer.measuredHeight
                    //Trims the measured height to 90% to remove extra margin
                    chartContainer.layoutParams.height =
                        (chartContainer.layoutParams.height * 0.9).toInt()
                }
            })
        }

    }

    /**
     * isEnabled comes from build, which turns the legend off for a single unlabelled data set.
     * Markers are filled circles offset by 10 dp, and the legend sits at the bottom.
     */
    private fun setLegends(context: Context, chartContainer: ZCRMVOCChartContainer, isEnabled: Boolean) {
        chartContainer.legend.apply {
            setEnable(isEnabled)
            position = LegendView2.Position2.BOTTOM
            textStyle = LegendStyle().apply {
                textSize = 14f
                typeface = context.getRegularTypeface()
                color = getAttributeColor(context, R.attr.legendValueColor)
            }
            cellStyle = ShapeProperties().apply {
                shapeType = MarkerShape.MarkerType.CIRCLE
                style = Paint.Style.FILL
                borderAlpha = 255
                offset = Size2(
                    CommonUtils.dpToPx(10f),
                    CommonUtils.dpToPx(10f)
                )
            }
        }
        (chartContainer.legend.layoutParams as RelativeLayout.LayoutParams).apply {
            // This expects the legend's layoutParams to be RelativeLayout.LayoutParams; any other
            // type makes the cast throw ClassCastException before the 16 dp margins are set.
            setMargins(
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(16),
            )
        }

    }

    /**
     * Outside the tooltip branch, only the annotation event listener is installed, so charts
     * without tooltips get no tap handler, selection callback or legend action listener.
     */
    private fun setListeners(mContext: Context, chartContainer: ZCRMVOCChartContainer, chartContent: VocAnalyticsChartContent, actionListener: VOCChartActionListener?, hasTooltip: Boolean, type: ZCRMBaseComponent.Type, shouldHighlightAllOnX : Boolean,componentMeta: ZCRMVOCDashboardComponent) {
        val chart = chartContainer.chart
        chart.run {
            annotationHandler.eventListener = AnnotationEventListener()
            val plotLineColor = getAttributeColor(mContext, R.attr.plotLineColor)


            // Tooltip behaviour requires hasTooltip, which build sets only in the detail view, and
            // is skipped for bubble-pie-quadrant metas.
            if (hasTooltip && !componentMeta.isBubblePieQuadrant()) {
                setPreRenderCallBack(
                    ZCRMVStackedBarChartRenderer(
                        shouldHighlightAllOnX,
                        plotLineColor,
                        getDpInF(2)
                    )
                )

                // The tap handler depends on type. BAR_STACKED, COLUMN and any other unmatched
                // type fall through to StackedBarTapEventListener.
                tapHandler.listener =
                    when (type) {
                        ZCRMBaseComponent.Type.BAR -> ZCRMSingleBarTapHandler()
                        // For grouped charts the two highlight flags are opposites: when
                        // shouldHighlightAllOnX is true the first flag is true and the second
                        // false, and vice versa.
                        ZCRMBaseComponent.Type.BAR_GROUPING,
                        ZCRMBaseComponent.Type.COLUMN_GROUPING -> ZCRMVColumnStackedTapHandler(
                            shouldHighlightAllOnX,
                            !shouldHighlightAllOnX
                        )

                        // Stacked columns pass shouldHighlightAllOnX for both flags, plus the plot
                        // line colour and a 2 dp width, the same values given to the pre-render
                        // renderer above.
                        ZCRMBaseComponent.Type.COLUMN_STACKED -> ZCRMVColumnStackedTapHandler(
                            shouldHighlightAllOnX,
                            shouldHighlightAllOnX,
                            plotLineColor,
                            getDpInF(2)
                        )

                        else -> StackedBarTapEventListener()
                    }


                // The legend is read once, when this listener object is created, and reused by
                // every callback below.
                setChartActionListener(object : ChartView.ChartActionListener {
                    val legend = chartContainer.legend

                    override fun onEntryAdded(
                        zChart: PlotChartView,
                        entries: MutableList<out DataEntry2>?,
                        dataSets: MutableList<out DataSet2>?,
                        dataSetAdded: Boolean,
                    ) {
                        // The not-null assertion throws NullPointerException if the container has
                        // no legend when an entry is added; the same applies to onEntryDeleted.
                        ZChartsUtils.onEntryAdded(
                            zChart,
                            entries,
                            dataSets,
                            dataSetAdded,
                            legend!!
                        )
                    }

                    override fun onEntryDeleted(
                        zChart: PlotChartView,
                        entries: MutableList<out DataEntry2>?,
                        dataSets: MutableList<out DataSet2>?,
                        dataSetRemoved: Boolean,
                    ) {
                        ZChartsUtils.onEntryDeleted(
                            zChart,
                            entries,
                            dataSets,
                            dataSetRemoved,
                            legend!!
                        )
                    }

                    override fun onValueSelected(
                        zChart: PlotChartView?,
                        entry: MutableList<out DataEntry2>?,
                    ) {
                        // A null selection, or a first entry with empty objectData, sends the
                        // "tooltipClose" broadcast through LocalBroadcastManager, which delivers
                        // only within this app process. A non-null but empty list would throw
                        // NoSuchElementException at first().
                        if (entry == null || entry.first().objectData.size == 0) {
                            val intent = Intent("tooltipClose")
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                        } else {
                            // The selected state is set on chartContent before the listener is
                            // notified. Only the last objectData item of the first entry is
                            // reported; for objectData [a, b, c] the listener receives
                            // listOf("c").
                            chartContent.setSelectedState(entry)
                            actionListener?.onDataClicked(
                                listOf(entry.first().objectData.last().toString())
                            )
                        }
                    }


                    // Mirrors the chart's highlighted legend data into the legend view.
                    override fun onLegendDataChange(
                        zChart: PlotChartView,
                        legendDataList: MutableList<out Highlight>?,
                    ) {
                        legend.setEntries(legendDataList)
                    }

                    override fun onScrollEnd(zChart: PlotChartView) {}

                    override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                        return false  // Not checking to hide no data view
                    }

                })
                // The WeakReference lets this listener refer to the container without holding a
                // strong reference to it.
                chartContainer.legend.setLegendActionListener(
                    ZCRMLegendActionListener(
                        WeakReference(
                            chartContainer
                        )
                    )
                )
            }

        }
    }

    /**
     * The text size comes from UI.Padding.dp16, a padding constant converted to a float, and the
     * paint uses the theme's error message colour and regular font.
     */
    private fun setNoDataView(mContext: Context, chart: PlotChartView) {
        val mNoDataPaint = Paint()
        mNoDataPaint.color = getAttributeColor(
            getContextThemeWrapper(mContext),
            R.attr.errorViewMessageTextColor
        )
        mNoDataPaint.textSize = UI.Padding.dp16.toFloat()
        mNoDataPaint.typeface = FontManager.getFont(
            getContextThemeWrapper(mContext),
            FontManager.Style.Regular
        )

        // Paint and text are set once here, before any data is assigned in build.
        chart.setNoDataPaint(mNoDataPaint)
        chart.setNoDataText(mContext.getString(R.string.zcrma_no_data_available))
    }

    /**
     * Settings apply only if the BAR plot option is a ChartStyle, because the as? cast skips the
     * block otherwise. The viewport adjuster below is assigned either way.
     */
    private fun setPlotOptions(context: Context, zChart: PlotChartView, isStacked: Boolean, mViewType: ComponentViewTypeEnum) {
        val plotOptions = zChart.plotOptions
        val barType = PlotChartView.PlotType.BAR
        (plotOptions[barType] as? ChartStyle)?.apply {
            setVisible(false)

            // Landscape detail views use larger spacing (border 150, left 150, top 40, right 120).
            // Portrait, or any overview, uses 100, 100, 25 and 80.
            if (DeviceOrientation.isPortrait(context).not() && mViewType.isOverView().not()) {
                borderWidth = 150f
                paddingLeft = 150f
                paddingTop = 40f
                paddingRight = 120f
            } else {
                borderWidth = 100f
                paddingLeft = 100f
                paddingTop = 25f
                paddingRight = 80f
            }

            // build passes true for bar-stacked or column-stacked metas, or for a BAR_STACKED
            // subReportType. Both the stacked and drawStacked flags follow that value.
            stacked = isStacked
            drawStacked = isStacked
            formatter = StackBarValueFormatter()
            textSize = CommonUtils.dpToPx(12)
            typeface = FontManager.getFont(
                context,
                FontManager.Style.Regular
            )
            textColor = getAttributeColor(
                getContextThemeWrapper(context),
                R.attr.primaryTextColor
            )
        }

        // The adjuster is given the BAR plot type and the minDistanceBetweenPoints dimension, read
        // in pixels from the chart's own resources.
        zChart.viewportAdjuster = ZCRMABarPlotAdjuster(
            barType,
            zChart.context.resources.getDimension(R.dimen.minDistanceBetweenPoints)
        )

    }


    //    ---------------------------- Builder -----------------------------
    internal fun build(
        context: Context,
        vocChartData: SingleChartData.BarChartData,
        mViewType: ComponentViewTypeEnum,
        actionListener: VOCChartActionListener?,
    ): View {
        // The container is always created with type BAR, whatever the actual subtype. Overview
        // cards start at MAX_SINGLE_CARD_SIZE tall, which setDimensions later trims; detail views
        // match the parent.
        val chartContainer = ZCRMVOCChartContainer(context, ZCRMBaseComponent.Type.BAR, mViewType).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                if (mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Initial configuration of mZChart and chartContainer
        val chart: PlotChartView = chartContainer.chart

        setNoDataView(context, chart)
        // The built-in tooltip view is disabled. Selection is reported through the chart action
        // listener set in setListeners.
        chartContainer.tooltipView.setEnable(false)

        val viewData = ZCRMAChartViewData(vocChartData.chartData)
        // A BAR_STACKED subReportType gets an empty x label and the customer-count string as its y
        // label. All other types take both labels from the component meta, and a null
        // componentProperties also falls to the meta labels.
        viewData.xAxisLabel = when (vocChartData.componentMeta.componentProperties?.subReportType) {
            ReportType.BAR_STACKED -> ""
            else -> vocChartData.componentMeta.getXAxisLabel()
        }
        viewData.yAxisLabel =
            when (vocChartData.componentMeta.componentProperties?.subReportType) {
                ReportType.BAR_STACKED -> context.getString(R.string.zcrma_customer_count)
                else -> vocChartData.componentMeta.getYAxisLabel()
            }


        // Set axes values
        val viewType = when{
            // Checks run top to bottom and the first true one wins. For example, a meta for which
            // both isBarStacked and isColumn are true is treated as BAR_STACKED.
            vocChartData.componentMeta.isBarStacked() -> ZCRMBaseComponent.Type.BAR_STACKED
            vocChartData.componentMeta.componentProperties?.subReportType == ReportType.BAR_STACKED -> ZCRMBaseComponent.Type.BAR_STACKED
            vocChartData.componentMeta.isColumnStacked() -> ZCRMBaseComponent.Type.COLUMN_STACKED
            vocChartData.componentMeta.isColumn() -> ZCRMBaseComponent.Type.COLUMN
            vocChartData.componentMeta.isColumnGrouping() -> ZCRMBaseComponent.Type.COLUMN_GROUPING
            vocChartData.componentMeta.isBarGrouping() -> ZCRMBaseComponent.Type.BAR_GROUPING
            else -> ZCRMBaseComponent.Type.BAR
        }
        // The labels above must already be set on viewData, because the axes are built from it
        // here.
        setAxes(context, mViewType, chart,viewData, viewType)

        // Set data
        chart.setData(vocChartData.chartData, true)
        // Set plot options
        setPlotOptions(context, chart, vocChartData.componentMeta.isBarStacked() || vocChartData.componentMeta.isColumnStacked() || vocChartData.componentMeta.componentProperties?.subReportType == ReportType.BAR_STACKED, mViewType)
        // Apply theme
        applyTheme(context, chartContainer)


        // The legend is on unless there is exactly one data set and its label is null or empty.
        // Two data sets give a legend; one data set labelled "" gives none.
        setLegends(context, chartContainer, chart.data.dataSets.size != 1 || !chart.data.dataSets?.get(0)?.label.isNullOrEmpty())

        // Set dimensions
        setDimensions(mViewType, chartContainer)

        // Runs after data, plot options and legend are configured.
        disableDrawingValues(chart)

        // Shows the sum of all entry values over every data set
        val overallCustomerCountTextView = if (vocChartData.componentMeta.componentProperties?.subReportType == ReportType.BAR_STACKED) TextView(context).apply{
            id = View.generateViewId()
            textSize = 12f
            gravity = Gravity.END
            typeface = FontManager.getFont(context, FontManager.Style.Regular)
            setTextColor(
                getAttributeColor(
                    getContextThemeWrapper(context),
                    R.attr.primaryTextColor
                )
            )

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // Combined with gravity END, the 8 dp right padding keeps the total clear of the card
            // edge.
            setPadding(0.dp, 0.dp,8.dp,0.dp)

            // The y values are summed as floats and then truncated by toInt, so entries 2.0, 3.0
            // and 4.5 show "9" rather than 9.5.
            text = context.getString(R.string.zcrma_overall_customer_count,
                vocChartData.chartData.dataSets.map { it.values.map { entry -> entry.y } }.flatten().sum().toInt().toString()
            )
        } else null

        // The content view wraps chartContainer and is the view build returns, so callers never
        // get the container directly.
        val chartContent = VocAnalyticsChartContent(context, vocChartData.id, chartView = chartContainer).apply {
            id = View.generateViewId()

            setBackgroundColor(getAttributeColor(context, R.attr.componentCardBackgroundColor))
            addView(chartContainer)
            val constraintSet = ConstraintSet()

            // The clone is taken after chartContainer is added but before the count text view, so
            // the applied set centres only chartContainer.
            constraintSet.clone(this)
            if (overallCustomerCountTextView != null)addView(overallCustomerCountTextView)

            constraintSet.centerVertically(chartContainer.id,0)
            constraintSet.centerHorizontally(chartContainer.id,0)

            constraintSet.applyTo(this)

            // The content view keeps the same view type the container was built with.
            this.viewType =mViewType
        }

        // The type here comes from a separate if-chain that tests the grouping predicates before
        // isColumn, whereas the viewType above tests isColumn first. A meta matching both isColumn
        // and isColumnGrouping therefore gets COLUMN axes but the COLUMN_GROUPING tap handler.
        // shouldHighlightAllOnX is true whenever tooltipSource is not 1, including when it is
        // null.
        setListeners(
            context,
            chartContainer,
            chartContent,
            actionListener,
            hasTooltip = vocChartData.componentMeta.hasToolTipData() && mViewType.isDetailView(),
            if (vocChartData.componentMeta.isBarStacked()) ZCRMBaseComponent.Type.BAR_STACKED else
                if (vocChartData.componentMeta.componentProperties?.subReportType == ReportType.BAR_STACKED) ZCRMBaseComponent.Type.BAR_STACKED
            else
            if (vocChartData.componentMeta.isColumnStacked()) ZCRMBaseComponent.Type.COLUMN_STACKED else
            if (vocChartData.componentMeta.isColumnGrouping()) ZCRMBaseComponent.Type.COLUMN_GROUPING else
            if (vocChartData.componentMeta.isBarGrouping()) ZCRMBaseComponent.Type.BAR_GROUPING
            else if (vocChartData.componentMeta.isColumn())ZCRMBaseComponent.Type.COLUMN
                else ZCRMBaseComponent.Type.BAR ,
            vocChartData.componentMeta.componentProperties?.tooltipSource != 1
            , vocChartData.componentMeta
        )


        // Listeners are attached before returning, so the returned view is ready for selection
        // callbacks.
        return chartContent
    }
}
