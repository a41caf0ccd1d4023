/*
 * Turns the SDK's callback-based organisation lookups into suspend functions. Each method builds a
 * DataCallback that resumes the coroutine with the parsed entity on completion, or with the
 * ZCRMException on failure. Callers therefore get a return value or a thrown exception instead of
 * handling callbacks. The fromCache flag picks between the SDK's cached variant and its
 * server-fetching variant of the same call. The object keeps no state of its own, and getRoles
 * needs a company info obtained beforehand.
 */
package com.zoho.crm.forecasts.data.org_repository

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.users.ZCRMRole
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModules
import com.zoho.crm.sdk.android.setup.sdkUtil.getModulesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritories
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritoriesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritory
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritoryFromServer

object OrgRepositoryImpl: OrgRepository {

    /**
     * suspendCoroutine suspends until the SDK invokes one of the callback methods; resuming the
     * same continuation twice throws IllegalStateException, so each callback must fire only once.
     */
    override suspend fun getCurrentOrganisation(fromCache: Boolean) = suspendCoroutine<ZCRMCompanyInfo> { cont ->

        val callback = object : DataCallback<APIResponse, ZCRMCompanyInfo> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMCompanyInfo) {
                // The APIResponse wrapper is dropped; only the parsed entity reaches the caller.
                cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                cont.resumeWithException(exception)
            }
        }

        // true takes the SDK's cached lookup, false the server fetch.
        if(fromCache)
            ZCRMSDKUtil.getCompanyInfo(callback)
        else
            ZCRMSDKUtil.getCompanyInfoFromServer(callback)
    }

    override suspend fun getRoles(companyInfo: ZCRMCompanyInfo, ids: List<Long>) = suspendCoroutine<List<ZCRMRole>> { cont ->

        val callback = object : DataCallback<BulkAPIResponse, List<ZCRMRole>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMRole>) {
                cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                cont.resumeWithException(exception)
            }
        }

        // Unlike the other methods, this asks the given companyInfo rather than ZCRMSDKUtil, so a
        // caller usually gets it from getCurrentOrganisation first; ids, empty by the interface
        // default, is passed through unchanged.
        companyInfo.getRoles(ids, callback)
    }

    override suspend fun getModules(fromCache: Boolean) = suspendCoroutine<List<ZCRMModule>> { cont ->

        val callback = object : DataCallback<BulkAPIResponse, List<ZCRMModule>> {
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMModule>) {
                cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                cont.resumeWithException(exception)
            }
        }

        if(fromCache)
            ZCRMSDKUtil.getModules(callback)
        else
            ZCRMSDKUtil.getModulesFromServer(callback)
    }

    override suspend fun getTerritories(fromCache: Boolean, filters: ZCRMCriteria?) = suspendCoroutine<List<ZCRMTerritory>> { cont ->

        val callback = object : DataCallback<BulkAPIResponse, List<ZCRMTerritory>>{
            override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMTerritory>) {
                cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                cont.resumeWithException(exception)
            }
        }

        // A non-null filter overrides fromCache: getTerritories(false, criteria) still calls the
        // filtered getTerritories overload, never getTerritoriesFromServer.
        if(filters == null) {
            if(fromCache)
                ZCRMSDKUtil.getTerritories(callback)
            else
                ZCRMSDKUtil.getTerritoriesFromServer(callback)
        } else
            ZCRMSDKUtil.getTerritories(filters, callback)
    }

    override suspend fun getTerritory(fromCache: Boolean, id: Long) = suspendCoroutine<ZCRMTerritory> { cont ->

        val callback = object : DataCallback<APIResponse, ZCRMTerritory> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMTerritory) {
                cont.resume(zcrmentity)
            }

            override fun failed(exception: ZCRMException) {
                cont.resumeWithException(exception)
            }
        }

        // Same cache-or-server choice as the other methods, applied to the single territory with
        // this id.
        if(fromCache)
            ZCRMSDKUtil.getTerritory(id, callback)
        else
            ZCRMSDKUtil.getTerritoryFromServer(id, callback)
    }
}
