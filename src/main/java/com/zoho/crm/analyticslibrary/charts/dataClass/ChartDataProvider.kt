/*
 * Turns the first chunk of a dashboard component into chart-ready categories, series, totals and
 * label lookup maps. The companion's getChartData first checks the chunk with isDataSufficient. It
 * then picks an axis type with setConvertibleType from the counts of grouping and aggregate
 * columns, and calls constructData, which runs the matching builder. All builders write into the
 * same shared public state: xCategory and seriesMap hold the plotted data, valueToLabelMap and
 * labelToValueMap translate between raw values and display labels, and chartColors is sized from
 * the series or point count. Axis titles and the column-name map are filled after the builder
 * runs.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.dataClass.ChartDataProvider.XCategory.Companion.toXCategory
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

import java.util.Collections

/**
 * Open so subclasses can override the X1Yn and XnYn builders; an instance is usable only once
 * chartAxisType has been set.
 */
open class ChartDataProvider(val context: Context, component: ZCRMDashboardComponent) :
    DataProvider(component) {

    /**
     * Must be set, normally by setConvertibleType, before constructData, which reads it first and
     * otherwise throws UninitializedPropertyAccessException.
     */
    lateinit var chartAxisType: Charts.Companion.ChartAxisType
    /**
     * These column lists come from the first chunk only, so construction throws
     * NoSuchElementException when componentChunks is empty; getChartData rules that out through
     * isDataSufficient.
     */
    protected val aggregateColumnInfoList = component.componentChunks.first().aggregateColumnInfoList
    protected val groupingColumnInfoList = component.componentChunks.first().groupingColumnInfoList
    protected val verticalGroupingList = component.componentChunks.first().verticalGroupingList
    protected val componentId = component.id
    val yCategory = ArrayList<String>()
    val xCategory = ArrayList<XCategory>()
    val xSubCategoryMap = LinkedHashMap<XCategory, ArrayList<XCategory>>()
    val totalDataList = ArrayList<Double>()
    /**
     * Insertion-ordered, so series are read back in the order the builders put them in; XCategory
     * is a data class, so keys with equal label and value share one entry.
     */
    val seriesMap = LinkedHashMap<XCategory, ArrayList<Number>>()
    /**
     * Keys are raw values, mostly Doubles from aggregates plus sub-group value strings; equal
     * values overwrite, so the last label written for a number wins.
     */
    val valueToLabelMap = HashMap<Any?, String>()
    val labelToValueMap = HashMap<Any?, String>()
    /**
     * Keyed by the column label with the column name as value; columns whose name is null are left
     * out.
     */
    val apiNameToLabelMap = HashMap<Any?, String>()
    private val xAxisVsGroupingType = HashMap<String, String>()
    var chartColors = ArrayList<String>()
    val yAxisVsAggregationType = LinkedHashMap<String?, String?>()
    val xAxisTitleList = ArrayList<String>()
    val yAxisTitleList = ArrayList<String>()
    var sectionVsTotalAggregate: HashMap<Section, ZCRMDashboardComponent.Companion.Aggregate>? =
        null

    override suspend fun constructData() {
        // Zero and missing values both display as a dash, but a later aggregate whose value is
        // exactly 0.0 overwrites this entry with its own label.
        valueToLabelMap[0.0] = "-"
        valueToLabelMap[null] = "-"
        // The else branch covers X2Y1 and any other axis type.
        when (chartAxisType) {
            Charts.Companion.ChartAxisType.X1Y1 -> constructX1Y1ChartData()
            Charts.Companion.ChartAxisType.X1Yn -> constructX1YnChartData()
            Charts.Companion.ChartAxisType.XnYn -> constructXnYnChartData()
            else -> constructX2Y1ChartData()
        }
        setXAxisList()
        setYAxisList()

        groupingColumnInfoList.forEach { groupingColumn ->
            groupingColumn.name?.let {
                apiNameToLabelMap[groupingColumn.label] = it
            }
        }

        aggregateColumnInfoList.forEach { aggregateColumn ->
            aggregateColumn.name?.let {
                apiNameToLabelMap[aggregateColumn.label] = it
            }
        }

    }

    /**
     * One grouping column and one aggregate: each grouping row adds one point from its first
     * aggregate, with null stored as 0.0, and the single series is keyed by the first aggregate
     * column's label. The palette is requested for as many colours as there are grouping rows.
     */
    private fun constructX1Y1ChartData() {
        val dataList = ArrayList<Number>()
        val pieData = ArrayList<Any>()
        verticalGroupingList.forEach { aggregateData ->

            val xCat = aggregateData.toXCategory(context)
            xCategory.add(xCat)
            aggregateData.value?.let {
                labelToValueMap[xCat] = it
            }
            dataList.add(aggregateData.aggregates.first().value ?: 0.0)

            aggregateData.aggregates.first().value?.let {
                valueToLabelMap[it.toDouble()] = aggregateData.aggregates.first().label
            }
            val pieMap = HashMap<String, Any>()
            pieMap["name"] = CommonUtils.getEncodedText(aggregateData.label)
            pieMap["y"] = aggregateData.aggregates.first().value ?: 0.0
            pieData.add(pieMap)
        }
        // Only the first total aggregate is used; a null total still adds 0.0, so totalDataList
        // gets exactly one entry whenever a total list exists.
        component.componentChunks.first().verticalGroupingTotalAggregate?.let {
            if (it.first().value != null) {
                totalDataList.add(it.first().value!!.toDouble())
                valueToLabelMap[it.first().value!!.toDouble()] = it.first().label
            } else totalDataList.add(0.0)
        }
        seriesMap[XCategory(aggregateColumnInfoList.first().label)] = dataList
        chartColors =
            ZChartStateManager.getInstance()
                .getHIChartColorPalette(context, componentId, pieData.size)
    }


    /**
     * Two grouping columns and one aggregate: each outer grouping is a section, and its
     * sub-groupings become series. Series are gathered in tempSeriesMap, padded so that every list
     * holds one value per outer grouping, then copied into seriesMap in sorted order.
     */
    private fun constructX2Y1ChartData() {
        var index = 0
        val tempSeriesMap = HashMap<XCategory, ArrayList<Number>>()
        val sectionVsTotal = HashMap<Section, ZCRMDashboardComponent.Companion.Aggregate>()
        val sectionVsGrouping = verticalGroupingList
        sectionVsGrouping.forEach { verticalGrouping ->

            val section = Section(verticalGrouping.label, verticalGrouping.value)
            val total = verticalGrouping.aggregates.firstOrNull()
            total?.let {
                sectionVsTotal[section] = it
            }
            val xCat = verticalGrouping.toXCategory(context)
            xSubCategoryMap[xCat] = ArrayList()

            xCategory.add(xCat)
            verticalGrouping.value?.let {
                labelToValueMap[xCat] = it
            }
            val currentXsubCatList = ArrayList<XCategory>()
            if (verticalGrouping.subGrouping != null && verticalGrouping.subGrouping!!.isNotEmpty()) {
                verticalGrouping.subGrouping!!.forEach { subData ->
                    val subXCat =
                        subData.toXCategory(context)

                    xSubCategoryMap[xCat]!!.add(subXCat)
                    valueToLabelMap[subData.value] = subData.label

                    subData.value?.let {
                        labelToValueMap[subXCat] = it
                    }

                    if (tempSeriesMap.containsKey(subXCat)) {
                        tempSeriesMap[subXCat]!!.add(subData.aggregates.first().value ?: 0.0)
                        subData.aggregates.first().value?.let {
                            valueToLabelMap[it.toDouble()] = subData.aggregates.first().label
                        }
                    } else {
                        // A sub category first seen at outer grouping index 2 starts as [0, 0] and
                        // then gets its value, giving [0, 0, v], so it lines up with series that
                        // began earlier.
                        val list = ArrayList<Number>(Collections.nCopies(index, 0))


                        list.add(subData.aggregates.first().value ?: 0.0)
                        subData.aggregates.first().value?.let {
                            valueToLabelMap[it.toDouble()] = subData.aggregates.first().label
                        }
                        tempSeriesMap[subXCat] = list
                    }

                    currentXsubCatList.add(subXCat)
                    if (!yCategory.contains(subData.label)) {
                        yCategory.add(subData.label)
                    }
                }
            }
            // Series absent from this outer grouping get 0.0, keeping all lists the same length;
            // for example, a sub category present only in the first of three groupings ends as [v,
            // 0.0, 0.0].
            tempSeriesMap.keys.filter { seriesItem ->
                seriesItem !in currentXsubCatList
            }.forEach {
                val seriesList = tempSeriesMap[it]
                seriesList!!.add(0.0)
            }

            // Counts the outer groupings processed, which is the length every series list has
            // before the next grouping adds its value.
            index++

        }
        component.componentChunks.first().verticalGroupingTotalAggregate?.let {
            if (it.first().value != null) {
                totalDataList.add(it.first().value!!.toDouble())
                valueToLabelMap[it.first().value!!.toDouble()] = it.first().label
            } else totalDataList.add(0.0)
        }
        setHILegend()
        chartColors =
            ZChartStateManager.getInstance()
                .getHIChartColorPalette(context.applicationContext, componentId, tempSeriesMap.entries.size)

        /**
         *       X category list sorting according to the dateline order for date grouping
         */
        val xCategoryList = tempSeriesMap.keys.toMutableList()
        // Date grouping reorders series by comparing their value strings pairwise, moving a later
        // item forward when the current one is the none label, empty or null, or compares lower;
        // other types sort by label once there are at least two series.
        if (component.componentChunks.first().groupingColumnInfoList.second().type == "DateTime" ||
            component.componentChunks.first().groupingColumnInfoList.second().type == "Date"
        ) {
            for (i in xCategoryList.indices) {
                for (j in i + 1 until tempSeriesMap.keys.size) {
                    val previousInd = xCategoryList[i]
                    val nextInd = xCategoryList[j]
                    if (previousInd.value == context.getString(R.string.zcrma_none) || previousInd.value == "" || previousInd.value == null || previousInd.value!!.compareTo(
                            nextInd.value ?: ""
                        ) < 0
                    ) {
                        val prevItem = xCategoryList[i]
                        xCategoryList[i] = xCategoryList[j]
                        xCategoryList[j] = prevItem
                    }
                }
            }
        } else if(xCategoryList.size>1){
            xCategoryList.sortBy { it.label }

        }

        /**x axis sorting finish*/
        yCategory.clear()
        // Every key comes from tempSeriesMap, so each lookup finds a list; yCategory is rebuilt to
        // the series labels in this final order, replacing the sub-group labels collected during
        // the loop.
        xCategoryList.forEach {
            seriesMap[it] = tempSeriesMap[it]!!
            yCategory.add(it.label)
        }

        // Each section maps to the first aggregate of its outer grouping; sections without
        // aggregates are absent.
        sectionVsTotalAggregate = sectionVsTotal


    }

    private fun setHILegend(
        align: String = "center",
        layout: String = "vertical",
        verticalAlign: String = "top",
    ) {
    }

    /**
     * Appends a title for every grouping column on each call and records the column type by name
     * for columns with a non-null name.
     */
    private fun setXAxisList() {
        groupingColumnInfoList.forEach {
            xAxisTitleList.add(it.label)
            if (it.name != null)
                xAxisVsGroupingType[it.name!!] = it.type
        }

    }

    /**
     * The emptiness guard keeps repeated calls from duplicating titles.
     */
    private fun setYAxisList() {
        if (yAxisTitleList.isEmpty()) {
            aggregateColumnInfoList.forEach {
                if (it.label == context.getString(R.string.zcrma_record_count))
                    // Only the column labelled with the record-count string records an aggregation
                    // type, using the first of its aggregation types.
                    yAxisVsAggregationType[it.name] = it.aggregationTypes?.first()
                yAxisTitleList.add(it.label)
            }
        }
    }

    /**
     * One grouping column and several aggregates: values are collected per aggregate position
     * across the grouping rows. For example, rows A and B with aggregates [sum, count] give "0" to
     * [sumA, sumB] and "1" to [countA, countB].
     */
    protected open fun constructX1YnChartData() {
        var index = 0
        val dataList: HashMap<String, ArrayList<Number>> = HashMap()
        val datalistForPie = verticalGroupingList
        datalistForPie.forEach { aggregateData ->

            val xCat = aggregateData.toXCategory(context)

            xCategory.add(xCat)
            aggregateData.value?.let {
                labelToValueMap[xCat] = it
            }

            aggregateData.aggregates.forEachIndexed { indexG, aggregate ->

                if (dataList.containsKey(indexG.toString())) {
                    (dataList[indexG.toString()])!!.add(aggregate.value ?: 0.0)
                    aggregate.value?.let {
                        valueToLabelMap[it.toDouble()] = aggregate.label
                        labelToValueMap[aggregate.label] = it.toString()
                    }
                } else {
                    dataList[indexG.toString()] = arrayListOf(aggregate.value ?: 0.0)
                    aggregate.value?.let {
                        valueToLabelMap[it.toDouble()] = aggregate.label
                        labelToValueMap[aggregate.label] = it.toString()
                    }
                }
            }

        }
        // Unlike the single-aggregate builders, every total aggregate is added, with null stored
        // as 0.0.
        component.componentChunks.first().verticalGroupingTotalAggregate?.forEach { aggregate ->
            if (aggregate.value != null) {
                totalDataList.add(aggregate.value!!.toDouble())
                valueToLabelMap[aggregate.value!!.toDouble()] = aggregate.label
            } else totalDataList.add(0.0)
        }

        // The nth aggregate column's label names the series built from the nth aggregate position;
        // a column with no collected values gets an empty list.
        aggregateColumnInfoList.forEachIndexed { pieLegendIndex, aggregateColumn ->
            seriesMap[XCategory(aggregateColumn.label)] = dataList[index.toString()] ?: ArrayList()
            index++
        }
        chartColors =
            ZChartStateManager.getInstance()
                .getHIChartColorPalette(context.applicationContext, componentId, seriesMap.keys.size)
    }

    /**
     * Shares the X1Yn layout unless a subclass overrides it.
     */
    protected open fun constructXnYnChartData() {
        constructX1YnChartData()
    }

    /**
     * Used as a map key, so equality over both label and value decides which data points merge
     * into one category or series.
     */
    data class XCategory(
        val label: String,
        val value: String? = null
    ) {
        companion object {
            fun ZCRMDashboardComponent.Companion.VerticalGrouping.toXCategory(
                context: Context
            ): XCategory {
                // An empty label is replaced by the localized none string; the value is kept
                // unchanged, so label-to-value lookups still use the raw value.
                return XCategory(
                    if (label == "") context.getString(R.string.zcrma_none)
                    else label,
                    value
                )
            }
        }
    }



    /**
     * For example, one aggregate with one grouping gives X1Y1, one aggregate with two groupings
     * gives X2Y1, and three aggregates with one grouping give X1Yn; anything else is XnYn.
     */
    protected fun setConvertibleType() {
        chartAxisType = if (aggregateColumnInfoList.size == 1) {
            if (groupingColumnInfoList.size == 1) {
                Charts.Companion.ChartAxisType.X1Y1
            } else {
                Charts.Companion.ChartAxisType.X2Y1
            }
        } else {
            if (groupingColumnInfoList.size == 1) {
                Charts.Companion.ChartAxisType.X1Yn
            } else {
                Charts.Companion.ChartAxisType.XnYn
            }
        }
    }

    companion object {
        /**
         * A component with no chunks fails at once. Trend components need only non-empty grouping
         * and aggregate columns. Donut, pie and funnel also need a first total that is neither
         * null nor 0.0, so an all-zero pie is rejected.
         */
        internal fun isDataSufficient(
            component: ZCRMDashboardComponent,
            hiChartType: HIChartType = HIChartType.getHIChartType(component.type)
        ): Boolean {
            if (component.componentChunks.isEmpty())
                return false
            // Other chart types need a non-empty total aggregate list and at least one vertical
            // grouping.
            when {
                component.category == ZCRMDashboardComponent.Category.TRENDS -> {
                    return if (component.componentChunks.isEmpty())
                        false
                    else {
                        isAxisDataSufficient(component)
                    }
                }

                hiChartType in listOf(HIChartType.DONUT, HIChartType.PIE, HIChartType.FUNNEL) -> {
                    return when {
                        component.componentChunks.isEmpty() -> false
                        !isAxisDataSufficient(component) -> false
                        component.componentChunks.first().verticalGroupingTotalAggregate.isNullOrEmpty() -> false
                        component.componentChunks.first().verticalGroupingTotalAggregate!!.first().value == null
                                ||
                                component.componentChunks.first().verticalGroupingTotalAggregate!!.first().value == 0.0
                        -> false

                        else -> true
                    }
                }

                else -> return component.componentChunks.isEmpty().not()
                        && component.componentChunks.first().verticalGroupingTotalAggregate != null
                        && component.componentChunks.first().verticalGroupingTotalAggregate!!.isEmpty().not()
                        && component.componentChunks.first().verticalGroupingList.isEmpty().not()
            }
        }

        private fun isAxisDataSufficient(component: ZCRMDashboardComponent): Boolean {
            return component.componentChunks.first().groupingColumnInfoList.isEmpty().not()
                    && component.componentChunks.first().aggregateColumnInfoList.isEmpty().not()
        }

        /**
         * The order matters: setConvertibleType must run before constructData, because
         * constructData reads the lateinit axis type; null means the component lacks data to draw.
         */
        suspend fun getChartData(
            context: Context,
            component: ZCRMDashboardComponent
        ): DataProvider? {
            if (isDataSufficient(component)) {
                val chartData = ChartDataProvider(context, component)
                chartData.setConvertibleType()
                chartData.constructData()
                return chartData
            }
            return null
        }
    }


    /**
     * Equality uses label and value, so outer groupings that match on both share one entry in the
     * section totals map.
     */
    data class Section(
        val label: String,
        val value: String?
    )
}
