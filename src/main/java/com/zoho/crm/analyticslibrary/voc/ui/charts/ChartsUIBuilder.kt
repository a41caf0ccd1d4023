/*
 * Turns VOC chart data into Android views sized for the overview card or the detail screen. The
 * public build method dispatches on the data's kind: single charts go to buildSingleChartView,
 * multi charts to buildMultiChartView, and error data to an error view. Composite kinds stack
 * several chart views, with optional headers, inside an inflated ScrollableMultiChartViewBinding.
 * Heights come from fixed dp caps in overview mode and from fractions of the screen height in
 * detail mode. Exceptions thrown while building single or multi charts are logged and replaced by
 * a generic error chart, so callers get a View back instead of an exception.
 */
package com.zoho.crm.analyticslibrary.voc.ui.charts

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCode
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCodeHelper
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dp
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isDetailView
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.isOverView
import com.zoho.crm.analyticslibrary.databinding.ScrollableMultiChartViewBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.*
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.ChartBuildException
import com.zoho.crm.analyticslibrary.voc.ui.customviews.VocAnalyticsChartContent
import com.zoho.crm.analyticslibrary.voc.ui.customviews.ZCRMBubblePieChartContainer
import com.zoho.crm.analyticslibrary.voc.ui.customviews.ZCRMDropdownChartContainer
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

/**
 * viewType picks between overview and detail sizing, and actionListener is passed to every chart
 * builder that accepts one; both are fixed for the builder's lifetime.
 */
class ChartsUIBuilder (val viewType: ComponentViewTypeEnum, private val actionListener: VOCChartActionListener? = null) {
    /**
     * These card sizes are converted to pixels once, through the dp extension, when the companion
     * is first used.
     */
    companion object {
        /**
         * Height of a single chart content view in overview mode.
         */
        val MAX_SINGLE_CARD_SIZE = 330.dp
        /**
         * Height cap on the root of the composite scroll views in overview mode; their stacked
         * children scroll inside it.
         */
        val MAX_MULTI_SCROLLABLE_CARD_SIZE = 400.dp
        /**
         * Height of each word cloud in the multi word cloud view in overview mode.
         */
        val MULTI_CHART_CARD_SPLIT_SIZE = 300.dp
    }
    /**
     * onRetryTriggered is forwarded only from build and buildMultiChartView when the data is an
     * ErrorChartData; the other callers pass no retry action.
     */
    private fun buildErrorChart(context: Context, chartErrorCode: ChartErrorCode, onRetryTriggered: (() -> Unit)? = null) = ChartErrorCodeHelper.getErrorChartView(context, chartErrorCode, onRetryTriggered)

