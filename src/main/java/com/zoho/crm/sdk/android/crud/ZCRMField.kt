package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity

/**
 * A field of a module as settings/fields returns it, or a private field listed in a reply's
 * private_fields (with its export and restriction flags).
 */
class ZCRMField(val apiName: String) : ZCRMEntity() {
    var id: Long = 0
        internal set
    var displayName: String = apiName
        internal set
    var label: String? = null
        internal set
    var name: String = apiName
        internal set
    var dataType: String? = null
        internal set
    var uiType: Int? = null
        internal set
    var module: String? = null
        internal set
    var pickListValues: List<ZCRMPickListValue> = emptyList()
        internal set
    var isExportable: Boolean = true
        internal set
    var isRestricted: Boolean = false
        internal set
    var restrictedType: CommonUtil.RestrictedType? = null
        internal set
}
