/*
 * Streams one page of user analytics chart states, chosen by a key from 1 to 5, into a flow
 * collector, and turns a ZCRMException from that collection into one error state.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.getException
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun GetUserAnalyticsDataUseCase.collectPage(
    collector: FlowCollector<ChartState>,
    key: Int
) {
    try {
        // A key outside 1 to 5 matches no branch, so nothing is emitted and the call returns
        // normally.
        if (key == 1) {
            collector.emitAll(page1Data)
        }
        if (key == 2) {
            collector.emitAll(page2Data)
        }
        if (key == 3) {
            collector.emitAll(page3Data)
        }
        if (key == 4) {
            collector.emitAll(page4Data)
        }
        if (key == 5) {
            collector.emitAll(page5Data)
        }
    } catch (e: ZCRMException) {
        // Any states already emitted stay with the collector, and this error state, tagged with
        // the receiver's category, follows them.
        collector.emit(
            ChartState.Error(
                "",
                "",
                category,
                ChartType.Error,
                e.getException()
            )
        )
    }
}
