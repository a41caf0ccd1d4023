/*
 * Configuration the host app supplies to the analytics library: access token, data formatting,
 * file provider, UI and feature configs, logging, exception handling, and hooks for opening URLs
 * and records. Members without bodies must be implemented; the rest carry overridable defaults.
 */
package com.zoho.crm.analyticslibrary.client.configs

import android.app.Activity
import android.content.Context

import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsExceptionHandler
import com.zoho.crm.analyticslibrary.client.utils.ZCRMAnalyticsLogger
import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsDataFormatManager

interface ZCRMAnalyticsSDKConfigs {

    /**
     * The token arrives through the callback rather than a return value, so the implementer may
     * supply it later.
     */
    fun getAccessToken(callback: DataCallback<String>)

    val dataFormatManager: ZCRMAnalyticsDataFormatManager

    val fileProvider: ZCRMAnalyticsFileProvider

    val uiConfigs: ZCRMAnalyticsSDKUIConfigs

    val featureConfigs: ZCRMAnalyticsFeatureConfigs

    /**
     * This getter builds a new anonymous object on every read, so two reads never yield the same
     * instance. It compiles only because every ZCRMAnalyticsCacheConfigs member has a default.
     */
    val cacheConfigs: ZCRMAnalyticsCacheConfigs
        get() = object: ZCRMAnalyticsCacheConfigs {}

    fun shouldEnableDeepLinkingFeature(): Boolean

    /**
     * Returns null unless overridden, meaning no user name is given.
     */
    fun getUserName(): String? {
        return null
    }

    val logger: ZCRMAnalyticsLogger

    /**
     * Timeouts are in seconds: 10 for connect and write, 60 for read.
     */
    val connectionTimeoutInSec: Long
        get() = 10

    val writeTimeoutInSec: Long
        get() = 10

    val readTimeoutInSec: Long
        get() = 60

    fun shouldRestrictScreenCapture() = false

    fun handleExceptions(): ZCRMAnalyticsExceptionHandler

    fun openURL(context: Context, url: String)

    fun handleSelectedURL(activity: Activity, url: String, analyticsModuleName: Module)

    fun handleSelectedRecord(context: Context, recordModuleAPIName: String, recordId: Long, analyticsModuleName: Module)

    /**
     * These three switches all default to true.
     */
    fun shouldEnableShareComponent(): Boolean {
        return true
    }

    fun shouldEnableZia(): Boolean {
        return true
    }

    fun shouldFetchMetaComponentsFromServerWhenOnline(): Boolean {
        return true
    }

}
