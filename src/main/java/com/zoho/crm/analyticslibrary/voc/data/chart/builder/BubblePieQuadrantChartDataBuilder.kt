/*
 * Builds chart and table models for a quadrant dashboard component from the first chunk of its
 * component data. That chunk's groupings nest as x-axis groups, then y-axis groups, then
 * sentiments, and in the table path keywords under the sentiments. build turns this tree into one
 * bubble-pie data set per sentiment and keeps the x/y marker values. buildBarStackedFor and
 * buildTableFor take that result and use the markers, through getSplitIndex and splitByIndex, to
 * sort groupings into four quadrants. Every count is read from the chunk's dataMap as the first
 * aggregate value, and a missing or unparseable value counts as zero.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView
import com.zoho.charts.model.data.AbstractDataSet
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.getQuadrantString
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.model.BubblePieData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableCell.CellData
import com.zoho.crm.charts.tableview.data.TableCell.Section
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData.Grouping
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData.GroupingData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import java.util.Locale

/**
 * Holds no state of its own. Every working map is local to a call, so calls are independent, but
 * the two quadrant builders need the result of build as input.
 */
object BubblePieQuadrantChartDataBuilder {

    /**
     * Makes one DataEntry2 per y-axis/sentiment cell of every x-axis group and files it under its
     * sentiment. Sentiments are matched by value against the keys collected first, and each key
     * becomes one DataSet2 of type BUBBLE_PIE.
     */
    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.BubblePieQuadrantChartData {
        val dataSets = ArrayList<AbstractDataSet>()
        val dataEntries = mutableMapOf<String, ArrayList<DataEntry2>>()
        val chunk = componentData.chunks[0]
        chunk.groupings[0].groupings?.get(0)?.groupings?.forEach { sentiment ->
            sentiment.value?.let { dataEntries.put(it, arrayListOf()) }
        }
        val colorPalette = ZChartStateManager.getInstance().getColorPalette(context, componentMeta.id, dataEntries.size)
        // Entries from every x-axis group go into the same per-sentiment lists. For each x-axis
        // group, the coordinates reuse the y-axis index and the sentiment index.
        chunk.groupings.forEach { grouping0 ->
            grouping0.groupings?.let { yAxisGroupings ->
                yAxisGroupings.forEachIndexed { index2, yAxisGrouping ->
                    yAxisGrouping.groupings?.forEachIndexed { index3, grouping ->
                        val entry = DataEntry2(index2.toDouble(), index3.toDouble())
                        entry.label = grouping0.label
                        entry.groupLabel = yAxisGrouping.label
                        // values[0]: with keyword children it is their summed count; without them
                        // it is the sum over all sentiments of this y-axis group. If that y-axis
                        // group has no children, the ?.let yields null and null is stored.
                        entry.values.add(if (grouping.groupings != null) {
                            sumDataValues(chunk, grouping.groupings!!)
                        } else {
                            yAxisGrouping.groupings?.let { sumDataValues(chunk, it) }
                        })
                        grouping.groupings?.let {
                            entry.values.add(sumDataValues(chunk, it))
                        } ?: run {
                            entry.values.add(singleValue(chunk, grouping.key))
                        }
                        grouping.value?.let { sentiment ->
                            val dataEntryList = dataEntries[sentiment]
                            dataEntryList?.let {
                                // A label is appended only for a non-zero bubble: the list of
                                // keyword labels, or the grouping label when there are no
                                // keywords. Zero-valued entries therefore carry the key at index 2
                                // instead of 3.
                                if (entry.values[1] != 0.0) {
                                    val label = grouping.groupings?.let { keywords ->
                                        keywords.map { it.label }
                                    } ?: grouping.label
                                    entry.values.add(label)
                                }
                                it.add(entry)
                            }
                        }
                        // The grouping key is appended after the list insertion. This still
                        // reaches the stored entry, because the list holds the same object.
                        entry.values.add(grouping.key)
                    }
                    // This runs after each y-axis group, over everything gathered so far. It is
                    // true only when every sentiment list already holds at least one zero-valued
                    // entry, which includes the case of no sentiment keys. Example: Positive,
                    // Neutral and Negative each contain a zero bubble, so each drops one; if
                    // Negative has none, nothing is removed.
                    val removeEmpty = dataEntries.map {  it.value.any { it.values[1] == 0.0 } }.contains(false).not()
                    if (removeEmpty) {
                        dataEntries.forEach {
                            val indexOfRemove = it.value.indexOfLast { it.values[1] == 0.0 }
                            it.value.removeAt(indexOfRemove)
                        }
                    }
                }
            }
        }
        dataEntries.keys.forEachIndexed { i, s ->
            val set = DataSet2(dataEntries[s], s, PlotChartView.PlotType.BUBBLE_PIE)
            set.isDrawValues = false
            // With the SENTIMENT palette the colour follows the key's exact text. "Negative" is
            // red and "Neutral" is yellow; every other key, including any casing variant, falls to
            // green.
            val color = if (componentMeta.componentProperties?.visualizationColorPalette == ZCRMVOCDashboardComponent.ColorPalette.SENTIMENT) {
                when(s) {
                    "Negative" -> {
                        context.getContextThemeWrapper().getColor(R.color.voc_negative_red_color)
                    }
                    "Neutral" -> {
                        context.getContextThemeWrapper().getColor(R.color.voc_neutral_yellow_color)
                    }
                    else -> {
                        context.getContextThemeWrapper().getColor(R.color.voc_positive_green_color)
                    }
                }
            } else {
                colorPalette[i]
            }
            set.addColor(color)
            dataSets.add(set)
        }
        // The first marker on each axis gives the split position. With no marker the value is 0f,
        // which getSplitIndex turns into index 0.
        val xSplit = componentData.componentMarker?.firstOrNull { it.locus == ZCRMVOCComponentData.Axis.X }?.value ?: 0f
        val ySplit = componentData.componentMarker?.firstOrNull { it.locus == ZCRMVOCComponentData.Axis.Y }?.value ?: 0f
        // Axis labels come from the x-axis groups and from the y-axis groups of the first x-axis
        // group only; a null label becomes an empty string. The final flag is set when the
        // component is grouped by exactly four fields.
        val bubblePieData = BubblePieData(
            ChartData(dataSets),
            xSplit,
            ySplit,
            ArrayList(componentData.chunks[0].groupings.map { it.label ?: "" }),
            ArrayList(componentData.chunks[0].groupings[0].groupings?.map { it.label ?: "" } ?: emptyList()),
            componentMeta.groupBy?.size == 4
        )
        // A chunk without a tooltip map gets an empty HashMap, so the result never holds null
        // there.
        return SingleChartData.BubblePieQuadrantChartData(componentMeta.id, componentMeta, componentData, bubblePieData, componentData.chunks[0].tooltipDataMap ?: HashMap())
    }

