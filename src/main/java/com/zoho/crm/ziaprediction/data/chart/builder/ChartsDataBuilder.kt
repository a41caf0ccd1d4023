package com.zoho.crm.ziaprediction.data.chart.builder

import android.content.Context
import com.zoho.crm.sdk.android.common.ZiaPrediction.Type
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.ContributingFactor
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.CurrentStage
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.DelayedRecords
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.FailedSegmentation
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.FailedUser
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.ModulePrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.MostConvertedUsers
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.PredictionSegmentation
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.RealTimeAccuracy
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.WinLossAnalysis
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.FieldType
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.ziaprediction.data.chart.data.PredictionChartData
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet

internal object ChartsDataBuilder {
    /**
     * Maps a chart type to its chart data. Each listed type needs the matching Analytics subtype,
     * or it throws "TYPE_UNMATCHED_EXCEPTION". Types not listed get UnknownChart instead.
     */
    fun build(
        response: Analytics,
        chartType: Type,
        predictionDataSet: PredictionDataSet?,
        context: Context,
        fieldType: FieldType,
        fieldLabel: String,
        moduleName: String,
        fields: List<ZCRMField>?
    ): PredictionChartData {
        // The palette is read from the global configs on every call, so a changed palette applies
        // from the next build.
        val colorPalette = ZCRMPrediction.configs.chartColorPalette
        return when (chartType) {
            Type.FAILED_SEGMENTATION -> {
                if (response is FailedSegmentation)
                    // This and the most-converted-users and current-stages charts get
                    // B6.s_2.f(colorPalette). Accuracy and module charts get the palette as is.
                    getFailedSegmentationData(
                        response,
                        B6.s_2.f(colorPalette),
                        context,
                        moduleName,
                        fields
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.PREDICTION_SEGMENTATION -> {
                if (response is PredictionSegmentation) {
                    // Falls back to the literal "Module" when the dataset or its configuration is
                    // null.
                    val moduleApiName =
                        predictionDataSet?.configuration?.moduleName ?: "Module"
                    getPredictionSegmentationData(response, context, moduleApiName)
                } else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.WIN_LOSS_ANALYSE -> {
                if (response is WinLossAnalysis) {
                    // Failures are printed and logged here, then rethrown, so the caller still
                    // sees the error.
                    try {
                        getWinLossAnalysisData(response, context, moduleName)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ZCRMLogger.logError(e)
                        throw e
                    }
                } else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.MOST_CONVERTED_USERS -> {
                if (response is MostConvertedUsers)
                    getMostConvertedUserData(response, B6.s_2.f(colorPalette), context, moduleName)
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.CURRENT_STAGES -> {
                if (response is CurrentStage)
                    getCurrentStagesChartData(
                        response,
                        B6.s_2.f(colorPalette),
                        context,
                        moduleName,
                        fieldLabel
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.PREDICTION_ACCURACY_CHART -> {
                if (response is RealTimeAccuracy)
                    getPredictionAccuracyChartData(
                        context,
                        response,
                        colorPalette,
                        fieldType,
                        fieldLabel
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.MODULES_PREDICTION_CHART -> {
                if (response is ModulePrediction)
                    getModuleAccuracyChartData(response, colorPalette, context, moduleName)
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.DELAYED_RECORDS -> {
                if (response is DelayedRecords)
                    // "Module" and "Field" stand in for names missing from the dataset.
                    getDelayedRecordData(
                        response,
                        context,
                        predictionDataSet?.configuration?.moduleName ?: "Module",
                        predictionDataSet?.prediction?.field?.displayName ?: "Field"
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.FAILED_USERS -> {
                if (response is FailedUser)
                    getFailedUserData(
                        response,
                        context,
                        predictionDataSet?.configuration?.moduleName ?: "Module"
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.CONTRIBUTING_FACTORS -> {
                if (response is ContributingFactor)
                    // Needs only the response, with no context, palette or labels.
                    getContributingFactorsData(response)
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            else -> {
                // Any other Type, including values added later, yields UnknownChart rather than an
                // exception.
                PredictionChartData.UnknownChart
            }
        }
    }
}
