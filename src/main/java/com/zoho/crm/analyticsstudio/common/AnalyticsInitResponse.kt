/*
 * Observable holder that pairs the analytics library's init state with its init exception, which
 * may be null.
 */
package com.zoho.crm.analyticsstudio.common

import androidx.databinding.BaseObservable
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException

data class AnalyticsInitResponse(var state: State,
                                 var error: ZCRMAnalyticsInitException?) : BaseObservable()
