/*
 * Pairs a label with its value text, for chart tooltips and table cells.
 */
package com.zoho.crm.ziaprediction.data.chart.data

data class AnnotatedValue(
    val label: String,
    val value: String
)
