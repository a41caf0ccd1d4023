/*
 * Converts the first data chunk of a VOC waterfall component into a waterfall chart model plus a
 * companion table. build makes one chart entry per top-level grouping and wraps the entries in a
 * single waterfall data set. It then attaches the table from getTableChart, the chunk's tooltip
 * map, and the grouping labels as the x-axis order.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import chart.view.PlotChartView.PlotType
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.ColorOption
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableCell.CellData
import com.zoho.crm.charts.tableview.data.TableCell.Section
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object WaterfallChartDataBuilder {

    /**
     * The first column header is the label of the first FIELD-type group-by, or empty if there is
     * none. Rows are filled only when the chunk has more than one top-level grouping and the first
     * of them has nested groupings. In that case each nested grouping of the first becomes a
     * non-clickable section with one empty row. Each top-level grouping then adds a column header
     * and one cell per section.
     */
    private fun getTableChart(componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.NewTableData {
        val sections = ArrayList<TableCell.Section>()
        val columnHeaders = ArrayList<TableHeader>()
        val label = componentMeta.groupBy?.filter {
            return@filter it.type == ZCRMVOCDashboardComponent.GroupByType.FIELD
        }?.firstOrNull()?.field?.label ?: ""

        // Row Header
        columnHeaders.add(
            TableHeader(label, label)
        )



        // Row Item
        if (componentData.chunks[0].groupings.size > 1 && componentData.chunks[0].groupings[0].groupings != null) {
            sections.addAll(componentData.chunks[0].groupings[0].groupings!!.map { section ->
                return@map CellData(section.label.toString(), section.value.toString()).let {
                    it.isClickable = false
                    return@let Section(it).apply {
                        this.rows = listOf(mutableListOf())
                        isClickable = false
                    }
                }
            })

            // Column Item
            componentData.chunks[0].groupings.forEach { group ->
                columnHeaders.add(
                    TableHeader(group.label.toString(), group.value)
                )

                // Each nested grouping's cell text is the first aggregate label stored under its
                // key in the chunk's dataMap, or empty when the key is missing. These labels are
                // matched to sections by position.
                val sectionLabels = group.groupings?.map { section ->
                    if (componentData.chunks[0].dataMap.containsKey(section.key)) {
                        componentData.chunks[0].dataMap[section.key]!!.aggregateData.first().label
                    } else ""
                }

                sections.forEachIndexed { index, section ->
                    val headerValue = sectionLabels?.get(index) ?: ""
                    (section.rows?.get(0) as? MutableList<CellData>)?.add(
                        CellData(
                            headerValue,
                            headerValue
                        ).apply {
                            isClickable = false
                        }
                    )
                }
            }
        }
        return SingleChartData.NewTableData(
            columnHeaders,
            sections
        )
    }

    fun build(
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData
    ): MultiChartData.WaterFallChartData {
        val dataset = ArrayList<DataEntry2>()
        componentData.chunks[0].let { chunk ->
            chunk.groupings.forEach { grouping ->
                val label = grouping.label
                // A missing entry or non-numeric text becomes 0.0, so "12.5" gives 12.5 and "abc"
                // gives 0.0.
                val value = chunk.dataMap[grouping.key]?.expressions?.first()?.value?.let {
                    it.toDoubleOrNull()
                } ?: 0.0
                dataset.add(
                    DataEntry2(
                        label,
                        value,
                    ).apply {
                        // Each entry carries the tag "0" followed by its grouping key.
                        this.tags.add("0")
                        this.tags.add(grouping.key)
                    }
                )
            }
        }

        val dataSet = DataSet2(dataset, componentMeta.name, PlotType.WATERFALL)
        // Values are not drawn on the bars, and highlight and base colors come from the shared
        // chart state manager.
        dataSet.setDrawValues(false)
        val colorOption = ColorOption().apply {
            highlightColor = ZChartStateManager.getInstance().getColorBasedOn(1)
            baseColor = ZChartStateManager.getInstance().getColorBasedOn(2)
        }
        dataSet.options = colorOption
        val data = arrayOf<DataSet2>(dataSet)

        val model = MultiChartData.WaterFallChartData(
            componentMeta,
            componentData,
            ChartData(*data),
            getTableChart(componentMeta, componentData),
            /** In Waterfall chart - there is only one data chunk present */
            componentData.chunks[0].tooltipDataMap ?: hashMapOf()
        ).apply {
            // customOrderX keeps the x-axis in grouping order, with null labels replaced by empty
            // strings.
            customOrderX.addAll(
                componentData.chunks[0].groupings.map {
                    return@map it.label ?: ""
                }
            )
        }
        return model
    }
}
