/*
 * Returns null for every item, so no item gets its own content type.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

object PredictionCardListItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