    /**
     * Re-reads the raw component data kept by build and sums sentiment counts per quadrant. Each
     * sentiment becomes one BAR data set with up to one bar per quadrant, and the bar's label is
     * the localized quadrant string.
     */
    fun buildBarStackedFor(context: Context, bubblePieData: SingleChartData.BubblePieQuadrantChartData): SingleChartData.BarChartData {
        val componentData = bubblePieData.componentData
        // The marker floats become grouping indexes. Groupings at or above the index form the
        // upper side of that axis.
        val xSplit = getSplitIndex(bubblePieData.bubblePieData.xSplit)
        val ySplit = getSplitIndex(bubblePieData.bubblePieData.ySplit)
        // Upper x-axis groups feed Q1 (upper y) and Q4 (lower y). Lower x-axis groups feed Q2
        // (upper y) and Q3 (lower y).
        val chunkGroup = splitByIndex(componentData.chunks[0].groupings, xSplit)
        // LinkedHashMaps keep the Positive, Neutral, Negative order written by
        // setBubbleQuadrantInMap, so getEntries returns entries in that order.
        val q1Groupings = LinkedHashMap<String, List<Grouping>>()
        val q2Groupings = LinkedHashMap<String, List<Grouping>>()
        val q3Groupings = LinkedHashMap<String, List<Grouping>>()
        val q4Groupings = LinkedHashMap<String, List<Grouping>>()
        chunkGroup[true]?.let {
            it.map { it.value }.forEach { grouping ->
                val groupingSplit = grouping.groupings?.let { splitByIndex(it, ySplit) }
                groupingSplit?.get(true)?.let { groupings ->
                    setBubbleQuadrantInMap(groupings.map { it.value }, q1Groupings)
                }
                groupingSplit?.get(false)?.let { groupings ->
                    setBubbleQuadrantInMap(groupings.map { it.value }, q4Groupings)
                }
            }
        }
        chunkGroup[false]?.let {
            it.map { it.value }.forEach { grouping ->
                val groupingSplit = grouping.groupings?.let { splitByIndex(it, ySplit) }
                groupingSplit?.get(true)?.let { groupings ->
                    setBubbleQuadrantInMap(groupings.map { it.value }, q2Groupings)
                }
                groupingSplit?.get(false)?.let { groupings ->
                    setBubbleQuadrantInMap(groupings.map { it.value }, q3Groupings)
                }
            }
        }
        val dataSets = ArrayList<AbstractDataSet>()
        val dataEntries = mutableMapOf<String, ArrayList<DataEntry2>>()
        // Q4 runs first. Each quadrant appends to the per-sentiment lists, creating a list the
        // first time a sentiment appears. Bars come out in the order Q4, Q3, Q2, Q1.
        getEntries(getQuadrantString(context, 4), q4Groupings, componentData).forEach { (sentiment, dataEntry) ->
            dataEntries[sentiment] = arrayListOf(dataEntry)
        }
        getEntries(getQuadrantString(context, 3), q3Groupings, componentData).forEach { (sentiment, dataEntry) ->
            dataEntries.getOrPut(sentiment) { arrayListOf() }.add(dataEntry)
        }
        getEntries(getQuadrantString(context, 2), q2Groupings, componentData).forEach { (sentiment, dataEntry) ->
            dataEntries.getOrPut(sentiment) { arrayListOf() }.add(dataEntry)
        }
        getEntries(getQuadrantString(context, 1), q1Groupings, componentData).forEach { (sentiment, dataEntry) ->
            dataEntries.getOrPut(sentiment) { arrayListOf() }.add(dataEntry)
        }
        // Unlike build, colours here always follow the sentiment text, whatever palette the
        // component has. Data set order is the order in which the Q4…Q1 passes first met each
        // sentiment.
        dataEntries.keys.forEach {
            val dataSet = DataSet2(dataEntries[it], it, PlotChartView.PlotType.BAR)
            dataSet.isDrawValues = false
            val color = when(it) {
                "Negative" -> {
                    context.getContextThemeWrapper().getColor(R.color.voc_negative_red_color)
                }
                "Neutral" -> {
                    context.getContextThemeWrapper().getColor(R.color.voc_neutral_yellow_color)
                }
                else -> {
                    context.getContextThemeWrapper().getColor(R.color.voc_positive_green_color)
                }
            }
            dataSet.addColor(color)
            dataSets.add(dataSet)
        }
        return SingleChartData.BarChartData(bubblePieData.componentMeta.id, bubblePieData.componentMeta, bubblePieData.componentData, ChartData(dataSets), componentData.chunks[0].tooltipDataMap ?: HashMap())
    }

