/*
 * Holds the outcome of loading prediction details. Success carries the latest model, module
 * fields, accuracy and record counts, while Error keeps only the fields and a possibly missing
 * model.
 */
package com.zoho.crm.ziaprediction.data.model

import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction

sealed class PredictionDetails {
    class Success(
        val latestModel: ZCRMZiaPrediction.Model,
        val moduleFields: List<ZCRMField>,
        val predictionAccuracy: Float,
        val totalPredictedRecordsCount: Int,
        val totalActiveRecordsCount: Int
        ): PredictionDetails()
    class Error(val latestModel: ZCRMZiaPrediction.Model?, val moduleFields: List<ZCRMField>): PredictionDetails()
}
