package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.crud.bestTimeAnalytics.ZCRMBTASegmentationAnalytics
import kotlinx.coroutines.flow.FlowCollector

/***
 * Method to get the FailedEmailSegmentation features
 *
 * @param segmentationAnalytics segmentation analytics response
 *
 * @param id chart id
 *
 * @param title chart title
 *
 */
internal suspend fun FlowCollector<ChartState>.getFailedEmailSegmentation(
    segmentationAnalytics: ZCRMBTASegmentationAnalytics,
    id: String,
    title: String,
    useCase: GetEmailsDataUseCase,
    failedEmailSegmentationUseCase: GetFailedEmailSegmentationUseCase,
    moduleName: String
) {
    // Both segmentData and activityData must be non-null and non-empty. If either is missing, the
    // chart is reported as NO_DATA rather than built from one half of the response.
    if (segmentationAnalytics.segmentData.isNullOrEmpty().not()
        && segmentationAnalytics.activityData.isNullOrEmpty().not()
    ) {
        // The whole response is passed on together with moduleName.
        val barChartData =
            failedEmailSegmentationUseCase(
                moduleName,
                segmentationAnalytics
            )

        // hasTooltip is not set here, unlike the summary charts, so its default applies.
        emit(
            ChartState.Success(
                id = id,
                title = title,
                category = useCase.category,
                type = ChartType.Bar,
                chart = barChartData
            )
        )
    } else {
        // The error uses the caller's id and Bar type, so both outcomes describe the same chart.
        emit(
            ChartState.Error(
                id = id,
                title = title,
                category = useCase.category,
                type = ChartType.Bar,
                exception = BTAException.NO_DATA
            )
        )
    }
}
