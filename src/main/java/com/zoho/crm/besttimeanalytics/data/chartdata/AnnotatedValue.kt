/*
 * An immutable label and value pair, both held as strings.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

data class AnnotatedValue(val label: String, val value: String)
