/*
 * Maps error code strings to PredictionException kinds and classifies the results as network
 * errors or fatal ones. The JvmName annotation exposes these top-level functions to Java as static
 * methods of PredictionExceptionKt.
 */
@file:JvmName("PredictionExceptionKt")

package com.zoho.crm.ziaprediction.data.model

/**
 * Matching is exact and case-sensitive, so an unknown code such as "TIMEOUT" becomes
 * SomethingWentWrong.
 */
fun getPredictionException(code: String, exception: Exception): PredictionException {
    return when(code) {
        "API Request Failed" -> PredictionException.ApiRequestFailed(exception)
        "NO_CONTENT" -> PredictionException.NoData(exception)
        "NO_PERMISSION" -> PredictionException.NoPermission(exception)
        "NO_NETWORK_AVAILABLE" -> PredictionException.NoNetWorkAvailable(exception)
        else -> PredictionException.SomethingWentWrong(exception)
    }
}

fun isNetworkError(exception: PredictionException): Boolean {
    return exception is PredictionException.NoNetWorkAvailable  || exception is PredictionException.NoNetWorkOnRefresh || exception is PredictionException.ApiRequestFailed
}

/**
 * Only NoPermission is fatal, so NoData and every network kind return false.
 */
fun isFatal(exception: PredictionException): Boolean {
    return when (exception) {
        is PredictionException.NoPermission -> {
            true
        }
        else -> false
    }
}
