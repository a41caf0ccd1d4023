/*
 * Collects the active-records analytics flow for one prediction and hands each non-null result to
 * handleActiveRecordsResult, which resumes cont with the count or an exception.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.collect

internal suspend fun PredictionListViewModel.collectActiveRecords(
    cont: Continuation<Int>,
    predictionListDatum: PredictionListData,
    flagSource: () -> Boolean
){
    getAnalytics(predictionListDatum.prediction, ZiaPrediction.Type.ACTIVE_RECORDS)
        .collect { activeRecordsResult ->
            // The flow holds null until the request answers
            activeRecordsResult ?: return@collect
            // Resuming cont here wakes the caller suspended in activeRecords; flagSource passes
            // through unchanged.
            handleActiveRecordsResult(
                cont,
                predictionListDatum,
                activeRecordsResult,
                flagSource
            )
        }
}
