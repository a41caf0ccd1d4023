package com.zoho.crm.analyticsstudio.controller

import android.content.Context

import androidx.fragment.app.Fragment

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.UserOnOtherCallException
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZIASDKNotInitializedException
import com.zoho.crm.analyticslibrary.client.zia.ZCRMAnalyticsZiaSDK
import com.zoho.crm.analyticslibrary.client.zia.ZIAInitCallback
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.sdk.android.api.handler.CompletionTask

/**
 * Entry point to the analytics SDK: caches, fragments, Zia and portal switching
 */
object ZCRMAnalyticsSDKManager {
    internal var isInitialized = false;

    /**
     * Clears features database and all SDK caches
     *
     * @param context is for creating database instance
     *
     */
    internal fun clearAllCache(context: Context) {
        // The local features database is cleared first, then the SDK's own caches.
        CRMFeaturesDBHelper.getInstance(context).clearData()
        ZCRMAnalyticsSDK.getInstance().clearAllCache()
    }

    /**
     * Clears chart cache
     *
     */
    internal fun clearChartCache() {
        ZCRMAnalyticsSDK.getInstance().clearChartCache()
    }

    /**
     * Clears dashboard cache
     *
     */
    internal fun clearDashboardCache() {
        ZCRMAnalyticsSDK.getInstance().clearDashboardCache()
    }

    /**
     * Clears cache of zia charts
     *
     */
    internal fun clearZiaChartsCache() {
        ZCRMAnalyticsSDK.getInstance().clearZiaCreatedChartsCache()
    }

    // region ZIA call
    /**
     * Will close zia call
     *
     * @param context-Application Context
     */
    @Throws(UserOnOtherCallException::class, ZIAInitializationException::class, ZIASDKNotInitializedException::class)
    internal fun closeZiaCall(context: Context) {
        ZCRMAnalyticsZiaSDK.getInstance().closeZiaCall(context)
    }

    /**
     * Will close zia chat window
     *
     * @param context-Application Context
     */
    @Throws(UserOnOtherCallException::class, ZIAInitializationException::class, ZIASDKNotInitializedException::class)
    internal fun closeZiaChat(context: Context) {
        ZCRMAnalyticsZiaSDK.getInstance().closeZiaChat(context)
    }
    /**
     * Returns dashboard root fragment
     *
     * @param context-Application Context
     */

    internal fun getDashboardFragment(context: Context): Fragment {
        return ZCRMAnalyticsUIUtils.getInstance().analytics.getFragment(context)
    }

    /**
     * Returns forecast root fragment
     *
     * @param context-Application Context
     */

    internal fun getForecastFragment(context: Context): Fragment {
        return ZCRMAnalyticsUIUtils.getInstance().forecast.getFragment(context)
    }
    /**
     * Returns home root fragment
     *
     * @param context-Application Context
     */

    internal fun getHomeFragment(context: Context): Fragment {
        return ZCRMAnalyticsUIUtils.getInstance().home.getFragment(context)
    }
    /**
     * Returns report root fragment
     *
     * @param context-Application Context
     */

    internal fun getReportFragment(context: Context): Fragment {
        return ZCRMAnalyticsUIUtils.getInstance().reports.getFragment(context)
    }

    // region zAnalytics UIHandler
    /**
     * Returns search fragment
     *
     * @param context-Application Context
     */

    internal fun getSearchFragment(context: Context): Fragment {
        return ZCRMAnalyticsUIUtils.getInstance().search.getFragment(context)
    }
    internal fun getVoCDashboardFragment(context: Context): Fragment {
        return ZCRMAnalyticsUIUtils.getInstance().voc.getFragment(context)
    }
    // endregion

    // endregion

    // region zia
    /**
     * Initializes zia for the given portal
     *
     * @param portalId - CRM Org Id
     * @param callback - Initialize callback
     */
    internal fun initZia(portalId: String, callback: ZIAInitCallback) {
        // Returns immediately; the outcome arrives through callback.
        ZCRMAnalyticsZiaSDK.getInstance().initZia(portalId, callback)
    }

    /**
     * To check if zia is initialized
     */
    internal fun isZIaInitialized(): ZIAInitStatus {
        // If the analytics SDK itself is not initialized, this reports YET_TO_INITIALIZE instead
        // of throwing. Any other exception still reaches the caller.
        return try {
            ZCRMAnalyticsZiaSDK.getInstance().isZiaInitialized()
        } catch (e: SDKInitializationException) {
            ZIAInitStatus.YET_TO_INITIALIZE
        }
    }

    /**
     * Will open zia call
     *
     * @param context-Application Context
     */
    @Throws(UserOnOtherCallException::class, ZIAInitializationException::class, ZIASDKNotInitializedException::class)
    internal fun openZiaCall(context: Context) {
        // Nothing is caught here; the declared Zia exceptions propagate to the caller, as in the
        // other open and close calls.
        ZCRMAnalyticsZiaSDK.getInstance().openZiaCall(context)
    }

    /**
     * Will open zia chat window
     *
     * @param context-Application Context
     */
    @Throws(UserOnOtherCallException::class, ZIAInitializationException::class, ZIASDKNotInitializedException::class)
    internal fun openZiaChat(context: Context) {
        ZCRMAnalyticsZiaSDK.getInstance().openZiaChat(context)
    }
    // endregion

    /**
     * Set theme for sdk views
     *
     * @param isNightMode-Set sdk views as night mode or day mode
     * @param context-Application Context
     */
    internal fun setTheme(context: Context, isNightMode: Boolean) {
        // Applies to views the SDK builds; the flag picks night mode when true and day mode when
        // false.
        ZCRMAnalyticsUIUtils.getInstance().toggleNightMode(context, isNightMode)
    }

    /**
     * To switch portal
     *
     * @param portalId       -Organization Id
     * @param baseUrl        -CRM Url
     * @param completionTask -CompletionTask to get success or failed
     */
    internal fun switchPortal(portalId: Long, baseUrl: String, completionTask: CompletionTask) {
        // portalId and baseUrl are passed through unchanged, and success or failure is reported
        // only through completionTask.
        ZCRMAnalyticsSDK.getInstance()
            .switchPortal(portalId, baseUrl, false, completionTask)
    }
}
