package com.zoho.crm.besttimeanalytics.data.chartdata

/* This is the data class of the user KPI chart: overall, best time and different time data */
data class UserKpiData(
    val overallData: OverallData,
    val bestTimeData: TimeBasedData,
    val differentTimeData: TimeBasedData
) :BTAChartData {

    /*This class contains data specific to Best Time or Different Time chart*/
    data class TimeBasedData(
        val icon: Int? = null,
        val totalData: SummaryData,
        val conversionData: SummaryData
    ):BTAChartData

    /**
     * Used for both totalData and conversionData; value is a String, so numbers must be formatted
     * before building it.
     */
    data class SummaryData(val value: String, val description: String)
}
