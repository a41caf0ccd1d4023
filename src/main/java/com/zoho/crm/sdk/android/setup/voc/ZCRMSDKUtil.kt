/*
 * Extension functions on ZCRMSDKUtil.VOC that fetch brands, channels, dashboards, dashboard
 * components, surveys and a dashboard's associated module name. Each plain getter asks
 * CommonUtil.useCache(URL_VS_RESPONSE) and reads either through the handler's stored-data path or
 * from the server, while each FromServer variant skips that check and goes straight to the server.
 * Every call builds a fresh VOCAPIHandler, so no state is kept between calls here. All are suspend
 * functions and must run inside a coroutine.
 */
package com.zoho.crm.sdk.android.setup.voc

import com.zoho.crm.sdk.android.api.handler.voc.VOCAPIHandler
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.voc.ZCRMBrand
import com.zoho.crm.sdk.android.crud.voc.ZCRMChannel
import com.zoho.crm.sdk.android.crud.voc.ZCRMSurvey
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil

import org.json.JSONException

@Throws(ZCRMException::class, JSONException::class)
suspend fun ZCRMSDKUtil.VOC.getBrands(): List<ZCRMBrand>{
    // The cache check runs on every call, so a change to the cache setting takes effect on the
    // next fetch; true reads the stored copy, false reads the server.
    return if(CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)){
        VOCAPIHandler().getBrandsFromDB()
    }else{
        VOCAPIHandler().getBrandsFromServer()
    }
}

@Throws(JSONException::class)
suspend fun ZCRMSDKUtil.VOC.getBrandsFromServer(): List<ZCRMBrand>{
    return VOCAPIHandler().getBrandsFromServer()
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getChannels(): List<ZCRMChannel>{
    return if(CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)){
        // When caching applies, this branch delegates to the handler's getChannels() rather than
        // to a method named for the local store.
        VOCAPIHandler().getChannels()
    }else{
        VOCAPIHandler().getChannelsFromServer()
    }
}

suspend fun ZCRMSDKUtil.VOC.getChannelsFromServer(): List<ZCRMChannel>{
    return VOCAPIHandler().getChannelsFromServer()
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getComponent(dashboardId: Long, componentId: Long): ZCRMVOCDashboardComponent{
    // Both branches take dashboardId first and componentId second, so the same pair identifies the
    // component whichever source is used.
    return if(CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)){
        VOCAPIHandler().getVOCComponentFromDB(dashboardId,componentId)
    }else{
        VOCAPIHandler().getVOCComponentFromServer(dashboardId,componentId)
    }
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getComponentFromServer(dashboardId: Long, componentId: Long): ZCRMVOCDashboardComponent{
    return VOCAPIHandler().getVOCComponentFromServer(dashboardId,componentId)
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getDashboard(id: Long): List<ZCRMVOCDashboardComponent>{
    return if(CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)){
        VOCAPIHandler().getVOCDashboardFromDB(id)
    }else{
        VOCAPIHandler().getVOCDashboardFromServer(id)
    }
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getDashboardFromServer(id: Long): List<ZCRMVOCDashboardComponent>{
    return VOCAPIHandler().getVOCDashboardFromServer(id)
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getDashboards(): List<ZCRMVOCDashboard>{
    return if(CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)){
        VOCAPIHandler().getVOCDashboardsFromDB()
    }else{
        VOCAPIHandler().getVOCDashboardsFromServer()
    }
}

suspend fun ZCRMSDKUtil.VOC.getDashboardsFromServer(): List<ZCRMVOCDashboard>{
    return VOCAPIHandler().getVOCDashboardsFromServer()
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getSurveys(): List<ZCRMSurvey>{
    return if(CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE)){
        VOCAPIHandler().getSurveysFromDB()
    }else{
        VOCAPIHandler().getSurveysFromServer()
    }
}

suspend fun ZCRMSDKUtil.VOC.getSurveysFromServer(): List<ZCRMSurvey>{
    return VOCAPIHandler().getSurveysFromServer()
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getVOCDashboardAssociatedModuleName(id: Long): String{
    // The cache decision is passed on as a flag instead of branching here, so the handler chooses
    // the source.
    return VOCAPIHandler().getVOCDashboardAssociatedModuleName(id, CommonUtil.useCache(CommonUtil.CacheFlavour.URL_VS_RESPONSE))
}

@Throws(ZCRMException::class)
suspend fun ZCRMSDKUtil.VOC.getVOCDashboardAssociatedModuleNameFromServer(id: Long): String{
    // Passing false skips the cache decision and forces a server read.
    return VOCAPIHandler().getVOCDashboardAssociatedModuleName(id,false)
}
