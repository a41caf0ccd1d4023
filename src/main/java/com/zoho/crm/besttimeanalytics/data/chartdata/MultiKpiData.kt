/*
 * Combines one overall figure with two time-based blocks, one for the best time and one for a
 * different time, each made of summary records.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

data class MultiKpiData(
    val overallData: OverallData, val bestTimeData: TimeBasedData, val differentTimeData: TimeBasedData
) : BTAChartData {
    data class SummaryData(
        val value: String, val percentage: String, val description: String
    )

    /**
     * Each block pairs a header with two summaries, all sharing the SummaryData shape.
     */
    data class TimeBasedData(
        val icon: Int? = null,
        val header: SummaryData,
        val summary1Data: SummaryData,
        val summary2Data: SummaryData
    ) :
        BTAChartData
}
