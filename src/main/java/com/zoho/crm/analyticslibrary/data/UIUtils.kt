/*
 * Extension helpers on ZCRMAnalyticsBaseInterface that end the user's session locally.
 * handleSessionExpired shows an alert, and its callback leads into clearDBCacheAndHandleLogout.
 * That function asks the SDK client to clear its cache, then wipes the local databases, several
 * preference files and forecast data, and fires the logout handler.
 */
package com.zoho.crm.analyticslibrary.data

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportDatabase
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseInterface
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * Does nothing when the SDK is not initialized. Local databases and preferences are cleared and
 * handleLogout is invoked once clearAllCache completes, whether it succeeds or fails. On failure
 * the error is logged as well.
 */
fun ZCRMAnalyticsBaseInterface<*, *>.clearDBCacheAndHandleLogout(context: Context){
    if(ZCRMAnalyticsSDK.isInitialized()) {
        ZCRMAnalyticsSDK.getInstance().mSDKClient.clearAllCache(object : CompletionTask {
            // The failure path is routed into success, so a failed SDK cache clear still wipes
            // local data and still logs the user out.
            override fun failed(exception: ZCRMException) {
                AnalyticsLogger.logFailureOf(exception)
                success()
            }

            override fun success() {
                // This history helper gets the application context, while the stores below receive
                // the context exactly as passed in.
                DashboardHistoryDBHelper.getInstance(context.applicationContext).clearData()

                ProfilePhotoDBHelper.getInstance(context).clearData()

                DashboardInfoDatabase.getInstance(context)
                    .dashboardInfoDao()
                    .clearData()

                // apply updates the in-memory preferences at once but writes to disk
                // asynchronously, so the files may still hold data when handleLogout runs.
                context.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().clear()
                    .apply()

                context.getSharedPreferences("localePref", Context.MODE_PRIVATE).edit().clear()
                    .apply()

                context.getSharedPreferences("themePref", Context.MODE_PRIVATE).edit().clear()
                    .apply()

                context.getSharedPreferences("dashboardPref", Context.MODE_PRIVATE).edit().clear()
                    .apply()

                context.getSharedPreferences("languagePref", Context.MODE_PRIVATE).edit().clear()
                    .apply()

                context.getSharedPreferences("reportsPref", Context.MODE_PRIVATE).edit().clear()
                    .apply()

                ReportDatabase.getInstance(context).reportMetaInfoDao().clearData()

                ReportDatabase.getInstance(context).reportFolderInfoDao().clearData()

                AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")

                // handleLogout is nullable, so when no handler is set the cleanup still happens
                // but no logout follows. Forecast data is cleared only after the handler returns.
                ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()

                ZCRMForecastSDK.clearCachedData(context)
            }
        })
    }
}

/**
 * called when session is expired
 */
fun ZCRMAnalyticsBaseInterface<*, *>.handleSessionExpired(context: Context, onComplete: (() -> Unit)?=null) {
    // Nothing is cleared until showAlert invokes this lambda. onComplete runs before the clear
    // starts, and the clear finishes asynchronously inside the SDK callback, so onComplete cannot
    // assume the data is already gone.
    showAlert(context, R.string.zcrma_session_expired_please_login_again_to_continue, R.string.zcrma_please_try_again_after_sometime) {
        onComplete?.invoke()
        clearDBCacheAndHandleLogout(context)
    }
}
