/*
 * Pairs a payload with optional API response info, which defaults to null.
 */
package com.zoho.crm.forecasts.data

import com.zoho.crm.sdk.android.api.response.CommonAPIResponse

data class ResponseWithInfo<T>(
    val data: T,
    val info: CommonAPIResponse.ResponseInfo? = null
)
