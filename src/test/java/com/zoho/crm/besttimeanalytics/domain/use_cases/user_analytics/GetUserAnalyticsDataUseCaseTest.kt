/*
 * Builds GetUserAnalyticsDataUseCase as the module wires it and collects one page's flow to
 * completion against the SDK test server, signed in to the first org. In every test the states
 * list each chart id of the page once and then each id again. The tests check those ids and which
 * kind of state each one is. Pages 0 and 1 end in errors and page 3 ends in successes. On page 3
 * the second half is compared as a set, so its order is left open.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.besttimeanalytics.BtaTestConfigs
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalytics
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
 * User analytics pages whose analytics the CRM server stand-in does not hold: every chart of the
 * page shows loading, then exactly one error of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GetUserAnalyticsDataUseCaseTest {

    /**
     * A fresh server for each test; signIn points the SDK client at its base URL before any use
     * case is built.
     */
    @get:Rule
    val server = SdkServerRule()

    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

    private fun useCase(): GetUserAnalyticsDataUseCase {
        // Called only for its side effect: the configs are handed to getBTAFragment before the use
        // case is built, and the fragment is dropped.
        ZCRMBestTimeAnalytics.getBTAFragment(BtaTestConfigs)
        val strings = StringProviderImpl(ApplicationProvider.getApplicationContext())
        // The duration is fixed to the last week, so every page here asks for that period.
        return GetUserAnalyticsDataUseCase(
            Duration.LAST_WEEK, AppModule.provideBTARepository(), strings,
            UserAnalyticsUseCase(
                GetBestTimeFollowersUseCase(strings), GetCxInteractionHeatMapUseCase(strings),
                GetOverallFailedActivitiesUseCase(strings), GetNotBestTimeFollowersOverallUseCase(strings),
                GetNotBestTimeFollowersCallsUseCase(strings), GetNotBestTimeFollowersEmailsUseCase(strings),
                GetTimeLostByUsersUseCase(strings), GetFailedActivitiesByUserUseCase(strings)
            )
        )
    }

    @Test
    fun followersPageGivesBothTablesAnErrorWhenTheServerHoldsNoFollowers() = runBlocking {
        // The page number is the use case's only argument; toList waits until the flow completes.
        val states = useCase()(0).toList()

        val tables = listOf("BestTimeFollowersMostUsed", "BestTimeFollowersLeastUsed")
        // The same two ids twice in the same order. Only the second pair's kind is checked here,
        // and both must be Error.
        assertEquals(tables + tables, states.map { it.id })
        assertTrue(states.drop(2).all { it is ChartState.Error })
    }

    @Test
    fun nonFollowersPageGivesEachOfItsThreeChartsOneError() = runBlocking {
        val states = useCase()(1).toList()

        val charts = listOf("NotBestTimeFollowersOverall", "NotBestTimeFollowersCalls", "NotBestTimeFollowersEmails")
        assertEquals(charts + charts, states.map { it.id })
        // Unlike the page 0 test, this one also checks that the first half is all Fetching.
        assertTrue(states.take(3).all { it is ChartState.Fetching })
        assertTrue(states.drop(3).all { it is ChartState.Error })
    }

    @Test
    fun heatMapPageChartsBothFromTheInteractionSlots() = runBlocking {
        val states = useCase()(3).toList()

        // The loading states keep this order, with TimeLostByUsers first.
        assertEquals(listOf("TimeLostByUsers", "CxInteractionHeatMap"), states.take(2).map { it.id })
        assertTrue(states.take(2).all { it is ChartState.Fetching })
        // the stand-in's Calls interaction slots of last week chart both
        assertEquals(setOf("TimeLostByUsers", "CxInteractionHeatMap"), states.drop(2).map { it.id }.toSet())
        // The whole list is passed as the failure message, so a failure shows which chart ended in
        // another state.
        assertTrue(states.toString(), states.drop(2).all { it is ChartState.Success })
    }
}
