/*
 * Emits Bar chart states for call answer rate and calls not answered. Business timings and call
 * interaction slots are fetched concurrently in the given scope, and both are awaited before
 * either chart is built. The answer-rate flow is then fully emitted before the not-answered flow.
 * A ZCRMException from either request or from those flows produces Error states for both chart
 * ids.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun GetCallsDataUseCase.getPage4Data(scope: CoroutineScope, flow: FlowCollector<ChartState>) {
    try {
        // Both requests are started before either is awaited so they run concurrently
        val businessTimingsResult = scope.async { repository.getBusinessTimings() }
        val interactionSlotsResult = scope.async { repository.getInteractionSlots(CommonUtil.BestTimeAnalytics.CommunicationMedium.CALLS, duration) }
        // await rethrows a failed request's exception, which then reaches the catch below.
        val businessTimings = businessTimingsResult.await()
        val interactionSlots = interactionSlotsResult.await()

        // emitAll suspends until this flow completes, so all answer-rate states come before any
        // not-answered state.
        flow.emitAll(getCallAnswerRate(stringProvider.getString(R.string.call_answer_rate_title), interactionSlots, businessTimings, callsUseCase.callAnswerRateUseCase))

        flow.emitAll(getCallNotAnswered(stringProvider.getString(R.string.call_not_answered), interactionSlots, businessTimings, callsUseCase.callsNotAnsweredUseCase))
    } catch (e: ZCRMException) {
        val exception = e.getException()
        // Both errors are emitted whichever step failed, even if answer-rate states were already
        // emitted.
        flow.emit(ChartState.Error(id = "CallAnswerRate", title = stringProvider.getString(R.string.call_answer_rate_title), category = category, ChartType.Bar, exception))
        flow.emit(ChartState.Error(id = "CallsNotAnswered", title = stringProvider.getString(R.string.call_not_answered), category = category, ChartType.Bar, exception))
    }
}
