/*
 * Builds the view for a pie or donut chart component. The build method creates a chart container
 * and sets its no-data text, axes, data, pie options, legend theme and overview sizing. It then
 * wraps the container in a VocAnalyticsChartContent, and setLegends adds a custom LegendsView plus
 * an optional unique-count label, placed with ConstraintSet rules. Finally it wires the renderer
 * and tap handler, and adds the chart and legend action listeners only when tooltips apply. The
 * order matters: the container must already be a child of the content view, with a generated id,
 * before the legend constraints are cloned and connected to it.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import chart.options.PieOptions
import legend.LegendStyle
import chart.view.ChartView
import chart.view.PlotChartView

import android.content.Context
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline

import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.data.Highlight
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMVOCChartContainer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.chartrenderer.ZCRMPieRenderer
import com.zoho.crm.analyticslibrary.charts.uiBuilder.zcharts.listener.ZCRMLegendActionListener
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendDataSet
import com.zoho.crm.analyticslibrary.uiComponents.legends.LegendsView
import com.zoho.crm.analyticslibrary.utilities.charts.ZChartsUtils
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.hasToolTipData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.taphandler.ZCRMVPieTapHandler
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

import java.lang.ref.WeakReference

/**
 * Stateless singleton; every helper is private and only build is reachable from the package.
 */
object PieChartUIBuilder {


    /**
     * Styles the container's built-in legend text with the theme's primaryTextColor, size 14 and
     * the regular font; nothing is styled when the legend is null.
     */
    private fun applyTheme(mContext: Context, chartContainer: ZCRMVOCChartContainer) {

        val primaryTextColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        chartContainer.legend?.apply {
            textStyle = LegendStyle().apply {
                color = primaryTextColor
                textSize = 14f
                typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            }
        }

    }

    /**
     * Adds the optional count label first and then the legend to the parent. In landscape detail
     * view they sit to the right of the chart; otherwise they are stacked below it.
     */
    private fun attachLegendToParent(
        legend: View,
        parent: ConstraintLayout,
        viewType: CommonUtils.Companion.ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer,
        uniqueCountTextView: View?
    ) {
        uniqueCountTextView?.let { parent.addView(uniqueCountTextView) }
        parent.addView(legend)

        if (DeviceOrientation.isLandscape(parent.context) && viewType.isDetailView()) {
            setLandscapeConstraints(parent, legend, chartContainer, uniqueCountTextView)
        }
        else {
            // The chart container gets 0 for both width and height, which is ConstraintLayout's
            // match-constraint, so its size comes only from the connections below.
            legend.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            chartContainer.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, 0)

            // clone copies the parent's current children and their params, including the ones just
            // assigned, so the connections build on that state.
            ConstraintSet().apply {
                clone(parent)

                uniqueCountTextView?.let {
                    // With a count label, the vertical order from the top is parent top, chart,
                    // count label, legend, parent bottom.
                    connect(chartContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    constrainHeight(chartContainer.id, 0)
                    connect(chartContainer.id, ConstraintSet.BOTTOM, uniqueCountTextView.id, ConstraintSet.TOP)
                    connect(uniqueCountTextView.id, ConstraintSet.BOTTOM, legend.id, ConstraintSet.TOP)
                    connect(legend.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    constrainHeight(uniqueCountTextView.id, 0)
                } ?:kotlin.run {
                    // Without a count label, the chart runs from the parent top down to the
                    // legend, and the legend is anchored to the parent bottom.
                    connect(chartContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    constrainHeight(chartContainer.id, 0)
                    connect(chartContainer.id, ConstraintSet.BOTTOM, legend.id, ConstraintSet.TOP)
                    connect(legend.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                }

                // In detail view the legend top is also tied to the chart bottom, so the two are
                // linked both ways; in other views the legend is anchored only at its bottom.
                if (viewType.isDetailView()) {
                    connect(legend.id, ConstraintSet.TOP, chartContainer.id, ConstraintSet.BOTTOM)
                }

                // The legend height becomes match-constraint here; in portrait detail view,
                // setLegends later replaces it with the legend's pre-measured height.
                constrainHeight(legend.id, 0)
            }.also { it.applyTo(parent) }
        }


    }

    /**
     * Called by build right after the data is set; it only forwards null to the chart's
     * selectEntries.
     */
    private fun disableDrawingValues(chart: PlotChartView) {
        chart.selectEntries(null)
    }

    /**
     * Passes PIE as both type arguments to ZCRMAAxes, then builds the X axis before the Y axis.
     */
    private fun setAxes(
        mContext: Context,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        zChart: PlotChartView,
        viewData: ZCRMAChartViewData
    ) {
        val type = ZCRMBaseComponent.Type.PIE
        ZCRMAAxes(mContext, mViewType, zChart, viewData, type, type).also { axes->
            axes.buildX()
            axes.buildY()
        }
    }

    /**
     * Overview only. A one-shot layout listener takes the first measured height and keeps 90% of
     * it, so a measured 400 px becomes 360 px. The listener removes itself first so the shrink is
     * never applied twice.
     */
    private fun setDimensions(
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer
    ) {
        if (mViewType.isOverView()) {
            chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chartContainer.layoutParams.height =
                        chartContainer.measuredHeight
                    //Shrink the chart to 90% of its measured height
                    chartContainer.layoutParams.height =
                        (chartContainer.layoutParams.height * 0.9).toInt()
                }
            })
        }
    }