    /**
     * Chooses a chart builder from componentMeta predicates, takes the first match, then fixes
     * layout params on the result. A predicate that matches while the data has another subtype
     * makes the cast throw ClassCastException, and the catch below turns that into a GenericError
     * view.
     */
    private fun buildSingleChartView(context: Context, vocChartData: SingleChartData, actionListener: VOCChartActionListener?): View {
        return try {
            // Order matters: each branch is tested top to bottom, so a meta matching two
            // predicates uses the earlier builder. The bubble pie branch checks the data type, not
            // the meta, so it is reached only if no predicate above it matched.
            return when {
                // Grouped, stacked, plain bar and column charts all share BarChartUIBuilder, and
                // pie and donut share PieChartUIBuilder.
                vocChartData.componentMeta.isWordCloud() -> WorldCloudChartBuilder.build(context, vocChartData as SingleChartData.WordCloudChartData, viewType, actionListener)
                vocChartData.componentMeta.isPie() -> PieChartUIBuilder.build(context, vocChartData as SingleChartData.PieChartData, viewType, actionListener)
                vocChartData.componentMeta.isColumnGrouping() -> BarChartUIBuilder.build(context, vocChartData as SingleChartData.BarChartData, viewType, actionListener)
                vocChartData.componentMeta.isBarGrouping() -> BarChartUIBuilder.build(context, vocChartData as SingleChartData.BarChartData, viewType, actionListener)
                vocChartData.componentMeta.isColumnStacked() -> BarChartUIBuilder.build(context, vocChartData as SingleChartData.BarChartData, viewType, actionListener)
                vocChartData.componentMeta.isBarStacked() -> BarChartUIBuilder.build(context, vocChartData as SingleChartData.BarChartData, viewType, actionListener)
                vocChartData.componentMeta.isCohort() -> TableChartBuilder.build(context, vocChartData as SingleChartData.TableChartData, viewType, actionListener)
                vocChartData.componentMeta.isAnomaly() -> AnomalyChartUIBuilder.build(context, vocChartData as SingleChartData.AnomalyChartData, viewType, actionListener)
                vocChartData.componentMeta.isSpline() -> SplineChartBuilder.build(context, vocChartData as SingleChartData.SplineChartData, viewType, actionListener)
                vocChartData.componentMeta.isDonut() -> PieChartUIBuilder.build(context, vocChartData as SingleChartData.PieChartData, viewType, actionListener)
                vocChartData.componentMeta.isMarimekkko() -> MarimekkoChartBuilder.build(context, vocChartData as SingleChartData.MarimekkoChartData, viewType, actionListener)
                vocChartData.componentMeta.isCumulativeColumn() -> CumulativeColumnChartUIBuilder.build(context, vocChartData as SingleChartData.CumulativeColumnChartData, viewType, actionListener)
                // Basic tables get only the table data and no action listener.
                vocChartData.componentMeta.isBasicTable() -> BasicTableChartBuilder.build(context, (vocChartData as SingleChartData.BasicTableChartData).tableData, viewType)
                vocChartData.componentMeta.isDialMeter() -> TargetDialMeterChartUIBuilder.build(context, vocChartData as SingleChartData.TargetDialChartData, viewType, actionListener)
                vocChartData.componentMeta.isHeatMap() -> HeatMapChartUIBuilder.build(context, vocChartData as SingleChartData.HeatMapChartData, viewType, actionListener)
                vocChartData.componentMeta.isStandardTable() -> TableChartBuilder.build(context, vocChartData as SingleChartData.TableChartData, viewType, actionListener)
                vocChartData.componentMeta.isMultiSankey() -> SankeyChartUIBuilder.build(context, vocChartData as SingleChartData.SankeyChartData, viewType, actionListener)
                vocChartData.componentMeta.isBar() -> BarChartUIBuilder.build(context, vocChartData as SingleChartData.BarChartData, viewType, actionListener)
                vocChartData.componentMeta.isColumn() -> BarChartUIBuilder.build(context, vocChartData as SingleChartData.BarChartData, viewType, actionListener)
                vocChartData.componentMeta.isMultiKPI() -> MultiKPIChartUIBuilder.build(context, vocChartData as SingleChartData.MultiKPIChartData,viewType)
                // The bubble pie chart is wrapped in the toggle container. Its tooltip flag is
                // true only when the meta has tooltip data and the builder is in detail mode.
                vocChartData is SingleChartData.BubblePieQuadrantChartData -> getBubblePieContainer(context, BubblePieQuadrantChartUIBuilder.build(context, vocChartData.bubblePieData.isKeyWordStructure, vocChartData.bubblePieData, viewType, actionListener, vocChartData.componentMeta.hasToolTipData() && viewType.isDetailView(), vocChartData.componentMeta),vocChartData,viewType,actionListener)
                vocChartData.componentMeta.isHorizontalStripKPI() -> HorizontalStripKPIChartUIBuilder.build(context,vocChartData as SingleChartData.HorizontalStripKPIChartData,viewType)
                vocChartData.componentMeta.isBasicKPI() -> BasicKPIChartUIBuilder.build(context,vocChartData as SingleChartData.BasicKPIChartData,viewType)
                else -> buildErrorChart(context, ChartErrorCode.NotSupported)
            }.apply {
                // Only chart content views and table views get new params; every other view keeps
                // the params its builder set.
                when(this){
                    is VocAnalyticsChartContent -> layoutParams = ConstraintLayout.LayoutParams(
                        MATCH_PARENT,
                        if(this@ChartsUIBuilder.viewType.isOverView())MAX_SINGLE_CARD_SIZE else MATCH_PARENT
                    )
                    is TableView -> {
                        // A generated id lets the table be referenced inside a ConstraintLayout,
                        // and WRAP_CONTENT lets it take its natural height.
                        id = View.generateViewId()
                        layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    }
                }
            }
        } catch (e: Exception) {
            // The failure is logged before returning the error view; e.message may be null, and
            // toString then yields the text "null" for the error.
            AnalyticsLogger.logFailureOf(ChartBuildException(e))
            buildErrorChart(context, ChartErrorCode.GenericError(e.message.toString()))
        }
    }

