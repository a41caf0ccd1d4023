package com.zoho.crm.analyticslibrary.exceptionHandler

import android.view.ViewGroup
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * The attach and detach callbacks take the same isFullScreen flag that was passed to
 * getLayoutForError.
 */
internal interface ZCRMBaseExceptionHandler {
    /**
     * Get the exception layout to be attached to the parent layout
     *
     * @param isFullScreen is full screen
     *
     * @return exception layout
     */
    fun getLayoutForError(isFullScreen: Boolean): ViewGroup?

    /**
     * Called when exception layout attached
     *
     * @param isFullScreen is full screen
     */
    fun onErrorLayoutAttached(isFullScreen: Boolean)

    /**
     * Called when exception layout is detached
     *
     * @param isFullScreen is full screen
     */
    fun onErrorLayoutDetached(isFullScreen: Boolean)

    /**
     * Provide the root holder for the exception view
     *
     * @return represent if it is a root holder
     */
    fun isRootContainer(): Boolean

    companion object {
        /**
         * Every code yields a result: any code not listed, including a new one, becomes
         * GeneralException carrying that code.
         */
        fun getZCRMAnalyticsException(exception: ZCRMException): ZCRMAnalyticsException {
            // Codes are matched by exact, case-sensitive string equality, so "API Request Failed"
            // must arrive in exactly that text. MODULE_NOT_AVAILABLE and MODULE_NOT_SUPPORTED both
            // map to NoPermissionDependantModule. Only APIRequestFailure and GeneralException keep
            // the original code.
            return when (exception.code) {
                "RESOURCE_NOT_FOUND" -> ZCRMAnalyticsException.InvalidDashboardID
                "NOT_SUPPORTED_FEATURE" -> ZCRMAnalyticsException.FreeEdition
                "NO_CRM_ACCOUNT" -> ZCRMAnalyticsException.NoCRMAccount
                "NO_CONTENT" -> ZCRMAnalyticsException.NoContent
                "COMPONENT_NOT_FOUND" -> ZCRMAnalyticsException.ComponentNotFound
                "MODULE_NOT_AVAILABLE" -> ZCRMAnalyticsException.NoPermissionDependantModule
                "INVALID_DATA" -> ZCRMAnalyticsException.InvalidData
                "API Request Failed" -> ZCRMAnalyticsException.APIRequestFailure(exception.code)
                "FIELD_NOT_AVAILABLE" -> ZCRMAnalyticsException.FieldNotAvailable
                "INVALID_LOGIN" -> ZCRMAnalyticsException.InvalidLogin
                "INVALID_TOKEN" -> ZCRMAnalyticsException.InvalidToken
                "PORTAL_NOT_FOUND" -> ZCRMAnalyticsException.PortalNotFound
                "NOT_SUPPORTED" -> ZCRMAnalyticsException.NotSupported
                "INITIALIZATION_ERROR" -> ZCRMAnalyticsException.InitializationException
                "NO_PERMISSION" -> ZCRMAnalyticsException.NoPermission
                "MODULE_NOT_SUPPORTED" -> ZCRMAnalyticsException.NoPermissionDependantModule
                "NO_NETWORK_AVAILABLE" -> ZCRMAnalyticsException.NoNetwork
                else -> ZCRMAnalyticsException.GeneralException(exception.code)

            }
        }
    }
}
