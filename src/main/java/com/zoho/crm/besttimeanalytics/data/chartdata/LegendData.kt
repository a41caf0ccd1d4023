/*
 * Describes one legend entry: label, shown value, color, optional percentage and two mutable
 * flags.
 */
package com.zoho.crm.besttimeanalytics.data.chartdata

import androidx.compose.ui.graphics.Color

data class LegendData(
    val label: String,
    val value: String,
    val color: Color,
    var isDataSufficient: Boolean = true,
    val percentage: String? = null,
    var isEnabled: Boolean = true
)
