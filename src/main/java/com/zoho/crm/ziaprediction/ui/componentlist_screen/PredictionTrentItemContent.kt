/*
 * Renders one row of the prediction list. For a given index it takes that entry from the item list
 * and draws it with PredictionTrent. It also passes on the padding, the shared view model, the
 * field display name from the result and the text-position map.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.ui.SharedViewModel

class PredictionTrentItemContent(
    private val items: List<Any?>,
    private val paddingValues: PaddingValues,
    private val sharedViewModel: SharedViewModel,
    private val result: ZiaPredictionResult,
    private val textPositionsDelegate: MutableState<HashMap<Int, Offset>>
) {
    @Composable
    operator fun invoke(
        itemsIndexed: LazyItemScope,
        index: Int
    ) {
        // The cast throws unless the entry is an ActiveRecordData, so the list must hold only
        // those records.
        val predictionTrentCard = items[index] as ZCRMZiaPrediction.ActiveRecordData
        PredictionTrent(
            index = index,
            predictionTrentCard = predictionTrentCard,
            paddingValues = paddingValues,
            sharedViewModel = sharedViewModel,
            fieldDisplayName = ((result as ZiaPredictionResult.Success).data as ZCRMZiaPrediction.Analytics.ActiveRecord).fieldDisplayName,
            textPositions = PredictionTrentList_textPositions(textPositionsDelegate)
        )
    }
}
