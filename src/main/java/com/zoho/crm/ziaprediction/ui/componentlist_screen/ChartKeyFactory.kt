/*
 * Turns a per-item key function into an index-based one by looking up the item first.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

class ChartKeyFactory(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key.invoke(items[i])
    }
}
