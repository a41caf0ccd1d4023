package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.CommonUtil

/**
 * A field of a module as settings/fields returns it, or a private field listed in a reply's
 * private_fields (with its export and restriction flags).
 */
class ZCRMField(apiName: String) : ZCRMFieldDelegate(0, apiName, apiName) {
    var label: String? = null
        internal set
    var name: String = apiName
        internal set
    var dataType: String? = null
        internal set
    var uiType: Int? = null
        internal set
    var module: ZCRMModuleDelegate = ZCRMModuleDelegate.MOCK
        internal set
    /** Module of a lookup field's records. */
    var lookupModule: ZCRMModuleDelegate? = null
        internal set
    var pickListValues: List<ZCRMPickListValue> = emptyList()
        internal set
    var isVisible: Boolean = true
        internal set
    var isExportable: Boolean = true
        internal set
    var isRestricted: Boolean = false
        internal set
    var restrictedType: CommonUtil.RestrictedType? = null
        internal set
    var isSortable: Boolean = false
        internal set
    var isFilterable: Boolean = false
        internal set
    var isEncrypted: Boolean = false
        internal set
    /** Whether the field's value links to its record (the record's name field). */
    var isHyperlink: Boolean = false
        internal set
    /** The data type a formula field returns (formula.return_type); null for other fields. */
    var formulaReturnType: String? = null
        internal set
}
