package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.APIRequest
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.database.CacheDBHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.exception.ZCRMSDKException
import org.json.JSONObject
import java.util.Locale

/**
 * Organizations of the signed-in user: GET organizations (root "organizations"), sent without the
 * org header. cacheFlavour decides whether a cached copy in the org database is read first.
 */
internal class OrgAPIHandler(internal val cacheFlavour: CommonUtil.CacheFlavour = CommonUtil.CacheFlavour.NO_CACHE) : CommonAPIHandler() {
    override var jsonRootKey: String = "organizations"
    override var isCacheable: Boolean = cacheFlavour != CommonUtil.CacheFlavour.NO_CACHE

    fun getOrganizations(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) {
        urlPath = "organizations"
        if (CommonUtil.useCache(cacheFlavour)) {
            val cached = CacheDBHandler().fetchOrgData(CommonUtil.getURL(urlPath, requestQueryParams))
            if (cached != null) {
                try {
                    dataCallback.completed(BulkAPIResponse(cached, jsonRootKey), parseOrganizations(cached))
                    return
                } catch (e: Exception) {
                    ZCRMLogger.logError(e)
                }
            }
        }
        getOrganizationsFromServer(dataCallback)
    }

    internal fun parseOrganizations(json: JSONObject): List<ZCRMOrganization> {
        val list = ArrayList<ZCRMOrganization>()
        val array = json.optJSONArray(jsonRootKey) ?: return list
        for (i in 0 until array.length()) {
            val org = array.getJSONObject(i)
            list.add(ZCRMOrganization(org.getString("id").toLong(), org.optString("company_name", org.optString("name"))).apply {
                type = try {
                    CommonUtil.OrganizationType.valueOf(org.optString("type", "production").uppercase(Locale.ENGLISH))
                } catch (e: IllegalArgumentException) {
                    CommonUtil.OrganizationType.PRODUCTION
                }
                domainName = org.optString("domain_name")
                webUrl = org.optString("web_url")
                apiUrl = org.optString("api_url")
                isDefault = org.optBoolean("is_default", false)
                isActive = org.optBoolean("active", true)
                isOrgActive = org.optBoolean("org_active", true)
                zgid = org.optString("zgid").ifEmpty { null }
            })
        }
        return list
    }
}

internal fun OrgAPIHandler.getOrganizationsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) {
    urlPath = "organizations"
    APIRequest(this, cacheFlavour).getBulkAPIResponse(object : ResponseCallback<BulkAPIResponse> {
        override fun completed(response: BulkAPIResponse) {
            try {
                val organizations = parseOrganizations(response.responseJSON)
                if (isCacheable) CacheDBHandler().insertOrgData(CommonUtil.getURL(urlPath, requestQueryParams), response.responseJSON)
                response.data = organizations
                dataCallback.completed(response, organizations)
            } catch (e: ZCRMException) {
                dataCallback.failed(e)
            } catch (e: Exception) {
                ZCRMLogger.logError(e)
                dataCallback.failed(ZCRMSDKException(e))
            }
        }

        override fun failed(exception: ZCRMException) {
            dataCallback.failed(exception)
        }
    })
}
