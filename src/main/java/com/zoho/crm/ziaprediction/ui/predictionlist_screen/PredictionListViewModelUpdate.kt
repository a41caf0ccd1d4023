package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.data.model.getPredictionException
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import kotlinx.coroutines.async

/**
 * [updatePredictionDataSetItem] it updates single item in the predictiondataset by calling the required async methods.
 */
internal suspend fun PredictionListViewModel.updatePredictionDataSetItem(
    result: ZiaPredictionResult<ZCRMZiaPrediction.Configuration>,
    predictionListDatum: PredictionListData,
) {
    if (result is ZiaPredictionResult.Success) {
        val modelsList = result.data.models

        // Only COMPLETED models are considered here. When there are none, ERROR models are checked
        // next.
        val completedModels = modelsList.filter { model ->
            model.status == ZCRMZiaPrediction.Model.Status.COMPLETED
        }

        // This is set only just before an early return that has already added an error entry for
        // this prediction.
        var flag = false

        val details: PredictionDetails = when {
            completedModels.isNotEmpty() -> {
                val selectedCompletedModel =
                    completedModels.reduceOrNull { acc: ZCRMZiaPrediction.Model?, model: ZCRMZiaPrediction.Model ->
                        val versionFirst: Int = (acc?.version)
                            ?: run {
                                addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(
                                    message = "Invalid Chart Data",
                                    exception = getPredictionException(
                                        "Invalid Chart Data",
                                        Exception("Invalid Chart Data"),
                                    ),
                                )))
                                flag = true
                                // This return leaves updatePredictionDataSetItem itself, because
                                // reduceOrNull is inline. A model with a null version adds one
                                // error entry, and no detail requests are started.
                                return
                            }

                        val versionSecond: Int = model.version
                            ?: run {
                                addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(
                                    message = "Invalid Chart Data",
                                    exception = getPredictionException(
                                        "Invalid Chart Data",
                                        Exception("Invalid Chart Data"),
                                    ),
                                )))
                                flag = true
                                return
                            }

                        // Ties keep the accumulator, so the earliest model with the highest
                        // version wins. For versions 2, 5, 5 the first model with version 5 is
                        // chosen.
                        if (versionFirst >= versionSecond) {
                            acc
                        } else {
                            model
                        }
                    } ?: run {
                        addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(
                            message = "Invalid Chart Data",
                            exception = getPredictionException(
                                "Invalid Chart Data",
                                Exception("Invalid Chart Data"),
                            ),
                        )))
                        flag = true
                        return
                    }

                // All four requests start before any await, so they run concurrently in uiScope.
                // Each is awaited while building PredictionDetails.Success.
                val predictionAccuracyDeferred = uiScope.async {
                    // flagSource is a lambda, so the request reads the current value of flag
                    // rather than a copy taken at launch.
                    predictionAccuracy(predictionListDatum, flagSource = { flag })
                }
                val predictedRecordsDeferred = uiScope.async {
                    predictedRecords(predictionListDatum, flagSource = { flag })
                }
                val activeRecordsDeferred = uiScope.async {
                    activeRecords(predictionListDatum, flagSource = { flag })
                }
                val moduleFieldsDeferred = uiScope.async {
                    moduleFields(predictionListDatum)
                }
                PredictionDetails.Success(selectedCompletedModel,
                    moduleFields = moduleFieldsDeferred.await(),
                    predictionAccuracy = predictionAccuracyDeferred.await(),
                    totalPredictedRecordsCount = predictedRecordsDeferred.await(),
                    totalActiveRecordsCount = activeRecordsDeferred.await(),
                )
            }

            modelsList.any { model ->
                model.status == ZCRMZiaPrediction.Model.Status.ERROR
            } -> {
                val selectedErrorModel: ZCRMZiaPrediction.Model? =
                    modelsList.filter { model ->
                        model.status == ZCRMZiaPrediction.Model.Status.ERROR
                    }.reduce { acc, model ->
                        val versionFirst: Int = (acc?.version)
                            ?: run {
                                addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(
                                    message = "Invalid Chart Data",
                                    exception = getPredictionException("Invalid Chart Data",
                                        Exception("Invalid Chart Data")),
                                )))
                                flag = true
                                // This is a non-local return, as above. The ERROR branch then adds
                                // only the error entry and nothing else.
                                return
                            }

                        val versionSecond: Int = model.version
                            ?: run {
                                addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(
                                    message = "Invalid Chart Data",
                                    exception = getPredictionException("Invalid Chart Data",
                                        Exception("Invalid Chart Data")),
                                )))
                                flag = true
                                return
                            }

                        if (versionFirst >= versionSecond) {
                            acc
                        } else {
                            model
                        }
                    }
                val moduleFieldsDeferred = uiScope.async {
                    moduleFields(predictionListDatum)
                }
                PredictionDetails.Error(selectedErrorModel,
                    moduleFields = moduleFieldsDeferred.await())
            }

            else -> {
                // This branch covers a models list with no COMPLETED or ERROR entries, including
                // an empty list. The selected model is then null.
                addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(
                    message = "Invalid Chart Data",
                    exception = getPredictionException("Invalid Chart Data",
                        Exception("Invalid Chart Data")),
                )))

                val moduleFieldsDeferred = uiScope.async {
                    moduleFields(predictionListDatum)
                }
                PredictionDetails.Error(latestModel = null,
                    moduleFields = moduleFieldsDeferred.await())
            }
        }

        val predictionDataSet = PredictionDataSet(
            prediction = predictionListDatum.prediction,
            configuration = result.data,
            details = details,
        )

        // A success entry is added only while flag is still false.
        if (!flag) {
            addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Success(
                predictionDataSet)))
        }
    } else if (result is ZiaPredictionResult.Error) {
        // The message and exception are passed on unchanged. A result that is neither Success nor
        // Error adds no entry.
        addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(message = result.message,
            exception = result.exception)))
    }
}