    /**
     * Builds a ten-column table with one section per quadrant. The quadrant-level totals form a
     * chain of nested sections, and each keyword is one row beneath them. Cells that need
     * sentiment tinting are also registered in color0/color1.
     */
    fun buildTableFor(context: Context, bubblePieData: SingleChartData.BubblePieQuadrantChartData): SingleChartData.NewTableData {
        // color0 maps a colour attribute to the headers tinted with it, and color1 maps it to body
        // cells. getSectionFor appends to color1 for every section, so it collects cells for all
        // four quadrants.
        val color0 = hashMapOf<Int, MutableList<TableHeader>>(
            R.attr.quadrantTablePositiveColor to ArrayList(),
            R.attr.quadrantTableNegativeColor to ArrayList(),
            R.attr.quadrantTableNeutralColor to ArrayList(),
        )
        val color1 = hashMapOf<Int, MutableList<TableCell>>(
            R.attr.quadrantTablePositiveColor to ArrayList(),
            R.attr.quadrantTableNegativeColor to ArrayList(),
            R.attr.quadrantTableNeutralColor to ArrayList(),
        )
        val componentData = bubblePieData.componentData
        val xSplit = getSplitIndex(bubblePieData.bubblePieData.xSplit)
        val ySplit = getSplitIndex(bubblePieData.bubblePieData.ySplit)
        // Uses the same quadrant rules as the bar path. Here setQuadrantInMap collects the keyword
        // groupings under each sentiment instead of the sentiment groupings themselves.
        val chunkGroup = splitByIndex(componentData.chunks[0].groupings, xSplit)
        val dataMap = componentData.chunks[0].dataMap
        val q1Groupings = HashMap<String, List<Grouping>>()
        val q2Groupings = HashMap<String, List<Grouping>>()
        val q3Groupings = HashMap<String, List<Grouping>>()
        val q4Groupings = HashMap<String, List<Grouping>>()
        chunkGroup[true]?.let {
            it.map { it.value }.forEach { grouping ->
                val groupingSplit = grouping.groupings?.let { splitByIndex(it, ySplit) }
                groupingSplit?.get(true)?.let { groupings ->
                    setQuadrantInMap(groupings.map { it.value }, q1Groupings)
                }
                groupingSplit?.get(false)?.let { groupings ->
                    setQuadrantInMap(groupings.map { it.value }, q4Groupings)
                }
            }
        }
        chunkGroup[false]?.let {
            it.map { it.value }.forEach { grouping ->
                val groupingSplit = grouping.groupings?.let { splitByIndex(it, ySplit) }
                groupingSplit?.get(true)?.let { groupings ->
                    setQuadrantInMap(groupings.map { it.value }, q2Groupings)
                }
                groupingSplit?.get(false)?.let { groupings ->
                    setQuadrantInMap(groupings.map { it.value }, q3Groupings)
                }
            }
        }
        // Header order must match the cell order: five section-level columns (quadrant, total,
        // positive, neutral, negative), then five row columns (keyword, keyword total, positive,
        // neutral, negative).
        val headers = ArrayList<TableHeader>()
        headers.add(createHeaderFor(context.getString(R.string.zcrma_quadrant)))
        headers.add(createHeaderFor(context.getString(R.string.zcrma_total_customer_count)))
        val positiveHeader = createHeaderFor(context.getString(R.string.zcrma_positive_customers))
        color0[R.attr.quadrantTablePositiveColor]?.add(positiveHeader)
        headers.add(positiveHeader)
        val neutralHeader = createHeaderFor(context.getString(R.string.zcrma_neutral_customers))
        color0[R.attr.quadrantTableNeutralColor]?.add(neutralHeader)
        headers.add(neutralHeader)
        val negativeHeader = createHeaderFor(context.getString(R.string.zcrma_negative_customers))
        color0[R.attr.quadrantTableNegativeColor]?.add(negativeHeader)
        headers.add(negativeHeader)
        headers.add(createHeaderFor(context.getString(R.string.zcrma_keywords)))
        headers.add(createHeaderFor(context.getString(R.string.zcrma_keyword_specific_customer_count)))
        val positiveCountHeader = createHeaderFor(context.getString(R.string.zcrma_sentiment_customer_count, context.getString(R.string.zcrma_positive)))
        color0[R.attr.quadrantTablePositiveColor]?.add(positiveCountHeader)
        headers.add(positiveCountHeader)
        val neutralCountHeader = createHeaderFor(context.getString(R.string.zcrma_sentiment_customer_count, context.getString(R.string.zcrma_neutral)))
        color0[R.attr.quadrantTableNeutralColor]?.add(neutralCountHeader)
        headers.add(neutralCountHeader)
        val negativeCountHeader = createHeaderFor(context.getString(R.string.zcrma_sentiment_customer_count, context.getString(R.string.zcrma_negative)))
        color0[R.attr.quadrantTableNegativeColor]?.add(negativeCountHeader)
        headers.add(negativeCountHeader)
        // The quadrant labels are the literal strings Q1–Q4 rather than the localized quadrant
        // text used by the bar chart.
        val sections = arrayListOf(
            getSectionFor(context, "Q1", q1Groupings, dataMap, color1),
            getSectionFor(context, "Q2", q2Groupings, dataMap, color1),
            getSectionFor(context, "Q3", q3Groupings, dataMap, color1),
            getSectionFor(context, "Q4", q4Groupings, dataMap, color1)
        )
        return SingleChartData.NewTableData(headers, sections, color0, color1)
    }

