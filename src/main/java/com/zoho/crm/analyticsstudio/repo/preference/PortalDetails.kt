/*
 * Carries a stored portal's identity, address and organization type; only parentId may be null.
 */
package com.zoho.crm.analyticsstudio.repo.preference

import com.zoho.crm.sdk.android.common.CommonUtil

data class PortalDetails(val name: String, val id: String, val baseUrl: String, val type: CommonUtil.OrganizationType, val parentId: String?, val environment: String, val isMultiOrg: Boolean, val domainName: String)
