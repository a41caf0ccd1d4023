/*
 * Carries seven text values for one Mekko chart tooltip segment, the last optional.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

data class MekkoToolTipSegment(val value1: String, val value2: String, val value3: String, val value4: String, val value5: String, val value6: String, val value7: String = "")
