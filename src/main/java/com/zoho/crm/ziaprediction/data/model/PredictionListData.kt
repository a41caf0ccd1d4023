/*
 * Pairs a prediction with its data-set loading result, which stays reassignable after
 * construction.
 */
package com.zoho.crm.ziaprediction.data.model

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult

data class PredictionListData(
    val prediction: ZCRMZiaPrediction,
    var datasetResult: ZiaPredictionResult<PredictionDataSet>
)
