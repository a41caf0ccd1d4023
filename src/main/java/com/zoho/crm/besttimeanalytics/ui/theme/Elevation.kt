/*
 * Default elevations for toolbar, component cards and the bubble filter.
 */
package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class Elevation(
    val toolbar: Dp = 0.dp,
    val componentCard: Dp = 4.dp,
    val bubbleFilter: Dp = 8.dp
)
