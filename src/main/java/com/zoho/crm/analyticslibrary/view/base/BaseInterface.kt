/*
 * Extends ZCRMAnalyticsSDKEvents with a single renderUI call for views.
 */
package com.zoho.crm.analyticslibrary.view.base

import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKEvents

interface BaseInterface : ZCRMAnalyticsSDKEvents {
    fun renderUI()
}
