/*
 * Defines a legend composable that reads the current screen orientation from LocalConfiguration.
 */
package com.zoho.crm.besttimeanalytics.ui.charts.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

@Composable
internal fun BTALegend() {
    val orientation = LocalConfiguration.current.orientation
}
