/*
 * Turns the SDK's organization list into the organizations a user may open. The list is filtered
 * inside a coroutine on the fetcher's mMainScope, and then either the surviving organizations or a
 * ZCRMException reaches the ResponseCallback. An empty input and an empty filtered result are both
 * routed through failed, so every error path is logged under "getOrg" the same way.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch

class PortalsDataCallback(
    private val fetcher: AnalyticsDataFetcher,
    private val responseHandler: ResponseCallback<List<ZCRMOrganization>>
) : DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
    override fun completed(
        response: BulkAPIResponse,
        zcrmentity: List<ZCRMOrganization>
    ) {
        // Success is logged before the list is inspected, so an empty or fully filtered list
        // produces both a success and a failure log entry.
        fetcher.mMainScope.launch {
            AnalyticsLogger.logSuccessOf("getOrg")
            if (zcrmentity.isEmpty()) {
                val e = ZCRMException("NO_CRM_ACCOUNT", "NO_CRM_ACCOUNT")
                // Calling failed here launches a second coroutine, so the handler hears of the
                // failure only after this one is scheduled.
                failed(e)
            } else {
                val crmOrganizationArrayList = ArrayList<ZCRMOrganization>()
                // An organization is kept only if isActive holds, its type is not DEVELOPER, and
                // isOrgActive holds. For example, of three active orgs where one is DEVELOPER and
                // one has isOrgActive false, just one is passed on.
                for (org in zcrmentity) {
                    if (org.isActive) {
                        if (org.type != CommonUtil.OrganizationType.DEVELOPER) {
                            if (org.isOrgActive) {
                                crmOrganizationArrayList.add(org)
                            }
                        }
                    }
                }
                if (crmOrganizationArrayList.isEmpty()) {
                    val e = ZCRMException(
                        "NO_ORGS_AVAILABLE",
                        "User is not part of any organization of type - "
                    )
                    failed(e)
                } else {
                    responseHandler.completed(crmOrganizationArrayList)
                }
            }
        }
    }

    override fun failed(exception: ZCRMException) {
        fetcher.mMainScope.launch {
            AnalyticsLogger.logFailureOf("getOrg", exception)
            responseHandler.failed(exception)
        }
    }
}
