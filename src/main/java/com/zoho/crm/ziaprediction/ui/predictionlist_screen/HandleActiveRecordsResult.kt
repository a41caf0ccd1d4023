/*
 * Turns one active-records analytics result into the resumption of a suspended caller. A Success
 * holding an ActiveRecord resumes with its totalCount, and a NoData error resumes with 0. Success
 * with other data, or any other error, resumes with an exception. For those other errors an Error
 * row is first added to the list, unless flagSource reports that one already exists.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal fun PredictionListViewModel.handleActiveRecordsResult(
    cont: Continuation<Int>,
    predictionListDatum: PredictionListData,
    activeRecordsResult: ZiaPredictionResult<ZCRMZiaPrediction.Analytics>,
    flagSource: () -> Boolean
) {
    activeRecordsResult.apply {
        // Results that are neither Success nor Error leave cont unresumed, so the caller keeps
        // waiting for a later emission.
        if (this is ZiaPredictionResult.Success) {
            if (data is ZCRMZiaPrediction.Analytics.ActiveRecord) {
                cont.resume((data as ZCRMZiaPrediction.Analytics.ActiveRecord).totalCount)
            } else {
                cont.resumeWithException(Exception("TYPE_UNMATCHED_EXCEPTION"))
            }
        } else if (this is ZiaPredictionResult.Error) {
            // NoData counts as zero active records rather than as a failure.
            if (exception is PredictionException.NoData) {
                cont.resume(0)
            } else {
                // Any other error adds an Error row for this prediction, unless one was added for
                // it already (the caller's flag).
                if (!flagSource()) {
                    addItemToList(
                        PredictionListData(
                            predictionListDatum.prediction,
                            ZiaPredictionResult.Error<PredictionDataSet>(message, exception)
                        )
                    )
                }
                cont.resumeWithException(Exception(message))
            }
        }
    }
}
