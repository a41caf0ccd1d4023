/*
 * Uses the item's hashCode as its list key and ignores the index.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.ziaprediction.data.model.PredictionListData

internal object PredictionListItemKey : Function2<Int, PredictionListData, Any> {
    override fun invoke(index: Int, item: PredictionListData): Any {
        // Equal items, and items whose hashes collide, get the same key.
        return item.hashCode()
    }
}
