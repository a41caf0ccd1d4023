/*
 * Builds the prediction-analysis cards for one forecast quota. getData fetches the quota's
 * prediction analyses from the repository, splits them by type into improvements and reasons for
 * gap, and hands each group to a card builder. Both builders render items through one shared
 * PredictionAnalysisStringBuilder and merge items with the same description into one row, keeping
 * the order in which descriptions first appear. An error inside one builder becomes an
 * ErrorChartData for that card only, while an error elsewhere in getData fails the whole Result.
 */
package com.zoho.crm.forecasts.domain

import android.content.Context
import androidx.annotation.StringRes
import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.forecasts.configs.ForecastUnHandledCaseException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentage
import com.zoho.crm.forecasts.presentation.adapters.PredictionAnalysisRowData
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartType
import com.zoho.crm.forecasts.presentation.charts.data.ForecastPredictionAnalysisCardData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import java.text.DecimalFormat
import kotlin.coroutines.CoroutineContext

/**
 * The labels, configuration, formatter and click callback are held only to build the string
 * builder below, while the repository and forecast are also read by getData.
 */
internal class GetPredictionAnalysisCardData(
    private val forecastRepository: ForecastRepository,
    private val dealsModulePluralLabel: String,
    private val dealsModuleSingularLabel: String,
    private val leadsModulePluralLabel: String,
    private val leadsModuleSingularLabel: String,
    private val configuration: ZCRMForecast.Configuration,
    private val currencyFormatter: CurrencyFormatter,
    private val forecast: ZCRMForecast,
    private val coroutineContext: CoroutineContext,
    private val onSpanClicked: (ZCRMForecast.PredictionAnalysis, ZCRMForecast.PredictionAnalysisEntity.ResourceType) -> Unit
) {

    /**
     * Created once per instance and shared by both card builders, so both cards render with the
     * same labels, currency formatting and span-click callback.
     */
    private val predictionAnalysisStringBuilder = PredictionAnalysisStringBuilder(
        configuration,
        forecast,
        dealsModuleSingularLabel,
        dealsModulePluralLabel,
        leadsModuleSingularLabel,
        leadsModulePluralLabel,
        currencyFormatter,
        onSpanClicked
    )

    /**
     * Returns null when no item yields a string, including when the list is empty, so getData
     * leaves the card out. Items with the same description share one row: the first item's title
     * is kept and each item's description line is appended to it.
     */
    private fun getImprovementsCardData(
        context: Context,
        analysis: List<ZCRMForecast.PredictionAnalysis>,
        data: QuotaWithItems,
        isUser: Boolean
    ): ForecastChartCardData? {
        return try {
            val analysisList = mutableMapOf<String?, Pair<CharSequence, MutableList<CharSequence>>>()
            for (analysisItem in analysis) {
                val improvementString = predictionAnalysisStringBuilder.getImprovementString(
                    context,
                    analysisItem,
                    data,
                    isUser
                )
                // An item the builder cannot render is reported as a non-fatal error and skipped,
                // so it does not stop the rest of the card.
                if (improvementString == null) {
                    logger.recordNonFatalException(
                        ForecastUnHandledCaseException(
                            "IMPROVEMENT_STRING_NOT_HANDLED",
                            "${analysisItem.description} is not handled"
                        )
                    )
                    continue
                }
                // The first component of the builder's result is not needed here; only the title
                // and the description line are used.
                val (_, title, description) = improvementString
                if (analysisList.containsKey(analysisItem.description)) {
                    val currentList = analysisList[analysisItem.description]!!
                    currentList.second.add(description)
                } else {
                    analysisList[analysisItem.description] =
                        Pair(title, mutableListOf(description))
                }
            }
            if (analysisList.isEmpty()) null else {
                val processedKeys = mutableSetOf<String?>()
                // A second pass over the input restores first-appearance order, because
                // processedKeys.add returns false for a repeated description. For example,
                // descriptions A, B, A give two rows: A with two lines, then B. A description
                // whose items were all skipped has no map entry and is dropped by mapNotNull.
                val rowData = analysis.mapNotNull { analysisItem ->
                    if (processedKeys.add(analysisItem.description)) {
                        analysisList[analysisItem.description]?.let { pair ->
                            PredictionAnalysisRowData(pair.first, pair.second)
                        }
                    } else null
                }
                ForecastPredictionAnalysisCardData(
                    ForecastChartType.PREDICTION_IMPROVEMENTS,
                    rowData
                )
            }
        } catch (e: Throwable) {
            // Any throwable, including one from the string builder, becomes an error card whose
            // code comes from ExceptionMapper, so the other card can still be shown.
            logger.recordNonFatalException(e)
            ErrorChartData(
                ExceptionMapper.run { e.asZCRMException }.code,
                ForecastChartType.PREDICTION_IMPROVEMENTS
            )
        }
    }

    /**
     * Works like getImprovementsCardData, but renders through getReasonForGapString, which gets no
     * quota data, and passes gapPercentage through to the card.
     */
    private fun getReasonsForGapData(
        context: Context,
        analysis: List<ZCRMForecast.PredictionAnalysis>,
        gapPercentage: String,
        isUser: Boolean
    ): ForecastChartCardData? {
        return try {
            val analysisList = mutableMapOf<String?, Pair<CharSequence, MutableList<CharSequence>>>()
            for (analysisItem in analysis) {
                val reasonForGapString = predictionAnalysisStringBuilder.getReasonForGapString(
                    context,
                    analysisItem,
                    isUser
                )
                if (reasonForGapString == null) {
                    logger.recordNonFatalException(
                        ForecastUnHandledCaseException(
                            "REASON_FOR_GAP_STRING_NOT_HANDLED",
                            "${analysisItem.description} is not handled"
                        )
                    )
                    continue
                }
                val (_, title, description) = reasonForGapString
                if (analysisList.containsKey(analysisItem.description)) {
                    val currentList = analysisList[analysisItem.description]!!
                    currentList.second.add(description)
                } else {
                    analysisList[analysisItem.description] =
                        Pair(title, mutableListOf(description))
                }
            }
            if (analysisList.isEmpty()) null else {
                val processedKeys = mutableSetOf<String?>()
                val rowData = analysis.mapNotNull { analysisItem ->
                    if (processedKeys.add(analysisItem.description)) {
                        analysisList[analysisItem.description]?.let { pair ->
                            PredictionAnalysisRowData(pair.first, pair.second)
                        }
                    } else null
                }
                ForecastPredictionAnalysisCardData(
                    ForecastChartType.PREDICTION_REASONS_FOR_GAP,
                    rowData,
                    gapPercentage
                )
            }
        } catch (e: Throwable) {
            logger.recordNonFatalException(e)
            ErrorChartData(
                ExceptionMapper.run { e.asZCRMException }.code,
                ForecastChartType.PREDICTION_REASONS_FOR_GAP
            )
        }
    }

    /**
     * Passes the arguments as format arguments only when there are some; otherwise it resolves the
     * plain string.
     */
    private fun getString(
        context: Context,
        @StringRes id: Int,
        args: List<String>
    ): String {
        return if (args.isEmpty()) {
            context.getString(id)
        } else {
            context.getString(id, *args.toTypedArray())
        }
    }

    /**
     * On success the list holds the improvements card first and the reasons-for-gap card second,
     * leaving out any card that came back null, so the list can be empty.
     */
    suspend fun getData(
        fromCache: Boolean,
        context: Context,
        quotaWithItems: QuotaWithItems,
        isUser: Boolean
    ): Result<List<ForecastChartCardData>> {
        return try {
            // A null quota throws here, and the catch below turns that into Result.failure.
            val quota = quotaWithItems.quota!!
            val result = forecastRepository.getPredictionAnalysis(fromCache, quota)
            val improvements = result.filter {
                it.type == ZCRMForecast.PredictionAnalysis.Type.IMPROVEMENT
            }
            var improvementsCardData = getImprovementsCardData(
                context,
                improvements,
                quotaWithItems,
                isUser
            )
            // The closed category is found by its API name. When it is missing, achievedPercentage
            // stays null and the gap is shown as "-".
            val closedData = quotaWithItems.items.find { it.category.apiName == "Closed" }
            val type = ForecastType.run { forecast.group.type.transform() }
            val achievedPercentage = closedData?.let { it.getAchievedPercentage(type) }
            // The gap is 100 minus the achieved percentage, formatted with two decimals. For
            // example, 72.5 achieved gives "27.50%", and 110 achieved gives "-10.00%".
            val gapPercentage = if (achievedPercentage == null) "-"
            else {
                val forecastValue = 100
                val gapValue = forecastValue.minus(achievedPercentage)
                DecimalFormat("#0.00").format(gapValue) + "%"
            }
            val reasonsForGap = result.filter {
                it.type == ZCRMForecast.PredictionAnalysis.Type.REASON_FOR_GAP
            }
            // Built even when the improvements card failed or was null, since each builder handles
            // its own errors.
            var reasonsForGapCardData = getReasonsForGapData(
                context,
                reasonsForGap,
                gapPercentage,
                isUser
            )
            // The order in which cards are added here sets the order in which they appear.
            val finalList = mutableListOf<ForecastChartCardData>()
            if (improvementsCardData != null) {
                finalList.add(improvementsCardData)
            }
            if (reasonsForGapCardData != null) {
                finalList.add(reasonsForGapCardData)
            }
            Result.success(finalList)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
