/*
 * Builds one table section of a cohort heat map from a grouping and its matching heat map
 * grouping, recursing through nested groupings down to the leaf level. At a leaf, the section gets
 * a single row: the aggregate cells stored in the cohort chunk under the grouping's key, followed
 * by one cell per child of the heat map grouping. Each heat map cell is shaded between a 30% alpha
 * version of the group color and the full color, according to its value divided by the row
 * maximum.
 */
@file:JvmName("CohortChartDataBuilderKt")

package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.getColorWithAlpha
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData

fun getCohortSection(
    context : Context,
    grouping: ZCRMVOCComponentData.Grouping,
    heatMapGrouping: ZCRMVOCComponentData.Grouping,
    cohortChunk: ZCRMVOCComponentData.Chunk,
    heatMapChunk: ZCRMVOCComponentData.Chunk,
    heatMapGroupColor: Int
) : TableCell.Section {
    val sectionData = TableCell.CellData(grouping.label ?: "", grouping.value ?: "")
    sectionData.isClickable = false
    val cell = TableCell.Section(sectionData)
    cell.objectData = hashMapOf(
        "key" to grouping.key
    )

    cell.isClickable = false

    if (grouping.groupings != null && grouping.groupings!!.isNotEmpty()) {
        // Children are paired by index, so the heat map grouping needs a child list at least as
        // long as this one, or this call throws.
        val childSections = grouping.groupings!!.mapIndexed { index, grouping ->
            getCohortSection(context, grouping, heatMapGrouping.groupings!![index], cohortChunk, heatMapChunk, heatMapGroupColor)
        }

        cell.addSubSections(childSections)

        return cell
    }

    // Throws if a child key has no entry in the heat map chunk's data map or the entry is not
    // GroupingData; duplicate keys keep the last entry.
    val heatMapDataForParent = heatMapGrouping.groupings!!.associate {
        Pair(it.key, (heatMapChunk.dataMap[it.key]!! as ZCRMVOCComponentData.GroupingData).aggregateData.firstOrNull())
    }

    // Missing or non-numeric values count as 0.0; an empty child list makes maxOf throw.
    val maxValue = heatMapDataForParent.maxOf {
        it.value?.value?.toDoubleOrNull() ?: 0.0
    }

    val groupingData = cohortChunk.dataMap[grouping.key]!! as ZCRMVOCComponentData.GroupingData

    val cohortHeaderRow = groupingData.aggregateData.map {
        val cell = TableCell.CellData(it.label, grouping.key ?: "")
        cell.isClickable = cohortChunk.tooltipDataMap.isNullOrEmpty().not()

        cell
    }

    val cohortHeatMap = heatMapDataForParent.keys.map {
        val cellData = heatMapDataForParent[it]
        val cell = TableCell.CellData(cellData?.label ?: "", it ?: "")
        cell.isClickable = heatMapChunk.tooltipDataMap.isNullOrEmpty().not()

        // Shade of each heat map cell follows its value relative to the row maximum
        val fraction = if (maxValue == 0.0) {
            // When every value is 0, each cell gets 0.1, close to the faint start color; otherwise
            // values 5 and 10 give 0.5 and 1.0.
            0.1f
        }
        else {
            ((cellData?.value?.toDoubleOrNull() ?: 0.0) / maxValue).toFloat()
        }

        val startColor = getColorWithAlpha(heatMapGroupColor, 0.3f)

        cell.customBackgroundColor = ArgbEvaluatorCompat.getInstance().evaluate(fraction, startColor, heatMapGroupColor)
        cell.customSelectedTextColor = CommonUtils.getLabelColor(context, cell.customBackgroundColor ?: context.getAttributeColor(R.attr.componentCardBackgroundColor))
        cell.customTextColor = CommonUtils.getLabelColor(context, cell.customBackgroundColor ?: context.getAttributeColor(R.attr.componentCardBackgroundColor))

        cell
    }

    // Aggregate cells come first, then heat map cells in the children's order, since associate
    // keeps insertion order.
    val cohortRow : MutableList<TableCell.CellData> = cohortHeaderRow.plus(cohortHeatMap).toMutableList()

    cell.rows = listOf(cohortRow)

    return cell
}
