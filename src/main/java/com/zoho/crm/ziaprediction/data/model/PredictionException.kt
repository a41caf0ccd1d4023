/*
 * Sorts prediction failures into six kinds, each wrapping the underlying Exception.
 * getPredictionException never returns NoNetWorkOnRefresh, so that kind is created directly.
 */
package com.zoho.crm.ziaprediction.data.model

sealed class PredictionException {
    class ApiRequestFailed(val exception: Exception): PredictionException()
    class NoPermission(val exception: Exception): PredictionException()
    class NoData(val exception: Exception): PredictionException()
    class NoNetWorkAvailable(val exception: Exception): PredictionException()
    class SomethingWentWrong(val exception: Exception): PredictionException()
    class NoNetWorkOnRefresh(val exception: Exception): PredictionException()
}
