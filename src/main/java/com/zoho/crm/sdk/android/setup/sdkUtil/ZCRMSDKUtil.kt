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
import com.zoho.crm.sdk.android.api.handler.ZiaPredictionAPIHandler
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.handler.enableZiaBot
import com.zoho.crm.sdk.android.api.handler.getAssociatedUserCount
import com.zoho.crm.sdk.android.api.handler.getAssociatedUserCountFromServer
import com.zoho.crm.sdk.android.api.handler.getFeatures
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification
import com.zoho.crm.sdk.android.api.handler.NotificationsAPIHandler
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfoDelegate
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

fun ZCRMSDKUtil.Companion.getCompanyInfo(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getCompanyInfo(dataCallback)

fun ZCRMSDKUtil.Companion.getCompanyInfoFromServer(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) =
    OrgAPIHandler().getCompanyInfo(dataCallback)

/** The current organization's settings, without fetching its details. */
fun ZCRMSDKUtil.Companion.getCompanyInfoDelegate(): ZCRMCompanyInfoDelegate = ZCRMCompanyInfoDelegate()

suspend fun ZCRMSDKUtil.Companion.getZiaPredictions(): List<ZCRMZiaPrediction> = ZiaPredictionAPIHandler().getZiaPredictions()

fun ZCRMSDKUtil.Companion.enableZiaBot(responseCallback: ResponseCallback<APIResponse>) = UserAPIHandler().enableZiaBot(responseCallback)

fun ZCRMSDKUtil.Companion.getEarlyAccessFeatures(dataCallback: DataCallback<BulkAPIResponse, List<String>>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getFeatures(dataCallback)

fun ZCRMSDKUtil.Companion.getAssociatedUserCount(params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy,
                                                 dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getAssociatedUserCount(params, groupBy, dataCallback)

fun ZCRMSDKUtil.Companion.getAssociatedUserCountFromServer(params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy,
                                                           dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>) =
    UserAPIHandler().getAssociatedUserCountFromServer(params, groupBy, dataCallback)

fun ZCRMSDKUtil.Companion.getTerritories(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getTerritories(null, dataCallback)

fun ZCRMSDKUtil.Companion.getTerritories(filters: ZCRMQuery.Companion.ZCRMCriteria, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getTerritories(filters, dataCallback)

fun ZCRMSDKUtil.Companion.getTerritoriesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) =
    OrgAPIHandler().getTerritories(null, dataCallback)

fun ZCRMSDKUtil.Companion.getTerritory(id: Long, dataCallback: DataCallback<APIResponse, ZCRMTerritory>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getTerritory(id, dataCallback)

fun ZCRMSDKUtil.Companion.getTerritoryFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMTerritory>) =
    OrgAPIHandler().getTerritory(id, dataCallback)

/** The Zia notifications of a type, the first 200. */
fun ZCRMSDKUtil.Companion.getZiaNotifications(type: CommonUtil.ZiaNotificationType, dataCallback: DataCallback<BulkAPIResponse, MutableList<ZCRMZiaNotification>>) =
    NotificationsAPIHandler().getZiaNotifications(type, 1, 200, object : DataCallback<BulkAPIResponse, List<ZCRMZiaNotification>> {
        override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMZiaNotification>) = dataCallback.completed(response, zcrmentity.toMutableList())
        override fun failed(exception: com.zoho.crm.sdk.android.exception.ZCRMException) = dataCallback.failed(exception)
    })

fun ZCRMSDKUtil.Companion.getZiaNotification(id: Long, dataCallback: DataCallback<APIResponse, ZCRMZiaNotification>) =
    NotificationsAPIHandler().getZiaNotification(id, dataCallback)
