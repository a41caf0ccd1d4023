/*
 * Wraps the CRM SDK's callback-based organization and sandbox lookups as suspend functions. Each
 * one suspends with suspendCoroutine and resumes exactly once, from either the completed or the
 * failed branch of its callback. The two portal lookups share handleDataFromGetPortals, which
 * keeps only usable organizations: active, org-active and not of DEVELOPER type. That helper also
 * turns the two empty cases into distinct ZCRMException codes. The sandbox lookup applies the same
 * filter but resumes normally even when nothing is left.
 */
package com.zoho.crm.analyticsstudio.repo.api

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.crud.getSandBoxes
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizations
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizationsFromServer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object PortalRepository {

    /**
     * Resumes with the filtered list from getOrganizations, or rethrows the SDK's exception at the
     * suspension point.
     */
    suspend fun getPortals(): List<ZCRMOrganization> = suspendCoroutine {
        ZCRMSDKUtil.getOrganizations(object : DataCallback<BulkAPIResponse, List<ZCRMOrganization>>{
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMOrganization>) {
                handleDataFromGetPortals(zcrmentity, it)
            }

            override fun failed(exception: ZCRMException) {
                it.resumeWithException(exception)
            }

        })
    }

    /**
     * Same flow as getPortals, but the data comes from getOrganizationsFromServer.
     */
    suspend fun getPortalsFromServer(): List<ZCRMOrganization> = suspendCoroutine {
        ZCRMSDKUtil.getOrganizationsFromServer(object : DataCallback<BulkAPIResponse, List<ZCRMOrganization>>{
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMOrganization>) {
                handleDataFromGetPortals(zcrmentity, it)
            }

            override fun failed(exception: ZCRMException) {
                it.resumeWithException(exception)
            }
        })
    }

    /**
     * fromDB is passed straight to getSandBoxes. Unlike the portal lookups, an empty filtered
     * result resumes with an empty list rather than an exception.
     */
    suspend fun getSandboxPortals(fromDB: Boolean, organization: ZCRMOrganization): List<ZCRMOrganization> = suspendCoroutine {
        organization.getSandBoxes(fromDB,object :ResponseCallback<List<ZCRMOrganization>>{
            override fun completed(organizations: List<ZCRMOrganization>) {
                it.resume(organizations.filter { it.isActive && it.type != CommonUtil.OrganizationType.DEVELOPER && it.isOrgActive })
            }

            override fun failed(exception: ZCRMException) {
                it.resumeWithException(exception)
            }
        })
    }

    private fun handleDataFromGetPortals(organizations: List<ZCRMOrganization>, continuation : Continuation<List<ZCRMOrganization>>) {
        // An empty SDK result is reported as NO_CRM_ACCOUNT. A non-empty list that filters down to
        // nothing is reported as NO_PERMISSION, so callers can tell the cases apart; for example,
        // one DEVELOPER org plus one inactive org gives NO_PERMISSION.
        if(organizations.isEmpty()){
            continuation.resumeWithException(ZCRMException("NO_CRM_ACCOUNT","NO_CRM_ACCOUNT"))
        }else {
            val portals = organizations.filter { it.isActive && it.type != CommonUtil.OrganizationType.DEVELOPER && it.isOrgActive }
            if (portals.isEmpty()) {
                continuation.resumeWithException(ZCRMException("NO_PERMISSION","NO_PERMISSION"))
            } else {
                continuation.resume(portals)
            }
        }
    }
}
