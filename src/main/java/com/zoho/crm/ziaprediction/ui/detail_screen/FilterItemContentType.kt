package com.zoho.crm.ziaprediction.ui.detail_screen

/**
 * Resolves the `items(contentType = ...)` function against the item at a given index.
 */
internal class FilterItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * The index must lie within items, or the list access throws.
     */
    override fun invoke(it: Int): Any? = contentType(items[it])
}
