package com.zoho.crm.sdk.android.setup.sdkUtil

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.OrgAPIHandler
import com.zoho.crm.sdk.android.api.handler.UserAPIHandler
import com.zoho.crm.sdk.android.api.handler.getOrganizationsFromServer
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * Entry point for the SDK's data calls. Each call has a cached form (cache first when caching is
 * on) and a FromServer form; the feature areas hang their calls on VOC and BestTimeAnalytics.
 */
class ZCRMSDKUtil {
    companion object

    object VOC

    object BestTimeAnalytics
}

fun ZCRMSDKUtil.Companion.getOrganizations(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getOrganizations(dataCallback)

fun ZCRMSDKUtil.Companion.getOrganizationsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) =
    OrgAPIHandler().getOrganizationsFromServer(dataCallback)

fun ZCRMSDKUtil.Companion.getCurrentUser(dataCallback: DataCallback<APIResponse, ZCRMUser>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getCurrentUser(dataCallback)

fun ZCRMSDKUtil.Companion.getCurrentUserFromServer(dataCallback: DataCallback<APIResponse, ZCRMUser>) =
    UserAPIHandler().getCurrentUser(dataCallback)

fun ZCRMSDKUtil.Companion.getUser(id: Long, dataCallback: DataCallback<APIResponse, ZCRMUser>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getUser(id, dataCallback)
