package com.zoho.crm.analyticslibrary.client.configs

/**
 * Cache settings handed to the CRM SDK at init. The defaults keep the SDK's own validity of 6 hours.
 */
interface ZCRMAnalyticsCacheConfigs {

    val cacheValidityInHours: Int
        get() = 6

    fun enableCaching(): Boolean {
        return true
    }
}
