/*
 * Holds one headline value with its description and an optional integer icon.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

data class OverallData(
    val icon: Int? = null, val value: String, val description: String
) :
    BTAChartData
