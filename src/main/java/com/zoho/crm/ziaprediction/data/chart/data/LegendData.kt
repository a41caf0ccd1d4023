/*
 * Describes one legend entry: label, value text and color, with optional percentage and
 * description strings. Only isEnabled can change after creation.
 */
package com.zoho.crm.ziaprediction.data.chart.data

import androidx.compose.ui.graphics.Color

data class LegendData(
    val label: String,
    val value: String,
    val color: Color,
    val percentage: String? = null,
    val legendDescription: String? = null,
    var isEnabled: Boolean = true // For DonutChart legends
)
