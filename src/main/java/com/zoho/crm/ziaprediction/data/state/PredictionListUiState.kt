package com.zoho.crm.ziaprediction.data.state

import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.ziaprediction.data.model.PredictionListData

/**
 * Data class containing UI state of prediction list
 *
 * @property predictionListData List of the <code>PredictionListData</code>
 * @property isLoading Given true if showing List of <code>ZiaPrediction</code> is in loading state
 * @property hasError Given true if an error occurred
 * @property error Given <code>ZCRMException</code> if any error occurred
 */
data class PredictionListUiState(
    val predictionListData: List<PredictionListData>,
    var isLoading: Boolean = false,
    var hasError: Boolean = false,
    var error: ZCRMException? = null
)
