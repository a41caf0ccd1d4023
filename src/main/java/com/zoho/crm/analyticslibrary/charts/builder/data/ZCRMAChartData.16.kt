package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import android.text.SpannableStringBuilder
import charts.ChartData
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.Type
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class ZCRMAChartData(
    private val mContext: Context,
    private val mChart: ZCRMAChart,
    val component: ZCRMBaseComponent,
    private val basedOn: CommonUtil.Voc.BasedOn? = CommonUtil.Voc.BasedOn.CUSTOMER_COUNT,
    private var initialPositiveCustomers: String? = "",
    private var finalPositiveCustomers: CharSequence? = SpannableStringBuilder(),
) : ZCRMADataBuilder {

    private var currentAnomalyFilter: String? = null
    private var anomalyFilters: ArrayList<String> = arrayListOf()
    private var surveyVsSentimentTrend = hashMapOf<String, SentimentTrend>()
    private val titleColoredCharts: ArrayList<String> = arrayListOf()
    private val sentimentOrder: ArrayList<String> = arrayListOf()
    private val intentOrder: ArrayList<String> = arrayListOf()
    private var sentimentFilter = CommonUtils.Companion.SentimentFilter.ALL
    private var currentModuleName: String? = null
    private var dealModuleName: String? = null

    private fun setZCRMChartData(data: ZCRMAChartViewData, chunk: ZCRMBaseComponent.ComponentChunk, type: ZCRMBaseComponent.Type) {
        data.id = chunk.id
        data.apiName = chunk.apiName
        data.type = type
        // first() throws NoSuchElementException when the chunk has no grouping column, and
        // likewise for the aggregate column below.
        data.xAxisLabel = chunk.groupingColumnInfoList.first().label
        data.yAxisLabel = chunk.aggregateColumnInfoList.first().label
        data.description = chunk.description
        data.subTitle = chunk.subTitle
        data.currentModuleName = currentModuleName
        data.dealModuleName = dealModuleName
        data.dataSufficient = (data.chartData.isEmpty().not())
        data.titleColored = (titleColoredCharts.contains(data.apiName))
        // Set whenever any anomaly filter has been recorded, whatever this chunk's own data holds.
        data.anomalyChart = (anomalyFilters.isNullOrEmpty()).not()

        when (component.type) {
            Type.QUADRANT_AND_TABLE, Type.QUADRANT_AND_BAR, Type.BUBBLE_PIE -> {
                // The first vertical grouping is left out of the axis order for these quadrant
                // types. Labels keep first-seen order and repeats are dropped.
                chunk.verticalGroupingList.drop(1).forEach { grouping ->
                    val xGrouping = grouping.label
                    if (!data.customOrderX.contains(xGrouping)) data.customOrderX.add(xGrouping)
                }
                chunk.verticalGroupingList.drop(1).forEach { grouping ->
                    grouping.subGrouping?.forEach { subGrouping ->
                        val yGrouping = subGrouping.label
                        if (!data.customOrderY.contains(yGrouping)) data.customOrderY.add(yGrouping)
                    }
                }
                // The axis crossing point is taken from the same chunk, so the quadrants split
                // where it says.
                val point = getIntersectionPoint(chunk)
                data.xAxisIntersection = point.x.toFloat()
                data.yAxisIntersection = point.y.toFloat()
            }
            Type.SPLINE, Type.WATERFALL, Type.CUMULATIVE_COLUMN -> {
                chunk.verticalGroupingList.forEach { grouping ->
                    val xGrouping = grouping.label
                    if (!data.customOrderX.contains(xGrouping)) data.customOrderX.add(xGrouping)
                }
            }
            // Only groupings with at least one segment get a column, so empty groupings leave no
            // gap on the axis.
            Type.MARIMEKKO -> {
                chunk.verticalGroupingList.forEach { grouping ->
                    val xGrouping = grouping.label
                    grouping.subGrouping?.let { segments ->
                        if (segments.isNotEmpty()) {
                            if (!data.customOrderX.contains(xGrouping)) data.customOrderX.add(xGrouping)
                        }
                    }
                }
                // Sentiment and intent columns follow their preset order. A label missing from
                // that order has index -1 and sorts first. Any other Marimekko is sorted
                // alphabetically.
                when (data.apiName) {
                    "Contact_Segment_Sentiment" -> data.customOrderX.sortWith { str1, str2 ->
                        sentimentOrder.indexOf(str1).compareTo(sentimentOrder.indexOf(str2))
                    }
                    "Contact_Segment_Intent" -> data.customOrderX.sortWith { str1, str2 ->
                        intentOrder.indexOf(str1).compareTo(intentOrder.indexOf(str2))
                    }
                    else -> data.customOrderX.sort()
                }
            }
            else -> {}
        }

        when (type) {
            Type.PIE -> {
                // The cast throws ClassCastException unless the component is a
                // VOCDashboardComponent. The label follows the component's basedOn, not the
                // basedOn passed to this class.
                val totalCustomers = when ((component as VOCDashboardComponent).basedOn) {
                    CommonUtil.Voc.BasedOn.CUSTOMER_COUNT -> mContext.getString(R.string.unique_customers)
                    CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> mContext.getString(R.string.unique_responses)
                    CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> mContext.getString(R.string.unique_accounts)
                    else -> ""
                }
                // With no total aggregate the count is an empty string, so the label is shown
                // without a number.
                val totalCount = chunk.verticalGroupingTotalAggregate?.firstOrNull()?.label ?: ""
                data.totalAggregate = getSpannableString(
                    totalCustomers,
                    totalCount
                )
            }
            Type.DONUT -> {
                val totalCount = chunk.verticalGroupingTotalAggregate?.firstOrNull()?.label ?: ""
                data.totalAggregate = SpannableStringBuilder(totalCount)
            }
            Type.BAR_STACKED -> {
                // Among stacked bars, only this component shows an overall total.
                if ("Sentiment_Quadrant_Analytics" == component.apiName) {
                    val totalCustomers = when ((component as VOCDashboardComponent).basedOn) {
                        CommonUtil.Voc.BasedOn.CUSTOMER_COUNT -> mContext.getString(R.string.overall_customer_count)
                        CommonUtil.Voc.BasedOn.RESPONSE_COUNT -> mContext.getString(R.string.overall_response_count)
                        CommonUtil.Voc.BasedOn.ACCOUNT_COUNT -> mContext.getString(R.string.overall_account_count)
                        else -> ""
                    }
                    val totalCount = chunk.verticalGroupingTotalAggregate?.firstOrNull()?.label ?: ""
                    data.totalAggregate =
                        getSpannableString(totalCustomers, totalCount)
                }
            }
            Type.WATERFALL -> {
                // The waterfall total is the prebuilt text given to this class, not a value from
                // the chunk.
                data.totalAggregate = finalPositiveCustomers
            }
            else -> {}
        }
    }

    private fun setZCRMTableData(data: ZCRMATableViewData) {
        data.subTitle = mContext.getString(R.string.report)
        data.description = mContext.getString(R.string.initial_number_of_positive_customers, initialPositiveCustomers)
    }

    override fun build(): ZCRMADataBuilder? {
        // On insufficient data nothing is built: the chart is flagged and null is returned for the
        // caller to handle.
        return if (isDataSufficient()) {
            getZCRMChartData()
        } else {
            mChart.isDataSufficient = false
            null
        }
    }

    override fun isDataSufficient(): Boolean {
        val chunks = component.chunks
        val subComponents = component.subComponents
        // Sub-components take precedence: one with data is enough, and the component's own chunks
        // are checked only when there are none.
        return if (subComponents.isEmpty().not()) subComponents.any { isChunkDataAvailable(it.chunks) }
        else if (chunks.isEmpty().not()) isChunkDataAvailable(chunks)
        else false
    }

    internal fun getBarChartData(filter: String): ChartData {
        // The filter is stored and the trend cache is cleared before the chunk is read, so the
        // rebuilt data reflects only this filter.
        currentAnomalyFilter = filter
        surveyVsSentimentTrend.clear()
        val chunk = component.chunks.first()
        // The title falls back to the API name when there is no subtitle.
        val componentApiName = chunk.subTitle ?: chunk.apiName
        val dataMap = constructLinearChart(chunk)
        val componentType = Type.COLUMN
        return getChartData(componentApiName, dataMap, componentType).apply {
            setColors(this, componentType, chunk.id)
            setDataSetOptions(this, componentType)
        }
    }

    internal fun getWordCloudChartData(
        chunkName: String,
        filter: CommonUtils.Companion.SentimentFilter
    ): ChartData {
        sentimentFilter = filter
        // An empty chunk name means the component's name is used to look up keywords. The chart
        // itself is still titled with the given name.
        val keyWords = getWordCloudKeywords(chunkName.ifEmpty {
            component.name
        }, filter)
        // Entries are ordered by their position in sentimentOrder.
        val data = getDataMapFromKeywords(keyWords, filter).toSortedMap(compareBy { sentimentOrder.indexOf(it) })
        val componentType = Type.WORD_CLOUD
        return getChartData(chunkName, data, componentType).apply {
            setColors(this, componentType)
            setDataSetOptions(this, componentType)
        }
    }

    private fun build(chunk: ZCRMBaseComponent.ComponentChunk, chartType: ZCRMBaseComponent.Type): ChartData {
        val chartData = getChartData(chunk, chartType)
        // Colours are applied before the data set options, the same order the other builders here
        // use.
        setColors(chunk, chartData, chartType)
        setDataSetOptions(chartData, chartType)
        return chartData
    }
}
