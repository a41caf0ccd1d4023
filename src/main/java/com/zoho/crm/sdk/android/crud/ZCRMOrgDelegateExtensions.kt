/*
 * Adds organization-level calls as extensions: the fiscal year (cached or from the server), the
 * sandbox organizations, a user's accessible features and the company logo. Each call builds its
 * own OrgAPIHandler and passes the callback through. The exception is getSandBoxes, which wraps
 * the caller's callback so the caller receives a filtered list.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.OrgAPIHandler
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.getOrganizationsFromServer
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.metadata.ZCRMOrgDelegate

/**
 * Cache-first form. The FromServer form below builds the handler without a flavour.
 */
fun ZCRMOrgDelegate.getFiscalYear(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo.FiscalYear>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getFiscalYear(dataCallback)

fun ZCRMOrgDelegate.getFiscalYearFromServer(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo.FiscalYear>) =
    OrgAPIHandler().getFiscalYear(dataCallback)

/** The sandbox organizations of the same company (same domain, type SANDBOX). */
fun ZCRMOrganization.getSandBoxes(fromDB: Boolean, responseCallback: ResponseCallback<List<ZCRMOrganization>>) {
    val callback = object : DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
        // Keeps only SANDBOX entries whose id differs from this organization's. For example, ids
        // 10 (this one, PRODUCTION), 11 (SANDBOX) and 12 (PRODUCTION) yield [11].
        override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMOrganization>) =
            responseCallback.completed(zcrmentity.filter { it.type == CommonUtil.OrganizationType.SANDBOX && it.id != id })
        override fun failed(exception: ZCRMException) = responseCallback.failed(exception)
    }
    // fromDB true uses the cache-first handler, while false always asks the server.
    if (fromDB) OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getOrganizations(callback)
    else OrgAPIHandler().getOrganizationsFromServer(callback)
}

/**
 * Forwards to the user-delegate extension by calling its JVM static form with this as the
 * receiver.
 */
fun com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate.getAccessibleFeatures(dataCallback: DataCallback<BulkAPIResponse, List<String>>) =
    com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegateExtensionKt.getAccessibleFeatures(this, dataCallback)

/** The organization's logo as a stream. */
fun ZCRMCompanyInfo.downloadPhoto(dataCallback: DataCallback<com.zoho.crm.sdk.android.api.response.FileAPIResponse, java.io.InputStream>) =
    OrgAPIHandler().downloadPhoto(dataCallback)
