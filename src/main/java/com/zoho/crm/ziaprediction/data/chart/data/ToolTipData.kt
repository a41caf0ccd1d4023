/*
 * Tooltip entry with a title, optional single, list or nested values, and a mutable color.
 */
package com.zoho.crm.ziaprediction.data.chart.data

data class ToolTipData(
    val title: String,
    val value: AnnotatedValue? = null,
    val values: List<ToolTipData>? = null,
    val listValue: AnnotatedValue? = null,
    var color: Int? = null
)
