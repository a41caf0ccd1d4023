/*
 * Gathers the SDK's organization-wide calls, from organizations, users and modules to territories,
 * Zia, dashboards and reports, behind ZCRMSDKUtil's companion. A call runs from the companion
 * member to its aliased top-level extension on ZCRMSDKUtil.Companion. That extension builds a new
 * API handler and hands it the caller's callback, so no state is shared between calls. The cached
 * extensions pass CacheFlavour.URL_VS_RESPONSE to the handler, while the server ones use the
 * handler's no-argument constructor or a dedicated FromServer method. A few calls return at once
 * or suspend instead of taking a callback.
 */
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

import com.zoho.crm.sdk.android.api.handler.AnalyticsAPIHandler
import com.zoho.crm.sdk.android.api.handler.VOCDashboardAPIHandler
import com.zoho.crm.sdk.android.api.handler.forecast.ForecastAPIHandler
import com.zoho.crm.sdk.android.api.handler.reports.ReportsAPIHandler
import com.zoho.crm.sdk.android.api.handler.reports.ReportsNewDataAPIHandler
import com.zoho.crm.sdk.android.crud.LastViewedReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsColorThemes
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMReportFolder
import com.zoho.crm.sdk.android.crud.ZCRMReportMeta
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.json.JSONObject
import com.zoho.crm.sdk.android.setup.sdkUtil.applyDashboardComponentFilter as ext_applyDashboardComponentFilter
import com.zoho.crm.sdk.android.setup.sdkUtil.enableZiaBot as ext_enableZiaBot
import com.zoho.crm.sdk.android.setup.sdkUtil.getAssociatedUserCount as ext_getAssociatedUserCount
import com.zoho.crm.sdk.android.setup.sdkUtil.getAssociatedUserCountFromServer as ext_getAssociatedUserCountFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getColorThemes as ext_getColorThemes
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfo as ext_getCompanyInfo
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoDelegate as ext_getCompanyInfoDelegate
import com.zoho.crm.sdk.android.setup.sdkUtil.getCompanyInfoFromServer as ext_getCompanyInfoFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUser as ext_getCurrentUser
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer as ext_getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboard as ext_getDashboard
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardFromServer as ext_getDashboardFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboards as ext_getDashboards
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardsFromServer as ext_getDashboardsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getEarlyAccessFeatures as ext_getEarlyAccessFeatures
import com.zoho.crm.sdk.android.setup.sdkUtil.getFiscalPeriods as ext_getFiscalPeriods
import com.zoho.crm.sdk.android.setup.sdkUtil.getFiscalPeriodsFromServer as ext_getFiscalPeriodsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getHomePages as ext_getHomePages
import com.zoho.crm.sdk.android.setup.sdkUtil.getHomePagesFromServer as ext_getHomePagesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getLastAccessedReportFolder as ext_getLastAccessedReportFolder
import com.zoho.crm.sdk.android.setup.sdkUtil.getModule as ext_getModule
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate as ext_getModuleDelegate
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleFromServer as ext_getModuleFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModules as ext_getModules
import com.zoho.crm.sdk.android.setup.sdkUtil.getModulesFromServer as ext_getModulesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizations as ext_getOrganizations
import com.zoho.crm.sdk.android.setup.sdkUtil.getOrganizationsFromServer as ext_getOrganizationsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getPortals as ext_getPortals
import com.zoho.crm.sdk.android.setup.sdkUtil.getPortalsFromServer as ext_getPortalsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReport as ext_getReport
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFolders as ext_getReportFolders
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFoldersFromServer as ext_getReportFoldersFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportFromServer as ext_getReportFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportMeta as ext_getReportMeta
import com.zoho.crm.sdk.android.setup.sdkUtil.getReportMetaFromServer as ext_getReportMetaFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritories as ext_getTerritories
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritoriesFromServer as ext_getTerritoriesFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritory as ext_getTerritory
import com.zoho.crm.sdk.android.setup.sdkUtil.getTerritoryFromServer as ext_getTerritoryFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getUser as ext_getUser
import com.zoho.crm.sdk.android.setup.sdkUtil.getVOCDashboard as ext_getVOCDashboard
import com.zoho.crm.sdk.android.setup.sdkUtil.getVOCDashboardFromServer as ext_getVOCDashboardFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getVOCDashboards as ext_getVOCDashboards
import com.zoho.crm.sdk.android.setup.sdkUtil.getVOCDashboardsFromServer as ext_getVOCDashboardsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getWidgets as ext_getWidgets
import com.zoho.crm.sdk.android.setup.sdkUtil.getZCRMComponent as ext_getZCRMComponent
import com.zoho.crm.sdk.android.setup.sdkUtil.getZiaNotification as ext_getZiaNotification
import com.zoho.crm.sdk.android.setup.sdkUtil.getZiaNotifications as ext_getZiaNotifications
import com.zoho.crm.sdk.android.setup.sdkUtil.getZiaPredictions as ext_getZiaPredictions
import com.zoho.crm.sdk.android.setup.sdkUtil.searchDashboards as ext_searchDashboards
import com.zoho.crm.sdk.android.setup.sdkUtil.searchDashboardsFromServer as ext_searchDashboardsFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.setLastAccessedReportFolder as ext_setLastAccessedReportFolder

