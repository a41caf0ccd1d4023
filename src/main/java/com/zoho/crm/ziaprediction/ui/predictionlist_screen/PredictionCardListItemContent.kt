/*
 * Draws one card of a lazy list by position, passing the item at that index, along with the stored
 * callbacks, padding and view model, to PredictionCard. The change flags for the scope and the
 * index are merged into dirty. When both are unchanged and the composer is skipping, the previous
 * output is kept. Otherwise the card is composed inside an optional trace section.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.ui.SharedViewModel

class PredictionCardListItemContent(
    private val items: List<PredictionListData>,
    private val onOptionSelected: (String) -> Unit,
    private val paddingValues: PaddingValues,
    private val sharedViewModel: SharedViewModel,
    private val onFatalError: (Any?) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Track which of scope and index changed so the item can be skipped when neither did
        var dirty = changed
        // The composer is queried only when the caller's flags under this mask are zero. A changed
        // scope ORs in 4, an unchanged one ORs in 2, and the index does the same with 32 or 16.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // On this path PredictionCard is not called at all, so nothing in the card is recomposed
        // for this position.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
                )
            }
            // items[index] throws if the lazy list asks for a position beyond this list.
            PredictionCard(
                items[index],
                onOptionSelected,
                paddingValues,
                sharedViewModel,
                onFatalError,
                composer,
                4104,
            )
            // The end event is sent only while tracing is active, matching the start call above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
