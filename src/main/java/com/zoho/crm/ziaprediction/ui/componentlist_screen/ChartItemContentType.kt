package com.zoho.crm.ziaprediction.ui.componentlist_screen

/**
 * Returning null gives every item the same content type.
 */
class ChartItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Items have no content type; the index is still read from the list.
        items[i]
        return null
    }
}
