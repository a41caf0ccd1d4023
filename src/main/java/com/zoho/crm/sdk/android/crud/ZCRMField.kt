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
    var module: String? = null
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
    /** The field's properties as the server sent them, by key. */
    var data: HashMap<String, Any?> = HashMap()
        internal set
    /** The type a formula field returns (formula.return_type), null for other fields. */
    val formulaReturnType: String?
        get() = (data["formula"] as? org.json.JSONObject)?.optString("return_type")?.ifEmpty { null }
    /** Whether the field can be used in a filter (the server's "filterable"; true when absent). */
    val isFilterable: Boolean
        get() = data["filterable"] as? Boolean ?: true
    /** Whether the field's values are stored encrypted (the server sends a "crypt" object). */
    val isEncrypted: Boolean
        get() = data["crypt"].let { it != null && it != org.json.JSONObject.NULL }
}
