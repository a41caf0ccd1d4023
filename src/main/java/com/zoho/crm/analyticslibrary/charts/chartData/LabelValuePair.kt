/*
 * Pairs a non-null label with a value that may be null.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

data class LabelValuePair (val label: String, val value: String?)
