package com.zoho.crm.ziaprediction.ui

import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.besttimeanalytics.ModuleScreen
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import org.junit.After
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

    @Test
    fun theModuleOpensOnItsPredictionList() {
        val activity = Robolectric.buildActivity(DashboardsActivity::class.java).setup().get()
        activity.attachPredictionModule(ModuleInfo("Prediction", "Prediction", "Prediction"))
        val screen = ModuleScreen(activity).also { screen = it }

        screen.waitFor("the prediction list") { screen.shows("Predictions") }
        // the list screen asks for the predictions, then each one's configuration and models
        screen.waitFor("the predictions asked for") { "GET /crm/v6/settings/zia/predictions/9901/models" in server.server.requests }
    }
}
