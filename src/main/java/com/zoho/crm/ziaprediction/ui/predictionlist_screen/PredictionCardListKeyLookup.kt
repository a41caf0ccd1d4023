/*
 * Turns a list position into a key by applying the key function to the item at that index.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.ziaprediction.data.model.PredictionListData

class PredictionCardListKeyLookup(
    private val key: (PredictionListData) -> Any,
    private val items: List<PredictionListData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws for an index outside items.
        return key(items[index])
    }
}
