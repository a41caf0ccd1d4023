/*
 * Observable result wrapper that carries load state, optional data or a CRM SDK error, and whether
 * the data came from cache.
 */
package com.zoho.crm.analyticsstudio.common

import androidx.databinding.BaseObservable
import com.zoho.crm.sdk.android.exception.ZCRMException

data class Response<T>(var state: State,
                       var data: T?,
                       var error: ZCRMException?,
                       var isFromCache: Boolean) : BaseObservable()
