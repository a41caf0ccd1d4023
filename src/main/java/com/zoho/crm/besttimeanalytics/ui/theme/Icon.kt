package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.ui.graphics.painter.Painter

/**
 * Data class representing the icons used within the library.
 */
data class Icon(
    val noNetworkAvailable: Painter,
    val noNetworkAvailableLayout: Painter,
    val profileIcon: Painter,
    val backIcon: Painter,
    val collapseIcon: Painter,
    val expandIcon: Painter,
    val detailScreenFilter: Painter,
    val noDataAvailable: Painter,
    val noDonutDataAvailable: Painter,
    val noLineDataAvailable: Painter,
    val noTableDataAvailable: Painter,
    val noBarDataAvailable: Painter,
    val noPermission: Painter,
    val dataCrunching: Painter,
    val somethingWentWrong: Painter,
)