    private fun createHeaderFor(headerName: String): TableHeader = TableHeader(headerName, headerName)
    /**
     * Body cells are made non-clickable.
     */
    private fun createCellDataFor(value: String): CellData = CellData(value, value).also { it.isClickable = false }

    /**
     * Adds the first aggregate value of each grouping's dataMap entry. A missing key, empty
     * aggregate list or non-numeric text adds 0.0, so an empty list gives 0.0.
     */
    private fun sumDataValues(chunk: ZCRMVOCComponentData.Chunk, groupings: List<ZCRMVOCComponentData.Grouping>): Double {
        var valueSum = 0.0
        groupings.forEach { sentiment ->
            valueSum += chunk.dataMap[sentiment.key]?.aggregateData?.firstOrNull()?.value?.toDoubleOrNull() ?: 0.0
        }
        return valueSum
    }

    private fun singleValue(chunk: ZCRMVOCComponentData.Chunk, key: String?): Double {
        return chunk.dataMap[key]?.aggregateData?.firstOrNull()?.value?.toDoubleOrNull() ?: 0.0
    }

    /**
     * For each sentiment key in the quadrant map, it sums the dataMap values of the listed
     * groupings into one entry labelled with the quadrant id. A key listed twice is counted twice,
     * and a sentiment with an empty list still yields a 0.0 entry.
     */
    private fun getEntries(id: String, map: HashMap<String, List<Grouping>>, componentData: ZCRMVOCComponentData): Map<String, DataEntry2> {
        val mutableMap = mutableMapOf<String, DataEntry2>()
        map.keys.forEach { key ->
            var value = 0.0
            map[key]?.forEach {
                value += componentData.chunks[0].dataMap[it.key]?.aggregateData?.firstOrNull()?.value?.toDoubleOrNull() ?: 0.0
            }
            mutableMap[key] = DataEntry2(id, value)
        }
        return mutableMap
    }

