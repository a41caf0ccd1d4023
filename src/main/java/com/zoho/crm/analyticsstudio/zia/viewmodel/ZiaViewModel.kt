/*
 * Holds the Zia entry-point state: flags for whether Zia call or chat is open, a page code, an
 * open request, and LiveData for anomaly notifications and a restart signal. shouldDisplayAskZia
 * reads two feature flags from the features database and records them in ziaFeatureMode.
 * loadNotifications posts FETCHING, then fetches anomaly notifications inside runOnIO and posts
 * the result. A failure still posts SUCCESS with an empty list, and the code INITIALIZATION_ERROR
 * also sets shouldRestartApp to true.
 */
package com.zoho.crm.analyticsstudio.zia.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zoho.crm.analyticsstudio.common.Response
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticsstudio.zia.commons.runOnIO
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMZiaNotification
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getZiaNotifications

internal class ZiaViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {

    /**
     * Indicates whether Zia Call is currently opened by user or not.
     */
    internal var isZIACallOpened = false

    /**
     * Indicates whether Zia Chat is currently opened by user or not.
     */
    internal var isZIAChatOpened = false

    /**
     * Holds the code for last opened Zia Page when user has opened Zia Call.
     */
    internal var lastOpenedZiaPage: Int = 0

    /**
     * Indicates whether Zia should be opened.
     */
    internal var shouldOpenZia: Boolean = false

    /**
     * List of notification that is available for logged-in user.
     */
    internal var notifications: MutableLiveData<Response<ArrayList<ZCRMZiaNotification>>> = MutableLiveData<Response<ArrayList<ZCRMZiaNotification>>>()

    /**
     * Becomes true only when notification loading fails with code INITIALIZATION_ERROR.
     */
    internal var shouldRestartApp: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Stays NONE until shouldDisplayAskZia calls setZiaFeature, the only writer.
     */
    internal var ziaFeatureMode: ZIAFeatureMode = ZIAFeatureMode.NONE
        private set

    init {
        // Set synchronously, so the value reads as false, not null, before any load runs.
        shouldRestartApp.setValue(false)
    }

    /**
     * Maps the two flags to a mode: call false and chat true gives ZIA_CHAT_ONLY, both true gives
     * ALL, and neither gives NONE.
     */
    private fun setZiaFeature(isZiaCallAvailable: Boolean, isZiaChatAvailable: Boolean): Unit {
        ziaFeatureMode = if (isZiaCallAvailable && isZiaChatAvailable) {
            ZIAFeatureMode.ALL
        } else if (isZiaCallAvailable) {
            ZIAFeatureMode.ZIA_CALL_ONLY
        } else if (isZiaChatAvailable) {
            ZIAFeatureMode.ZIA_CHAT_ONLY
        } else {
            ZIAFeatureMode.NONE
        }
    }

    fun loadNotifications() {
        // Posted before the fetch starts, so observers see the loading state first.
        notifications.postValue(Response(State.FETCHING, null, null, false))
        runOnIO {
            ZCRMSDKUtil.getZiaNotifications(CommonUtil.ZiaNotificationType.ANOMALY, object : DataCallback<BulkAPIResponse, MutableList<ZCRMZiaNotification>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: MutableList<ZCRMZiaNotification>) {
                    // Holds the callback's thread for two seconds before the success result is
                    // published.
                    Thread.sleep(2000)
                    // The cast requires the SDK to return an ArrayList. Observers get a copy of
                    // that list, not the SDK's own instance.
                    notifications postValueOnMain Response(State.SUCCESS, ArrayList(zcrmentity as ArrayList<ZCRMZiaNotification>), null, false)
                }

                override fun failed(exception: ZCRMException) {
                    // A failure is reported as SUCCESS with an empty list, and the exception
                    // travels in the response's third field.
                    notifications postValueOnMain Response(State.SUCCESS, ArrayList(), exception, false)
                    // Only this error code raises the restart signal. Other errors leave just the
                    // empty list.
                    if(exception.code == "INITIALIZATION_ERROR") {
                        shouldRestartApp postValueOnMain true
                    }
                }
            })
        }
    }

    /**
     * Updates ziaFeatureMode as a side effect, so call this before reading that field. Returns
     * true when "zia_chat" or "zia_voice" is available.
     */
    fun shouldDisplayAskZia(context: Context): Boolean {
        val crmFeaturesDBHelper = CRMFeaturesDBHelper.getInstance(context)
        val isZiaChatAvailable = crmFeaturesDBHelper.isFeatureAvailable("zia_chat")
        val isZiaCallAvailable = crmFeaturesDBHelper.isFeatureAvailable("zia_voice")

        setZiaFeature(isZiaCallAvailable, isZiaChatAvailable)

        return (isZiaCallAvailable || isZiaChatAvailable)
    }
}
