/*
 * Turns the first chunk's groupings of a component into cells for a horizontal KPI strip. Exactly
 * three groupings become sentiment rows, and any other count becomes plain KPI rows. In both cases
 * the colours, icons and trend come from the name-based helpers, keyed by each grouping's value.
 * The cells are returned with the component's id, metadata, raw data and tooltip map.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import android.content.Context
import com.zoho.crm.analyticslibrary.voc.data.chart.model.HorizontalStripCellData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMSentimentKPIRow
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

internal object HorizontalStripKPIChartDataBuilder {
    fun build(context: Context, componentMeta : ZCRMVOCDashboardComponent, componentData : ZCRMVOCComponentData) : SingleChartData.HorizontalStripKPIChartData {
        // The two branches swap their fields. Sentiment rows take their title from the first
        // aggregate label and their value from the grouping label, while plain rows do the
        // reverse. Missing labels become empty strings.
        val cellData = if (componentData.chunks[0].groupings.size == 3) {
            // Exactly three groupings are shown as sentiment rows.
            HorizontalStripCellData.SentimentCellData(cellData = componentData.chunks[0].groupings.map { grouping ->
                ZCRMSentimentKPIRow(
                    title = componentData.chunks[0].dataMap[grouping.key]?.aggregateData?.firstOrNull()?.label.orEmpty(),
                    value = grouping.label.orEmpty(),
                    icon = getIconBasedOn(context, grouping.value ?: ""),
                ).also { kpiRow ->
                    kpiRow.backgroundColor = getCustomerTrendsBgColorPalette(context, grouping.value ?: "")
                    // Sentiment rows get a translucent background and a full-strength icon
                    // background, both chosen from the same grouping value.
                    kpiRow.iconBackGroundColor = getCustomerTrendsKPIColorPalette(context, grouping.value ?: "")
                }
            })
        } else {
            // Any other number of groupings is shown as plain KPI rows.
            HorizontalStripCellData.MultipleCellData(cellData = componentData.chunks[0].groupings.map { grouping ->
                ZCRMKPIRow(
                    title = grouping.label.orEmpty(),
                    value = componentData.chunks[0].dataMap[grouping.key]?.aggregateData?.firstOrNull()?.label.orEmpty(),
                    description = "",
                    trend = getCustomerTrendsKPIOutcome(grouping.value.orEmpty())
                ).also { kpiRow ->
                    kpiRow.backgroundColor = getCustomerTrendsKPIColorPalette(context, grouping.value ?: "")
                    // Plain rows use the full-strength colour as their background. The icon is
                    // null when the value matches none of the known names.
                    kpiRow.icon = getIconBasedOn(context, grouping.value ?: "")
                }
            })
        }
        // A missing tooltip map is replaced by an empty one.
        return SingleChartData.HorizontalStripKPIChartData(
            componentMeta.id,
            componentMeta,
            componentData,
            cellData,
            componentData.chunks[0].tooltipDataMap ?: HashMap()
        )
    }
}
