/*
 * Keeps a record's field values in the data map inherited from ZCRMRecordDelegate and reads them
 * back as typed values. The id starts at -555 until it is set.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

/**
 * A record: its field values by API name (lookups as ZCRMRecordDelegate, users as
 * ZCRMUserDelegate) and its "$" properties (without the "$") in properties.
 */
class ZCRMRecord(moduleAPIName: String) : ZCRMRecordDelegate(moduleAPIName, -555L) {
    val properties: HashMap<String, Any?> = HashMap()

    var tags: List<ZCRMTag> = emptyList()
        internal set

    fun setFieldValue(fieldAPIName: String, value: Any?) {
        data[fieldAPIName] = value
    }

    /**
     * Returns the value's toString, or null when the key is absent or holds null.
     */
    fun getString(fieldAPIName: String): String? = data[fieldAPIName]?.toString()

    /**
     * A stored Number is converted directly, so 2.9 gives 2. Anything else is parsed from its
     * string, so "42" gives 42 and "4.2" gives null.
     */
    fun getLong(fieldAPIName: String): Long? = (data[fieldAPIName] as? Number)?.toLong() ?: getString(fieldAPIName)?.toLongOrNull()

    fun getInt(fieldAPIName: String): Int? = (data[fieldAPIName] as? Number)?.toInt() ?: getString(fieldAPIName)?.toIntOrNull()

    fun getDouble(fieldAPIName: String): Double? = (data[fieldAPIName] as? Number)?.toDouble() ?: getString(fieldAPIName)?.toDoubleOrNull()

    /**
     * Returns null instead of throwing when the value has another type.
     */
    fun getZCRMRecordDelegate(fieldAPIName: String): ZCRMRecordDelegate? = data[fieldAPIName] as? ZCRMRecordDelegate

    fun getZCRMUserDelegate(fieldAPIName: String): ZCRMUserDelegate? = data[fieldAPIName] as? ZCRMUserDelegate
}
