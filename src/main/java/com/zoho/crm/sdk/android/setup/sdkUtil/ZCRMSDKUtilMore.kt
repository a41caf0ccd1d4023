package com.zoho.crm.sdk.android.setup.sdkUtil

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.VOCDashboardAPIHandler
import com.zoho.crm.sdk.android.api.handler.forecast.ForecastAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException

/** Fiscal periods (months, quarters, custom periods), from the URL cache when caching is on. */
fun ZCRMSDKUtil.Companion.getFiscalPeriods(params: ZCRMQuery.Companion.GetParams = ZCRMQuery.Companion.GetParams(), callback: DataCallback<BulkAPIResponse, List<ZCRMFiscalPeriod>>) =
    ForecastAPIHandler(CommonUtil.CacheFlavour.URL_VS_RESPONSE).getFiscalPeriods(params, callback)

/** Fiscal periods, always from the server. */
fun ZCRMSDKUtil.Companion.getFiscalPeriodsFromServer(params: ZCRMQuery.Companion.GetParams = ZCRMQuery.Companion.GetParams(), callback: DataCallback<BulkAPIResponse, List<ZCRMFiscalPeriod>>) =
    ForecastAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).getFiscalPeriodsFromServer(params, callback)

/** The portals (organizations) of the signed-in user, as one APIResponse; cached when caching is on. */
fun ZCRMSDKUtil.Companion.getPortals(dataCallback: DataCallback<APIResponse, List<ZCRMOrganization>>) =
    getOrganizations(portalsCallback(dataCallback))

/** The portals (organizations) of the signed-in user, always from the server. */
fun ZCRMSDKUtil.Companion.getPortalsFromServer(dataCallback: DataCallback<APIResponse, List<ZCRMOrganization>>) =
    getOrganizationsFromServer(portalsCallback(dataCallback))

private fun portalsCallback(dataCallback: DataCallback<APIResponse, List<ZCRMOrganization>>) =
    object : DataCallback<BulkAPIResponse, List<ZCRMOrganization>> {
        override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMOrganization>) {
            val apiResponse = APIResponse(response.responseJSON, "organizations")
            apiResponse.data = zcrmentity
            dataCallback.completed(apiResponse, zcrmentity)
        }

        override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
    }

/** One VOC (v4) dashboard by id, from the URL cache when caching is on. */
fun ZCRMSDKUtil.Companion.getVOCDashboard(id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) =
    VOCDashboardAPIHandler().getDashboard(id, dataCallback)

/** The VOC (v4) dashboards, from the URL cache when caching is on. */
fun ZCRMSDKUtil.Companion.getVOCDashboards(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCDashboard>>) =
    VOCDashboardAPIHandler().getDashboards(dataCallback)

/** The VOC (v4) dashboards, always from the server. */
fun ZCRMSDKUtil.Companion.getVOCDashboardsFromServer(dataCallback: DataCallback<BulkAPIResponse, List<ZCRMVOCDashboard>>) =
    VOCDashboardAPIHandler().getDashboardsFromServer(dataCallback)

/** One VOC (v4) dashboard by id, always from the server. */
fun ZCRMSDKUtil.Companion.getVOCDashboardFromServer(id: Long, dataCallback: DataCallback<APIResponse, ZCRMVOCDashboard>) =
    VOCDashboardAPIHandler().getDashboardFromServer(id, dataCallback)
