/*
 * Describes one weighted Sankey link between a from label and a to label.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

data class SankeyRouteMap(val from: String, val to: String, val weight: Int)
