package com.zoho.crm.besttimeanalytics.ui.detail_screen

// Gives every filter item the same (null) value
class FilterBottomSheetNullKey : (Any?) -> Void? {
    /**
     * Returns null for every item, null items included, and never throws.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }

}
