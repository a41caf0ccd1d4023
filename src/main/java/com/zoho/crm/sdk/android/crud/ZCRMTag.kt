package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A tag as a record carries it (its Tag field): id, name and colour. */
open class ZCRMTagDelegate(val id: Long, val name: String) : ZCRMEntity() {
    var colorCode: String? = null
        internal set
}

/** A tag of a module's records. */
class ZCRMTag(id: Long, name: String) : ZCRMTagDelegate(id, name) {
    var moduleAPIName: String? = null
        internal set
}
