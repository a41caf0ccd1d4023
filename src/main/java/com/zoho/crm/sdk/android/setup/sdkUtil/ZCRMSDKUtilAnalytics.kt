/*
 * Every function here is an extension on ZCRMSDKUtil.Companion that builds a new API handler on
 * each call and forwards its arguments, so calls share no state. The handlers are
 * AnalyticsAPIHandler, WidgetAPIHandler or HomePageAPIHandler. Most calls pass a cache flavour to
 * the handler's constructor: URL_VS_RESPONSE lets the handler answer from its URL-keyed cache, and
 * NO_CACHE forces a request. Results and errors reach the caller only through the given callback,
 * except getZCRMComponent, which returns its component directly.
 */
package com.zoho.crm.sdk.android.setup.sdkUtil

import com.zoho.crm.sdk.android.api.handler.AnalyticsAPIHandler
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsColorThemes
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import org.json.JSONObject

// Dashboards: the plain forms read the URL cache first when caching is on, the FromServer forms
// always ask the server.

fun ZCRMSDKUtil.Companion.getDashboards(params: ZCRMQuery.Companion.GetParams, filter: CommonUtil.DashboardFilter,
                                        dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getDashboards(params, filter, null, null, dataCallback)

/**
 * This makes the same handler call as getDashboards, but with NO_CACHE. The third handler argument
 * carries a search word, and it is null here. searchDashboardsFromServer fills that slot.
 */
fun ZCRMSDKUtil.Companion.getDashboardsFromServer(params: ZCRMQuery.Companion.GetParams, filter: CommonUtil.DashboardFilter,
                                                  dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getDashboards(params, filter, null, null, dataCallback)

/**
 * This takes the filter before the search word and reports through a ResponseCallback. Its
 * server-only form takes the word first and uses a DataCallback.
 */
fun ZCRMSDKUtil.Companion.searchDashboards(filter: CommonUtil.DashboardFilter, searchWord: String,
                                           responseCallback: ResponseCallback<List<ZCRMDashboard>>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).searchDashboards(filter, searchWord, responseCallback)

/**
 * The search goes through getDashboards with a default GetParams and the word in the third slot,
 * so a caller cannot pass paging or other query params.
 */
fun ZCRMSDKUtil.Companion.searchDashboardsFromServer(searchWord: String, filter: CommonUtil.DashboardFilter,
                                                     dataCallback: DataCallback<BulkAPIResponse, List<ZCRMDashboard>>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getDashboards(ZCRMQuery.Companion.GetParams(), filter, searchWord, null, dataCallback)

/**
 * This fetches one dashboard by id and may be answered from the URL cache.
 */
fun ZCRMSDKUtil.Companion.getDashboard(id: Long, dataCallback: DataCallback<APIResponse, ZCRMDashboard>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getDashboard(id, dataCallback)

fun ZCRMSDKUtil.Companion.getDashboardFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMDashboard>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getDashboard(id, dataCallback)

/** Builds a component from its JSON (as the component call returns it) without a request. */
fun ZCRMSDKUtil.Companion.getZCRMComponent(dashboardId: Long, componentJSON: JSONObject): ZCRMDashboardComponent =
    AnalyticsAPIHandler().getZCRMDashboardComponent(dashboardId, componentJSON.optString("id", "-555").toLong(), componentJSON)

/**
 * Applying a filter is always sent to the server. The preference string is passed on unchanged,
 * and success carries Unit.
 */
fun ZCRMSDKUtil.Companion.applyDashboardComponentFilter(dashboardId: Long, componentId: Long, componentPreference: String,
                                                        dataCallback: DataCallback<APIResponse, Unit>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).applyFilter(dashboardId, componentId, componentPreference, dataCallback)

/**
 * Color themes have only this cached form in this file.
 */
fun ZCRMSDKUtil.Companion.getColorThemes(dataCallback: DataCallback<APIResponse, ZCRMAnalyticsColorThemes>) =
    AnalyticsAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getColorThemes(dataCallback)

/** The organization's widgets of a type (all types when null), from the cache first when fromCache. */
fun ZCRMSDKUtil.Companion.getWidgets(widgetType: com.zoho.crm.sdk.android.crud.ZCRMWidget.Type?, fromCache: Boolean,
                                     dataCallback: DataCallback<BulkAPIResponse, List<com.zoho.crm.sdk.android.crud.ZCRMWidget>>) =
    if (fromCache) com.zoho.crm.sdk.android.api.handler.WidgetAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getWidgets(widgetType, dataCallback)
    else com.zoho.crm.sdk.android.api.handler.WidgetAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getWidgetsFromServer(widgetType, dataCallback)

/**
 * This fetches the organization's home pages and may be answered from the URL cache.
 */
fun ZCRMSDKUtil.Companion.getHomePages(dataCallback: DataCallback<BulkAPIResponse, List<com.zoho.crm.sdk.android.crud.ZCRMHomepage>>) =
    com.zoho.crm.sdk.android.api.handler.HomePageAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getHomePages(dataCallback)

/**
 * The handler is built with its no-argument constructor, so its default flavour decides caching.
 */
fun ZCRMSDKUtil.Companion.getHomePagesFromServer(dataCallback: DataCallback<BulkAPIResponse, List<com.zoho.crm.sdk.android.crud.ZCRMHomepage>>) =
    com.zoho.crm.sdk.android.api.handler.HomePageAPIHandler().getHomePages(dataCallback)
