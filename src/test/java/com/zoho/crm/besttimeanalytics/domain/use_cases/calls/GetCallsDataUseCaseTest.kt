package com.zoho.crm.besttimeanalytics.domain.use_cases.calls

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.besttimeanalytics.BtaTestConfigs
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalytics
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalyticsFragment
import com.zoho.crm.besttimeanalytics.data.chartdata.DonutChartData
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.di.AppModule
import com.zoho.crm.besttimeanalytics.di.StringProviderImpl
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Calls category's first page, as the components screen asks for it, read from the CRM
 * server stand-in's best-time analytics summary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GetCallsDataUseCaseTest {

    @get:Rule
    val server = SdkServerRule()

    /** Signed in to the first org, as the app is before it opens the module. */
    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

    @Test
    fun callsFirstPageShowsEachChartLoadingThenItsServerData() = runBlocking {
        assertTrue(ZCRMBestTimeAnalytics.getBTAFragment(BtaTestConfigs) is ZCRMBestTimeAnalyticsFragment)
        val useCase = callsData()

        val states = useCase(1).toList()

        val charts = listOf("LeadConvertedCalls", "ContactConvertedCalls", "OutgoingCalls", "ColdCalls", "FollowUpCalls")
        assertEquals(charts, states.take(5).map { it.id })
        assertTrue(states.take(5).all { it is ChartState.Fetching })
        assertEquals(charts, states.drop(5).map { it.id })
        // Leads' outgoing attended calls of the last week: 8 at the best time, 6 at another time
        val leadConverted = states[5] as ChartState.Success
        val slices = (leadConverted.chart as DonutChartData).data.dataSets.first().values
        assertEquals(listOf(8.0, 6.0), slices.map { it.y })
    }

    @Test
    fun failedSegmentationPageGivesEachChartItsError() = runBlocking {
        // the second org holds no best-time analytics, so both segmentation requests fail
        awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700002", server.server.baseUrl, it) }
        ZCRMBestTimeAnalytics.getBTAFragment(BtaTestConfigs)
        val useCase = callsData()

        val states = useCase(5).toList()

        val charts = listOf("FailedCallsSegmentationLead", "FailedCallsSegmentationContact")
        assertEquals(charts + charts, states.map { it.id })
        assertTrue(states.drop(2).all { it is ChartState.Error })
    }

    /** The Calls category's use case for the last week, built as the app's module builds it. */
    private fun callsData(): GetCallsDataUseCase {
        val strings = StringProviderImpl(ApplicationProvider.getApplicationContext())
        val callsUseCase = CallsUseCase(
            GetConvertedCallsUseCase(strings), GetOutgoingCallsUseCase(strings), GetColdCallsUseCase(strings),
            GetBestTimeUsageUseCase(strings), GetFailedCallsUseCase(strings), GetCallAnswerRateUseCase(strings),
            GetCallsNotAnsweredUseCase(strings), GetFailedCallSegmentationUseCase(strings)
        )
        return GetCallsDataUseCase(Duration.LAST_WEEK, AppModule.provideBTARepository(), strings, callsUseCase)
    }
}