    /**
     * Stacks a bubble pie quadrant chart above a stacked bar chart in one scroll container. Sizing
     * decisions read the builder's viewType, while the chart builders and the toggle get
     * mViewType.
     */
    private fun  getBubblePieBarStackedChartView(context: Context, vocChartData: MultiChartData.BubblePieQuadrantBarStackedChartData, mViewType: ComponentViewTypeEnum): View {
        // Both charts share this height: 380dp in overview, otherwise 70% of the screen height in
        // pixels, e.g. 2000px gives 1400px.
        val height = if(viewType.isOverView()) 380.dp else (context.resources.displayMetrics.heightPixels * 0.7).toInt()
        val bubblePieChartView = BubblePieQuadrantChartUIBuilder.build(
            context,
            vocChartData.bubblePieChartData.isKeyWordStructure,
            vocChartData.bubblePieChartData,
            mViewType,
            actionListener,
            vocChartData.componentMeta.hasToolTipData() &&viewType.isDetailView(),
            vocChartData.componentMeta
        )
        bubblePieChartView.layoutParams = ConstraintLayout.LayoutParams(
            MATCH_PARENT,
            height
        )
        val barStackedChartView = BarChartUIBuilder.build(context, vocChartData.barStackedChartData, mViewType, actionListener)
        barStackedChartView.layoutParams = ConstraintLayout.LayoutParams(
            MATCH_PARENT, height
        )
        // The scroll container adds children in order, so the bubble pie view comes before the bar
        // chart.
        val binding = ScrollableMultiChartViewBinding.inflate(LayoutInflater.from(context))
        // In detail mode the bubble pie chart goes inside the toggle container, which sets its own
        // height. In overview it is added bare and the root is capped at
        // MAX_MULTI_SCROLLABLE_CARD_SIZE.
        if(viewType.isDetailView()){
            binding.scrollContainer.addView(getBubblePieContainer(context,bubblePieChartView,vocChartData,mViewType,actionListener))
        }else {
            binding.scrollContainer.addView(bubblePieChartView)
            binding.root.layoutParams = LayoutParams(
                MATCH_PARENT,
                MAX_MULTI_SCROLLABLE_CARD_SIZE
            )
        }

        binding.scrollContainer.addView(barStackedChartView)
        return binding.root
    }

    /**
     * Wraps a chart view in a ZCRMBubblePieChartContainer. The toggle gets the chart data and
     * listener so it can act on the chart it shows.
     */
    private fun getBubblePieContainer(context: Context,chartView : View,vocChartData: VOCChartData,mViewType: ComponentViewTypeEnum,actionListener: VOCChartActionListener?) : View {
        val bubblePieToggleContainer = ZCRMBubblePieChartContainer(context)
        // 380dp in overview, otherwise 80% of the screen height, e.g. 2000px gives 1600px. This is
        // taller than the 70% used for the charts in getBubblePieBarStackedChartView.
        val height = if(viewType.isOverView()) 380.dp else (context.resources.displayMetrics.heightPixels * 0.8).toInt()
        bubblePieToggleContainer.layoutParams = LayoutParams(MATCH_PARENT, height)
        // The toggle is shown only in detail mode.
        bubblePieToggleContainer.setToggleVisibility(mViewType.isDetailView())
        bubblePieToggleContainer.attachChartView(chartView)
        bubblePieToggleContainer.setToggleActions(vocChartData,actionListener)
        return bubblePieToggleContainer
    }

    /**
     * The expression when has no else branch, so these three subtypes must cover every
     * VOCChartData. The result can still be null because componentMeta is nullable on at least one
     * subtype.
     */
    private fun getComponentMeta(vocChartData: VOCChartData): ZCRMVOCDashboardComponent? {
        return when (vocChartData) {
            is SingleChartData -> vocChartData.componentMeta
            is MultiChartData -> vocChartData.componentMeta
            is ErrorChartData -> vocChartData.componentMeta
        }
    }