/**
 * Entry point for the SDK's data calls. Each call has a cached form (cache first when caching is
 * on) and a FromServer form; the feature areas hang their calls on VOC and BestTimeAnalytics.
 */
class ZCRMSDKUtil {
    /**
     * The calls as members too, so ZCRMSDKUtil.getModules(...) resolves with only ZCRMSDKUtil
     * imported; each one runs the top-level extension of the same name (kept for callers that
     * import it).
     */
    companion object {
        /**
         * The ext_ alias is needed because inside the companion a member wins over an extension of
         * the same name. Calling getOrganizations here without it would call this member again and
         * recurse until the stack overflows. Arguments go by name, so a member and its extension
         * still match up if their parameters are listed in a different order.
         */
        fun getOrganizations(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) = this.ext_getOrganizations(dataCallback = dataCallback)
        /**
         * The server form goes through the imported getOrganizationsFromServer on the handler, not
         * through getOrganizations with another flavour.
         */
        fun getOrganizationsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) = this.ext_getOrganizationsFromServer(dataCallback = dataCallback)
        /**
         * Cached and server forms of the current user reach the same handler method; only how the
         * handler is built differs, as the extensions below show.
         */
        fun getCurrentUser(dataCallback: DataCallback<APIResponse, ZCRMUser>) = this.ext_getCurrentUser(dataCallback = dataCallback)
        fun getCurrentUserFromServer(dataCallback: DataCallback<APIResponse, ZCRMUser>) = this.ext_getCurrentUserFromServer(dataCallback = dataCallback)
        /**
         * getUser has a cached form only in this class, and it builds its handler with
         * URL_VS_RESPONSE.
         */
        fun getUser(id: Long, dataCallback: DataCallback<APIResponse, ZCRMUser>) = this.ext_getUser(id = id, dataCallback = dataCallback)
        /**
         * Unlike its neighbours, returns a value directly instead of answering through a callback.
         */
        fun getModuleDelegate(apiName: String): ZCRMModuleDelegate = this.ext_getModuleDelegate(apiName = apiName)
        /**
         * The list form and the single-module form below each have a cached and a server twin.
         */
        fun getModules(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMModule>>) = this.ext_getModules(dataCallback = dataCallback)
        fun getModulesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMModule>>) = this.ext_getModulesFromServer(dataCallback = dataCallback)
        fun getModule(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) = this.ext_getModule(apiName = apiName, dataCallback = dataCallback)
        fun getModuleFromServer(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) = this.ext_getModuleFromServer(apiName = apiName, dataCallback = dataCallback)
        /**
         * Returns the full ZCRMCompanyInfo through the callback, unlike getCompanyInfoDelegate,
         * which fetches nothing.
         */
        fun getCompanyInfo(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) = this.ext_getCompanyInfo(dataCallback = dataCallback)
        fun getCompanyInfoFromServer(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) = this.ext_getCompanyInfoFromServer(dataCallback = dataCallback)
        /**
         * Each call builds a new ZCRMCompanyInfoDelegate, and the companyInfoDelegate property
         * below calls this on every read, so two reads never return the same object.
         */
        fun getCompanyInfoDelegate(): ZCRMCompanyInfoDelegate = this.ext_getCompanyInfoDelegate()

        /** The same delegate as getCompanyInfoDelegate(), for callers that read it as a property. */
        @get:JvmName("companyInfoDelegate")
        val companyInfoDelegate: ZCRMCompanyInfoDelegate
            get() = getCompanyInfoDelegate()

        /**
         * Suspends instead of taking a callback, so it must run inside a coroutine; the
         * predictions are the return value.
         */
        suspend fun getZiaPredictions(): List<ZCRMZiaPrediction> = this.ext_getZiaPredictions()
        /**
         * Has a single form, answering through a ResponseCallback rather than a DataCallback.
         */
        fun enableZiaBot(responseCallback: ResponseCallback<APIResponse>) = this.ext_enableZiaBot(responseCallback = responseCallback)
        /**
         * Feature names come back as plain strings, and only this cached form is offered.
         */
        fun getEarlyAccessFeatures(dataCallback: DataCallback<BulkAPIResponse, List<String>>) = this.ext_getEarlyAccessFeatures(dataCallback = dataCallback)
        /**
         * The cached and server counts go to two different handler methods, not to one method
         * under two cache flavours; groupBy and params pass through unchanged.
         */
        fun getAssociatedUserCount(params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>) = this.ext_getAssociatedUserCount(params = params, groupBy = groupBy, dataCallback = dataCallback)
        fun getAssociatedUserCountFromServer(params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>) = this.ext_getAssociatedUserCountFromServer(params = params, groupBy = groupBy, dataCallback = dataCallback)
        /**
         * Without filters, the extension passes null in the criteria slot; the overload below
         * passes the caller's criteria there.
         */
        fun getTerritories(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) = this.ext_getTerritories(dataCallback = dataCallback)
        fun getTerritories(filters: ZCRMQuery.Companion.ZCRMCriteria, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) = this.ext_getTerritories(filters = filters, dataCallback = dataCallback)
        /**
         * The server form has no filtered overload: it always passes null criteria.
         */
        fun getTerritoriesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) = this.ext_getTerritoriesFromServer(dataCallback = dataCallback)
        fun getTerritory(id: Long, dataCallback: DataCallback<APIResponse, ZCRMTerritory>) = this.ext_getTerritory(id = id, dataCallback = dataCallback)
        fun getTerritoryFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMTerritory>) = this.ext_getTerritoryFromServer(id = id, dataCallback = dataCallback)
        /**
         * Hands back a MutableList, built as a new list in the extension, so the caller may edit
         * it.
         */
        fun getZiaNotifications(type: CommonUtil.ZiaNotificationType, dataCallback: DataCallback<BulkAPIResponse, MutableList<ZCRMZiaNotification>>) = this.ext_getZiaNotifications(type = type, dataCallback = dataCallback)
        /**
         * A single notification has only this form, with no cache flavour chosen.
         */
        fun getZiaNotification(id: Long, dataCallback: DataCallback<APIResponse, ZCRMZiaNotification>) = this.ext_getZiaNotification(id = id, dataCallback = dataCallback)
        /**
         * Paging comes from params and the set of dashboards from filter; both forms pass them
         * through unchanged.
         */
        fun getDashboards(params: ZCRMQuery.Companion.GetParams, filter: CommonUtil.DashboardFilter, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>) = this.ext_getDashboards(params = params, filter = filter, dataCallback = dataCallback)
        fun getDashboardsFromServer(params: ZCRMQuery.Companion.GetParams, filter: CommonUtil.DashboardFilter, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>) = this.ext_getDashboardsFromServer(params = params, filter = filter, dataCallback = dataCallback)
        /**
         * searchDashboards takes filter before searchWord and answers through a ResponseCallback.
         * searchDashboardsFromServer takes searchWord first and uses a DataCallback. The named
         * arguments keep each member matched to its extension despite the swapped order.
         */
        fun searchDashboards(filter: CommonUtil.DashboardFilter, searchWord: String, responseCallback: ResponseCallback<List<ZCRMDashboard>>) = this.ext_searchDashboards(filter = filter, searchWord = searchWord, responseCallback = responseCallback)
        fun searchDashboardsFromServer(searchWord: String, filter: CommonUtil.DashboardFilter, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>) = this.ext_searchDashboardsFromServer(searchWord = searchWord, filter = filter, dataCallback = dataCallback)
        fun getDashboard(id: Long, dataCallback: DataCallback<APIResponse, ZCRMDashboard>) = this.ext_getDashboard(id = id, dataCallback = dataCallback)
        fun getDashboardFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMDashboard>) = this.ext_getDashboardFromServer(id = id, dataCallback = dataCallback)
        /**
         * Synchronous: builds a component of the given dashboard from the JSON passed and returns
         * it directly, with no callback.
         */
        fun getZCRMComponent(dashboardId: Long, componentJSON: JSONObject): ZCRMDashboardComponent = this.ext_getZCRMComponent(dashboardId = dashboardId, componentJSON = componentJSON)
        /**
         * The callback's entity is Unit, so success is signalled only by completed being called.
         */
        fun applyDashboardComponentFilter(dashboardId: Long, componentId: Long, componentPreference: String, dataCallback: DataCallback<APIResponse, Unit>) = this.ext_applyDashboardComponentFilter(dashboardId = dashboardId, componentId = componentId, componentPreference = componentPreference, dataCallback = dataCallback)
        fun getColorThemes(dataCallback: DataCallback<APIResponse, ZCRMAnalyticsColorThemes>) = this.ext_getColorThemes(dataCallback = dataCallback)
        /**
         * Cache use is picked by the fromCache flag rather than by a cached and FromServer pair;
         * widgetType may be null.
         */
        fun getWidgets(widgetType: com.zoho.crm.sdk.android.crud.ZCRMWidget.Type?, fromCache: Boolean, dataCallback: DataCallback<BulkAPIResponse, List<com.zoho.crm.sdk.android.crud.ZCRMWidget>>) = this.ext_getWidgets(widgetType = widgetType, fromCache = fromCache, dataCallback = dataCallback)
        fun getHomePages(dataCallback: DataCallback<BulkAPIResponse, List<com.zoho.crm.sdk.android.crud.ZCRMHomepage>>) = this.ext_getHomePages(dataCallback = dataCallback)
        fun getHomePagesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<com.zoho.crm.sdk.android.crud.ZCRMHomepage>>) = this.ext_getHomePagesFromServer(dataCallback = dataCallback)
        /**
         * The default GetParams() is created fresh on each call that leaves params out, so calls
         * never share a params object. A caller relying on the default must pass callback by name,
         * since it follows the defaulted params.
         */
        fun getFiscalPeriods(params: ZCRMQuery.Companion.GetParams = ZCRMQuery.Companion.GetParams(), callback: DataCallback<BulkAPIResponse, List<ZCRMFiscalPeriod>>) = this.ext_getFiscalPeriods(params = params, callback = callback)
        fun getFiscalPeriodsFromServer(params: ZCRMQuery.Companion.GetParams = ZCRMQuery.Companion.GetParams(), callback: DataCallback<BulkAPIResponse, List<ZCRMFiscalPeriod>>) = this.ext_getFiscalPeriodsFromServer(params = params, callback = callback)
        /**
         * Portals come in a single APIResponse, not a bulk one, yet still as a list of
         * ZCRMOrganization.
         */
        fun getPortals(dataCallback: DataCallback<APIResponse, List<ZCRMOrganization>>) = this.ext_getPortals(dataCallback = dataCallback)
        fun getPortalsFromServer(dataCallback: DataCallback<APIResponse, List<ZCRMOrganization>>) = this.ext_getPortalsFromServer(dataCallback = dataCallback)
        /**
         * VOC dashboards come one by id or as a list, each with a server twin.
         */
        fun getVOCDashboard(id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) = this.ext_getVOCDashboard(id = id, dataCallback = dataCallback)
        fun getVOCDashboards(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCDashboard>>) = this.ext_getVOCDashboards(dataCallback = dataCallback)
        fun getVOCDashboardsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCDashboard>>) = this.ext_getVOCDashboardsFromServer(dataCallback = dataCallback)
        fun getVOCDashboardFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) = this.ext_getVOCDashboardFromServer(id = id, dataCallback = dataCallback)
        /**
         * Folder and report listings take their own parameter types, GetReportFoldersParam and
         * GetReportsParam, rather than GetParams.
         */
        fun getReportFolders(params: ZCRMQuery.Companion.GetReportFoldersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportFolder>>) = this.ext_getReportFolders(params = params, dataCallback = dataCallback)
        fun getReportFoldersFromServer(params: ZCRMQuery.Companion.GetReportFoldersParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportFolder>>) = this.ext_getReportFoldersFromServer(params = params, dataCallback = dataCallback)
        fun getReportMeta(params: ZCRMQuery.Companion.GetReportsParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportMeta>>) = this.ext_getReportMeta(params = params, dataCallback = dataCallback)
        fun getReportMetaFromServer(params: ZCRMQuery.Companion.GetReportsParam, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMReportMeta>>) = this.ext_getReportMetaFromServer(params = params, dataCallback = dataCallback)
        fun getReport(id: Long, dataCallback: DataCallback<APIResponse, ZCRMReport>) = this.ext_getReport(id = id, dataCallback = dataCallback)
        fun getReportFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMReport>) = this.ext_getReportFromServer(id = id, dataCallback = dataCallback)
        /**
         * Both suspend: the getter returns the folder, and the setter reports its outcome as a
         * Boolean instead of through a callback.
         */
        suspend fun getLastAccessedReportFolder(): LastViewedReportFolder = this.ext_getLastAccessedReportFolder()
        suspend fun setLastAccessedReportFolder(folder: LastViewedReportFolder): Boolean = this.ext_setLastAccessedReportFolder(folder = folder)
    }

    /**
     * Holds no state; ZCRMSDKUtil.VOC is one shared instance.
     */
    object VOC

    /**
     * Empty like VOC: one shared instance with no state.
     */
    object BestTimeAnalytics
}

