/*
 * Builds basic KPI chart data for a VOC dashboard component, pairing the component's name with a
 * label from its first data chunk.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object BasicKPIChartDataBuilder {

    fun build(
        componentMeta: ZCRMVOCDashboardComponent,
        componentData: ZCRMVOCComponentData
    ): SingleChartData.BasicKPIChartData {

        val entryName = componentMeta.name
        // Uses the label of the first aggregate in the first chunk's "T" grouping, or an empty
        // string when the grouping or its aggregates are missing.
        val entryDate = (componentData.chunks[0].dataMap["T"] as ZCRMVOCComponentData.GroupingData?)?.aggregateData?.firstOrNull()?.label ?: ""
        val data = ZCRMKPIRow(entryName, entryDate, 0)
        return SingleChartData.BasicKPIChartData(
            id = componentMeta.id,
            componentMeta = componentMeta,
            componentData = componentData,
            cellData = data,
            toolTipMap = componentData.chunks[0].tooltipDataMap ?: HashMap()
        )
    }
}
