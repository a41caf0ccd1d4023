package com.zoho.crm.ziaprediction.ui

import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.besttimeanalytics.ModuleScreen
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Zia Prediction as DashboardsActivity attaches it for its navigation entry (getZiaPredictionFragment
 * with the host's settings), its Compose screens driven through their semantics, against the CRM
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZiaPredictionJobsTest {

    @get:Rule
    val server = SdkServerRule()

    /** Signed in to the first org, as the shell leaves the SDK before it opens the module. */
    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

    private var screen: ModuleScreen? = null

    @After
    fun close() {
        screen?.close()
    }

    private fun open(): ModuleScreen {
        val activity = Robolectric.buildActivity(DashboardsActivity::class.java).setup().get()
        activity.attachPredictionModule(ModuleInfo("Prediction", "Prediction", "Prediction"))
        return ModuleScreen(activity).also { screen = it }
    }

    @Test
    fun theModuleOpensOnItsPredictionList() {
        val screen = open()

        screen.waitFor("the prediction list") { screen.shows("Predictions") }
        // the list screen asks for the predictions, then each one's configuration and models
        screen.waitFor("the predictions asked for") { "GET /crm/v6/settings/zia/predictions/9901/models" in server.server.requests }
    }

    @Test
    fun theCardShowsThePredictionsAccuracyInPercent() {
        val screen = open()
        // the stand-in's accuracy 82 reads as 82 %, in the top band; 0 alone means not computed yet
        screen.waitFor("the accuracy of Deal conversion", tries = 500) { screen.shows("82%") }
        assertFalse(screen.shows("Processing data"))
    }

    @Test
    fun aPredictionOpensItsComponentsAndAChartItsDetail() {
        val screen = open()
        screen.waitFor("the loaded card of Deal conversion", tries = 500) { screen.shows("82%") }
        screen.tap("Deal conversion")
        screen.waitFor("the components of Deal conversion", tries = 500) { screen.shows("Trends") && screen.shows("Prediction accuracy") }

        // a loaded chart's card opens its detail
        screen.tap("Prediction accuracy")
        screen.waitFor("the detail of Prediction accuracy", tries = 500) { !screen.shows("Trends") && screen.shows("Prediction accuracy") }
    }
}
