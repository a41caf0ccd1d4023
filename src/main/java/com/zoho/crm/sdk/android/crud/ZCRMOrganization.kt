package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity

/**
 * One organization (portal) the signed-in user belongs to, as listed under "organizations".
 */
class ZCRMOrganization internal constructor(val id: Long, val name: String) : ZCRMEntity() {
    var type: CommonUtil.OrganizationType = CommonUtil.OrganizationType.PRODUCTION
        internal set
    var domainName: String = ""
        internal set
    var webUrl: String = ""
        internal set
    var apiUrl: String = ""
        internal set
    var isDefault: Boolean = false
        internal set
    /** Whether this is the organization the SDK is working in now (the configured organization id). */
    val isCurrentOrganization: Boolean
        get() = com.zoho.crm.sdk.android.authorization.ZCRMSDKClient.configs.organizationID == id.toString()
    var isActive: Boolean = true
        internal set
    var isOrgActive: Boolean = true
        internal set
    var zgid: String? = null
        internal set

    override fun toString(): String = "ZCRMOrganization(id=$id, name=$name, type=$type)"
}
