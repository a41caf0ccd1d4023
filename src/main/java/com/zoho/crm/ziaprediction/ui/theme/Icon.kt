/*
 * Groups the painters a Compose theme supplies, one for each icon role: empty-state and chart
 * placeholders, error and offline images, and navigation, close and dropdown controls.
 */
package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.ui.graphics.painter.Painter

/**
 * As a data class, two sets compare equal only when every painter matches, and copy can swap one
 * icon while keeping the rest.
 */
data class Icon(
   val duration: Painter,
   val expandIcon: Painter,
   val chooseDashboard: Painter,
   val noDataAvailable: Painter,
   val noNetworkAvailable: Painter,
   val componentNoNetworkAvailable: Painter,
   val noPermission: Painter,
   val somethingWentWrong: Painter,
   val profileIcon: Painter,
   val backIcon: Painter,
   val collapseIcon: Painter,
   val noDonutDataAvailable: Painter,
   val noLineDataAvailable: Painter,
   val noTableDataAvailable: Painter,
   val noBarDataAvailable: Painter,
   val noScatterDataAvailable: Painter,
   val closeIcon: Painter,
   val summaryIcon: Painter,
   val tick: Painter,
   val ziaProcessingData: Painter,
   val arrowBack: Painter,
   val tabSomethingWentWrongIcon: Painter,
   val tabNoNetworkIcon: Painter,
   val dropDownIcon: Painter
)
