/*
 * Loads the fields of the prediction's module through the repository, returning an empty list when
 * the call throws any Exception.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.ziaprediction.data.model.PredictionListData

internal suspend fun PredictionListViewModel.moduleFields(
    predictionListDatum: PredictionListData
): List<ZCRMField> {
    return try {
        useCase.repository
            .getFields(predictionListDatum.prediction.module.apiName)
    } catch (e: Exception) {
        listOf()
    }
}
