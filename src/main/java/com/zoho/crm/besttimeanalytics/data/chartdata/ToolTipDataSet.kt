package com.zoho.crm.besttimeanalytics.data.chartdata

/* This model class contains one data set of the ToolTip: the title, an annotated value, annotated criteria and multiple annotated values */
class ToolTipDataSet(
    val title: String = "",
    val annotatedValue: AnnotatedValue? = null,
    val annotatedCriteria: AnnotatedCriteria? = null,
    val annotatedValues: List<AnnotatedValue>? = null,
)
