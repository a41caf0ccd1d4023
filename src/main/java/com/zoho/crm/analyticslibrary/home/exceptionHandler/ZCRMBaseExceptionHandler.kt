/*
 * Defines the contract for an exception handler that supplies an error layout and is told when it
 * is attached or detached. It also holds a shared mapping from SDK exception codes to analytics
 * exceptions. The isFullScreen flag lets one handler serve both full-screen and inline error
 * views. The companion's mapping uses the calling activity only to tell apart what INVALID_DATA
 * means.
 */
package com.zoho.crm.analyticslibrary.home.exceptionHandler

import android.view.ViewGroup

import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 *
 * Interface defining the template for exception handler
 *
 */
interface ZCRMBaseExceptionHandler {

    fun onErrorLayoutAttached(isFullScreen: Boolean)

    fun onErrorLayoutDetached(isFullScreen: Boolean)

    fun getLayoutForError(isFullScreen: Boolean): ViewGroup

    fun isRootContainer(): Boolean

    companion object {
        fun getZCRMAnalyticsException(exception: ZCRMException, activity: ZCRMAnalyticsActivity): ZCRMAnalyticsException {
            // The match is on the exact code string, case and spacing included. Any unlisted code
            // becomes GeneralException carrying that same code.
            return when (exception.code) {
                "NO_CRM_ACCOUNT" -> ZCRMAnalyticsException.NoCRMAccount
                "INVALID_DATA" -> when (activity) {
                    // INVALID_DATA means a bad dashboard ID on the homepage and a missing
                    // component in the detailed component screen. Any other activity falls back to
                    // InvalidDashboardID.
                    ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY -> ZCRMAnalyticsException.InvalidDashboardID
                    ZCRMAnalyticsActivity.DETAILED_COMPONENT_ACTIVITY -> ZCRMAnalyticsException.ComponentNotFound
                    else -> ZCRMAnalyticsException.InvalidDashboardID
                }
                "API Request Failed" -> ZCRMAnalyticsException.APIRequestFailure(exception.message ?: "")
                "INVALID_LOGIN" -> ZCRMAnalyticsException.InvalidLogin
                "INVALID_TOKEN" -> ZCRMAnalyticsException.InvalidToken
                "PORTAL_NOT_FOUND" -> ZCRMAnalyticsException.PortalNotFound
                "RESOURCE_NOT_FOUND" -> ZCRMAnalyticsException.InvalidDashboardID
                "NOT_SUPPORTED_FEATURE" -> ZCRMAnalyticsException.FreeEdition
                "NO_CONTENT" -> ZCRMAnalyticsException.NoContent
                "COMPONENT_NOT_FOUND" -> ZCRMAnalyticsException.ComponentNotFound
                "INITIALIZATION_ERROR" -> ZCRMAnalyticsException.InitializationException
                "NO_PERMISSION" -> ZCRMAnalyticsException.NoPermission
                "NO_NETWORK_AVAILABLE" -> ZCRMAnalyticsException.NoNetwork
                else -> ZCRMAnalyticsException.GeneralException(exception.code)
            }
        }
    }

}
