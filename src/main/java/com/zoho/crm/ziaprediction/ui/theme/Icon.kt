package com.zoho.crm.ziaprediction.ui.theme

import f0.b_2

/**
 * Every one of the twenty-four slots is required, with no defaults, so a theme must supply a full
 * set; copy() can swap single icons.
 */
data class Icon(
   val duration: b_2,
   val expandIcon: b_2,
   val chooseDashboard: b_2,
   val noDataAvailable: b_2,
   val noNetworkAvailable: b_2,
   val componentNoNetworkAvailable: b_2,
   val noPermission: b_2,
   val somethingWentWrong: b_2,
   val profileIcon: b_2,
   val backIcon: b_2,
   val collapseIcon: b_2,
   val noDonutDataAvailable: b_2,
   val noLineDataAvailable: b_2,
   val noTableDataAvailable: b_2,
   val noBarDataAvailable: b_2,
   val noScatterDataAvailable: b_2,
   val closeIcon: b_2,
   val summaryIcon: b_2,
   val tick: b_2,
   val ziaProcessingData: b_2,
   val arrowBack: b_2,
   val tabSomethingWentWrongIcon: b_2,
   val tabNoNetworkIcon: b_2,
   val dropDownIcon: b_2
)