/**
 * Each extension builds a new handler per call. URL_VS_RESPONSE lets a stored response for the
 * same request URL answer the call when caching is on.
 */
fun ZCRMSDKUtil.Companion.getOrganizations(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getOrganizations(dataCallback)

/**
 * Uses a default-constructed handler and the imported getOrganizationsFromServer; no flavour is
 * passed.
 */
fun ZCRMSDKUtil.Companion.getOrganizationsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMOrganization>>) =
    OrgAPIHandler().getOrganizationsFromServer(dataCallback)

/**
 * Cached current user: the same handler method as the server form below, built with
 * URL_VS_RESPONSE.
 */
fun ZCRMSDKUtil.Companion.getCurrentUser(dataCallback: DataCallback<APIResponse, ZCRMUser>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getCurrentUser(dataCallback)

/**
 * Server form: the handler's no-argument constructor and the same getCurrentUser call.
 */
fun ZCRMSDKUtil.Companion.getCurrentUserFromServer(dataCallback: DataCallback<APIResponse, ZCRMUser>) =
    UserAPIHandler().getCurrentUser(dataCallback)

fun ZCRMSDKUtil.Companion.getUser(id: Long, dataCallback: DataCallback<APIResponse, ZCRMUser>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getUser(id, dataCallback)

/**
 * No handler is involved: the delegate is made from apiName alone and returned at once, so an
 * unknown name is not caught here.
 */
fun ZCRMSDKUtil.Companion.getModuleDelegate(apiName: String): ZCRMModuleDelegate = ZCRMModuleDelegate(apiName)

/**
 * Modules list from the cache path; the server form below calls the same getModules on a default
 * handler.
 */
fun ZCRMSDKUtil.Companion.getModules(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMModule>>) =
    MetaDataAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getModules(dataCallback)

fun ZCRMSDKUtil.Companion.getModulesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMModule>>) =
    MetaDataAPIHandler().getModules(dataCallback)

/**
 * One module by API name; the cached and server forms differ only in the handler's constructor
 * argument.
 */
fun ZCRMSDKUtil.Companion.getModule(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) =
    MetaDataAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getModule(apiName, dataCallback)

fun ZCRMSDKUtil.Companion.getModuleFromServer(apiName: String, dataCallback: DataCallback<APIResponse, ZCRMModule>) =
    MetaDataAPIHandler().getModule(apiName, dataCallback)

/**
 * Cached and server company info both call getCompanyInfo and differ only in how the handler is
 * built.
 */
fun ZCRMSDKUtil.Companion.getCompanyInfo(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getCompanyInfo(dataCallback)

fun ZCRMSDKUtil.Companion.getCompanyInfoFromServer(dataCallback: DataCallback<APIResponse, ZCRMCompanyInfo>) =
    OrgAPIHandler().getCompanyInfo(dataCallback)

/** The current organization's settings, without fetching its details. */
fun ZCRMSDKUtil.Companion.getCompanyInfoDelegate(): ZCRMCompanyInfoDelegate = ZCRMCompanyInfoDelegate()

/**
 * The handler call itself suspends; nothing is cached or flavoured at this level.
 */
suspend fun ZCRMSDKUtil.Companion.getZiaPredictions(): List<ZCRMZiaPrediction> = ZiaPredictionAPIHandler().getZiaPredictions()

/**
 * Uses the enableZiaBot imported from api.handler on a default UserAPIHandler.
 */
fun ZCRMSDKUtil.Companion.enableZiaBot(responseCallback: ResponseCallback<APIResponse>) = UserAPIHandler().enableZiaBot(responseCallback)

/**
 * The public name is getEarlyAccessFeatures, but the handler call is the imported getFeatures.
 */
fun ZCRMSDKUtil.Companion.getEarlyAccessFeatures(dataCallback: DataCallback<BulkAPIResponse, List<String>>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getFeatures(dataCallback)

/**
 * Cached count goes through the imported getAssociatedUserCount, with the handler built on
 * URL_VS_RESPONSE.
 */
fun ZCRMSDKUtil.Companion.getAssociatedUserCount(params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy,
                                                 dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>) =
    UserAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getAssociatedUserCount(params, groupBy, dataCallback)

/**
 * Server count uses a separate imported getAssociatedUserCountFromServer, not the cached method on
 * a default handler.
 */
fun ZCRMSDKUtil.Companion.getAssociatedUserCountFromServer(params: ZCRMQuery.Companion.GetUsersParam, groupBy: ZCRMAssociatedUserCount.GroupBy,
                                                           dataCallback: DataCallback<BulkAPIResponse, List<ZCRMAssociatedUserCount>>) =
    UserAPIHandler().getAssociatedUserCountFromServer(params, groupBy, dataCallback)

/**
 * Passes null in the criteria slot, giving the cached list with no filter argument.
 */
fun ZCRMSDKUtil.Companion.getTerritories(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getTerritories(null, dataCallback)

/**
 * The caller's criteria go to the same handler method in place of null.
 */
fun ZCRMSDKUtil.Companion.getTerritories(filters: ZCRMQuery.Companion.ZCRMCriteria, dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getTerritories(filters, dataCallback)

/**
 * Always unfiltered: passes null criteria to a default handler.
 */
fun ZCRMSDKUtil.Companion.getTerritoriesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMTerritory>>) =
    OrgAPIHandler().getTerritories(null, dataCallback)

/**
 * One territory by id; the server form below differs only in the handler's constructor.
 */
fun ZCRMSDKUtil.Companion.getTerritory(id: Long, dataCallback: DataCallback<APIResponse, ZCRMTerritory>) =
    OrgAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getTerritory(id, dataCallback)

fun ZCRMSDKUtil.Companion.getTerritoryFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMTerritory>) =
    OrgAPIHandler().getTerritory(id, dataCallback)

/** The Zia notifications of a type, the first 200. */
fun ZCRMSDKUtil.Companion.getZiaNotifications(type: CommonUtil.ZiaNotificationType, dataCallback: DataCallback<BulkAPIResponse, MutableList<ZCRMZiaNotification>>) =
    NotificationsAPIHandler().getZiaNotifications(type, 1, 200, object : DataCallback<BulkAPIResponse, List<ZCRMZiaNotification>> {
        // toMutableList makes a new list, matching the MutableList the public callback promises
        // while the handler reports a read-only List. Edits by the caller stay in that copy.
        override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMZiaNotification>) = dataCallback.completed(response, zcrmentity.toMutableList())
        // Failures go to the caller's callback unchanged.
        override fun failed(exception: com.zoho.crm.sdk.android.exception.ZCRMException) = dataCallback.failed(exception)
    })

/**
 * Passes straight through to a default NotificationsAPIHandler. Unlike getZiaNotifications, it
 * needs no wrapping callback because the types already match.
 */
fun ZCRMSDKUtil.Companion.getZiaNotification(id: Long, dataCallback: DataCallback<APIResponse, ZCRMZiaNotification>) =
    NotificationsAPIHandler().getZiaNotification(id, dataCallback)
