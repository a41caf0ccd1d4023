package com.zoho.crm.ziaprediction.data.model

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction

/**
 * Groups one prediction with its configuration and loaded details.
 */
data class PredictionDataSet(
    val prediction: ZCRMZiaPrediction,
    val configuration: ZCRMZiaPrediction.Configuration,
    val details: PredictionDetails
)
