package com.zoho.crm.besttimeanalytics.ui.detail_screen

// Maps a list index to the content type of the item at that index
class FilterBottomSheetContentMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>

) : (Int) -> Any? {
    /**
     * index must lie within items; null items still reach contentType.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