    /**
     * Builds the dropdown container around an already built view of the selected sub chart. The
     * selected entry is looked up the same way several times below.
     */
    private fun getDropDownContainer(context: Context,chartView: View, vocChartData: MultiChartData.DropDownChartData, mViewType: ComponentViewTypeEnum, actionListener: VOCChartActionListener?) : View {
        val dropDownContainer = ZCRMDropdownChartContainer(context)
        // Falls back to the first sub chart when nothing matches the selected one
        val selectedItem = vocChartData.subChartData[vocChartData.subChartData.keys.firstOrNull { it.first == vocChartData.selectedChartData }]
            ?: vocChartData.subChartData.values.first()
        // Keys are pairs: the first part is matched against selectedChartData and the second is
        // the label shown as the selected filter.
        val componentMeta = getComponentMeta(selectedItem)
        val hasToolTipData = componentMeta?.description != null
        // The overview height depends on whether the selected sub chart has a description: 420dp
        // with one, 370dp without. In detail the container fills its parent.
        val height = if(viewType.isOverView()) (if(hasToolTipData) 420 else 370).dp else MATCH_PARENT
        dropDownContainer.layoutParams = LayoutParams(MATCH_PARENT, height)
        // The dropdown appears only in detail mode, and the selected filter label only in
        // overview.
        dropDownContainer.setDropDownVisibility(mViewType.isDetailView())
        // With no matching key the label falls back to the first key's second part, the same
        // fallback used for the chart data.
        dropDownContainer.setSelectedFilterVisibility(mViewType.isOverView(), (vocChartData.subChartData.keys.firstOrNull { it.first == vocChartData.selectedChartData } ?: vocChartData.subChartData.keys.first()).second)
        dropDownContainer.setChartData(vocChartData,actionListener)
        // setChartData runs before the chart view is attached and the description is set.
        dropDownContainer.attachChartView(chartView,mViewType.isOverView())
        val chartData = vocChartData.subChartData[vocChartData.subChartData.keys.firstOrNull { it.first == vocChartData.selectedChartData }] ?: vocChartData.subChartData.values.first()
        // Stores the shown component's id under currentVocComponentID in the private themePref
        // preferences. apply writes it asynchronously, and nothing is written when the meta or id
        // is null.
        val preferences = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        // Remember which component is currently shown
        getComponentMeta(chartData)?.id?.let { preferences.edit().putLong("currentVocComponentID", it).apply() }
        val chartInfoMeta = getComponentMeta(chartData)
        dropDownContainer.attachDescription(chartInfoMeta?.description, mViewType.isDetailView())
        val currentChartData = vocChartData.subChartData[vocChartData.subChartData.keys.firstOrNull { it.first == vocChartData.selectedChartData }] ?: vocChartData.subChartData.values.first()
        // Tables, and error views in overview, shrink the container to their content, overriding
        // the fixed height set above.
        if(currentChartData is SingleChartData.TableChartData || currentChartData is SingleChartData.BasicTableChartData || (currentChartData is ErrorChartData && mViewType.isOverView())) {
            dropDownContainer.layoutParams.height = WRAP_CONTENT
        }
        return dropDownContainer
    }

    /**
     * Builds one word cloud per entry of chartData, in the map's iteration order, each under a
     * header with the entry's key.
     */
    private fun getMultiWordCloudView(context: Context, vocChartData: MultiChartData.MultiWordCloudChartData): View {
        val charViewList =
            vocChartData.chartData.toList()
                .map {
                    // Every word cloud receives the parent component meta, not a meta of its own.
                    it.first to WorldCloudChartBuilder.build(
                        context,
                        it.second,
                        viewType,
                        actionListener,
                        vocChartData.componentMeta
                    ).apply {
                        // In overview each cloud is 300dp tall; in detail it is the screen height
                        // minus 120dp, e.g. 2000px minus 120dp.
                        layoutParams = LayoutParams(MATCH_PARENT,
                            if(viewType.isOverView()) MULTI_CHART_CARD_SPLIT_SIZE else
                                context.resources.displayMetrics.heightPixels - 120.dp)
                    }
                }

        val binding = ScrollableMultiChartViewBinding.inflate(LayoutInflater.from(context))

        charViewList.forEach {
            // The header is a single line ellipsized at the end, in the regular font and the
            // theme's primary text color, padded 8dp on the left only.
            val headerTextView = TextView(context)
            headerTextView.id = View.generateViewId()
            headerTextView.textSize = 16f
            headerTextView.maxLines = 1
            headerTextView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
            headerTextView.ellipsize = TextUtils.TruncateAt.END
            headerTextView.setTextColor(getContextThemeWrapper(context).getAttributeColor(R.attr.primaryTextColor))
            headerTextView.setPadding(8.dp, 0.dp, 0.dp, 0.dp)
            headerTextView.layoutParams = LayoutParams(MATCH_PARENT,WRAP_CONTENT)
            headerTextView.text = it.first
            // The header must be added before its chart so that each title sits directly above its
            // cloud.
            binding.scrollContainer.addView(headerTextView)
            binding.scrollContainer.addView(it.second)
        }
        // Only the overview caps the root, so the clouds scroll within 400dp; in detail the root
        // keeps its inflated params.
        if(viewType.isOverView()){
            binding.root.layoutParams = LayoutParams(MATCH_PARENT,MAX_MULTI_SCROLLABLE_CARD_SIZE)
        }
        return binding.root

    }

