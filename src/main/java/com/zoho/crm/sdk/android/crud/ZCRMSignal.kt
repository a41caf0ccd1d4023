package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** The signal a notification came from, and the extension that raised it when one did. */
class ZCRMSignal(val id: Long) : ZCRMEntity() {
    var type: Int = 0
        internal set
    var namespace: String = "SDK_NULL"
        internal set
    var displayLabel: String? = null
        internal set
    var fileId: String? = null
        internal set
    var sandBoxZgId: String? = null
        internal set
    var extension: Extension? = null
        internal set

    class Extension(val id: Long, val displayLabel: String, val namespace: String)
}