    /**
     * Sums as Long over the dataMap entries whose key is in the list. It filters the map, so a key
     * repeated in the list is counted once; unparseable or empty aggregates count 0.
     */
    private fun sumFor(dataMap: Map<String, GroupingData>, groupings: List<String?>): Long {
        return dataMap.filter { groupings.contains(it.key) }.values.sumOf { if (it.aggregateData.isNotEmpty()) it.aggregateData.first().value?.toLongOrNull() ?: 0L else 0L }
    }

    /**
     * Builds one quadrant as nested sections: root label → total → positive → neutral → negative.
     * The keyword rows hang on the last section. The three sentiment sections and each row's
     * sentiment cells are appended to colorVsTableCell.
     */
    private fun getSectionFor(context: Context, rootSectionLabel: String, map: HashMap<String, List<Grouping>>, dataMap: HashMap<String, GroupingData>, colorVsTableCell: HashMap<Int, MutableList<TableCell>>): Section {
        val root = Section(CellData(rootSectionLabel, rootSectionLabel).also { it.isClickable = false }).also { it.isClickable = false }
        // The quadrant total counts each dataMap key once across all sentiments, even if the same
        // keyword key is listed under several of them.
        val keywordsCountMap = dataMap.filter { it.key in map.values.flatten().map { it.key } }.values.sumOf { if (it.aggregateData.isNotEmpty()) it.aggregateData.first().value?.toLongOrNull() ?: 0L else 0L }
        val positiveCount = sumFor(dataMap, map["Positive"]?.map { it.key } ?: emptyList())
        val neutralCount = sumFor(dataMap, map["Neutral"]?.map { it.key } ?: emptyList())
        val negativeCount = sumFor(dataMap, map["Negative"]?.map { it.key } ?: emptyList())
        val cellData0 = Section(createCellDataFor(keywordsCountMap.toString().replaceIfZero())).also { it.isClickable = false }
        val cellData1 = Section(createCellDataFor(positiveCount.toString().replaceIfZero())).also { it.isClickable = false }
        colorVsTableCell[R.attr.quadrantTablePositiveColor]?.add(cellData1)
        val cellData2 = Section(createCellDataFor(neutralCount.toString().replaceIfZero())).also { it.isClickable = false }
        colorVsTableCell[R.attr.quadrantTableNeutralColor]?.add(cellData2)
        val cellData3 = Section(createCellDataFor(negativeCount.toString().replaceIfZero())).also { it.isClickable = false }
        colorVsTableCell[R.attr.quadrantTableNegativeColor]?.add(cellData3)
        val rows = ArrayList<List<CellData>>()
        // Keyword value → [positive, neutral, negative] counts. The linked map keeps first-seen
        // order, so positive keywords come first, then new neutral ones, then new negative ones.
        val map0 = mutableMapOf<String, IntArray>()
        // Counts for the same keyword value add up across groupings. Example: "price" with
        // positive 3 and negative 2 ends as [3, 0, 2].
        map["Positive"]?.forEach {
            val keyword = it.value.toString()
            if (!map0.containsKey(it.value)) {
                map0[keyword] = intArrayOf(0, 0, 0)
            }
            // Row counts are parsed as Int, while the section totals above use Long. A missing
            // key, empty aggregate or non-numeric value counts 0.
            val count = if (dataMap.containsKey(it.key) && dataMap[it.key]!!.aggregateData.isNotEmpty()) {
                dataMap[it.key]!!.aggregateData.first().value?.toIntOrNull() ?: 0
            } else {
                0
            }
            map0[keyword]?.set(0, map0[keyword]?.get(0)?.plus(count) ?: 0)
        }
        map["Neutral"]?.forEach {
            val keyword = it.value.toString()
            if (!map0.containsKey(it.value)) {
                map0[keyword] = intArrayOf(0, 0, 0)
            }
            val count = if (dataMap.containsKey(it.key) && dataMap[it.key]!!.aggregateData.isNotEmpty()) {
                dataMap[it.key]!!.aggregateData.first().value?.toIntOrNull() ?: 0
            } else {
                0
            }
            map0[keyword]?.set(1, map0[keyword]?.get(1)?.plus(count) ?: 0)
        }
        map["Negative"]?.forEach {
            val keyword = it.value.toString()
            if (!map0.containsKey(it.value)) {
                map0[keyword] = intArrayOf(0, 0, 0)
            }
            val count = if (dataMap.containsKey(it.key) && dataMap[it.key]!!.aggregateData.isNotEmpty()) {
                dataMap[it.key]!!.aggregateData.first().value?.toIntOrNull() ?: 0
            } else {
                0
            }
            map0[keyword]?.set(2, map0[keyword]?.get(2)?.plus(count) ?: 0)
        }
        map0.forEach { entry ->
            val row = ArrayList<CellData>()
            row.add(createCellDataFor(entry.key))
            // The keyword total is the sum of its three counts and is not passed through
            // replaceIfZero, so it shows "0". The sentiment cells show "-" for zero; for [3, 0, 2]
            // the row reads price, 5, 3, -, 2.
            row.add(createCellDataFor(entry.value.sum().toString()))
            createCellDataFor(entry.value[0].toString().replaceIfZero()).let {
                colorVsTableCell[R.attr.quadrantTablePositiveColor]?.add(it)
                row.add(it)
            }
            createCellDataFor(entry.value[1].toString().replaceIfZero()).let {
                colorVsTableCell[R.attr.quadrantTableNeutralColor]?.add(it)
                row.add(it)
            }
            createCellDataFor(entry.value[2].toString().replaceIfZero()).let {
                colorVsTableCell[R.attr.quadrantTableNegativeColor]?.add(it)
                row.add(it)
            }
            rows.add(row.toList())
        }
        // A quadrant with no keywords still gets one row of five "-" cells, so every section has a
        // row. Its last three cells are tinted like the real sentiment cells.
        if (rows.isEmpty()) {
            val nullRow = ArrayList<CellData>()
            repeat(2) { nullRow.add(createCellDataFor("-")) }
            createCellDataFor("-").let {
                colorVsTableCell[R.attr.quadrantTablePositiveColor]?.add(it)
                nullRow.add(it)
            }
            createCellDataFor("-").let {
                colorVsTableCell[R.attr.quadrantTableNeutralColor]?.add(it)
                nullRow.add(it)
            }
            createCellDataFor("-").let {
                colorVsTableCell[R.attr.quadrantTableNegativeColor]?.add(it)
                nullRow.add(it)
            }
            rows.add(nullRow)
        }
        // Each level holds exactly one child. This makes one chain per quadrant, whose five
        // section cells match the first five header columns.
        root.addSubSections(listOf(cellData0))
        cellData0.addSubSections(listOf(cellData1))
        cellData1.addSubSections(listOf(cellData2))
        cellData2.addSubSections(listOf(cellData3))
        cellData3.rows = rows
        return root
    }

