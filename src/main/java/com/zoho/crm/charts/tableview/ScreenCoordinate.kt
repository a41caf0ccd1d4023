package com.zoho.crm.charts.tableview

/** Where on the screen (window coordinates, pixels) a table cell was touched. */
data class ScreenCoordinate(val x: Int, val y: Int)