    /**
     * Puts a single titled header above the given view in a fresh scroll container; it is used for
     * container charts built without a sub component index.
     */
    private fun getScrollViewWithTitle(context: Context, title: String, view: View): View {
        val binding = ScrollableMultiChartViewBinding.inflate(LayoutInflater.from(context))
        val headerTextView = TextView(context)
        headerTextView.id = View.generateViewId()
        headerTextView.textSize = 16f
        headerTextView.maxLines = 1
        headerTextView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        headerTextView.ellipsize = TextUtils.TruncateAt.END
        headerTextView.setTextColor(getContextThemeWrapper(context).getAttributeColor(R.attr.primaryTextColor))
        headerTextView.setPadding(8.dp, 0.dp, 0.dp, 0.dp)
        headerTextView.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        headerTextView.text = title
        binding.scrollContainer.addView(headerTextView)
        binding.scrollContainer.addView(view)
        return binding.root
    }

    /**
     * Stacks the waterfall chart, a header with the report string, and a basic table of the same
     * data in one scroll container.
     */
    private fun getWaterfallTableChartView(context: Context, vocChartData: MultiChartData.WaterFallChartData,actionListener : VOCChartActionListener?): View {
        val waterFallViewChart = WaterfallChartUIBuilder.build(context, vocChartData, viewType, actionListener)
        val tableView = BasicTableChartBuilder.build(context, vocChartData.tableChartData, viewType)
        tableView.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val binding = ScrollableMultiChartViewBinding.inflate(LayoutInflater.from(context))
        binding.scrollContainer.addView(waterFallViewChart)
        // Unlike the other headers, this one has no line limit or ellipsize and is padded 8dp at
        // the bottom as well as the left.
        val headerTextView = TextView(getContextThemeWrapper(context))
        headerTextView.text = getContextThemeWrapper(context).getString(R.string.zcrma_report)
        headerTextView.typeface = FontManager.getFont(getContextThemeWrapper(context), FontManager.Style.Regular)
        headerTextView.setTextColor(getContextThemeWrapper(context).getAttributeColor(R.attr.primaryTextColor))
        headerTextView.setPadding(8.dp, 0.dp, 0.dp, 8.dp)
        binding.scrollContainer.addView(headerTextView)
        binding.scrollContainer.addView(tableView)
        // Only the overview caps the height; in detail the root keeps its inflated params.
        if(viewType.isOverView()) binding.root.layoutParams = LayoutParams(MATCH_PARENT,MAX_MULTI_SCROLLABLE_CARD_SIZE)
        return binding.root
    }

