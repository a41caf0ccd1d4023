package com.zoho.crm.ziaprediction.ui.componentlist_screen

internal class DialogItemTypeProvider(
    private val items: List<Any>
): (Int) -> Any? {

    /**
     * Every row reports a null content type, so all rows count as one type.
     */
    override fun invoke(index: Int): Any? {
        // Indexing items still throws IndexOutOfBoundsException when index is out of range.
        items[index]
        // Dialog items have no content type.
        return null
    }
}
