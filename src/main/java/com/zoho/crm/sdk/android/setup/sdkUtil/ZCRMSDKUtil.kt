package com.zoho.crm.sdk.android.setup.sdkUtil

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.OrgAPIHandler
import com.zoho.crm.sdk.android.api.handler.UserAPIHandler
import com.zoho.crm.sdk.android.api.handler.getOrganizationsFromServer
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.api.handler.MetaDataAPIHandler
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMModuleDelegate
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

fun ZCRMSDKUtil.Companion.getModuleDelegate(apiName: String): ZCRMModuleDelegate = ZCRMModuleDelegate(apiName)

fun ZCRMSDKUtil.Companion.getModules(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMModule>>) =
    MetaDataAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getModules(dataCallback)

fun ZCRMSDKUtil.Companion.getModulesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMModule>>) =
    MetaDataAPIHandler().getModules(dataCallback)

fun ZCRMSDKUtil.Companion.getModule(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) =
    MetaDataAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getModule(apiName, dataCallback)

fun ZCRMSDKUtil.Companion.getModuleFromServer(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) =
    MetaDataAPIHandler().getModule(apiName, dataCallback)
