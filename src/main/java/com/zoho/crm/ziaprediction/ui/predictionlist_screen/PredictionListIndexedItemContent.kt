/*
 * Draws one row of an indexed lazy list by passing the item and its position to
 * PredictionListItem, then adds a divider after every row except the last. Change flags for the
 * scope and the index are merged into dirty, as in the card list. When neither has changed and the
 * composer is skipping, the row and its divider are left as they were.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.ui.SharedViewModel

class PredictionListIndexedItemContent(
    private val items: List<PredictionListData>,
    private val onOptionSelected: (String) -> Unit,
    private val sharedViewModel: SharedViewModel,
    private val onFatalError: (Any?) -> Unit,
    private val myListState: State<List<PredictionListData>>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Track which of scope and index changed so the item can be skipped when neither did
        var dirty = changed
        // The composer is queried only when the caller has not already given flags under this
        // mask. The index check below works the same way.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)"
                )
            }
            // The index's change bits are taken from dirty with mask 112, which is the same mask
            // as 0x70 above. They are combined with a constant for the call.
            PredictionListItem(
                items[index],
                index,
                onOptionSelected,
                sharedViewModel,
                onFatalError,
                composer,
                (dirty and 112) or 4104,
            )
            // Divider between items, not after the last one
            if (index < myListState.readPredictionListItems().size - 1) {
                // With three items in myListState, indices 0 and 1 draw Line and index 2 does not.
                // The count comes from myListState rather than items, so the two lists can
                // disagree.
                Line(composer, 0)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