    // Turns a split marker position into the index from which groupings lie on the upper side; x.5 rounds up
    private fun getSplitIndex(value: Float): Int {
        // A zero marker, including the default when no marker exists, puts every grouping on the
        // upper side.
        if (value == 0f) {
            return 0
        }
        val index = value.toInt()
        // Example: 2.5 truncates to 2 and gives 3, while 2.0 and 2.3 give 2. With 2.5 on four
        // groupings, indexes 3 and up are upper.
        if (value % 1 == 0.5f) {
            return index + 1
        }
        return index
    }

    /**
     * Only the exact text "0" becomes "-"; other strings pass through unchanged.
     */
    private fun String.replaceIfZero(): String {
        if (this == "0") {
            return "-"
        }
        return this
    }

    // Collects the child groupings whose lowercased value equals matchString
    private fun matchingGroupings(yAxisGroupings: List<Grouping>, matchString: String): ArrayList<Grouping> {
        // Each given y-axis grouping must have a non-null child list, because the !! below throws
        // otherwise. Matching is case-insensitive on the value, so "Positive" and "POSITIVE" both
        // match "positive".
        val matching = ArrayList<Grouping>()
        yAxisGroupings.forEach { yAxisGrouping ->
            yAxisGrouping.groupings!!.forEach { grouping ->
                if (grouping.value?.lowercase(Locale.ROOT) == matchString) {
                    matching.add(grouping)
                }
            }
        }
        return matching
    }

