package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.ziaprediction.data.model.PredictionListData
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

// Suspends until the collector in uiScope delivers the active records count.
internal suspend fun PredictionListViewModel.activeRecords(
    predictionListDatum: PredictionListData,
    flagSource: () -> Boolean
) = suspendCoroutine<Int> { cont ->
    uiScope.launch {
        // Collection runs in its own uiScope coroutine. This function resumes through cont, not
        // when that coroutine ends.
        collectActiveRecords(cont, predictionListDatum, flagSource)
    }
}
