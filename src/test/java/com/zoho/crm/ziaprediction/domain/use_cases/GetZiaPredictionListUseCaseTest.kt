package com.zoho.crm.ziaprediction.domain.use_cases

import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The prediction list as its screen asks for it, from the CRM server stand-in's Zia predictions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GetZiaPredictionListUseCaseTest {

    @get:Rule
    val server = SdkServerRule()

    /** Signed in to the first org, as the app is before it opens the module. */
    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

    @Test
    fun predictionListHoldsTheActivePredictionsEachLoading() = runBlocking {
        val useCase = AppModule.provideGetZiaPredictionListUseCase(AppModule.provideZiaPredictionRepository())

        val state = useCase.getZiaPredictionList()

        // "Lead scoring" is inactive and left out
        assertEquals(listOf("Deal conversion"), state.predictionListData.map { it.prediction.name })
        assertTrue(state.predictionListData.all { it.datasetResult is ZiaPredictionResult.Loading })
    }
}
