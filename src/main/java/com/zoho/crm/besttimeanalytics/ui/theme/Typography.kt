/*
 * Groups the nine text styles that BTATheme builds and exposes through LocalTypography, one per
 * text role, from toolbar titles to KPI figures.
 */
package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.ui.text.TextStyle

data class Typography(
    val toolbarTitle: TextStyle,
    val cardTitle: TextStyle,
    val default: TextStyle,
    val description: TextStyle,
    val kpiPrimaryValue: TextStyle,
    val kpiSecondaryValue: TextStyle,
    val kpiPercentage: TextStyle,
    val kpiPercentageValue: TextStyle,
    val kpiDescription: TextStyle
)
