/*
 * Bundles the eight call-analytics use cases into one module-internal data class, so callers can
 * take them as a single dependency; it holds only references and has no logic.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

internal data class CallsUseCase(
    val convertedCallsUseCase: GetConvertedCallsUseCase,
    val outgoingCallsUseCase: GetOutgoingCallsUseCase,
    val coldCallsUseCase: GetColdCallsUseCase,
    val bestTimeUsageUseCase: GetBestTimeUsageUseCase,
    val failedCallsUseCase: GetFailedCallsUseCase,
    val callAnswerRateUseCase: GetCallAnswerRateUseCase,
    val callsNotAnsweredUseCase: GetCallsNotAnsweredUseCase,
    val failedCallSegmentationUseCase: GetFailedCallSegmentationUseCase
)
