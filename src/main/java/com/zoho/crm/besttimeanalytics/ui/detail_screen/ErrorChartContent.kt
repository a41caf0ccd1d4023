package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.ui.commons.ErrorLayout
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

/**
 * Content for a chart in the Error state, showing its exception at full width on the card
 * background.
 */
internal class ErrorChartContent(private val chartState: ChartState) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Same skip rule as the other chart contents: the body runs unless the composer may skip
        // and the flags match.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -650805217,
                    changed,
                    -1,
                    "com.zoho.crm.besttimeanalytics.ui.detail_screen.DetailScreen.<anonymous>.<anonymous>.<anonymous> (DetailScreen.kt:402)"
                )
            }
            // chartState must be ChartState.Error or this cast throws. Heading, retry and id are
            // all null, so no retry action is supplied.
            ErrorLayout(
                e = (chartState as ChartState.Error).exception,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(BTATheme.colors.cardBackground),
                heading = null,
                type = chartState.type,
                retry = null,
                id = null,
                composer = composer,
                changed = 0x00000000,
                mask0 = 0x00000034
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
