package com.zoho.crm.ziaprediction.ui.detail_screen

/** Default content type of lazy list items: always null. */
internal object FilterItemKeyDefault : Function1<Any?, Nothing?> {
    /**
     * Ignores the item, so every item shares one null type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
