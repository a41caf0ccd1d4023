/*
 * Builds multi-KPI rows from the first chunk only: each grouping gives one row with its label and
 * the label of its first aggregate, both empty when missing, plus 0 as the third argument.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

object MultiKPIChartDataBuilder {
    fun build(componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): SingleChartData.MultiKPIChartData {
        val rows = componentData.chunks[0].groupings.map {
            ZCRMKPIRow(it.label?:"",
                componentData.chunks[0].dataMap[it.key]?.aggregateData?.first()?.label?:"", 0)
        }
        return SingleChartData.MultiKPIChartData(
            componentMeta.id, componentMeta, componentData,
            rows,
            componentData.chunks[0].tooltipDataMap ?: HashMap()
        )
    }
}
