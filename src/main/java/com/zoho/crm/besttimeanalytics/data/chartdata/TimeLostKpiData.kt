package com.zoho.crm.besttimeanalytics.data.chartdata

/* This model class contains the time lost data: a title and two subtitle/description pairs */
data class TimeLostKpiData(val title: String, val subTitle1: String, val description1: String, val subTitle2: String, val description2: String) :
    BTAChartData
