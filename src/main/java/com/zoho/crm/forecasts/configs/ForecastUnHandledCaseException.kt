/*
 * A ZCRMException subtype that passes its code and message straight to the superclass.
 */
package com.zoho.crm.forecasts.configs

import com.zoho.crm.sdk.android.exception.ZCRMException

class ForecastUnHandledCaseException(code: String, message: String): ZCRMException(code, message)
