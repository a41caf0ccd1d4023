/*
 * Pairs an analytics exception with the screen it came from and a mutable flag marking whether it
 * has been handled.
 */
package com.zoho.crm.analyticslibrary.repository

import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException

data class ZCRMAErrorState(val exception: ZCRMAnalyticsException,
                            var isHandled: Boolean,
                            val screen: ZCRMAnalyticsActivity
)
