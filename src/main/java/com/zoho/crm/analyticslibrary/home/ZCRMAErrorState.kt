/*
 * Pairs an analytics-library exception with the SDK exception and the screen it arose on, plus a
 * mutable isHandled flag.
 */
package com.zoho.crm.analyticslibrary.home

import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.sdk.android.exception.ZCRMException

data class ZCRMAErrorState(
    val exception: ZCRMAnalyticsException,
    var isHandled: Boolean,
    val screen: ZCRMAnalyticsActivity,
    val zcrmException: ZCRMException
)
