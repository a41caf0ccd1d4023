package com.zoho.crm.besttimeanalytics.ui.detail_screen

// Maps a list index to the key of the item at that index
class FilterBottomSheetKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * index must lie within items, or items[index] throws.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
