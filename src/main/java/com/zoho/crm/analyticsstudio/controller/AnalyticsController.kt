/*
 * Keeps one lazily created controller that owns a single AnalyticsDataFetcher and hands CRM
 * requests on to it: company info, current user, features, portals and profile pictures. Most
 * methods pass the caller's callback straight through. getCurrentUser turns SDK ResponseCallback
 * results into the app's AppCallback. getProfilePic chains two asynchronous calls: it looks up the
 * user first, then fetches the picture bytes. Callers get results and failures only through their
 * callbacks.
 */
package com.zoho.crm.analyticsstudio.controller

import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

class AnalyticsController private constructor() {
    private val analyticsDataFetcher = AnalyticsDataFetcher()

    companion object {
        private var analyticsController: AnalyticsController? = null

        // Builds the controller on the first call and returns that same instance on every later
        // call.
        fun getInstance() : AnalyticsController {
            if(analyticsController== null)
                analyticsController = AnalyticsController()
            return analyticsController!!
        }
    }

    private fun getUser(userId : Long, responseHandler: ResponseCallback<ZCRMUser>){
        analyticsDataFetcher.getUser(userId, responseHandler)
    }

    fun getCompanyInfo(fromCache: Boolean, responseHandler: ResponseCallback<ZCRMCompanyInfo>){
         analyticsDataFetcher.getCompanyInfo(fromCache, responseHandler)
    }

    /**
     * When fromCache is true it asks the fetcher for the current user, and when false it goes to
     * the server; in both cases the wrapper passes completed to onCompleted and failed to onFailed
     * unchanged.
     */
    fun getCurrentUser(fromCache : Boolean, callback: AppCallback<ZCRMUser>){
        if(fromCache)
            analyticsDataFetcher.getCurrentUser(object : ResponseCallback<ZCRMUser>{
                override fun completed(user : ZCRMUser) {
                    callback.onCompleted(user)
                }
                override fun failed(exception : ZCRMException) {
                    callback.onFailed(exception)
                }
            })
        else
            analyticsDataFetcher.getCurrentUserFromServer(object : ResponseCallback<ZCRMUser>{
                override fun completed(user : ZCRMUser) {
                    callback.onCompleted(user)
                }

                override fun failed(exception: ZCRMException) {
                    callback.onFailed(exception)
                }

            })
    }
    fun getFeaturesList(callback: AppCallback<List<String>>){
        analyticsDataFetcher.getFeatures(callback)
    }
    fun getPortals(fromCache: Boolean, responseHandler: ResponseCallback<List<ZCRMOrganization>>){
        analyticsDataFetcher.getPortals(fromCache,responseHandler)
    }

    /**
     * The picture call needs the ZCRMUser object, not just its id, so it only starts inside the
     * success callback of the user lookup.
     */
    fun getProfilePic(userId : Long, size: CommonUtil.PhotoSize, responseHandler: ResponseCallback<ByteArray>) {
        getUser(userId, object : ResponseCallback<ZCRMUser>{
            override fun completed(user: ZCRMUser) {
                analyticsDataFetcher.getUserProfilePicBitmap(user,size,responseHandler)
            }

            // If the user lookup fails, the stack trace is printed and the same exception goes to
            // the caller's handler, so no picture request is made.
            override fun failed(exc: ZCRMException) {
                exc.printStackTrace()
                responseHandler.failed(exc)
            }
        })
    }
}
