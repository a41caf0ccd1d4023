/*
 * Builds tooltip content for VOC dashboard charts from component metadata and tooltip data stored
 * per grouping key. getToolTipData is the entry point. It picks the tooltip elements of the
 * component or of one subcomponent, pairs each element by position with the data stored under each
 * key, and sends every pair through getToolTipRow. Table-type data goes to getTableToolTipRow and
 * then getTableRow, and every other type goes to getNonTableToolTip. When nothing usable is found,
 * the result falls back to a single "no data available" row.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

open class VOCChartDataBuilder {

    /**
     * Returns a tooltip with an empty title and one "no data available" row with an empty value.
     */
    private fun getErrorToolTip(context: Context): ToolTipDataSet {
        val list: ArrayList<ToolTipRow> =
            arrayListOf(
                ToolTipRow.Default(
                    context.getString(R.string.zcrma_no_data_available),
                    ""
                )
            )

        return ToolTipDataSet("", list)
    }

    /**
     * Puts the optional title row first, then rows shaped by data.type. Any type other than TEXT,
     * HEADER or KEY_VALUE adds nothing beyond the title.
     */
    private fun getNonTableToolTip(
        context: Context,
        data: ZCRMVOCComponentData.TooltipData,
        tooltipElement: ZCRMVOCDashboardComponent.TooltipElement
    ): List<ToolTipRow> {
        val list = ArrayList<ToolTipRow>()

        data.title?.let {
            list.add(ToolTipRow.Default(it, ""))
        }

        when (data.type) {
            ZCRMVOCDashboardComponent.TooltipType.TEXT -> {
                // text list type
                val type = when (tooltipElement.formatOptions) {
                    ZCRMVOCDashboardComponent.FormatOptions.ORDERED -> {
                        ToolTipRow.BulletinType.NUMBER
                    }
                    ZCRMVOCDashboardComponent.FormatOptions.UNORDERED -> {
                        ToolTipRow.BulletinType.CIRCLE
                    }
                    else -> null
                }
                data.labels?.let {
                    list.addAll(it.map { name ->
                        ToolTipRow.Default(
                            name,
                            "",
                            context.getAttributeColor(R.attr.primaryTextColor),
                            bulletType = type
                        )
                    })
                }
            }
            ZCRMVOCDashboardComponent.TooltipType.HEADER -> {
                // first label is the header, the rest are colored rows
                data.labels?.let { labels ->
                    if (labels.isNotEmpty()) {
                        // Only the first label keeps the default style so it reads as the header;
                        // later labels get the primary text color and no bullet.
                        list.addAll(labels.mapIndexed { index, name ->
                            (if (index == 0) {
                                ToolTipRow.Default(name, "")
                            } else {
                                ToolTipRow.Default(
                                    name,
                                    "",
                                    context.getAttributeColor(R.attr.primaryTextColor),
                                    null
                                )
                            })
                        })
                    }
                }
            }
            ZCRMVOCDashboardComponent.TooltipType.KEY_VALUE -> {
                // label and value pairs
                data.labels?.forEachIndexed { index, label ->
                    data.values?.let {
                        if (it.isNotEmpty()) {
                            // Labels are matched to values by position, and a label past the end
                            // of values is skipped. With labels [a,b,c] and values [1,2], only a
                            // and b appear.
                            if (it.size > index) {
                                val value = it[index].toString()
                                val type = when (tooltipElement.formatOptions) {
                                    ZCRMVOCDashboardComponent.FormatOptions.ORDERED -> {
                                        ToolTipRow.BulletinType.NUMBER
                                    }
                                    ZCRMVOCDashboardComponent.FormatOptions.UNORDERED -> {
                                        ToolTipRow.BulletinType.CIRCLE
                                    }
                                    else -> null
                                }
                                list.add(
                                    ToolTipRow.Default(
                                        label,
                                        value,
                                        context.getAttributeColor(R.attr.primaryTextColor),
                                        bulletType = type
                                    )
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
        return list
    }

    /**
     * When first cells repeat, rows are grouped into sections by their first cell. For example,
     * [[A,x],[A,y],[B,z]] has 2 distinct first cells for 3 rows, so it becomes section A with [x]
     * and [y] and section B with [z]. When every first cell is unique, each row is kept whole as a
     * non-header row.
     */
    private fun getTableRow(rows: List<List<String>>): List<ToolTipRow> {
        val list = ArrayList<ToolTipRow>()
        val headerValues = rows.map {
            return@map it.first()
        }
        if (headerValues.toSet().size != rows.size) {
            // Purely nested table where multiple level of section and row is there
            val headerGroups = rows.groupBy {
                return@groupBy it.first()
            }
            headerGroups.forEach { header ->
                val headValues = ArrayList<ToolTipRow.TableRow>()
                // Each row contributes its cells after the first, and distinct() below removes
                // equal entries from the section.
                header.value.forEach { row ->
                    row.map {
                        return@map ToolTipRow.TableRow(row.drop(1), false)
                    }.let { headValues.addAll(it) }
                }
                list.add(
                    ToolTipRow.TableSection(
                        ToolTipRow
                            .Section(
                                header.key,
                                null,
                                headValues.distinct()
                            )
                    )
                )
            }
        } else {
            list.addAll(rows.map { ToolTipRow.TableRow(it, false) })
        }
        return list
    }

    /**
     * The first entry's columns form the header row. The values of all entries are flattened into
     * one row list for getTableRow. If the first entry has no columns, nothing is returned.
     */
    private fun getTableToolTipRow(data: List<ZCRMVOCComponentData.TooltipData>): List<ToolTipRow> {
        val list = ArrayList<ToolTipRow>()
        val columns = data.first().columns ?: return emptyList()
        // Header
        ToolTipRow.TableRow(columns, true).let { row ->
            val header = list.find { it == row }
            if (header == null) {
                list.add(ToolTipRow.TableRow(columns, true))
            }
        }
        (data.mapNotNull {
            return@mapNotNull it.values
        }.flatten() as? List<List<String>>)?.let {
            list.addAll(getTableRow(it))
        }
        return list
    }

    private fun getToolTipRow(
        context: Context,
        tooltipElement: ZCRMVOCDashboardComponent.TooltipElement,
        tooltipData: ZCRMVOCComponentData.TooltipData
    ): List<ToolTipRow> {
        // A type mismatch between element and data yields one "no data available" row instead of a
        // wrongly shaped layout.
        if (tooltipElement.type != tooltipData.type) {
            return listOf(ToolTipRow.Default(context.getString(R.string.zcrma_no_data_available), ""))
        }
        return if (tooltipData.type != ZCRMVOCDashboardComponent.TooltipType.TABLE) {
            // Non table type
            getNonTableToolTip(context, tooltipData, tooltipElement)
        } else {
            getTableToolTipRow(listOf(tooltipData))
        }
    }

    /**
     * The default subComponentIndex of -1 selects the component's own elements. A larger index
     * selects that subcomponent's elements when subcomponents exist and are non-empty. An empty
     * data map, or a null or empty element list, returns the error tooltip.
     */
    fun getToolTipData(
        context: Context,
        component: ZCRMVOCDashboardComponent,
        toolTipDataSet: HashMap<String, List<ZCRMVOCComponentData.TooltipData>>,
        groupingKeys: List<String>,
        subComponentIndex: Int = -1
    ): ToolTipDataSet {

        if (toolTipDataSet.isEmpty()) {
            return getErrorToolTip(context)
        }
        val list = ArrayList<ToolTipRow>()

        (if (subComponentIndex > -1 && component.subComponents != null && component.subComponents!!.isNotEmpty()) {
            component.subComponents!![subComponentIndex].tooltipElements
        } else component.tooltipElements)?.let { tooltipElements ->
            if (tooltipElements.isNotEmpty()) {

                // Keys are visited in groupingKeys order, and absent keys are skipped. Data entry
                // i is rendered with element i, and entries beyond the element count are ignored.
                groupingKeys.forEach { key ->
                    when {
                        toolTipDataSet.containsKey(key) -> {
                            toolTipDataSet[key]!!.mapIndexed { index, data ->
                                if (tooltipElements.size > index) {
                                    // The filter drops Default rows and header TableRows already
                                    // collected from an earlier key, so shared titles and table
                                    // headers appear once. All other row kinds are always kept.
                                    getToolTipRow(context, tooltipElements[index], data)
                                        .filter { row ->
                                            (row is ToolTipRow.Default && list.contains(row)).not() &&
                                            (row is ToolTipRow.TableRow && row.isHeader && list.contains(row)).not()
                                        }
                                        .let { filteredRows ->
                                            list.addAll(filteredRows)
                                        }
                                }
                            }
                        }
                    }
                }

                // If fewer rows were collected than there are elements, a "no data available" row
                // is appended. For example, three elements that produced two rows in total get
                // this extra row.
                if (tooltipElements.size > list.size) {
                    list.add(ToolTipRow.Default(context.getString(R.string.zcrma_no_data_available), ""))
                }

                return ToolTipDataSet("", list)

            } else {
                return getErrorToolTip(context)
            }
        } ?: return getErrorToolTip(context)
    }
}
