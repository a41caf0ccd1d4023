/*
 * Models the state of a loaded value as Success, Fetching or Failed, and each state records
 * whether it came from cache.
 */
package com.zoho.crm.analyticslibrary.home

sealed class Response<T>(val isFromCache: Boolean) {
    class Success<T>(val data: T, isFromCache: Boolean) : Response<T>(isFromCache)
    class Fetching<T>(isFromCache: Boolean) : Response<T>(isFromCache)
    /**
     * Failed can still carry nullable data alongside its error, plus an untyped objectData that
     * defaults to null.
     */
    class Failed<T>(
        val data: T?,
        val error: ZCRMAErrorState,
        isFromCache: Boolean,
        val objectData: Any? = null
    ) : Response<T>(isFromCache)
}
