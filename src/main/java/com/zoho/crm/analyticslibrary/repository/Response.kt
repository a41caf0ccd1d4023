/*
 * Sealed load state: fetching, success with data, or failure with an error and optional data, each
 * flagged for whether it came from cache.
 */
package com.zoho.crm.analyticslibrary.repository

sealed class Response<T>(val isFromCache: Boolean) {

    class Fetching<T>(isFromCache: Boolean) : Response<T>(isFromCache)

    class Success<T>(val data: T, isFromCache: Boolean) : Response<T>(isFromCache)

    class Failed<T>(val data: T?, val error: ZCRMAErrorState, isFromCache: Boolean) : Response<T>(isFromCache)
}
