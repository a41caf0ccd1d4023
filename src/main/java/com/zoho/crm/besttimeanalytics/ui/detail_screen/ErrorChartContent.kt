/*
 * Shows the error layout for a failed chart, filling the width on the theme's card background and
 * passing the exception and chart type.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.ui.commons.ErrorLayout
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

internal class ErrorChartContent(private val chartState: ChartState) {
    @Composable
    operator fun invoke() {
        // Precondition: chartState must be ChartState.Error, or the cast throws
        // ClassCastException.
        ErrorLayout(
            exception = (chartState as ChartState.Error).exception,
            modifier = Modifier
                .fillMaxWidth()
                .background(BTATheme.colors.cardBackground),
            chartType = chartState.type,
        )
    }
}
