package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A widget of the organization (settings/widgets): where it is hosted and where it starts. */
class ZCRMWidget(val id: Long, val name: String) : ZCRMEntity() {
    var description: String? = null
        internal set
    var type: Type = Type.UNHANDLED
        internal set
    var hostType: HostType = HostType.UNHANDLED
        internal set
    var baseUrl: String = ""
        internal set
    var startUrl: String? = null
        internal set
    var mobileCompatible: Boolean = false
        internal set
    val isMobileCompatible: Boolean
        get() = mobileCompatible
    /** Every key of the widget's JSON, as it came. */
    var dataMap: MutableMap<String, Any?> = hashMapOf()
        internal set

    /** Where the widget is placed in the CRM. */
    enum class Type { DASHBOARD, HOMEPAGE, WEB_TAB, BUTTON, RELATED_LIST, CUSTOM_ACTION, UNHANDLED }

    /** INTERNAL widgets are served by the CRM itself; EXTERNAL ones from their own base URL. */
    enum class HostType { INTERNAL, EXTERNAL, UNHANDLED }
}
