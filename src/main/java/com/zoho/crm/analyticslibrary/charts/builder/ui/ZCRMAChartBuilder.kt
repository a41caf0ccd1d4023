/*
 * Builds the Android views for one ZCRMAChart. build() first checks that there is any view data,
 * then the chartView getter picks a layout from the component type and api name, and each chart
 * inside it goes through buildChart. buildChart runs a fixed series of setup steps on a new
 * ZCRMAChartContent. For many chart types the builder also registers itself with
 * setPreRenderCallBack, so onShapesPrepared, onPreDraw and onPostDraw restyle the laid-out shapes
 * and draw extra labels. State shared between these passes sits in contents, bubblePieShapes,
 * sizeTextShape and sizeValPaint, and axis and sankey setup read back from contents.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.chart.axis.YAxis
import com.zoho.charts.model.data.DataSet2 as DataSet
import com.zoho.charts.model.data.DataEntry2 as Entry
import chartutils.FPoint
import chartutils.FSize
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.plot.formatter.DefaultValueFormatter
import com.zoho.charts.plot.handlers.DefaultTapHandler
import com.zoho.charts.shape.ArcShape
import com.zoho.charts.shape.BarShapeHolder as BarPlotObject
import com.zoho.charts.shape.RectShape2 as BarShape
import com.zoho.charts.shape.LineShapeHolder as BubblePiePlotObject
import com.zoho.charts.shape.MultiShapeContainer as DialPlotObject
import com.zoho.charts.shape.SingleShapeContainer as GroupShape
import com.zoho.charts.shape.ChartShape as IShape
import com.zoho.charts.shape.LineShape
import com.zoho.charts.shape.ShapeContainerY as MariMekkoPlotObject
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.ShapeContainer as PlotObject
import com.zoho.charts.shape.MixedShapeGroup as SankeyPlotObject
import com.zoho.charts.shape.TextShape
import com.zoho.charts.shape.LabeledShapeGroup as WaterfallPlotObject
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartData
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMASuperChartViewData
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMATableViewData
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMAViewData
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAAxes
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMALegend
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAPlotOptions
import com.zoho.crm.analyticslibrary.charts.builder.ui.chartOptions.ZCRMAToolTip
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMABubbleTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMACumulativeLineTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMADialTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMALineTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAMariMekkoTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAOrdinalTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAPieTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMASankeyTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMASingleBarTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAStackBarTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAWaterfallTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.ZCRMAWordCloudTapHandler
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartView
import com.zoho.crm.analyticslibrary.charts.builder.view.chartTypeVsHeight
import com.zoho.crm.analyticslibrary.charts.builder.view.getTitleView
import com.zoho.crm.analyticslibrary.charts.uiBuilder.Dimension
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.Voc
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.second
import plotoptions.BubblePlotOptions
import plotoptions.LinePlotOptions
import renderer.TextShapeUtils
import textstyle.TextStyle
import com.zoho.crm.analyticslibrary.charts.ZChart
import zchart.ZChartBase
import kotlin.math.roundToInt

/**
 * One builder serves one ZCRMAChart and may produce several chart contents for it. It is also the
 * pre-render callback for every chart that setListeners registers it on, so its shape lists and
 * paint are shared by all of those charts.
 */
