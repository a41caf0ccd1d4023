/*
 * Holds a request's state, data, error and cache origin for data binding.
 */
package com.zoho.crm.analyticsstudio.common

import androidx.databinding.BaseObservable

data class ZCRMAnalyticsResponse<T>(var state: State, var data: T? = null, var errorState: ErrorState? = null, var isFromCache: Boolean = false) : BaseObservable()
