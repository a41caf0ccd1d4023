package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.setup.users.ZCRMProfileDelegate

/** A module as settings/modules describes it. */
class ZCRMModule(apiName: String) : ZCRMModuleDelegate(apiName) {
    var id: Long = 0
        internal set
    var name: String = apiName
        internal set
    var singularLabel: String = apiName
        internal set
    var pluralLabel: String = apiName
        internal set
    /** null when the reply does not say. */
    var isVisible: Boolean? = null
        internal set
    var isApiSupported: Boolean = true
        internal set
    var accessibleProfiles: List<ZCRMProfileDelegate> = emptyList()
        internal set
    /** Fields by id, once fetched. */
    var fields: HashMap<Long, ZCRMField>? = null
        internal set
}
