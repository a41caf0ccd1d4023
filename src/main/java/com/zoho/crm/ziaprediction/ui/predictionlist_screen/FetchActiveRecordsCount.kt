package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.ziaprediction.data.model.PredictionListData
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

// Suspends until the collector in uiScope delivers the active records count.
private suspend fun PredictionListViewModel.fetchActiveRecordsCount(
    predictionListDatum: PredictionListData,
    isApiFailed: Ref.BooleanRef
) = suspendCoroutine<Int> { cont ->
    uiScope.launch {
        // Collection runs in its own uiScope coroutine. This function resumes through cont, not
        // when that coroutine ends.
        collectActiveRecords(cont, predictionListDatum, isApiFailed)
    }
}
