/*
 * Turns a key function of index and item into an index-only lookup by fetching items[index] first.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

internal class DialogItemKeyProvider(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
): (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
