package com.zoho.crm.ziaprediction.ui.detail_screen

/**
 * Resolves the `items(key = ...)` function against the item at a given index.
 */
internal class FilterItemLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException when the index lies outside items.
     */
    override fun invoke(it: Int): Any = key(items[it])
}
