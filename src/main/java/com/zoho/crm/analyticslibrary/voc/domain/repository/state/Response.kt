/*
 * Fetch outcome where every state records whether it came from cache; Failed can still carry data
 * alongside its ErrorState and optional objectData.
 */
package com.zoho.crm.analyticslibrary.voc.domain.repository.state

import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

sealed class Response<out T>(
    val isFromCache : Boolean
) {
    class Success<T>(val data : T, isFromCache: Boolean) : Response<T>(isFromCache)
    class Failed<T>(val data: T?,val error: ErrorState, isFromCache: Boolean, val objectData : Any? = null) : Response<T>(isFromCache)
    class Fetching<T>(isFromCache: Boolean) : Response<T>(isFromCache)
}
