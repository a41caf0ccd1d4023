/*
 * Gives every position a null content type.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.ziaprediction.data.model.PredictionListData

class PredictionListIndexedContentType(
    private val items: List<PredictionListData>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The only effect of this read is to throw for an index outside items.
        items[index]
        return null
    }
}
