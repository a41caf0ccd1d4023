package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

/** A territory, its manager and the territory it reports to. */
class ZCRMTerritory internal constructor(id: Long, name: String) : ZCRMTerritoryDelegate(id, name) {
    var description: String? = null
        internal set
    var manager: ZCRMUserDelegate? = null
        internal set
    var reportingTo: ZCRMTerritoryDelegate? = null
        internal set
    /** The id of the territory it reports to, when it reports to one. */
    val parentId: Long?
        get() = reportingTo?.id
    var criteria: ZCRMQuery.Companion.ZCRMCriteria? = null
        internal set
}
