package com.zoho.crm.charts.tableview

/** A scroll position of the table: the first visible row and how far it is scrolled off. */
data class CellOffsetLocation(val row: Int, val offset: Int)
