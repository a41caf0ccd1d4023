/*
 * Holds two module-internal integer constants, SINGLE and MULTIPLE, as compile-time values.
 */
package com.zoho.crm.analyticslibrary.adaptor

internal class ItemViewType {
    companion object {
        internal const val SINGLE = 1
        internal const val MULTIPLE = 2
    }
}
