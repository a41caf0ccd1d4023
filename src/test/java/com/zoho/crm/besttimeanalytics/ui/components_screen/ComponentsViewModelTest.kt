/*
 * Builds a ComponentsViewModel from the module's Calls use cases, a network check read from the
 * test's online flag, and a factory that makes a GetCallsDataUseCase per duration. The tests then
 * drive getComponents and updateDuration. They read uiState only after running the main looper's
 * pending work. Together they pin the paging keys, the network rule that applies to page 1 but not
 * page 2, and the return to page 1 when the duration changes.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.besttimeanalytics.BtaTestConfigs
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalytics
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.state.ComponentsUIState
import com.zoho.crm.besttimeanalytics.di.AppModule
import com.zoho.crm.besttimeanalytics.di.NetworkChecker
import com.zoho.crm.besttimeanalytics.di.StringProviderImpl
import com.zoho.crm.besttimeanalytics.di.ViewModelModule
import com.zoho.crm.besttimeanalytics.domain.use_cases.GetFiltersUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.CallsUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetBestTimeUsageUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallAnswerRateUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsDataUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsNotAnsweredUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetColdCallsUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetConvertedCallsUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetFailedCallSegmentationUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetFailedCallsUseCase
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetOutgoingCallsUseCase
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The components screen's pages: five per category, the first one needing the network. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ComponentsViewModelTest {

    @get:Rule
    val server = SdkServerRule()

    /**
     * Read on every isInternetAvailable call, so setting it mid-test changes the next answer
     * without rebuilding the view model.
     */
    private var online = true

    /**
     * Signs in to the first org before each test, so the repository's requests reach this test's
     * server.
     */
    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

    private fun viewModel(): ComponentsViewModel {
        ZCRMBestTimeAnalytics.getBTAFragment(BtaTestConfigs)
        val strings = StringProviderImpl(ApplicationProvider.getApplicationContext())
        val repository = AppModule.provideBTARepository()
        val calls = CallsUseCase(
            GetConvertedCallsUseCase(strings), GetOutgoingCallsUseCase(strings), GetColdCallsUseCase(strings),
            GetBestTimeUsageUseCase(strings), GetFailedCallsUseCase(strings), GetCallAnswerRateUseCase(strings),
            GetCallsNotAnsweredUseCase(strings), GetFailedCallSegmentationUseCase(strings)
        )
        // An object expression that captures this test instance, which lets the online field above
        // act as a switch.
        return ComponentsViewModel(object : NetworkChecker {
            override fun isInternetAvailable() = online
        }, GetFiltersUseCase(repository, strings)).apply {
            // Set after construction and before any getComponents call. Each create builds a use
            // case for the given duration over the shared repository and Calls use cases.
            getCallsDataUseCaseFactory = object : ViewModelModule.GetCallsDataUseCaseFactory {
                override fun create(duration: Duration) = GetCallsDataUseCase(duration, repository, strings, calls)
            }
        }
    }

    private fun ComponentsViewModel.success(): ComponentsUIState.Success {
        // Runs the work posted to the main looper before reading. The cast fails the test if the
        // state is anything but Success.
        shadowOf(Looper.getMainLooper()).idle()
        return uiState.value as ComponentsUIState.Success
    }

    @Test
    fun eachPageNamesTheNextUntilTheFifth() {
        val viewModel = viewModel()

        viewModel.getComponents(1, Category.Calls, Duration.LAST_WEEK)
        // Page 1 of Calls names page 2 as the next key.
        assertEquals(1 to 2, viewModel.success().let { it.currentKey to it.nextKey })

        viewModel.getComponents(4, Category.Calls, Duration.LAST_WEEK)
        assertEquals(4 to 5, viewModel.success().let { it.currentKey to it.nextKey })

        // Page 5 is the last page, so nextKey becomes null.
        viewModel.getComponents(5, Category.Calls, Duration.LAST_WEEK)
        assertEquals(5, viewModel.success().currentKey)
        assertNull(viewModel.success().nextKey)
    }

    @Test
    fun offlineTheFirstPageFailsButALaterPageGoesAhead() {
        val viewModel = viewModel()
        viewModel.getComponents(1, Category.Calls, Duration.LAST_WEEK)
        viewModel.success()
        // From here on the checker answers false.
        online = false

        viewModel.getComponents(2, Category.Calls, Duration.LAST_WEEK)
        // Page 2 still reaches Success with the network off.
        assertEquals(2, viewModel.success().currentKey)

        viewModel.getComponents(1, Category.Calls, Duration.LAST_WEEK)
        // Idles directly rather than through success(), because this state is expected to be a
        // Failure and the cast there would throw.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BTAException.NO_NETWORK, (viewModel.uiState.value as ComponentsUIState.Failure).exception)
    }

    @Test
    fun anotherDurationStartsAgainAtTheFirstPage() {
        val viewModel = viewModel()
        viewModel.getComponents(1, Category.Calls, Duration.LAST_WEEK)
        // Two requests with no idle in between; after idling, the state reflects page 3.
        viewModel.getComponents(3, Category.Calls, Duration.LAST_WEEK)
        assertEquals(3, viewModel.success().currentKey)

        // After the duration changes, the state goes back to page 1 of the new period.
        viewModel.updateDuration(Duration.LAST_MONTH)

        val state = viewModel.success()
        assertEquals(Duration.LAST_MONTH to 1, state.duration to state.currentKey)
        // The component list after the reset holds no FailedCalls entry.
        assertTrue(state.components.value.none { it.id == "FailedCalls" })
    }
}
