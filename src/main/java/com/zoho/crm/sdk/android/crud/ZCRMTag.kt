package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A tag of a module's records. */
class ZCRMTag(val id: Long, val name: String) : ZCRMEntity() {
    var colorCode: String? = null
        internal set
    var moduleAPIName: String? = null
        internal set
}
