/*
 * Wraps a nullable state, data and error, plus whether the data came from cache.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

data class Response<T>(
    var state: State?,
    var data: T?,
    var errorState: ErrorState?,
    var isFromCache: Boolean
)
