package com.zoho.crm.besttimeanalytics.data.chartdata

// Groups the data of several charts together
data class MultiChartData(val listOfChartData: List<BTAChartData>) : BTAChartData
