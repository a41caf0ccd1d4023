/*
 * Pairs a funnel bar's label with its integer value as read-only fields.
 */
package com.zoho.crm.charts.funnel.standard

data class FunnelBarDataSet(val label: String, val value: Int)
