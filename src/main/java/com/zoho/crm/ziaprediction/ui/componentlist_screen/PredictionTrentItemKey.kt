/*
 * Keys each row by calling the given key function with its index and item.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

class PredictionTrentItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(
        index: Int
    ): Any {
        return key(index, items[index])
    }
}