class ZCRMAChartBuilder(
    override val mContext: Context,
    override val mChart: ZCRMAChart,
    override val mViewType: CommonUtils.Companion.ComponentViewTypeEnum
) :
    ZCRMAChartViewBuilder, ZChartBase.PreRenderCallBack {
    /**
     * The cast runs at construction, so mChart.data must already be a ZCRMAChartData; any other
     * value, including null, makes the constructor throw.
     */
    internal val chartData: ZCRMAChartData =
        mChart.data as ZCRMAChartData

    /**
     * List of [ZCRMAChartContent] in chart
     */
    private val contents: ArrayList<ZCRMAChartContent> = arrayListOf()

    /**
     * Arc shapes of keyword-chart bubbles, collected in onShapesPrepared. onPreDraw and onPostDraw
     * set their fill and stroke alpha to 0 on every draw, so only the text subshape attached to
     * each arc shows.
     */
    val bubblePieShapes = arrayListOf<IShape>()
    /**
     * Labels drawn directly on the canvas in onPostDraw for MARIMEKKO and SANKEY components. They
     * are rebuilt from scratch, after a clear, in each shapes-prepared pass for those types.
     */
    private var sizeTextShape = arrayListOf<TextShape>()
    /**
     * One paint shared by every label in sizeTextShape. Its size and color are set in
     * onShapesPrepared or prepareSizeTextShape before onPostDraw uses it.
     */
    private val sizeValPaint = Paint()

    /**
     * Creates one chart content and configures it. When chartType is non-null it replaces
     * viewData.type in every step; for example, the second chart of QUADRANT_AND_BAR is set up as
     * BAR_STACKED whatever its view data says. The returned content has already been added to
     * contents.
     */
    private fun buildChart(
        viewData: ZCRMAChartViewData,
        chartType: ZCRMBaseComponent.Type?
    ): ZCRMAChartContent {
        val mViewType = this.mViewType
        // Runs before the content exists and before setData, so the dashed line options it puts on
        // the data sets are already in place when the chart receives the data. It checks
        // viewData.type, not the chartType override.
        setColorsAndOptions(viewData)
        val content = ZCRMAChartContent(
            mContext.getContextThemeWrapper(),
            this.chartData,
            chartType ?: viewData.type,
            mViewType
        )
        // The content is added before any setup step because setAxes gives contents.last() to
        // ZCRMAAxes, and the SANKEY tap handler reads contents.first().
        contents.add(content)
        with(content.zChartContainer) {
            // A content without a chart container skips every setup step and is returned as
            // created.
            this ?: return@with
            val chart = this.instantiate()
            // Every step below configures the chart returned by instantiate(); CUMULATIVE_COLUMN
            // gets its draw order here, before any data is set.
            setChartDrawOrder(chart, chartType ?: viewData.type)
            setNoDataView(chart)
            // The container's own tooltip view is turned off here; setToolTip further down
            // attaches a ZCRMAToolTip to the same view as its data change listener.
            tooltipView.setEnable(false)
            // Axes are configured before the data is set and before the plot options; setAxes does
            // nothing for SANKEY.
            setAxes(
                chart,
                viewData,
                chartType ?: viewData.type
            )  // set X and Y axis and axis labels and formatters
            setData(
                chart,
                viewData
            )  // chart data
            setPlotOptions(
                chart,
                viewData,
                chartType ?: viewData.type
            ) // line, bar, column and plot related styling
            applyTheme(
                content,
                chartType ?: viewData.type
            ) // SDK opinionated look and feel
            // Besides sizing the content, setDimensions builds the legend and queues a one-time
            // layout listener that shrinks the chart container by the legend's height.
            setDimensions(
                content,
                viewData,
                chartType ?: viewData.type
            ) // chart width, chart height
            disableDrawingValues(
                chart,
                chartType ?: viewData.type
            )
            // Must run after setData and setPlotOptions. For several types it makes this builder
            // the chart's pre-render callback, which enables the shape restyling in
            // onShapesPrepared.
            setListeners(
                chart,
                chartType ?: viewData.type
            ) // tap handlers, pre render, post render, prepare shapes
            setToolTip(this)
            setCustomerCountView(
                content,
                viewData,
                chartType ?: viewData.type
            )
            setTitleAndDescription(
                content,
                viewData,
                chartType ?: viewData.type
            )
        }
        return content
    }

    /**
     * Suppresses the drawn values for every chart type except word cloud
     */
    private fun disableDrawingValues(chart: ZChart, type: ZCRMBaseComponent.Type) {
        if (type !== ZCRMBaseComponent.Type.WORD_CLOUD) {
            chart.setDrawEntryLabels(false)
            chart.setValueRenderer(null)
        }
        if (type == ZCRMBaseComponent.Type.HEATMAP)
            chart.setDefaultValueFormatter(
                DefaultValueFormatter(
                    0
                )
            )
    }

    /**
     * Builds the chart view, or the insufficient data view when there is no view data.
     */
    override fun build(): View {
        // This is only a check that viewData is non-empty. Each branch of chartView then decides
        // for itself, chart by chart, whether to show a no-data view.
        return if (isDataSufficient()) chartView
        else getInsufficientDataView(mViewType)
    }

    /**
     * A getter, so each read builds new contents and appends them to contents again. The branches
     * are tested in order, which matters when several apply: a WORD_CLOUD in an expanded
     * VOCDashboardComponent takes the expanded word cloud branch, not the general expanded branch
     * further down.
     */
    private val chartView: View
        get() {
            // Needs at least two view data. The first is built with its own type and the second is
            // forced to BAR_STACKED. Only the first gets a generated view id.
            return if (mChart.component.type == ZCRMBaseComponent.Type.QUADRANT_AND_BAR) {
                getMultiChartView(
                    arrayListOf(
                        buildChart(
                            this.chartData.viewData.first() as ZCRMAChartViewData,
                            null
                        ).apply {
                            id = View.generateViewId()
                        },
                        buildChart(
                            this.chartData.viewData.second() as ZCRMAChartViewData,
                            ZCRMBaseComponent.Type.BAR_STACKED
                        )
                    )
                )
            } else if (mChart.component.type == ZCRMBaseComponent.Type.QUADRANT_AND_TABLE) {
                // The second view data must be a ZCRMATableViewData. It becomes a TABLE content
                // that fills its parent and is created directly rather than through buildChart, so
                // none of the chart setup steps, contents or listeners apply to it.
                getMultiChartView(
                    arrayListOf(
                        buildChart(
                            this.chartData.viewData.first() as ZCRMAChartViewData,
                            null
                        ).apply {
                            id = View.generateViewId()
                        },
                        ZCRMAChartContent(
                            mContext.getContextThemeWrapper(),
                            mChart.data!!,
                            ZCRMBaseComponent.Type.TABLE,
                            mViewType,
                            Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                        ).apply {
                            this.zcrmvTableView?.setData((this@ZCRMAChartBuilder.chartData.viewData.second() as ZCRMATableViewData).zcrmvTableData)
                            this.zcrmvTableView?.setFirstColumnFixed(false)
                        }
                    )
                )
            } else if (mChart.component.type == ZCRMBaseComponent.Type.WATERFALL) {
                // With exactly two view data the second is shown as a table below the waterfall.
                // Any other count shows only the waterfall, with a no-data view.
                val waterfallViewData = chartData.viewData.first() as ZCRMAChartViewData
                val waterFallChartContent = buildChart(waterfallViewData, null).apply {
                    id = View.generateViewId()
                }
                if (chartData.viewData.size == 2) {
                    // This table content uses WRAP_CONTENT height, unlike the QUADRANT_AND_TABLE
                    // table, and gets its title from the second view data through
                    // setTitleAndDescription with type TABLE.
                    val tableChartContent = ZCRMAChartContent(
                        mContext.getContextThemeWrapper(),
                        mChart.data!!,
                        ZCRMBaseComponent.Type.TABLE,
                        mViewType,
                        Dimension(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    ).apply {
                        this.zcrmvTableView?.setData((this@ZCRMAChartBuilder.chartData.viewData.second() as ZCRMATableViewData).zcrmvTableData)
                        this.zcrmvTableView?.setFirstColumnFixed(false)
                    }
                    setTitleAndDescription(
                        tableChartContent,
                        this.chartData.viewData.second(),
                        ZCRMBaseComponent.Type.TABLE
                    )
                    getMultiChartView(
                        arrayListOf(
                            waterFallChartContent,
                            tableChartContent
                        )
                    )
                } else {
                    val noDataView =
                        getNoDataView(mViewType)
                    // When the waterfall data is insufficient the no-data view takes the place of
                    // the chart; otherwise it is only handed to the content through setNoDataView.
                    // The same pattern repeats in the branches below.
                    if (!waterfallViewData.isDataSufficient) {
                        waterFallChartContent.replaceWithNoDataView(noDataView)
                    } else {
                        waterFallChartContent.setNoDataView(noDataView)
                    }
                    return ZCRMAChartView(
                        mContext.getContextThemeWrapper(),
                        waterFallChartContent,
                        mChart.component.type,
                        mViewType
                    ).apply {
                        this.currentSentimentFilter = this@ZCRMAChartBuilder.chartData.sentimentFilter
                        this.currentCQFilter = this@ZCRMAChartBuilder.chartData.quadrantFilter
                        // Only this api name receives an anomaly filter. An explicit
                        // mChart.anomalyFilter wins; otherwise the first of
                        // chartData.anomalyFilters is used. With neither, currentAnomalyFilter is
                        // left unset.
                        if ("Top_Common_Keyword_Buzz" == mChart.component.apiName) {
                            if (mChart.anomalyFilter != null) {
                                this.currentAnomalyFilter = mChart.anomalyFilter
                            } else if (chartData.anomalyFilters.isNotEmpty()) {
                                this.currentAnomalyFilter = chartData.anomalyFilters.first()
                            }
                        }
                    }
                }
            } else if (mChart.component.type == ZCRMBaseComponent.Type.WORD_CLOUD && (mChart.component as? VOCDashboardComponent)?.isExpanded == true) {
                // Builds one chart per view data; every view data must be a ZCRMAChartViewData. No
                // view ids are generated on this path.
                val expandedChartContents = chartData.viewData.map { currentViewData ->
                    buildChart(currentViewData as ZCRMAChartViewData, null)
                }

                return getMultiChartView(ArrayList(expandedChartContents)).apply {
                    this.currentSentimentFilter = this@ZCRMAChartBuilder.chartData.sentimentFilter
                }
            } else if (mChart.component.type == ZCRMBaseComponent.Type.WORD_CLOUD && mChart.component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart) {
                val views: ArrayList<ZCRMAChartContent> = arrayListOf()

                /**
                 * This houses the superGrouped chart / null text view
                 */
                val superGroupedTitledViews = arrayListOf<View>()

                // Every view data here must be a ZCRMASuperChartViewData. views collects only the
                // chart contents, while superGroupedTitledViews holds the display order with
                // titles between them. Example: group A with two subsections and an empty group B
                // give views [a1, a2] and the ordered list [titleA, a1, a2, titleB, noData].
                chartData.viewData.forEach {
                    it as ZCRMASuperChartViewData
                    //superGroup title
                    superGroupedTitledViews.add(
                        getTitleView(
                            mContext,
                            it.title
                        )
                    )
                    // Decides by whether the group's data list is empty. The
                    // questionRelatedInsights branch below decides by isDataSufficient instead and
                    // shows the insufficient data view.
                    if (it.data.isNotEmpty()) {
                        //super group chart
                        it.data.forEach { currentSubSection ->
                            val wordCloudTypeSubView =
                                buildChart(currentSubSection, null).apply {
                                    id = View.generateViewId()
                                }
                            views.add(wordCloudTypeSubView)
                            //adding super grouping chart
                            superGroupedTitledViews.add(wordCloudTypeSubView)
                        }
                    } else {
                        //super group null text view
                        superGroupedTitledViews.add(getNoDataView(mViewType))
                    }
                }
                return getMultiChartView(
                    views,
                    superGroupedTitledViews
                ).apply {
                    this.currentSentimentFilter = this@ZCRMAChartBuilder.chartData.sentimentFilter
                }
            } else if (mChart.component is VOCDashboardComponent && (mChart.component as VOCDashboardComponent).isExpanded) {
                val chartContent = buildChart(chartData.viewData.first() as ZCRMAChartViewData, null)
                chartContent.id = View.generateViewId()
                return ZCRMAChartView(
                    mContext.getContextThemeWrapper(),
                    chartContent,
                    mChart.component.type,
                    mViewType
                ).apply {
                    this.currentSentimentFilter = this@ZCRMAChartBuilder.chartData.sentimentFilter
                    this.currentCQFilter = this@ZCRMAChartBuilder.chartData.quadrantFilter
                }
            } else if (mChart.component.apiName in Voc.SurveyComparison.questionRelatedInsights) {
                val views: ArrayList<ZCRMAChartContent> = arrayListOf()

                /**
                 * This houses the superGrouped chart / null text view
                 */
                val superGroupedTitledViews = arrayListOf<View>()
                // The whole list starts with one title built from the component's common survey
                // question, or an empty string when there is none. The component must be a
                // VOCDashboardComponent.
                superGroupedTitledViews.add(
                    getTitleView(
                        mContext,
                        (mChart.component as VOCDashboardComponent).surveyCommonQuestion ?: ""
                    )
                )
                // Super chart data adds one chart per subsection, and table data adds a subtitle
                // view and then the table. View data of any other class adds nothing.
                chartData.viewData.forEach {
                    if (it is ZCRMASuperChartViewData) {
                        if (it.isDataSufficient) {
                            //super group chart
                            it.data.forEach { currentSubSection ->
                                val wordCloudTypeSubView =
                                    buildChart(currentSubSection, null).apply {
                                        id = View.generateViewId()
                                    }
                                views.add(wordCloudTypeSubView)
                                //adding super grouping chart
                                superGroupedTitledViews.add(wordCloudTypeSubView)
                            }
                        } else {
                            superGroupedTitledViews.add(
                                getInsufficientDataView(
                                    mViewType
                                )
                            )
                        }
                    } else if (it is ZCRMATableViewData) {
                        val tableView = ZCRMATableBuilder(
                            mContext, mChart, mViewType
                        ).getTableView(it)
                        superGroupedTitledViews.add(
                            getTitleView(
                                mContext,
                                it.subTitle ?: ""
                            )
                        )
                        // Only a table that comes back as a ZCRMAChartContent gets an id and joins
                        // views. Any other view returned by getTableView is still placed in the
                        // ordered list under its subtitle.
                        if (tableView is ZCRMAChartContent) {
                            tableView.id = View.generateViewId()
                            views.add(tableView)
                        }
                        superGroupedTitledViews.add(tableView)
                    }
                }
                return getMultiChartView(
                    views,
                    superGroupedTitledViews
                ).apply {
                    this.currentSentimentFilter = this@ZCRMAChartBuilder.chartData.sentimentFilter
                }
            } else if (mChart.component.apiName in Voc.ResponseBasedSentimentAnalysis.sentimentAnomaly ||
                mChart.component.apiName in Voc.SentimentBasedProfileAnalysis.trendAnomaly ||
                "Competitor_Anomaly" == mChart.component.apiName
            ) {

                // The view data whose subTitle matches the current anomaly filter is used. If none
                // matches, the first anomaly filter is tried, then all view data, and the first
                // item is taken. An empty anomaly filter list goes straight to all view data.
                val chartViewData =
                    chartData.viewData.filter { it.subTitle == chartData.currentAnomalyFilter }.ifEmpty {
                        // Example: currentAnomalyFilter is "X", anomalyFilters is ["A", "B"], and
                        // the view data subtitles are ["A", "C"]. No view data matches "X", the
                        // view data titled "A" matches the first filter, and that one is drawn.
                        val anomalyViewData = chartData.viewData.filter { chartData.anomalyFilters.isNotEmpty() && it.subTitle == chartData.anomalyFilters.first() }
                        anomalyViewData.ifEmpty { chartData.viewData }
                    }.first() as ZCRMAChartViewData

                val chartContent = buildChart(chartViewData, null)
                chartContent.id = View.generateViewId()
                val insufficientView = getNoFilterDataView(mChart, mViewType)
                if (!chartViewData.isDataSufficient) {
                    chartContent.replaceWithNoDataView(
                        insufficientView
                    )
                } else {
                    chartContent.setNoDataView(insufficientView)
                }
                return ZCRMAChartView(
                    mContext.getContextThemeWrapper(),
                    chartContent,
                    mChart.component.type,
                    mViewType
                ).apply {
                    // The view's current filter is set from the view data actually chosen, so
                    // after a fallback it shows the subtitle that was used, not the one that was
                    // asked for.
                    this.currentAnomalyFilter = chartViewData.subTitle
                }
            } else if (chartData.viewData.size > 1) {
                // Becomes true as soon as any chart has non-empty chartData. It decides whether
                // the combined view is replaced as a whole.
                var fullCount = false
                // This local list shadows the contents field. buildChart still adds each content
                // to the field.
                val contents = chartData.viewData.map { currentChartData ->
                    currentChartData as ZCRMAChartViewData
                    val chartContent = buildChart(currentChartData, null)
                    // Each chart gets its own no-filter view with the change-filter control
                    // hidden, so only the combined view's no-data view offers a filter change.
                    val fullCountView =
                        getNoFilterDataView(mChart, mViewType).apply {
                            this.setChangeFilterViewVisibility(
                                false
                            )
                        }
                    // Each chart's own fallback depends on its isDataSufficient flag, while the
                    // combined fallback further down depends only on whether every chartData is
                    // empty.
                    if (!currentChartData.isDataSufficient) {
                        chartContent.replaceWithNoDataView(
                            fullCountView
                        )
                    } else {
                        chartContent.setNoDataView(fullCountView)
                    }
                    if (!currentChartData.chartData.isEmpty()) {
                        fullCount = true
                    }
                    chartContent
                }
                val combinedView = getMultiChartView(ArrayList(contents))
                val insufficientView = getNoFilterDataView(mChart, mViewType)
                // Example: with three view data of which only one has non-empty chartData,
                // fullCount is true and the charts stay; the empty ones can still show their own
                // no-data views. Only when all three are empty is the whole combined view
                // replaced.
                if (!fullCount) {
                    combinedView.replaceWithNoDataView(
                        insufficientView
                    )
                } else {
                    combinedView.setNoDataView(insufficientView)
                }
                return combinedView.apply {
                    this.currentSentimentFilter = this@ZCRMAChartBuilder.chartData.sentimentFilter
                }
            } else {
                // Default path for a single view data. It is handled like the single waterfall: a
                // no-filter view as fallback, plus the sentiment, quadrant and anomaly filters on
                // the resulting view.
                val chartViewData = chartData.viewData.first() as ZCRMAChartViewData
                val chartContent = buildChart(chartViewData, null)
                chartContent.id = View.generateViewId()
                val insufficientView = getNoFilterDataView(mChart, mViewType)
                if (!chartViewData.isDataSufficient) {
                    chartContent.replaceWithNoDataView(
                        insufficientView
                    )
                } else {
                    chartContent.setNoDataView(insufficientView)
                }

                return ZCRMAChartView(
                    mContext.getContextThemeWrapper(),
                    chartContent,
                    mChart.component.type,
                    mViewType
                ).apply {
                    this.currentSentimentFilter = this@ZCRMAChartBuilder.chartData.sentimentFilter
                    this.currentCQFilter = this@ZCRMAChartBuilder.chartData.quadrantFilter
                    if ("Top_Common_Keyword_Buzz" == mChart.component.apiName) {
                        if (mChart.anomalyFilter != null) {
                            this.currentAnomalyFilter = mChart.anomalyFilter
                        } else if (chartData.anomalyFilters.isNotEmpty()) {
                            this.currentAnomalyFilter = chartData.anomalyFilters.first()
                        }
                    }
                }
            }
        }

    /**
     * Combining multiple ZCRMAChartContent into a single ZCRMAChartView
     */
    private fun getMultiChartView(charts: ArrayList<ZCRMAChartContent>): ZCRMAChartView {
        // The ZCRMAChartView constructor used here also receives mChart; the overload below takes
        // an ordered list of views in its place.
        return ZCRMAChartView(
            mContext.getContextThemeWrapper(),
            charts,
            mChart,
            mChart.component.type,
            mViewType
        )
    }

    /**
     * This Overloaded function supports ([ZCRMAChartContent]) and view
     * to have title views in between
     */
    private fun getMultiChartView(
        charts: ArrayList<ZCRMAChartContent>,
        combinedCharts: List<View>
    ) =
        ZCRMAChartView(
            mContext.getContextThemeWrapper(),
            charts,
            combinedCharts,
            mChart.component.type,
            mViewType
        )

    /**
     * The legend text style is set for every chart that has a legend. PIE and DONUT return right
     * after that, so their axis label color and font are never set here. Every other type gets the
     * primary text color and regular font on the x axis and on every y axis.
     */
    override fun applyTheme(
        chartView: ZCRMAChartContent,
        chartType: ZCRMBaseComponent.Type
    ) {
        val chartContainer = chartView.zChartContainer
        val tf: Typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        val eXChart = chartContainer?.chart
        val legend = chartContainer?.legend
        val labelColor = mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
        legend?.let { currentLegend ->
            currentLegend.textStyle = TextStyle().apply {
                textColor = labelColor
                textSize = 14
                typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            }
        }

        if(arrayListOf<ZCRMBaseComponent.Type>(ZCRMBaseComponent.Type.PIE,ZCRMBaseComponent.Type.DONUT).contains(chartType)) return

        // Every entry of yAxisList is cast to YAxis without a check, so an axis of another class
        // makes this throw.
        eXChart?.yAxisList?.forEach { eyAxis ->
            (eyAxis as YAxis).apply {
                setLabelColor(labelColor)
                setLabelTypeface(tf)
            }
        }
        eXChart?.xAxis?.apply {
            setLabelColor(labelColor)
            setLabelTypeface(tf)
        }
    }


    /**
     * Keeps the keyword bubbles' arcs hidden after drawing. For MARIMEKKO and SANKEY components,
     * restore() drops the canvas's most recently saved state before the labels in sizeTextShape
     * are painted with sizeValPaint.
     */
    override fun onPostDraw(zChart: ZChart?, canvas: Canvas?, mPaint: Paint?) {
        bubblePieShapes.forEach {
            (it as? ArcShape)?.apply {
                setAlpha(0)
            }
            (it as? ArcShape)?.apply {
                setStrokeAlpha(0)
            }
        }
        if (mChart.component.type == ZCRMBaseComponent.Type.MARIMEKKO || mChart.component.type == ZCRMBaseComponent.Type.SANKEY) {
            canvas?.restore()
            sizeTextShape.forEach {
                it.draw(canvas, sizeValPaint)
            }
        }
    }

    /**
     * Repeats the hiding of the arcs in bubblePieShapes before every draw, so their fill and
     * stroke stay invisible and only the text subshape shows.
     */
    override fun onPreDraw(
        zChart: ZChart,
        canvas: Canvas?,
        mPaint: Paint?
    ) {
        bubblePieShapes.forEach {
            (it as? ArcShape)?.apply {
                setAlpha(0)
            }
            (it as? ArcShape)?.apply {
                setStrokeAlpha(0)
            }
        }
    }


    /**
     * Chooses the branch by the component's type, not by each chart's own type. Every chart of one
     * component that registered this callback therefore runs the same branch; for example, the
     * BAR_STACKED chart of QUADRANT_AND_BAR runs the bubble branch. The chart's customShapes are
     * cleared first, and invalidate() at the end redraws the restyled shapes.
     */
    override fun onShapesPrepared(
        zChart: ZChart,
        plotObjects: HashMap<ZChart.ChartType, PlotObject>
    ) {
        zChart.customShapes.clear()
        when (mChart.component.type) {
            ZCRMBaseComponent.Type.BAR -> {
                val barRenderer =
                    plotObjects[ZChart.ChartType.BAR] as? BarPlotObject
                // Every shape of the bar plot object must be a BarShape, because the cast is
                // unchecked. Each bar gets a 1 px outline in the primary text color, drawn
                // together with its fill.
                barRenderer?.shapeList?.shapes?.forEach {
                    (it as BarShape).apply {
                        setStrokeWidth(1F)
                        setStrokeColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
                        setStyle(Paint.Style.FILL_AND_STROKE)
                    }
                }
            }
            ZCRMBaseComponent.Type.MARIMEKKO -> {
                val barRenderer =
                    plotObjects[ZChart.ChartType.MARIMEKKO] as? MariMekkoPlotObject
                barRenderer?.shapeList?.shapes?.forEach {
                    val barShape = it as? BarShape
                    // A selected data set takes precedence: bars whose entry it does not contain
                    // turn gray. Without one, bars missing from the selected entries turn gray.
                    // With no selection at all, colors stay unchanged.
                    val lastSelectedDataSet = zChart.lastSelectedDataSet
                    if (lastSelectedDataSet != null) {
                        if (!lastSelectedDataSet.containsEntry(barShape?.data as? Entry) && barShape != null) {
                            barShape.setColor(Color.GRAY)
                        }
                    } else {
                        val lastSelectedEntries = zChart.lastSelectedEntries
                        if (lastSelectedEntries != null) {
                            if (!lastSelectedEntries.contains(barShape?.data) && barShape != null) {
                                barShape.setColor(Color.GRAY)
                            }
                        }
                    }
                }
                prepareSizeTextShape(zChart)
            }
            ZCRMBaseComponent.Type.SANKEY -> {
                // The stage labels are rebuilt on each pass, so clearing first keeps earlier
                // passes from stacking duplicates in sizeTextShape.
                sizeTextShape.clear()
                sizeValPaint.textSize = 26F
                sizeValPaint.color =
                    mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                val keywordBarRenderer = plotObjects[ZChart.ChartType.SANKEY] as? SankeyPlotObject
                val keywordMap = mutableMapOf<Float, BarShape>()
                // Each node gets a label with its text, centred horizontally and vertically on the
                // node. The prefixes are removed one after another, so "BSASPrice" becomes
                // "ASPrice" and then "Price". keywordMap keeps one node per column: nodes with the
                // same left edge share a key and the last one wins.
                keywordBarRenderer?.nodeShapes?.forEachIndexed { _, barShape ->
                    val key: String = barShape.label.
                            removePrefix("BS").
                            removePrefix("AS").
                            removePrefix("PS"
                        ) //removing BS, AS & PS strings
                    val xPos = barShape.bound.left + UI.Padding.dp4.toFloat()
                    val left = barShape.bound.left
                    val w = barShape.bound.right - barShape.bound.left
                    val h = barShape.bound.top + ((barShape.bound.bottom - barShape.bound.top) / 2)
                    keywordMap[xPos] = barShape
                    val keywordShape = TextShape().apply {
                        this.setText(key)
                        this.setX(left + w / 2)
                        this.setY(h)
                        this.setTextSize(26F)
                        this.setColor(ContextCompat.getColor(mContext.getContextThemeWrapper(), R.color.black))
                        this.setFont(FontManager.getFont(mContext, FontManager.Style.SemiBold))
                        this.setIsHorizontal(true)
                        this.setMaxWidth(barShape.bound.right - barShape.bound.left - UI.Padding.dp4)
                    }
                    // The subshape list is created on first use, so the label is added to the
                    // node's shapes and drawn with it.
                    if (barShape.subShapes == null) barShape.subShapes =
                        arrayListOf()
                    barShape.subShapes?.add(keywordShape)
                }
                // The columns are sorted from left to right. Index 0 to 3 get the four stage
                // captions; index 1 also needs the component to be a VOCDashboardComponent for its
                // deal module name. Any further column gets empty text.
                val mapKeys = keywordMap.keys.toFloatArray().sorted()
                mapKeys.forEachIndexed { index, key ->
                    val barShape = keywordMap[key]
                    val stage = TextShape().apply {
                        this.setText(
                            when (index) {
                                0 -> {
                                    mContext.getString(R.string.keyword_before_sales)
                                }
                                1 -> {
                                    mContext.getString(
                                        R.string.closed_deals_stage,
                                        (mChart.component as VOCDashboardComponent).dealModuleName
                                    )
                                }
                                2 -> {
                                    mContext.getString(R.string.keyword_after_sales)
                                }
                                3 -> {
                                    mContext.getString(R.string.product_stage)
                                }
                                else -> {
                                    ""
                                }
                            }
                        )
                        this.setX(key)
                        this.setTextAlign(Paint.Align.LEFT)
                        // The stage captions sit dp16 above the bottom of the content area. They
                        // go into sizeTextShape, so onPostDraw paints them on the canvas instead
                        // of drawing them as node subshapes.
                        this.setY(zChart.viewPortHandler.contentBottom() - UI.Padding.dp16)
                        this.setTextSize(28F)
                        setColor(
                            mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                        )
                        setFont(
                            FontManager.getFont(
                                mContext,
                                FontManager.Style.SemiBold
                            )
                        )
                        // The caption may be no wider than the node at that column, less dp4; if
                        // the node is missing, both edges count as 0.
                        this.setMaxWidth((barShape?.bound?.right?:0f)-(barShape?.bound?.left?:0f) - UI.Padding.dp4)
                    }
                    sizeTextShape.add(stage)
                }

            }
            ZCRMBaseComponent.Type.DIAL_CHART -> {
                val dialRenderer =
                    plotObjects[ZChart.ChartType.DIAL] as? DialPlotObject
                // An inner radius of 0 makes every dial arc a solid wedge that reaches the centre.
                dialRenderer?.shapeList?.shapes?.forEach {
                    (it as? ArcShape)?.setInnerRadius(0f)
                }
            }
            ZCRMBaseComponent.Type.WATERFALL -> {
                val waterfallRenderer =
                    plotObjects[ZChart.ChartType.WATERFALL] as? WaterfallPlotObject
                // Every waterfall shape must be a BarShape. The outline is the primary text color
                // at half alpha, drawn together with the fill.
                waterfallRenderer?.shapeList?.shapes?.forEach {
                    (it as BarShape).apply {
                        setStrokeWidth(1F)
                        setStrokeColor(
                            mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
                                .getColorWithAlpha(0.5F)
                        )
                        setStyle(Paint.Style.FILL_AND_STROKE)
                    }
                }
            }
            ZCRMBaseComponent.Type.BUBBLE_PIE, ZCRMBaseComponent.Type.QUADRANT_AND_TABLE, ZCRMBaseComponent.Type.QUADRANT_AND_BAR -> {
                val zChartData = zChart.data
                // A quadrant analysis type stored in the chart data's extraData wins over the one
                // on mChart. It decides below whether keyword text is drawn, while the marker
                // shape follows mChart.competitorQuadrantAnalysis only.
                val competitorQuadrantAnalysisType =
                    zChartData.extraData as? CommonUtils.Companion.CompetitorQuadrantAnalysis
                        ?: mChart.competitorQuadrantAnalysis

                val dataSets = zChartData.dataSets

                val pieChartView =
                    plotObjects[ZChart.ChartType.BUBBLE_PIE] as? BubblePiePlotObject
                val pieShapes = pieChartView?.shapeList?.shapes

                // Both angles of each arc move back by 45, so the sweep stays the same: an arc
                // from 0 to 90 becomes one from -45 to 45.
                pieShapes?.forEach {
                    (it as? ArcShape)?.apply {
                        this.setStartAngle(this.getStartAngle() - 45f)
                    }
                    (it as? ArcShape)?.apply {
                        this.setEndAngle(this.getEndAngle() - 45f)
                    }
                }

                // The multi-level axis grouping is drawn only for this api name and only when a
                // BAR plot object exists. Any exception it throws is caught, so the bubble
                // restyling below still runs.
                try {
                    val barView = plotObjects[ZChart.ChartType.BAR] as? BarPlotObject
                    if (mChart.component.apiName == "Surveywise_Sentiment_Quadrant" && barView != null) {
                        setMultiLevelGroupingShapes(zChart)
                    }
                } catch (e: Exception) {
                }

                val entries: ArrayList<Entry> = arrayListOf()
                for (set in dataSets) {
                    val dataSet = set as DataSet
                    entries.addAll(dataSet.entries)
                    val dataShape = dataSet.plotOptions as? BubblePlotOptions
                    // KEYWORD_CHART switches the markers to CUSTOM and BUBBLE_CHART switches them
                    // to CIRCLE. Any other value leaves the markers as they are.
                    if (mChart.competitorQuadrantAnalysis == CommonUtils.Companion.CompetitorQuadrantAnalysis.KEYWORD_CHART) {
                        dataShape?.markerOptions?.setShapeType(MarkerShape.ShapeType.CUSTOM)
                    } else if (mChart.competitorQuadrantAnalysis == CommonUtils.Companion.CompetitorQuadrantAnalysis.BUBBLE_CHART) {
                        dataShape?.markerOptions?.setShapeType(MarkerShape.ShapeType.CIRCLE)
                    }
                }

                // Gives each distinct first objectData value a rank, used below for the text size.
                // Example: first values "3", "1", "3", "7" give [1.0, 3.0, 7.0], so an entry
                // starting with "7" gets index 2 and text size 2 + 1 + 24 = 27. A non-numeric
                // first value makes toFloat throw.
                val bubbleIDs =
                    ArrayList(
                        entries.filter { it.objectData.isNotEmpty() }
                            .map { (it.objectData.first()).toString().toFloat() }.distinct().sorted()
                    )

                // An arc belongs to an entry when the first two objectData values, x and y all
                // match. The arc takes its data set's color at full alpha with a 3 px stroke.
                pieShapes?.forEach { shape ->
                    val arcShape = shape as? ArcShape ?: return@forEach
                    val arcShapeData = arcShape.data as? Entry
                    for (entry in entries) {
                        if (arcShapeData != null &&
                            arcShapeData.objectData.first() == entry.objectData.first() &&
                            arcShapeData.objectData.second() == entry.objectData.second() &&
                            arcShapeData.x == entry.x &&
                            arcShapeData.y == entry.y
                        ) {
                            val color =
                                zChart.data.getDataSetForEntry(entry)
                                    .color
                            arcShape.setColor(color)
                            arcShape.setStrokeWidth(3F)
                            arcShape.setStrokeColor(color)
                            arcShape.setStrokeAlpha(255)
                            arcShape.setAlpha(255)
                            // Only QUADRANT_AND_TABLE components, or components whose analysis
                            // type is KEYWORD_CHART, go past this point. For them the arc is
                            // hidden and recorded in bubblePieShapes, and a centred text subshape
                            // takes its place.
                            if (mChart.component.type != ZCRMBaseComponent.Type.QUADRANT_AND_TABLE &&
                                (competitorQuadrantAnalysisType == null || competitorQuadrantAnalysisType != CommonUtils.Companion.CompetitorQuadrantAnalysis.KEYWORD_CHART)
                            ) {
                                continue
                            }
                            val objectData = entry.objectData
                            val textShape = TextShape().apply {
                                this.setData(arcShape.data)
                                setFont(
                                    FontManager.getFont(
                                        mContext,
                                        FontManager.Style.Regular
                                    )
                                )
                            }

                            arcShape.setAlpha(0)
                            arcShape.setStrokeAlpha(0)
                            bubblePieShapes.add(arcShape)
                            arcShape.addSubShape(textShape)
                            textShape.setX(arcShape.center.x)
                            textShape.setY(arcShape.center.y)
                            textShape.setTextAlign(Paint.Align.CENTER)

                            // Text, size and color are set only when the entry has at least two
                            // objectData values, and the second value is the text shown. With
                            // fewer values the subshape stays without text.
                            if (objectData.size > 1) {
                                textShape.setTextSize(
                                    bubbleIDs.indexOf(
                                        objectData[0].toString().toFloat()
                                    ) + 1 + 24F
                                )
                                textShape.setText(objectData[1].toString())
                                textShape.setColor(color)
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }
        zChart.invalidate()
    }

    override fun setData(
        zChart: ZChart,
        viewData: ZCRMAChartViewData
    ) {
        zChart.setData(viewData.chartData, true)
    }

    override fun setPlotOptions(
        zChart: ZChart,
        viewData: ZCRMAChartViewData,
        chartType: ZCRMBaseComponent.Type
    ) {
        ZCRMAPlotOptions(mContext, zChart, viewData, chartType, mViewType).build()
    }

    override fun setAxes(
        zChart: ZChart,
        viewData: ZCRMAChartViewData,
        chartType: ZCRMBaseComponent.Type
    ) {
        // SANKEY charts get no axes at all. ZCRMAAxes receives both the chart's own type and the
        // component type, which differ for the bar half of QUADRANT_AND_BAR.
        if (chartType !== ZCRMBaseComponent.Type.SANKEY) {
            ZCRMAAxes(
                mContext,
                this.mViewType,
                zChart,
                viewData,
                chartType,
                mChart.component.type
            ).apply {
                // contents.last() is the content that buildChart added just before calling this. A
                // HEATMAP color axis uses the subtitle, or an empty string, as its title; buildX
                // runs before buildY.
                if (this@ZCRMAChartBuilder.contents.isNotEmpty()) this.setContent(this@ZCRMAChartBuilder.contents.last())
                if (chartType == ZCRMBaseComponent.Type.HEATMAP)
                    this.buildColorAxis(viewData.subTitle ?: "")
                buildX()
                buildY()
            }
        }
    }

    override fun isDataSufficient(): Boolean = this.chartData.viewData.isNotEmpty()

    override fun setDimensions(
        chartView: ZCRMAChartContent,
        viewData: ZCRMAChartViewData,
        chartType: ZCRMBaseComponent.Type
    ) {
        // The container must exist. buildChart calls this only inside its non-null container
        // block.
        val chartContainer = chartView.zChartContainer!!
        // Example for the OVERVIEW card height: with several view data it is 90% of
        // UI.CardSize.max for GROUPED_COMPONENT and 95% otherwise, truncated to an int (a max of
        // 600 would give 540 and 570). A single view data uses the type's entry in
        // chartTypeVsHeight, or the standard card size when there is none.
        if (mViewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) {
            val height = when {
                chartTypeVsHeight[chartType] != null -> chartTypeVsHeight[chartType]!!.toInt()
                else -> UI.CardSize.standard
            }
            val finalHeight = when {
                this.chartData.viewData.size > 1 -> {
                    if (mChart.component.type == ZCRMBaseComponent.Type.GROUPED_COMPONENT) {
                        (UI.CardSize.max * 0.90).toInt()
                    } else {
                        (UI.CardSize.max * 0.95).toInt()
                    }
                }
                else -> {
                    height
                }
            }
            chartView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                finalHeight
            )
        } else if (mChart.component.apiName in Voc.ResponseBasedSentimentAnalysis.sentimentAnomaly ||
            mChart.component.apiName in Voc.SentimentBasedProfileAnalysis.trendAnomaly ||
            "Competitor_Anomaly" == mChart.component.apiName
        ) {
            chartView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        } else {
            // Outside overview and the anomaly components, several view data and single PIE, DONUT
            // or FUNNEL charts are 90% of the screen height (1800 px on a 2000 px screen). Every
            // other single chart fills its parent.
            if (this.chartData.viewData.size > 1) {
                chartView.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    (mContext.resources.displayMetrics.heightPixels * .90).toInt()
                )
            } else {
                if (chartType !== ZCRMBaseComponent.Type.PIE && chartType !== ZCRMBaseComponent.Type.DONUT && chartType !== ZCRMBaseComponent.Type.FUNNEL) {
                    chartView.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                } else {
                    chartView.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        (mContext.resources.displayMetrics.heightPixels * .90).toInt()
                    )
                }
            }
        }

        // The legend is built here, before the layout listeners are added, so its measured height
        // is known when they run.
        val legendView = setLegends(chartContainer, viewData, chartType)

        when (chartType) {
            ZCRMBaseComponent.Type.PIE,
            ZCRMBaseComponent.Type.DONUT,
            ZCRMBaseComponent.Type.FUNNEL -> {
                // Each listener removes itself on its first call, so the resize runs once, after
                // the first layout. Example: a content 1800 px tall with a 200 px legend leaves
                // the chart container 1600 px; with no legend it keeps all 1800 px.
                chartView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // leave room for the legend below the chart
                        chartContainer.layoutParams?.height = chartView.height - (legendView?.height ?: 0)
                        chartContainer.requestLayout()
                    }
                })
            }
            ZCRMBaseComponent.Type.WATERFALL -> {
                chartView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // leave room for the legend below the chart
                        chartContainer.layoutParams?.height = chartView.height - (legendView?.height ?: 0)
                        chartContainer.requestLayout()
                    }
                })
            }
            ZCRMBaseComponent.Type.DIAL_CHART -> {
                chartView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // leave room for the legend below the chart
                        chartContainer.layoutParams?.height = chartView.height - (legendView?.height ?: 0)
                        chartContainer.requestLayout()
                    }
                })
            }
            else -> {
                // All other types keep the container height they already have and only request one
                // more layout pass after the first layout.
                chartView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        chartView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        chartContainer.requestLayout()
                    }
                })
            }
        }
    }

    override fun setLegends(
        chartContainer: ChartContainer,
        viewData: ZCRMAChartViewData,
        chartType: ZCRMBaseComponent.Type
    ): View? {
        // The legend is disabled, and null returned, for the OCCURRENCES sentiment filter,
        // HEATMAP, SANKEY and the two churned-out api names. With null, setDimensions subtracts no
        // legend height.
        return if (this.chartData.sentimentFilter == CommonUtils.Companion.SentimentFilter.OCCURRENCES || chartType == ZCRMBaseComponent.Type.HEATMAP || chartType == ZCRMBaseComponent.Type.SANKEY || "Churned_Out_Quadrant" == mChart.component.apiName || "Total_Churned_Out_Customers" == mChart.component.apiName) {
            (chartContainer.legend?.setEnable(false))
            null
        } else {
            ZCRMALegend(mContext, mChart, mViewType).build(chartContainer, viewData, chartType)
        }
    }

    override fun setListeners(
        zChart: ZChart,
        chartType: ZCRMBaseComponent.Type
    ) {
        // Components with question-related insights get only a double-tap handler and the
        // pre-render callback, and only on stacked bar or column charts. They skip the type-based
        // handlers below entirely.
        if (mChart.component.apiName in Voc.SurveyComparison.questionRelatedInsights) {
            if (chartType == ZCRMBaseComponent.Type.BAR_STACKED || chartType == ZCRMBaseComponent.Type.COLUMN_STACKED) {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.setPreRenderCallBack(this)
            }
            return
        }
        when (chartType) {
            ZCRMBaseComponent.Type.PIE, ZCRMBaseComponent.Type.DONUT -> {
                zChart.tapEventRecognizer.handler = ZCRMAPieTapHandler(mContext)
            }
            ZCRMBaseComponent.Type.WATERFALL -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.tapEventRecognizer.handler = ZCRMAWaterfallTapHandler(mContext)
                zChart.setPreRenderCallBack(this)
            }
            ZCRMBaseComponent.Type.DIAL_CHART -> {
                zChart.tapEventRecognizer.handler = ZCRMADialTapHandler(mContext, mChart)
                zChart.setPreRenderCallBack(this)
            }
            ZCRMBaseComponent.Type.WORD_CLOUD -> {
                zChart.tapEventRecognizer.handler =
                    ZCRMAWordCloudTapHandler(mContext)
            }
            ZCRMBaseComponent.Type.COLUMN, ZCRMBaseComponent.Type.BAR -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                // Only this api name uses the single-bar tap handler; every other COLUMN or BAR
                // chart uses the ordinal one.
                if (mChart.component.apiName == "Top_Common_Keyword_Buzz") {
                    zChart.tapEventRecognizer.handler = ZCRMASingleBarTapHandler(mContext)
                } else {
                    zChart.tapEventRecognizer.handler = ZCRMAOrdinalTapHandler(mContext)
                }
            }
            ZCRMBaseComponent.Type.COLUMN_STACKED -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                // For these two api names no stacked-bar tap handler is set from here, though
                // double tap and the pre-render callback still are.
                if (mChart.component.apiName != "Surveywise_Intent" && mChart.component.apiName != "Surveywise_Competitor_Analysis") {
                    zChart.tapEventRecognizer.handler = ZCRMAStackBarTapHandler(mContext)
                }
                zChart.setPreRenderCallBack(this)
            }
            ZCRMBaseComponent.Type.BAR_STACKED -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.setPreRenderCallBack(this)
            }
            ZCRMBaseComponent.Type.SPLINE -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.tapEventRecognizer.handler = ZCRMALineTapHandler(mContext)
            }
            ZCRMBaseComponent.Type.CUMULATIVE_COLUMN -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.tapEventRecognizer.handler = ZCRMACumulativeLineTapHandler(mContext)
                zChart.setPreRenderCallBack(this)
            }
            ZCRMBaseComponent.Type.BUBBLE_PIE, ZCRMBaseComponent.Type.QUADRANT_AND_TABLE, ZCRMBaseComponent.Type.QUADRANT_AND_BAR -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.tapEventRecognizer.handler = ZCRMABubbleTapHandler(mContext)
                zChart.setPreRenderCallBack(this)
            }
            ZCRMBaseComponent.Type.HEATMAP -> {
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
            }
            ZCRMBaseComponent.Type.MARIMEKKO -> {
                zChart.tapEventRecognizer.handler =
                    ZCRMAMariMekkoTapHandler(mContext)
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.setPreRenderCallBack(this)
            }
            ZCRMBaseComponent.Type.SANKEY -> {
                // Refers to the first content this builder created, not necessarily the one this
                // chart belongs to. A node tap dismisses that content's tooltip.
                val chartContent =
                    if (contents.isNotEmpty()) {
                        contents.first()
                    } else {
                        null
                    }
                zChart.doubleTapEventRecognizer.handler = DefaultTapHandler()
                zChart.tapEventRecognizer.handler = ZCRMASankeyTapHandler(mContext).apply {
                    this.setOnNodeClickListener {
                        chartContent?.dismissTooltipView()
                    }
                }
                zChart.setPreRenderCallBack(this)
            }
            else -> {

            }
        }
    }

    private fun setToolTip(chartContainer: ChartContainer) {
        // The tooltip gets a copy of the chart data's rankings and listens for data changes on the
        // container's tooltip view.
        val toolTip = ZCRMAToolTip(mChart, chartContainer.chart, mContext)
        toolTip.rankings.putAll((this.chartData.rankings))
        chartContainer.tooltipView.setDataChangeListener(toolTip)
    }

    private fun setChartDrawOrder(chart: ZChart, type: ZCRMBaseComponent.Type) {
        if (type === ZCRMBaseComponent.Type.CUMULATIVE_COLUMN)
            // Only CUMULATIVE_COLUMN sets a draw order, with BAR listed before LINE; every other
            // type keeps the chart's default.
            chart.setDrawOrder(arrayListOf(ZChart.ChartType.BAR, ZChart.ChartType.LINE))
    }

    /**
     * Styles the line data sets of a cumulative column chart as dashed lines with circle markers
     */
    private fun setColorsAndOptions(data: ZCRMAChartViewData) {
        if (data.type == ZCRMBaseComponent.Type.CUMULATIVE_COLUMN) {
            val dataSets = data.chartData.dataSets
            for (set in dataSets) {
                val dataSet = set as DataSet
                // Only LINE data sets of a CUMULATIVE_COLUMN are changed. The color is set first
                // because the markers copy dataSet.color. The dash pattern is 10 px drawn and 10
                // px skipped.
                if (dataSet.chartType == ZChart.ChartType.LINE) {
                    dataSet.setColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
                    val lineOptions = LinePlotOptions()
                    lineOptions.lineWidth = 6
                    lineOptions.markerOptions.apply {
                        setShapeType(MarkerShape.ShapeType.CIRCLE)
                        setStyle(Paint.Style.STROKE)
                        setColor(dataSet.color)
                        setAlpha(255)
                        setSize(FSize(UI.Line.dp8F, UI.Line.dp8F))
                    }
                    lineOptions.fillEnabled = false
                    lineOptions.lineMode = LinePlotOptions.LineMode.LINEAR
                    lineOptions.pathEffect = DashPathEffect(floatArrayOf(10F, 10F), 0F)
                    dataSet.setPlotOptions(lineOptions)
                }
            }
        }
    }

    /**
     * Shows the total aggregate of the view data as the customer count of the chart
     */
    private fun setCustomerCountView(
        content: ZCRMAChartContent,
        data: ZCRMAChartViewData,
        type: ZCRMBaseComponent.Type
    ) {
        // Without a total aggregate nothing changes. PIE and WATERFALL show it in
        // uniqueCustomerCount, and BAR_STACKED shows it in overallCustomerCount, but only for
        // Sentiment_Quadrant_Analytics.
        val totalAggregate = data.totalAggregate ?: return
        if (type == ZCRMBaseComponent.Type.PIE) {
            val countView = content.uniqueCustomerCount
            countView?.visibility = View.VISIBLE
            countView?.text = totalAggregate
            countView?.setPadding(UI.Padding.dp4, UI.Padding.dp8, UI.Padding.dp4, UI.Padding.dp8)
            countView?.setBackgroundColor(
                mContext.getContextThemeWrapper().getAttributeColor(R.attr.componentCardBackgroundColor)
            )
        } else if (type == ZCRMBaseComponent.Type.BAR_STACKED && "Sentiment_Quadrant_Analytics" == mChart.component.apiName) {
            val countView = content.overallCustomerCount
            countView?.visibility = View.VISIBLE
            countView?.text = totalAggregate
            countView?.setPadding(UI.Padding.dp4, UI.Padding.dp8, UI.Padding.dp4, UI.Padding.dp8)
            countView?.setBackgroundColor(
                mContext.getContextThemeWrapper().getAttributeColor(R.attr.componentCardBackgroundColor)
            )
        } else if (type == ZCRMBaseComponent.Type.WATERFALL) {
            val countView = content.uniqueCustomerCount
            countView?.visibility = View.VISIBLE
            countView?.textSize = 12F
            countView?.text = totalAggregate
            countView?.typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
            countView?.setTextColor(
                mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
            )
            countView?.setPadding(UI.Padding.dp4, UI.Padding.dp8, UI.Padding.dp4, UI.Padding.dp8)
            // A background color of 0 is fully transparent, so the waterfall count sits directly
            // on the card. It also gets its own text size, font and color.
            countView?.setBackgroundColor(0)
        }
    }

    /**
     * Groups the axis ticks by survey with divider lines and adds the quadrant labels
     */
    private fun setMultiLevelGroupingShapes(zChart: ZChart) {
        // Works on the first axis only and needs at least two tick shapes. Each tick text
        // "Qn-Name" is shortened to "Name", dividers are drawn between ticks, and quadrant
        // captions go next to the middle survey or surveys. Every shape built here is added to
        // that axis's tick shapes.
        val shapes = arrayListOf<IShape>()
        if (zChart.axisObjectGroup.axesList.isNotEmpty()) {
            val left: Float = zChart.axisObjectGroup.axesList.first().axisLine.bound.left
            val top: Float = zChart.axisObjectGroup.axesList.first().axisLine.bound.top
            val bottom: Float = zChart.axisObjectGroup.axesList.first().axisLine.bound.bottom
            val tickShapes = zChart.axisObjectGroup.axesList.first().tickShapes
            //getting max right tickShape.
            val widestTickShape =
                tickShapes.maxByOrNull { (it as? TextShape)?.bound?.right ?: 0F }
            val surveys = (mChart.data as? ZCRMAChartData)?.surveys
            if (!surveys.isNullOrEmpty()) {
                val splitStrings = getMiddleStrings(surveys)
                val firstMergingString: String = surveys.first()
                val secondMergingString: String = surveys.last()
                val axisTickTextShapeWidth = (tickShapes.second() as? TextShape)?.getY() ?: 0F
                val lastTextShapeWidth = (tickShapes.first() as? TextShape)?.getY() ?: 0F
                // Half the vertical gap between the first two ticks: ticks at y 100 and 160 give
                // 30. Every divider is placed this far from its tick, less dp4.
                val derivedMidPoint = (axisTickTextShapeWidth - lastTextShapeWidth) / 2
                val gridShape: GroupShape = TextShape()
                val axisLine = LineShape()

                tickShapes.forEachIndexed { index, tickShape ->
                    val axisTickTextShape = tickShape as TextShape
                    val splitString: List<String> =
                        axisTickTextShape.getText().split("-")
                    if (splitString.size == 2) {
                        axisTickTextShape.setText(splitString.second())
                    }
                    // With one middle survey the caption sits at that tick's height. With two, it
                    // goes halfway between two adjacent ticks that match the pair, for example
                    // ticks at 220 and 280 put it at 250. The caption text comes from the part
                    // before the dash.
                    if (splitStrings.size == 1) {
                        if (axisTickTextShape.getText() == splitStrings.first()) {
                            val quadrantShape = getQuadrantShape(
                                axisTickTextShape.getTextSize(),
                                splitString.first()
                            )
                            quadrantShape.setY(axisTickTextShape.getY())
                            shapes.add(quadrantShape)
                        }
                    } else if (splitStrings.size == 2 && index != tickShapes.size - 1) {
                        val item = tickShapes[index + 1] as? TextShape
                        val remainingNextString: List<String>? =
                            item?.getText()?.split("-")
                        if (item != null && remainingNextString != null && remainingNextString.size == 2 &&
                            axisTickTextShape.getText() == splitStrings.first() &&
                            remainingNextString.second() == splitStrings.second()
                        ) {
                            item.setText(remainingNextString.second())
                            val quadrantShape = getQuadrantShape(
                                axisTickTextShape.getTextSize(),
                                splitString.first()
                            )
                            quadrantShape.setY((item.getY() + axisTickTextShape.getY()) / 2)
                            shapes.add(quadrantShape)
                        }
                    }
                    // The first survey's tick also gets a line above it and the last survey's tick
                    // a line below it, each spanning from x 0 to the axis line. The line above is
                    // kept only when its position is at or above top, and the line below only when
                    // it is at or above bottom.
                    if (axisTickTextShape.getText() == firstMergingString) {
                        val position =
                            axisTickTextShape.getY() - derivedMidPoint - UI.Padding.dp4
                        val dividerGroup: GroupShape = TextShape()
                        val dividerLine = LineShape().apply {
                            setColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.dividerColor))
                            setStrokeWidth(3F)
                            this.setStartX(0f)
                            this.setStartY(position)
                            this.setEndX(left)
                            this.setEndY(position)
                        }
                        if (position <= top) {
                            dividerGroup.addSubShape(dividerLine)
                        }
                        shapes.add(dividerGroup)
                    } else if (axisTickTextShape.getText() == secondMergingString) {
                        val position =
                            axisTickTextShape.getY() + derivedMidPoint - UI.Padding.dp4
                        val dividerGroup: GroupShape = TextShape()
                        val dividerLine = LineShape().apply {
                            setColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.dividerColor))
                            setStrokeWidth(3F)
                            this.setStartX(0f)
                            this.setStartY(position)
                            this.setEndX(left)
                            this.setEndY(position)
                        }
                        if (position <= bottom) {
                            dividerGroup.addSubShape(dividerLine)
                        }
                        shapes.add(dividerGroup)
                    }
                    // Every tick gets a divider below it. The divider starts dp16 left of the
                    // widest tick label and ends at the axis line, and is dropped when it would
                    // fall below bottom.
                    val position =
                        axisTickTextShape.getY() + derivedMidPoint - UI.Padding.dp4
                    val dividerGroup: GroupShape = TextShape()
                    val dividerLine = LineShape().apply {
                        setColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.dividerColor))
                        setStrokeWidth(3F)
                        this.setStartX(
                            (widestTickShape?.bound ?: axisTickTextShape.bound).left - UI.Padding.dp16
                        )
                        this.setStartY(position)
                        this.setEndX(left)
                        this.setEndY(position)
                    }
                    if (position <= bottom) {
                        dividerGroup.addSubShape(dividerLine)
                    }
                    shapes.add(dividerGroup)
                    // The vertical line is moved to each divider's start in turn, so it ends at
                    // the last divider's start and is drawn from top to bottom.
                    axisLine.setStartX(dividerLine.getStartX())
                    axisLine.setEndX(dividerLine.getStartX())
                }

                axisLine.setColor(mContext.getContextThemeWrapper().getAttributeColor(R.attr.dividerColor))
                axisLine.setStrokeWidth(3F)
                axisLine.setStartY(top)
                axisLine.setEndY(bottom)
                gridShape.addSubShape(axisLine)
                shapes.add(gridShape)
            }

            zChart.axisObjectGroup.axesList.first().tickShapes?.addAll(shapes)
        }
    }

    private fun getQuadrantShape(textSize: Float, quadrantString: String): TextShape {
        return TextShape().apply {
            // The caption's x offset depends on orientation. "Q1" to "Q4" map to getQuadrantString
            // with that number; any other code uses the call without a number.
            if (DeviceDisplayType.isPortrait(mContext)) this.setX(UI.Bar.portraitOffset)
            else this.setX(UI.Bar.landscapeOffset)
            val splitStringText =
                when (quadrantString) {
                    "Q1" -> {
                        mContext.getQuadrantString(
                            1
                        )
                    }
                    "Q2" -> {
                        mContext.getQuadrantString(
                            2
                        )
                    }
                    "Q3" -> {
                        mContext.getQuadrantString(
                            3
                        )
                    }
                    "Q4" -> {
                        mContext.getQuadrantString(
                            4
                        )
                    }
                    else -> {
                        mContext.getQuadrantString()
                    }
                }
            this.setText(splitStringText)
            this.setColor(
                mContext
                    .getContextThemeWrapper()
                    .getAttributeColor(R.attr.primaryTextColor)
            )
            this.setTextSize(textSize)
            this.setFont(
                FontManager.getFont(
                    mContext,
                    FontManager.Style.Regular
                )
            )
        }
    }

    /**
     * Returns the middle element of [surveys], or the two middle elements when the size is even.
     *
     * @return middle strings based on the position
     */
    private fun getMiddleStrings(surveys: List<String>): List<String> {
        val mergingStringsOccurence: ArrayList<String> = arrayListOf()
        // Example: four surveys give indices 1 and 2, five surveys give index 2, and one survey
        // gives index 0. The caller passes only non-empty lists.
        if (surveys.size != 1 && surveys.size % 2 == 0) {
            mergingStringsOccurence.add(surveys[surveys.size / 2 - 1])
            mergingStringsOccurence.add(surveys[surveys.size / 2])
        } else mergingStringsOccurence.add(surveys[surveys.size / 2])
        return mergingStringsOccurence
    }

    /**works for only marimekko*/
    private fun prepareSizeTextShape(zChart: ZChart) {
        sizeTextShape.clear()
        val transformer = zChart.xTransformer
        val textTopPosition =
            zChart.viewPortHandler.contentBottom() + UI.Padding.dp16
        val labelTopPosition = textTopPosition - UI.Padding.dp16
        var firstSize = 0.0
        var lastSize = 0.0
        // firstSize is taken from the first entry in the map's iteration order, and lastSize adds
        // up every width. Both are collected even for labels that fall outside the viewport.
        zChart.mariMekkoDataManager.xStringSizeMap.entries.forEachIndexed { index, (_, value) ->
            val size: Double = value.first()
            val sizeVal: Double = value.second()
            val textLeftPosition: Float = transformer.getPixelForValue(size + sizeVal / 2)
            if (index == 0) {
                firstSize = size
            }
            lastSize += sizeVal
            sizeValPaint.textSize = 26F
            sizeValPaint.color =
                mContext.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor)
            if (zChart.viewPortHandler.isInBoundsX(textLeftPosition)) {
                sizeTextShape.add(
                    TextShapeUtils.createTextShape(
                        "${sizeVal.roundToInt()}",
                        textLeftPosition,
                        textTopPosition, FPoint.getInstance(0.5f, 1f),
                        0F, Float.NaN, sizeValPaint
                    ).apply {
                        this.setFont(
                            FontManager.getFont(
                                mContext,
                                FontManager.Style.Regular
                            )
                        )
                    }
                )
            }
        }
        // The caption goes dp16 above the width labels, centred on firstSize plus half the total
        // width, then moved 40 px left. With the example above it is centred on 0 + 80 / 2 = 40.
        sizeTextShape.add(
            TextShapeUtils.createTextShape(
                mContext.getString(R.string.customer_count),
                transformer.getPixelForValue(firstSize + lastSize / 2) - 40,
                labelTopPosition, FPoint.getInstance(0.5f, 1f),
                0F, Float.NaN, sizeValPaint
            ).apply {
                this.setFont(FontManager.getFont(mContext, FontManager.Style.Regular))
            }
        )
    }


    /**
     * Sets the text and paint the chart uses when it has no data. This is separate from the
     * no-data views that chartView places around the content.
     */
    private fun setNoDataView(zChart: ZChart) {
        val mNoDataPaint = Paint()
        mNoDataPaint.color = mContext.getContextThemeWrapper()
            .getAttributeColor(R.attr.errorViewMessageTextColor)
        mNoDataPaint.textSize = UI.Padding.dp16.toFloat()
        mNoDataPaint.typeface = FontManager.getFont(
            mContext.getContextThemeWrapper(),
            FontManager.Style.Regular
        )
        zChart.setNoDataPaint(mNoDataPaint)
        zChart.setNoDataText(mContext.getString(R.string.noDataAvailable))
    }

    /**
     * Method to set title and description to the [ZCRMAChartContent]
     */
    private fun setTitleAndDescription(
        content: ZCRMAChartContent,
        data: ZCRMAViewData,
        type: ZCRMBaseComponent.Type?
    ) {
        // Nothing is shown without a subtitle. Word clouds get centred titles, smaller and
        // slightly faded for the two survey comparison groups, and heatmaps get a start-aligned 14
        // sp title. All other types keep the view's default style.
        data.subTitle?.let { subTitle ->
            content.titleView?.visibility = View.VISIBLE
            content.titleView?.text = subTitle
            if (type == ZCRMBaseComponent.Type.WORD_CLOUD) {
                if (mChart.component.apiName in Voc.SurveyComparison.npsScoreReasoningCloudChart || mChart.component.apiName in Voc.SurveyComparison.questionRelatedInsights) {
                    content.titleView?.gravity = Gravity.CENTER
                    content.titleView?.textSize = 14F
                    content.titleView?.alpha = 0.8F
                } else {
                    content.titleView?.gravity = Gravity.CENTER
                    content.titleView?.textSize = 16F
                }
            } else if (type == ZCRMBaseComponent.Type.HEATMAP) {
                content.titleView?.gravity = Gravity.START
                content.titleView?.textSize = 14F
            }
        }
        // The description is shown whenever it is non-null, whether or not there is a subtitle.
        data.description?.let {
            content.descriptionView?.visibility = View.VISIBLE
            content.descriptionView?.text = it
        }
    }

}