    // To split groupings into pairs of true/false based on if index of groupings >= split index
    private fun splitByIndex(groupings: List<ZCRMVOCComponentData.Grouping>, split: Int): LinkedHashMap<Boolean, ArrayList<IndexedValue<ZCRMVOCComponentData.Grouping>>> {
        val map = LinkedHashMap<Boolean, ArrayList<IndexedValue<ZCRMVOCComponentData.Grouping>>>()
        // Only sides that receive a grouping get a key, and an empty list gives an empty map.
        // Example: four groupings with split 2 give false → [0, 1] and true → [2, 3]; with split 0
        // every grouping is true.
        groupings.withIndex().forEach {
            val key = it.index >= split
            map.getOrPut(key) { ArrayList() }.add(it)
        }
        return map
    }

    // Bubble is taken and put in each quadrant
    private fun setBubbleQuadrantInMap(yAxisGroupings: List<Grouping>, map: LinkedHashMap<String, List<Grouping>>) {
        // Works at sentiment level: the matched sentiment groupings themselves are appended, and
        // their keys index dataMap in getEntries.
        val positive = matchingGroupings(yAxisGroupings, "positive")
        val neutral = matchingGroupings(yAxisGroupings, "neutral")
        val negative = matchingGroupings(yAxisGroupings, "negative")
        // All three keys are always written, even with empty lists, so any touched quadrant gives
        // getEntries three entries in the order Positive, Neutral, Negative.
        val p = if (map.containsKey("Positive")) {
            map["Positive"]!! + positive
        } else {
            positive
        }
        map["Positive"] = p
        if (map.containsKey("Neutral")) {
            map["Neutral"] = (map["Neutral"]!! + neutral)
        } else {
            map["Neutral"] = neutral
        }
        if (map.containsKey("Negative")) {
            map["Negative"] = (map["Negative"]!! + negative)
        } else {
            map["Negative"] = negative
        }
    }

    private fun setQuadrantInMap(yAxisGroupings: List<Grouping>, map: HashMap<String, List<Grouping>>) {
        // Works at keyword level: matched sentiments are replaced by their child groupings, and a
        // sentiment with null children contributes nothing. Repeated calls for the same quadrant
        // append to the existing lists, so one quadrant gathers keywords from every x-axis group
        // on its side.
        val positives = matchingGroupings(yAxisGroupings, "positive").mapNotNull { it.groupings }.flatten()
        val negatives = matchingGroupings(yAxisGroupings, "negative").mapNotNull { it.groupings }.flatten()
        val neutrals = matchingGroupings(yAxisGroupings, "neutral").mapNotNull { it.groupings }.flatten()
        val p = if (map.containsKey("Positive")) {
            map["Positive"]!! + positives
        } else {
            positives
        }
        map["Positive"] = p
        map["Negative"] = if (map.containsKey("Negative")) {
            map["Negative"]!! + negatives
        } else {
            negatives
        }
        map["Neutral"] = if (map.containsKey("Neutral")) {
            map["Neutral"]!! + neutrals
        } else {
            neutrals
        }
    }
}
