/*
 * Drives the prediction view models against a local CRM server that SdkServerRule starts, running
 * the Robolectric main looper until their state flows settle. Before each test, the host settings
 * are registered through getZiaPredictionFragment and the SDK signs in to org 700001. Each test
 * then builds the Deal conversion data set with PredictionListViewModel. It passes that data set
 * to the components list or detail view models and checks their counts, chart states and row
 * order.
 */
package com.zoho.crm.ziaprediction.ui

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.PredictionTestConfigs
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.di.AppModule
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListViewModel
import com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageViewModel
import com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListViewModel
import com.zoho.crm.ziaprediction.ui.predictionlist_screen.updatePredictionDataSetItem
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A prediction opened from the list, its components, its active predictions and a detail page, from the CRM server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZiaPredictionScreensTest {

    @get:Rule
    val server = SdkServerRule()

    /**
     * A getter, so each access asks ApplicationProvider for the context instead of holding a
     * stored reference.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * One use case and repository per test instance, shared by every view model the test creates.
     */
    private val useCase = AppModule.provideGetZiaPredictionListUseCase(AppModule.provideZiaPredictionRepository())

    /** Signed in to the first org, the module opened with the host's settings. */
    @Before
    fun signIn() {
        // Registers PredictionTestConfigs as the host settings before login; the returned fragment
        // is not used.
        ZCRMPrediction.getZiaPredictionFragment(PredictionTestConfigs)
        // awaitTask blocks until the login to org 700001 succeeds, or rethrows the SDK's failure,
        // so no view model asks for data while signed out.
        awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }
    }

    /** Runs the main looper (the view models' scope) until the condition holds. */
    private fun <T> awaitMain(read: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds of wall time. Each pass idles the main looper so work queued
        // on it runs, then returns the first non-null read. The 20 ms sleep lets SDK work on other
        // threads make progress.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        // Hitting the deadline fails the test instead of returning null.
        throw AssertionError("timed out")
    }

    /** The data set the prediction list builds for "Deal conversion" from its configuration and models. */
    private fun openedPrediction(list: PredictionListViewModel = PredictionListViewModel(useCase, AppModule.provideNetworkChecker(context))): PredictionDataSet {
        // Starts loading; the list's first entry stays Loading until its configuration and models
        // arrive.
        list.getPredictions()
        // Waits for the first entry to leave Loading, whether it ends in Success or Error; the
        // cast below then fails the test on Error.
        val result = awaitMain { list.predictionList.value.firstOrNull()?.datasetResult?.takeIf { it !is ZiaPredictionResult.Loading } }
        return (result as ZiaPredictionResult.Success).data
    }

    @Test
    fun openedPredictionHoldsItsLatestModelAndCounts() {
        val dataSet = openedPrediction()

        // These expected values come from the server's data files: two contributing factors in
        // order, model version 3, accuracy 82 and 40 predicted records.
        assertEquals(listOf("Amount", "Lead Source"), dataSet.configuration.contributingFactors)
        val details = dataSet.details as PredictionDetails.Success
        assertEquals(3, details.latestModel.version)
        assertEquals(82f, details.predictionAccuracy)
        assertEquals(40, details.totalPredictedRecordsCount)
    }

    @Test
    fun aFailedActiveRecordsCountEndsThePredictionsUpdateOnItsErrorRow() {
        val list = PredictionListViewModel(useCase, AppModule.provideNetworkChecker(context))
        val dataSet = openedPrediction(list)

        // the configuration read, the counts' requests then fail (an expired token): the failed
        // active-records count never resumed, so the update hung
        server.token = "1000.expired-token"
        // After this, requests carry a token the server was not started with. The update runs in
        // the view model's own scope so the test can watch whether it completes.
        val update = list.uiScope.async { list.updatePredictionDataSetItem(ZiaPredictionResult.Success(dataSet.configuration), list.predictionList.value.first()) }

        // Only completion is awaited here; an update that never finishes runs into awaitMain's
        // 20-second timeout.
        awaitMain { update.takeIf { it.isCompleted } }
        // single() also requires that the list still holds exactly one prediction after the
        // update.
        assertTrue(list.predictionList.value.single().datasetResult is ZiaPredictionResult.Error)
    }

    @Test
    fun componentListOfAStagePredictionAddsTheStageChartsAndLoadsEach() {
        val dataSet = openedPrediction()
        val components = ComponentsListViewModel(useCase, AppModule.provideNetworkChecker(context))
        // The prediction id is a string parsed with toLong, so an id that is not numeric would
        // throw here.
        components.currentPredictionId = dataSet.prediction.id.toLong()

        // The asserts right after this call read getList() without waiting, so the row list must
        // be filled by the time getChartList returns.
        components.getChartList(context, dataSet, SharedViewModel())

        // Deals' Stage holds both closed stages: the stage charts come after the failed users
        assertEquals(ZiaPrediction.Type.CURRENT_STAGES, components.getList()[3].type)
        // Nine rows in all, with the current-stages chart at index 3.
        assertEquals(9, components.getList().size)
        // Waits until no chart is still Fetching; only the accuracy and module-prediction charts
        // are then required to be Success.
        val charts = awaitMain { components.chartDataResponseList.value.takeIf { l -> l.none { it.chartState is ChartState.Fetching } } }
        assertTrue(charts.first { it.type == ZiaPrediction.Type.PREDICTION_ACCURACY_CHART }.chartState is ChartState.Success)
        assertTrue(charts.first { it.type == ZiaPrediction.Type.MODULES_PREDICTION_CHART }.chartState is ChartState.Success)
    }

    @Test
    fun activePredictionsFollowThePicklistOrder() {
        val dataSet = openedPrediction()
        val components = ComponentsListViewModel(useCase, AppModule.provideNetworkChecker(context))
        components.currentPredictionId = dataSet.prediction.id.toLong()

        components.getChartList(context, dataSet, SharedViewModel())

        val trend = awaitMain { components.activePredictionTrendList.value.takeIf { it !is ZiaPredictionResult.Loading } }
        val rows = (trend as ZiaPredictionResult.Success).data.data!!
        // Rows keep the picklist order, not count order: Negotiation's 7 still comes after
        // Qualification's 0, and Closed Lost's 0 stays last.
        assertEquals(listOf("Qualification" to 0, "Negotiation" to 7, "Closed Won" to 5, "Closed Lost" to 0), rows.map { it.name to it.totalCount })
    }

    @Test
    fun detailPageBuildsTheChartOfTheDurationAsked() {
        val dataSet = openedPrediction()
        val detail = DetailPageViewModel(useCase, AppModule.provideNetworkChecker(context))

        // Asks for a single chart type and duration on its own, with no components list involved.
        detail.getChart(dataSet.prediction, ZiaPrediction.Type.MODULES_PREDICTION_CHART, ZiaPrediction.Duration.LAST_WEEK, dataSet, context, SharedViewModel())

        // chartResponse may be null or Fetching at first, and either one keeps the wait going.
        val state = awaitMain { detail.chartResponse.value?.takeIf { it !is ChartState.Fetching } }
        assertTrue(state is ChartState.Success)
    }
}
