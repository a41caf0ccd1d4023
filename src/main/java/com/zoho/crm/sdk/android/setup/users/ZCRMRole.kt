package com.zoho.crm.sdk.android.setup.users

/** A role and the role it reports to. */
class ZCRMRole internal constructor(id: Long, name: String) : ZCRMRoleDelegate(id, name) {
    var displayLabel: String? = null
        internal set
    var reportingTo: ZCRMRoleDelegate? = null
        internal set
    var isAdminRole: Boolean = false
        internal set
    /** The user who owns the forecast of this role, when one is set. */
    var forecastManager: ZCRMUserDelegate? = null
        internal set
}
