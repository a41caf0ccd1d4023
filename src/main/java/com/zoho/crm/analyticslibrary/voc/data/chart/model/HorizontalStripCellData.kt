/*
 * A sealed type with two cases, so a strip's cells are either all sentiment KPI rows or all plain
 * KPI rows, and a when over it is exhaustive.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.model

import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMSentimentKPIRow

sealed class HorizontalStripCellData {
    data class SentimentCellData(val cellData : List<ZCRMSentimentKPIRow>) : HorizontalStripCellData()
    data class MultipleCellData(val cellData : List<ZCRMKPIRow>) : HorizontalStripCellData()
}