    /**
     * Stacks a word quadrant chart above a basic table. The chart is 350dp tall in overview or 80%
     * of the screen height in detail, and the table wraps its content.
     */
    private fun getWordQuadrantTableChartView(context: Context,vocChartData: MultiChartData.WordQuadrantTableChartData) : View {
        val height =  if(viewType.isOverView()) 350.dp else (context.resources.displayMetrics.heightPixels  * 0.8).toInt()
        val wordChartView =  BubblePieQuadrantChartUIBuilder.build(context, vocChartData.wordChartData.isKeyWordStructure , vocChartData.wordChartData, viewType, actionListener,vocChartData.componentMeta.hasToolTipData() && viewType.isDetailView(), vocChartData.componentMeta).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                MATCH_PARENT,
                height
            )
        }
        val tableView = BasicTableChartBuilder.build(context, vocChartData.tableChartData, viewType).apply {
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }

        val binding = ScrollableMultiChartViewBinding.inflate(LayoutInflater.from(context)).apply {
            scrollContainer.addView(wordChartView)
            scrollContainer.addView(tableView)
        }

        // Only the overview caps the height; in detail the root keeps its inflated params.
        if(viewType.isOverView()) binding.root.layoutParams = LayoutParams(MATCH_PARENT,MAX_MULTI_SCROLLABLE_CARD_SIZE)

        return binding.root
    }

    /**
     * Public entry point. subComponentIndex picks a sub chart of container data, and
     * onRetryTriggered reaches only error views.
     */
    fun build(context: Context, vocChartData: VOCChartData,subComponentIndex: Int? = null, onRetryTriggered: (() -> Unit)? = null):View {
        return if(vocChartData is SingleChartData){
            // In OVERVIEW, single and multi chart views get 8dp horizontal padding. Error views
            // get none.
            buildSingleChartView(context, vocChartData, actionListener).apply {
                if(viewType == ComponentViewTypeEnum.OVERVIEW) {
                    setPadding(8.dp, 0, 8.dp, 0)
                }
            }
        }else if(vocChartData is MultiChartData){
            buildMultiChartView(context,vocChartData,subComponentIndex,viewType,onRetryTriggered).apply {
                if(viewType == ComponentViewTypeEnum.OVERVIEW) {
                    setPadding(8.dp, 0, 8.dp, 0)
                }
            }
        }else if(vocChartData is ErrorChartData){
            // Error data shows its own error code and keeps the retry action.
            buildErrorChart(context,vocChartData.errorCode,onRetryTriggered)
        }else{
            buildErrorChart(context,ChartErrorCode.NotSupported)
        }
    }

    /**
     * Dispatches on the multi chart subtype. This when has no else branch, so these subtypes must
     * cover every MultiChartData. It is public and also called recursively for nested container
     * charts.
     */
    fun buildMultiChartView(context: Context, vocChartData: MultiChartData, subComponentIndex : Int?, mViewType: ComponentViewTypeEnum, onRetryTriggered: (() -> Unit)? = null) : View {
        return try {
            when(vocChartData){
                is MultiChartData.MultiWordCloudChartData -> {
                    getMultiWordCloudView(context, vocChartData)
                }
                is MultiChartData.WordQuadrantTableChartData -> {
                   getWordQuadrantTableChartView(context,vocChartData)
                }
                is MultiChartData.BubblePieQuadrantBarStackedChartData -> {
                    getBubblePieBarStackedChartView(context,vocChartData,mViewType)
                }
                is MultiChartData.ContainerChartData -> {
                    (if(vocChartData.subChartData[subComponentIndex ?: 0] is SingleChartData) buildSingleChartView(context, vocChartData.subChartData[subComponentIndex ?: 0] as SingleChartData,actionListener).apply {
                        // The height is first set to wrap the content, then content and table
                        // views get fresh params below. This height check reads the content view's
                        // own viewType, not the builder's.
                        layoutParams.height = WRAP_CONTENT
                        when(this){
                            is VocAnalyticsChartContent -> layoutParams = ConstraintLayout.LayoutParams(
                                MATCH_PARENT,
                                if(this.viewType.isOverView())MAX_SINGLE_CARD_SIZE else MATCH_PARENT
                            )
                            is TableView -> {
                                id = View.generateViewId()
                                layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                            }
                        }
                    }
                    else if (vocChartData.subChartData[subComponentIndex ?: 0] is MultiChartData) buildMultiChartView(context, vocChartData.subChartData[subComponentIndex ?: 0] as MultiChartData,1,mViewType,onRetryTriggered)
                    else if(vocChartData.subChartData[subComponentIndex ?: 0] is ErrorChartData) buildErrorChart(context,(vocChartData.subChartData[subComponentIndex ?: 0] as ErrorChartData).errorCode)
                    else buildErrorChart(context, ChartErrorCode.NotSupported)).run {
                        // Without an index, e.g. null, sub chart 0 is built and wrapped with the
                        // name from sub chart 0's meta, or an empty title when that name is null.
                        // With an index, e.g. 2, sub chart 2 is returned bare.
                        if(subComponentIndex == null) getScrollViewWithTitle(context, getComponentMeta(vocChartData.subChartData[0] as VOCChartData)?.name ?: "", this) else this
                    }
                }
                is MultiChartData.WaterFallChartData -> {
                    getWaterfallTableChartView(context,vocChartData,actionListener)
                }
                is MultiChartData.DropDownChartData -> {
                    // first throws on an empty subChartData map, and the catch turns that into a
                    // GenericError view.
                    val selectedItem = vocChartData.subChartData[vocChartData.subChartData.keys.firstOrNull { it.first == vocChartData.selectedChartData }] ?: vocChartData.subChartData.values.first()
                        // The selected sub chart goes through the public build, so in overview it
                        // also gets the 8dp horizontal padding before being wrapped.
                        getDropDownContainer(context, build(context, selectedItem), vocChartData, mViewType, actionListener)
                }
            }
        } catch (e: Exception) {
            // The failure is logged before returning the error view; e.message may be null, and
            // toString then yields the text "null" for the error.
            AnalyticsLogger.logFailureOf(ChartBuildException(e))
            buildErrorChart(context, ChartErrorCode.GenericError(e.message.toString()))
        }
    }
}
