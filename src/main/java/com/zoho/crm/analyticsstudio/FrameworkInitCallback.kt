/*
 * Callback for framework setup: it receives the ZCRMAnalyticsSDKSetup on success or a
 * ZCRMAnalyticsInitException on failure.
 */
package com.zoho.crm.analyticsstudio

import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKSetup

interface FrameworkInitCallback {

    fun onCompleted(config : ZCRMAnalyticsSDKSetup)

    fun onFailed (exception : ZCRMAnalyticsInitException)

}
