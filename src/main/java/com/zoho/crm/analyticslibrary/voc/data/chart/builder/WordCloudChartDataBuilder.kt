/*
 * Turns voice-of-customer component data into word-cloud chart data, choosing the layout from how
 * many group-by fields the component has. build reads only the first chunk: one field gives a
 * single data set, two give one data set per allowed-group value, and more give a separate chart
 * per top-level grouping. The single-field path uses getSingleGroupByWordCloudChartData, and the
 * other two use getMultiGroupByWordCloudChartData. getToolTipData later resolves tooltips for a
 * sub-chart of the multi-chart result, using the key order that build stored.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import chart.view.PlotChartView.PlotType.WORD_CLOUD
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet2 as ChartDataSet
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.datasetoption.TextFontOption
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.FontManager.Style
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.ColorPalette.DEFAULT
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.DynamicFilterType.WINDOW_QUERY

internal object WordCloudChartDataBuilder : VOCChartDataBuilder() {

    /**
     * Reads the value-to-label pairs from the inner groupings of the first grouping only, so every
     * outer grouping is assumed to share those inner values. An empty list throws from first().
     */
    private fun getAllowedGroupValues(groupings: List<ZCRMVOCComponentData.Grouping>): Map<String?, String?>? {
        return groupings.first().groupings?.associate { it.value to it.label }
    }

    /**
     * Makes one data set per allowed-group key, and each outer grouping adds at most one entry to
     * each set. groupingIndex selects the entry's objectData: 0 stores the outer grouping key, and
     * any other value, including null, stores the inner grouping key.
     */
    private fun getMultiGroupByWordCloudChartData(
        context: Context, chunk: ZCRMVOCComponentData.Chunk,
        groupings: List<ZCRMVOCComponentData.Grouping>,
        groupingIndex: Int?,
        componentMeta: ZCRMVOCDashboardComponent,
        isAllowedGroupNotDataAvailable: Boolean,
        allowedGroupData: Map<out String?, List<List<ZCRMVOCComponentData.GroupData>>>?
    ): ChartData {
        val componentId = componentMeta.id
        val color =
            componentMeta.componentProperties?.visualizationColorPalette ?: DEFAULT
        // Only the first dynamic filter's type decides how allowedGroupData is matched.
        val dynamicFilter = componentMeta.allowedGroup?.dynamicFilters?.first()?.type
        val isWindowQuery = dynamicFilter == WINDOW_QUERY

        val wordCloudChartDataSets = arrayListOf<ChartDataSet>()
        val allowedGroupValues = getAllowedGroupValues(groupings)
        // associate yields a LinkedHashMap, so this cast succeeds and keeps the inner groupings'
        // order, which later sets the colour index of each data set.
        val groupWiseKeyDataHashMap =
            allowedGroupValues?.keys?.associate { it to ArrayList<DataEntry2>() } as? HashMap<String?, ArrayList<DataEntry2>>
        groupings.forEach { grouping ->

            // Allowed group key -> the inner grouping of this grouping with that value
            val groupingDataMap = groupWiseKeyDataHashMap?.keys?.associate { key ->
                key!! to grouping.groupings?.firstOrNull { it.value == key }
            }

            if (groupWiseKeyDataHashMap != null && groupingDataMap != null) {
                groupingDataMap.keys.forEach { key ->
                    val isThisGroupDataAvailable =
                        isAllowedGroupNotDataAvailable || (isWindowQuery && allowedGroupData?.get(key)?.flatten()?.map { it.value }?.contains(grouping.value ?: "") == true ||
                                (!isWindowQuery && allowedGroupData?.values?.flatten()?.flatten()?.map { it.value }?.contains(grouping.value ?: "") == true))
                    if (isThisGroupDataAvailable) {
                        val dataEntries = groupWiseKeyDataHashMap[key]?.apply {
                            val label = grouping.label
                            val dataMap = chunk.dataMap
                            val innerGrouping = groupingDataMap[key]
                            // Missing data, an empty-valued aggregate or non-numeric text gives
                            // 0.0, so the word still appears. For example, "12.5" becomes 12.5 and
                            // "n/a" becomes 0.0.
                            val value = dataMap[innerGrouping?.key]?.aggregateData?.get(0)?.value
                                ?.toDoubleOrNull() ?: 0.0
                            add(DataEntry2(label, value).apply {
                                this.objectData.add(if (groupingIndex == 0) grouping.key else innerGrouping?.key)
                            })
                        }
                        // apply returns the same list it added to, so this assignment keeps the
                        // entry list that is already there.
                        groupWiseKeyDataHashMap[key] = dataEntries ?: arrayListOf()
                    }
                }
            }

        }

        if (groupWiseKeyDataHashMap != null) {
            groupWiseKeyDataHashMap.keys.forEachIndexed { index, key ->
                val color = ZChartStateManager.getInstance().getVocChartColor(context, componentId, color, key!!, index)
                val typeface = FontManager.getCustomTypeFaceId(context, Style.SemiBold)
                val resourceEntryName = typeface?.let { context.resources.getResourceEntryName(it.toInt()) }
                val fontOption = TextFontOption()
                val dataSetLabel = allowedGroupValues?.get(key)
                val dataEntries = groupWiseKeyDataHashMap[key]

                // Keys that no grouping passed for are dropped, so the chart can have fewer data
                // sets than there are allowed values.
                if (!dataEntries.isNullOrEmpty()) {
                    wordCloudChartDataSets.add(
                        ChartDataSet(dataEntries, dataSetLabel, WORD_CLOUD).apply {
                            this.setOptions(fontOption.apply {
                                typeface?.let { typefaceId -> fontName = resourceEntryName; isAssetFont = false; resourceId = typefaceId.toInt() }
                            })
                            this.setDrawValues(false)
                            this.addColor(color)
                        }
                    )
                }
            }
        }

        return ChartData(wordCloudChartDataSets)
    }

    /**
     * Makes one entry per grouping, weighted by the first aggregate value in the chunk's data for
     * that grouping's key. A colour is computed for each grouping value, but the data set gets
     * only the first, so every word shares one colour. An empty grouping list throws at
     * colors.first().
     */
    private fun getSingleGroupByWordCloudChartData(
        context: Context,
        groupings: List<ZCRMVOCComponentData.Grouping>,
        chunk: ZCRMVOCComponentData.Chunk,
        componentMeta: ZCRMVOCDashboardComponent
    ): ChartData {
        val componentId = componentMeta.id
        val color =
            componentMeta.componentProperties?.visualizationColorPalette ?: DEFAULT
        val colors = arrayListOf<Int>()
        val wordCloudDataSet = groupings.map {
            colors.add(
                ZChartStateManager.getInstance().getVocChartColor(
                    context, componentId, color, it.value.toString()
                )
            )
            val label = it.label
            val chunkData = chunk.dataMap[it.key]
            val value =
                chunkData?.aggregateData?.get(0)?.value?.toDoubleOrNull() ?: 0.0
            DataEntry2(label, value).apply {
                this.objectData.add(it.key)
            }

        }

        val typeface = FontManager.getCustomTypeFaceId(context, Style.SemiBold)
        val options = TextFontOption()

        return ChartData(ChartDataSet(wordCloudDataSet, "WORD_CLOUD", WORD_CLOUD).apply {
            this.setDrawValues(false)
            this.setOptions(options.apply {
                typeface?.let { typefaceId ->
                    fontName = context.resources.getResourceEntryName(typefaceId.toInt())
                    isAssetFont = false
                    resourceId = typefaceId.toInt()
                }
            })
            this.addColor(colors.first())
        })
    }

    fun build(
        context: Context, componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData
    ): VOCChartData {

        val chunk = componentData.chunks[0]

        // A null or zero groupBy size falls to the else branch along with three or more fields.
        return when (componentMeta.groupBy?.size) {

            1 -> {
                val chartData = getSingleGroupByWordCloudChartData(
                    context, chunk.groupings, chunk, componentMeta
                )
                SingleChartData.WordCloudChartData(
                    componentMeta.id, componentMeta, componentData, chartData, chunk.tooltipDataMap!!
                )
            }

            2 -> {
                // Each dynamic filter value is keyed by its first partition value, or else by the
                // value of its first group's first entry. If two filters give the same key, the
                // later one replaces the earlier.
                val groupWiseKeyData =
                    chunk.allowedGroups?.map { it.dynamicFilterValues }?.flatten()
                        ?.associate {
                            val key = it.partitions?.firstOrNull()?.value
                                ?: it.groups.first().first().value
                            key to it.groups
                        }
                val chartData = getMultiGroupByWordCloudChartData(
                    context, chunk, chunk.groupings, componentMeta.componentProperties?.tooltipSource, componentMeta,
                    chunk.allowedGroups.isNullOrEmpty(),
                    groupWiseKeyData
                )
                SingleChartData.WordCloudChartData(
                    componentMeta.id, componentMeta, componentData, chartData, chunk.tooltipDataMap!!
                )
            }

            else -> {
                val multiLineChartData = LinkedHashMap<String, ChartData>()
                val tooltipList = LinkedHashMap<String, HashMap<String, List<ZCRMVOCComponentData.TooltipData>>>()
                // Each top-level grouping becomes its own chart, built from its inner groupings.
                // Charts are keyed by label, so two groupings with the same label overwrite each
                // other.
                chunk.groupings.forEach { grouping ->
                    val groupWiseKeyData = chunk.allowedGroups?.map { it.dynamicFilterValues }
                        ?.flatten()?.associate {
                            val key =
                                if (it.partitions?.first()?.value == grouping.value) it.partitions?.firstOrNull()?.value
                                    ?: it.groups.first().first().value
                                else (it.groups.first().first()).value
                            key to it.groups
                        }
                    multiLineChartData[grouping.label.toString()] = getMultiGroupByWordCloudChartData(
                        context, chunk, grouping.groupings!!, (componentMeta.componentProperties?.tooltipSource ?: 0) - 1, componentMeta,
                        chunk.allowedGroups.isNullOrEmpty(),
                        groupWiseKeyData
                    )
                    // Every sub-chart stores the same chunk-wide tooltip map under its own label.
                    chunk.tooltipDataMap?.let {
                        tooltipList[grouping.label.toString()] = it
                    }
                }
                MultiChartData.MultiWordCloudChartData(componentMeta, componentData, multiLineChartData, tooltipList)
            }

        }
    }

    /**
     * subComponentIndex is a position in the LinkedHashMap that build filled, so it follows the
     * order of chunk.groupings. An index outside the range throws.
     */
    fun getToolTipData(
        context: Context,
        componentMeta: ZCRMVOCDashboardComponent,
        multiChartData: MultiChartData.MultiWordCloudChartData,
        groupingKeys: List<String>,
        subComponentIndex: Int
    ): ToolTipDataSet {
        val chartKey = multiChartData.chartData.entries.toList()[subComponentIndex].key
        // When there is no tooltip map for the chart, this returns an empty tooltip data set
        // instead of throwing. Otherwise the map goes to a new base-builder instance, which does
        // the formatting for the given grouping keys.
        return multiChartData.tooltipDataMap[chartKey]?.let {
            val tooltipList = it as HashMap<String, List<ZCRMVOCComponentData.TooltipData>>
            VOCChartDataBuilder().getToolTipData(
                context,
                componentMeta,
                tooltipList,
                groupingKeys
            )
        } ?: ToolTipDataSet("", arrayListOf())

    }
}
