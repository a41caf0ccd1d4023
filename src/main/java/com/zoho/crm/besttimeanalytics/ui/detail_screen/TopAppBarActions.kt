package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Trailing actions of the detail screen's top app bar. The only action is a filter button that
 * opens or closes the modal bottom sheet.
 */
class TopAppBarActions(private val hasFilterState: MutableState<Boolean>, private val coroutineScope: CoroutineScope, private val modalBottomSheetState: ModalBottomSheetState) : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(topAppBar: RowScope, composer: Composer, i: Int) {
        // When the composer can skip this group, the whole body is bypassed and nothing below
        // runs.
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd();
        } else {
            // Trace start and end are guarded by the same check, so they always stay paired.
            if (isTraceInProgress()) {
                traceEventStart(1545839208, i, -1, "com.zoho.crm.besttimeanalytics.ui.detail_screen.DetailScreen.<anonymous>.<anonymous> (DetailScreen.kt:191)");
            }
            // The filter button is only shown when the chart has a filter
            if (hasFilterState.value) {
                IconButton({
                    // Toggles the filter bottom sheet
                    coroutineScope.launch {
                        // hide and show suspend while the sheet animates, so they run in a
                        // coroutine. isVisible is read when the coroutine runs, not at click time.
                        if (modalBottomSheetState.isVisible) {
                            modalBottomSheetState.hide()
                        } else {
                            modalBottomSheetState.show()
                        }
                    }
                }, null, false, null, `ComposableSingletons$DetailScreenKt`.INSTANCE.`getLambda_2$besttimeanalytics_release`(), composer, 24576, 14);
            }
            if (isTraceInProgress()) {
                traceEventEnd();
            }
        }
    }
}
