package com.zoho.crm.besttimeanalytics.data.chartdata

/* This model class contains the data of the ToolTip. The ToolTip data contains the title, a single annotated value or multiple tool tip data sets */
data class ToolTipData(
    val title: String,
    val value: AnnotatedValue? = null,
    val values: List<ToolTipDataSet>? = null,
)
