package com.zoho.crm.analyticslibrary.charts.uiBuilder

/**
 * Size of a chart view in pixels, or a LayoutParams constant such as MATCH_PARENT.
 */
data class Dimension(val width: Int, val height: Int)
