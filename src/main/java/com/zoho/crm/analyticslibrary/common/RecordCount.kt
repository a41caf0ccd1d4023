/*
 * Holds two optional record counts; in MOCK both are null.
 */
package com.zoho.crm.analyticslibrary.common

data class RecordCount(val cRecordCount: Int? = null, val pRecordCount: Int? = null) {
    companion object {
        val MOCK = RecordCount()
    }
}
