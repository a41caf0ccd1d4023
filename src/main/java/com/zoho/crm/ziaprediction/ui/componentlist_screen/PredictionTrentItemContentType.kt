/*
 * Returns null for every index, so all rows share one content type.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

class PredictionTrentItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(
        index: Int
    ): Any? {
        items[index]
        return null
    }
}
