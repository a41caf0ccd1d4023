/*
 * Turns a list position into a key by passing both the index and the item at that index to the key
 * function.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.ziaprediction.data.model.PredictionListData

class PredictionListIndexedKeyLookup(
    private val key: Function2<Int, PredictionListData, Any>,
    private val items: List<PredictionListData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws for an index outside items.
        return key(index, items[index])
    }
}