    /**
     * Splits the layout at a vertical guideline placed at 60% of its width. The chart fills the
     * left part, and the legend and count label fill the right part. For a 1000 px wide layout the
     * split is at x = 600.
     */
    private fun setLandscapeConstraints(
        layout: ConstraintLayout,
        legend: View,
        chartContainer: ChartContainer,
        uniqueCountTextView: View?
    ) {
        legend.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        chartContainer.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            0
        )
        val guideline = Guideline(layout.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
            }
            setGuidelinePercent(0.6f)
            // The guideline needs its id before it is added and cloned, because the connections
            // below refer to that id.
            id = View.generateViewId()
        }
        // Adding the guideline before clone puts it inside the ConstraintSet, so applyTo keeps it
        // in place.
        layout.addView(guideline)
        ConstraintSet().apply {
            clone(layout)
            // Width 0 (match-constraint) makes the chart and the legend stretch between their
            // start and end anchors.
            constrainWidth(chartContainer.id, 0)
            constrainWidth(legend.id, 0)
            connect(
                chartContainer.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            connect(chartContainer.id, ConstraintSet.END, guideline.id, ConstraintSet.START)
            // The count label spans the same right-hand column as the legend and sits directly
            // above it.
            uniqueCountTextView?.let {
                connect(
                    uniqueCountTextView.id,
                    ConstraintSet.BOTTOM,
                    legend.id,
                    ConstraintSet.TOP
                )
                connect(
                    uniqueCountTextView.id,
                    ConstraintSet.START,
                    guideline.id,
                    ConstraintSet.END
                )
                connect(
                    uniqueCountTextView.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                connect(legend.id, ConstraintSet.START, guideline.id, ConstraintSet.END)
                connect(legend.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } ?:kotlin.run {
                connect(legend.id, ConstraintSet.START, guideline.id, ConstraintSet.END)
                connect(legend.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
        }.also { it.applyTo(layout) }
    }

    /**
     * Hides the container's own legend and builds a LegendsView from the first data set, pairing
     * colors[i] with entries[i]. The loop runs over the colors, so entries must hold at least as
     * many items as colors, or the lookup throws. A null label shows as an empty string.
     */
    private fun setLegends(
        context : Context,
        dataSet: DataSet2,
        mViewType: CommonUtils.Companion.ComponentViewTypeEnum,
        chartContainer: ZCRMVOCChartContainer,
        layout: VocAnalyticsChartContent,
        uniqueCount: Pair<Any, Any>?
    ) {
        val legend = chartContainer.legend
        legend.apply {
            setEnable(false)
            val colors = dataSet.colors
            val entries = dataSet.entries
            val legendList = ArrayList<LegendDataSet>()
            for (i in colors.indices) {
                // The value is truncated before display, so an entry value of 12.7 is shown as 12.
                legendList.add(
                    LegendDataSet(
                        colors[i],
                        entries[i].label ?: "",
                        entries[i].value.toInt().toString(),
                        null,
                        isEnabled = entries[i].visible
                    )
                )
            }

            val view = LegendsView(context, mViewType).apply {
                shouldHandleOnLegendClickEvent = true
                id = View.generateViewId()
                // Marks the component as changed on every click. A visible entry is passed to
                // animateEntry only while at least two entries are visible. A hidden entry is
                // passed to removeEntryAnimated. When only one visible entry remains, clicking it
                // does nothing.
                onLegendClicked = { index, _ ->
                    CommonDataInteractor.DetailPage.isComponentChanged = true
                    val entry = dataSet.getEntryAt(index)
                    if (entry.visible) {
                        // For example, with 3 visible entries animateEntry runs; with 1 visible
                        // entry it is skipped.
                        if (dataSet.entries.filterIsInstance<DataEntry2>().filter { it.visible }.size >= 2) {
                            chartContainer.chart.animateEntry(entry, 100)
                        }
                    } else {
                            chartContainer.chart.removeEntryAnimated(entry, 100)
                    }
                }

                setData(legendList)
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            }

            // Created only when uniqueCount is present. Its text is the pair's two parts joined by
            // a space, so Pair(42, "customers") reads "42 customers". The 12 bottom margin keeps
            // it apart from the legend.
            var uniqueCountTextView: TextView? = null
            uniqueCount?.let {
                uniqueCountTextView = TextView(context).apply {
                    id = View.generateViewId()
                    textSize = 14f
                    typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
                    setTextColor(context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
                    layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).also { lp ->
                        (lp as ViewGroup.MarginLayoutParams).setMargins(0.dp, 0.dp, 0.dp, 12.dp)
                    }
                    text = "${it.first} ${it.second}"
                }
            }

            // The legend must be attached and constrained before it is measured and before the
            // chart height is adjusted below.
            attachLegendToParent(view, layout, mViewType, chartContainer, uniqueCountTextView)

            // The legend is measured against the display's pixel width and height to learn its
            // natural height before layout.
            val initialHeight = if (mViewType.isOverView()) 300.dp else ViewGroup.LayoutParams.MATCH_PARENT
            val displayMetrics = DisplayMetrics()
            val windowManager = layout.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
            // In portrait overview, the chart gets the 300.dp target minus the legend's height.
            // For example, a target of 600 with a legend measuring 200 leaves 400, which
            // setDimensions' listener then scales to 90% on first layout. Landscape overview keeps
            // the height set in build.
            if (mViewType.isOverView()) {
                if (DeviceOrientation.isPortrait(layout.context)) {
                    chartContainer.layoutParams.height = initialHeight - view.measuredHeight
                }
            }
            else {
                // Outside overview, a one-shot layout listener sets the chart to 80% of the
                // laid-out content height, so 1000 px gives 800 px. In portrait detail view it
                // also fixes the legend at the height measured above.
                val legendHeight = view.measuredHeight
                layout.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            chartContainer.layoutParams.height = (layout.height * 0.8).toInt()
                            if ((!DeviceOrientation.isLandscape(chartContainer.context) && mViewType.isDetailView())) {
                                view.layoutParams.height = legendHeight
                            }
                        }
                    })

            }

        }
    }

    /**
     * The pie renderer and tap handler are always installed. The chart action listener and legend
     * action listener are added only when hasTooltip is true.
     */
    private fun setListeners(
        mContext: Context,
        chartContainer: ZCRMVOCChartContainer,
        chartContent: VocAnalyticsChartContent,
        actionListener: VOCChartActionListener?,
        hasTooltip: Boolean
    ) {
        val chart = chartContainer.chart
        chart.setPreRenderCallBack(ZCRMPieRenderer())
        chart.tapHandler.listener = ZCRMVPieTapHandler(mContext)
        if (hasTooltip) {
            chart.setChartActionListener(object : ChartView.ChartActionListener {
                // The legend is read once, when this listener object is created; the !! calls
                // below throw if it is null.
                val legend = chartContainer.legend
                override fun onEntryAdded(
                    zChart: PlotChartView,
                    entries: List<DataEntry2>?,
                    dataSets: MutableList<DataSet2>?,
                    dataSetAdded: Boolean
                ) {
                    // Added and deleted entries are forwarded to ZChartsUtils together with the
                    // legend so that both stay in step.
                    ZChartsUtils.onEntryAdded(zChart, entries, dataSets, dataSetAdded, legend!!)
                }

                override fun onEntryDeleted(
                    zChart: PlotChartView,
                    entries: MutableList<DataEntry2>?,
                    dataSets: MutableList<DataSet2>?,
                    dataSetRemoved: Boolean
                ) {

                    ZChartsUtils.onEntryDeleted(
                        zChart,
                        entries,
                        dataSets,
                        dataSetRemoved,
                        legend!!
                    )
                }

                // Always reports the data as non-empty.
                override fun checkEmptyData(zChart: PlotChartView?): Boolean {
                    return false
                }

                override fun onLegendDataChange(
                    zChart: PlotChartView,
                    list: MutableList<Highlight>?
                ) {
                    legend.setEntries(list)
                }

                override fun onScrollEnd(zChart: PlotChartView) {

                }

                // Null entries are ignored. Otherwise the selection is marked on the content view,
                // and the last objectData element of the first entry is reported as a string. An
                // empty list would throw at first(), and a null actionListener means nothing is
                // reported.
                override fun onValueSelected(zChart: PlotChartView?, entries: List<DataEntry2>?) {
                    entries?.let {
                        chartContent.setSelectedState(it)
                        actionListener?.onDataClicked(listOf(it.first().objectData.last().toString()))
                    }
                }
            })

            // The container is passed through a WeakReference, so this listener alone does not
            // keep it reachable.
            chartContainer.legend.setLegendActionListener(
                ZCRMLegendActionListener(
                    WeakReference(
                        chartContainer
                    )
                )
            )
        }
    }

    /**
     * Sets the paint and text shown when the chart has no data: the theme's
     * errorViewMessageTextColor, a size taken from UI.Padding.dp16, the regular font and the
     * localized no-data string.
     */
    private fun setNoDataView(mContext: Context, chart: PlotChartView) {
        val noDataPaint = Paint().apply {
            color = mContext.getContextThemeWrapper().getAttributeColor(
                R.attr
                    .errorViewMessageTextColor
            )
            textSize = UI.Padding.dp16.toFloat()
            typeface = FontManager.getFont(
                mContext.getContextThemeWrapper(),
                FontManager.Style.Regular
            )
        }
        chart.setNoDataPaint(noDataPaint)
        chart.setNoDataText(mContext.getString(R.string.zcrma_no_data_available))
    }

    /**
     * Acts only when PIE options exist and are PieOptions. It turns off click, animation, explode
     * and labels, starts at 270 degrees and keeps rotation on. The hole is enabled only for DONUT,
     * so a null visualization type draws a full pie.
     */
    private fun setPlotOptions(
        zChart: PlotChartView, visualizationType: ZCRMVOCDashboardComponent.VisualizationType?
    ) {
        zChart.plotOptions[PlotChartView.PlotType.PIE]?.let { options ->
            (options as? PieOptions)?.let { pieOptions ->
                pieOptions.apply {
                    setClickable(false)
                    setAnimated(false)
                    setExplodedOnClick(false)
                    setLabelEnabled(false)
                    showLabels = false
                    startAngle = 270f
                    isRotationEnabled = true
                    holeEnabled = visualizationType == ZCRMVOCDashboardComponent.VisualizationType.DONUT

                }
            }
        }
    }

    /**
     * Runs the setup in a fixed order: container and chart, no-data view, axes, data, options,
     * theme, sizing, content wrapper, legends and finally listeners. The returned view already
     * holds the chart, the legend and any count label.
     */
    internal fun build(context: Context, vocChartData: SingleChartData.PieChartData, mViewType: CommonUtils.Companion.ComponentViewTypeEnum, actionListener : VOCChartActionListener?): View {
        val chartContainer =
            ZCRMVOCChartContainer(context.getContextThemeWrapper(), ZCRMBaseComponent.Type.PIE, mViewType).apply {
                id = View.generateViewId()
                // Overview cards start at MAX_SINGLE_CARD_SIZE; other view types fill the parent
                // until the later listeners resize them.
                val height = if(mViewType.isOverView()) ChartsUIBuilder.MAX_SINGLE_CARD_SIZE else ConstraintLayout.LayoutParams.MATCH_PARENT
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, height
                )
            }
        // Fails immediately if the container has no chart, since every step below depends on it.
        val chart = chartContainer.getChart()!!
        setNoDataView(context, chart)

        chartContainer.apply {
            tooltipView.setEnable(false)
            setAxes(
                context,
                mViewType,
                chart,
                ZCRMAChartViewData(vocChartData.chartData)
            )
            chart.setData(vocChartData.chartData, true)
            setPlotOptions(chart, vocChartData.componentMeta.componentProperties?.visualizationType)
            applyTheme(context, this)
            setDimensions(mViewType, this)
            disableDrawingValues(chart)
        }


        // The chart is added with width and height set to match-constraint. This happens before
        // setLegends, which clones these constraints and connects the legend to the chart's id.
        val chartContent = VocAnalyticsChartContent(context, vocChartData.id, chartContainer).apply content@{
            id = View.generateViewId()
            setBackgroundColor(context.getAttributeColor(R.attr.componentCardBackgroundColor))
            addView(chartContainer)
            ConstraintSet().apply {
                clone(this@content)
                constrainWidth(chartContainer.id, 0)
                constrainHeight(chartContainer.id, 0)
            }.also { it.applyTo(this) }
            viewType = mViewType
        }

        // Only the first data set feeds the legend; an empty dataSets list throws here.
        val dataSet = vocChartData.chartData.dataSets.first()
        setLegends(
            context,
            dataSet,
            mViewType,
            chartContainer,
            chartContent,
            vocChartData.uniqueCountLegendData,

        )

        setListeners(
            context,
            chartContainer,
            chartContent,
            actionListener,
            hasTooltip = mViewType.isDetailView() && vocChartData.componentMeta.hasToolTipData()
        )


        return chartContent
    }
}
