/*
 * Turns one prediction's configuration answer into a row of the prediction list. On success it
 * picks the newest model, preferring completed models over errored ones, and gathers the figures
 * shown with that model; on failure it passes the error on. Rows reach the list only through
 * addItemToList, keyed by the prediction of the given PredictionListData. For a completed model,
 * four fetches (accuracy, predicted count, active count and module fields) run side by side in
 * uiScope and are all awaited before the row is built. The local flag marks that an Error row was
 * already added, and the analytics helpers read it through flagSource before adding one of their
 * own.
 */
package com.zoho.crm.ziaprediction.ui.predictionlist_screen

import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.model.PredictionListData
import com.zoho.crm.ziaprediction.data.model.getPredictionException
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionException

/**
 * [updatePredictionDataSetItem] it updates single item in the predictiondataset by calling the required async methods.
 */
internal suspend fun PredictionListViewModel.updatePredictionDataSetItem(
    result: ZiaPredictionResult<ZCRMZiaPrediction.Configuration>,
    predictionListDatum: PredictionListData,
) {
    if (result is ZiaPredictionResult.Success) {
        val modelsList = result.data.models

        // Completed models take priority, so any completed model yields Success details even when
        // errored models are also present.
        val completedModels = modelsList.filter { model ->
            model.status == ZCRMZiaPrediction.Model.Status.COMPLETED
        }

        // Set to true just before each early return that has already added an Error row; the
        // Success row at the end is added only while it is false.
        var flag = false

        val details: PredictionDetails = when {
            completedModels.isNotEmpty() -> {
                // Keeps the highest version, and on a tie the earlier model stays: versions 2, 5,
                // 5 go 2 vs 5 to the first 5, then 5 vs 5 keeps that same first 5. A one-model
                // list returns that model without calling the lambda, so its version is never
                // checked.
                val selectedCompletedModel =
                    completedModels.reduceOrNull { acc: ZCRMZiaPrediction.Model?, model: ZCRMZiaPrediction.Model ->
                        val versionFirst: Int = (acc?.version)
                            ?: run {
                                // reduceOrNull is inline, so this return leaves
                                // updatePredictionDataSetItem itself. Any compared model with a
                                // null version drops the Success path, and this Error row is all
                                // the prediction gets.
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

                        // Uses >= rather than >, so an equal version never replaces the model
                        // already held.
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

                // All four fetches start before any await, so they run concurrently. They are
                // launched in uiScope rather than as children of the calling coroutine.
                val predictionAccuracyDeferred = uiScope.async {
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
                // The awaits run in the order written, but every fetch is already running, so the
                // total wait is about as long as the slowest one.
                PredictionDetails.Success(selectedCompletedModel,
                    moduleFields = moduleFieldsDeferred.await(),
                    predictionAccuracy = predictionAccuracyDeferred.await(),
                    totalPredictedRecordsCount = predictedRecordsDeferred.await(),
                    // A failed count has already added the prediction's Error row (unless one was
                    // added before), so this leaves updatePredictionDataSetItem and keeps that row.
                    totalActiveRecordsCount = try { activeRecordsDeferred.await() } catch (e: Exception) { return },
                )
            }

            // Reached only when no model is completed; the newest errored model is then shown
            // instead.
            modelsList.any { model ->
                model.status == ZCRMZiaPrediction.Model.Status.ERROR
            } -> {
                // The any check above guarantees at least one errored model, so reduce never sees
                // an empty list. It uses the same highest-version rule and the same early exit on
                // a null version as the completed branch.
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
                // No analytics are fetched for an errored model; only module fields are loaded for
                // its details.
                PredictionDetails.Error(selectedErrorModel,
                    moduleFields = moduleFieldsDeferred.await())
            }

            else -> {
                // No completed or errored model, which includes an empty models list. flag is not
                // set here, so the Success row at the end is also added after this Error row, with
                // details that hold no model.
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

        // Keeps the full configuration next to the chosen details, so one row carries everything
        // for the prediction.
        val predictionDataSet = PredictionDataSet(
            prediction = predictionListDatum.prediction,
            configuration = result.data,
            details = details,
        )

        if (!flag) {
            addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Success(
                predictionDataSet)))
        }
    } else if (result is ZiaPredictionResult.Error) {
        // Forwards the upstream message and exception unchanged. A result that is neither Success
        // nor Error adds no row at all.
        addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error(message = result.message,
            exception = result.exception)))
    }
}

/**
 * The prediction's accuracy from its prediction-accuracy analytics; no data gives 0 (shown as not
 * ready). Another error adds an Error row for the prediction, unless one was added already.
 */
internal suspend fun PredictionListViewModel.predictionAccuracy(
    predictionListDatum: PredictionListData,
    flagSource: () -> Boolean
): Float = analyticsValue(predictionListDatum, ZiaPrediction.Type.PREDICTION_ACCURACY, flagSource) {
    (it as ZCRMZiaPrediction.Analytics.RealTimeAccuracy).accuracy
} ?: 0f

/**
 * The number of records the prediction has predicted (its modules-prediction analytics total).
 */
internal suspend fun PredictionListViewModel.predictedRecords(
    predictionListDatum: PredictionListData,
    flagSource: () -> Boolean
): Int = analyticsValue(predictionListDatum, ZiaPrediction.Type.MODULES_PREDICTION_CHART, flagSource) {
    (it as ZCRMZiaPrediction.Analytics.ModulePrediction).totalCount
} ?: 0

/**
 * Waits for one analytics answer of the prediction and reads a value from it. No data gives null;
 * another error adds the prediction's Error row (unless the caller's flag says one was added) and
 * gives null.
 */
private suspend fun <T> PredictionListViewModel.analyticsValue(
    predictionListDatum: PredictionListData,
    type: ZiaPrediction.Type,
    flagSource: () -> Boolean,
    read: (ZCRMZiaPrediction.Analytics) -> T
): T? {
    // Suspends until the analytics flow emits its first non-null value, then stops collecting. If
    // the flow completes without one, first throws NoSuchElementException.
    val result = getAnalytics(predictionListDatum.prediction, type).filterNotNull().first()
    if (result is ZiaPredictionResult.Success) {
        return read(result.data)
    }
    // A NoData error stays silent, so accuracy and predicted count fall back to 0 without adding
    // an Error row.
    if (result is ZiaPredictionResult.Error && result.exception !is PredictionException.NoData && !flagSource()) {
        addItemToList(PredictionListData(predictionListDatum.prediction, ZiaPredictionResult.Error<PredictionDataSet>(result.message, result.exception)))
    }
    // Reached on NoData, on any other error, and on a result that is neither Success nor Error;
    // the caller turns the null into its default value.
    return null
}
