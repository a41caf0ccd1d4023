/*
 * Holds one grouping's label, with an optional id and value.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

data class GroupingData(val label: String, val id: Long?, val value: String?)
