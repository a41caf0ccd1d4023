package com.zoho.crm.ziaprediction.data.model

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction

/**
 * Groups one prediction with its configuration and loaded details.
 */
data class PredictionDataSet(
    val prediction: ZCRMZiaPrediction,
    val configuration: ZCRMZiaPrediction.Configuration,
    val details: PredictionDetails,
    // The record-level summary the "view summary" dialog shows; no prediction API serves it, so it stays empty
    val predictionEntity: PredictionEntity = PredictionEntity(),
    val previousPredictions: List<PredictionEntity>? = null,
    val formattedGeneratedTime: String = "",
    val modifiedBy: String = "",
) {
    data class PredictionEntity(val predictedValue: String = "", val ziaConfidenceScore: Double? = null)
}
