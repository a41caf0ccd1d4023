/*
 * Tests the rules below the Reports screens: GetLastFetchedFolderUseCase, the drill-down and
 * paging calls the SDK makes, and GetAggregateInfo. The use case tests run it in a coroutine on
 * the main dispatcher, because the SDK answers its callbacks on the main thread, and then wait for
 * completion. The other tests go through answer, which turns an SDK callback into a returned value
 * or an AssertionError while the main thread runs. The last folder falls back to the EVERYTHING
 * category both when the configuration can't be read and when it names no folder.
 */
package com.zoho.crm.analyticslibrary.reports

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.reports.screens.folders.usecase.GetLastFetchedFolderUseCase
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.awaitTask
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMAuthProvider
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.authorization.ZCRMTokenCallback
import com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs
import com.zoho.crm.sdk.android.configuration.getBuilder
import com.zoho.crm.sdk.android.crud.NewZCRMReportData
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardFromServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.GetAggregateInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldInfo
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.usecase.ReportFieldMap

/** The rules the Reports container rests on when it opens the last accessed folder. */
@RunWith(RobolectricTestRunner::class)
class ReportsRulesTest {
    /**
     * The rule starts the SDK against its own server, and tests can change the token it accepts.
     */
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startLibrary() = LibraryTestSetup.start(server)

    @Test
    fun anUnreadableLastFolderFallsBackToEverything() {
        // Replacing the token the rule hands out makes the configuration request fail, so the
        // fallback path is taken.
        server.token = "1000.expired-token"
        // the SDK answers on the main thread (ASYNC mode, as the library sets it up), so it is not blocked
        val folder = CoroutineScope(Dispatchers.Main).async { GetLastFetchedFolderUseCase().execute(context) }
        // Waiting for completion first means the later runBlocking await returns at once, instead
        // of blocking the main thread that the SDK needs.
        LibraryTestSetup.waitFor { folder.isCompleted }
        // An unreadable configuration gives the default folder data for EVERYTHING, not an
        // exception.
        assertEquals(FolderData.Default(context, ZCRMReport.Category.EVERYTHING), runBlocking { folder.await() })
    }

    @Test
    fun aConfigurationWithoutALastFolderFallsBackToEverything() {
        // the SDK as the app runs it (its default ASYNC mode; the rule starts it in SYNC), on Northwind Sandbox,
        // whose reports configuration names no last folder
        val configs = ZCRMSDKConfigs.getBuilder().setApiBaseURL(server.server.baseUrl)
            .setRequestHeaders(hashMapOf("X-ZOHO-SERVICE" to "analytics")).build()
        // The SDK is set up again with a provider that hands out the rule's current token and a
        // callback that turns a failed setup into a thrown exception.
        ZCRMSDKClient.getInstance().init(configs, object : ZCRMAuthProvider {
            override fun getAccessToken(tokenCallback: ZCRMTokenCallback<String>) = tokenCallback.completed(server.token)
        }, object : ZCRMSDKClient.Companion.ZCRMInitCallback {
            override fun onSuccess() {}
            override fun onFailed(ex: ZCRMException) = throw ex
        })
        // The login is awaited before the use case runs, so its request goes out as a logged-in
        // user.
        awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700002", server.server.baseUrl, it) }
        val folder = CoroutineScope(Dispatchers.Main).async { GetLastFetchedFolderUseCase().execute(context) }
        LibraryTestSetup.waitFor { folder.isCompleted }
        assertEquals(FolderData.Default(context, ZCRMReport.Category.EVERYTHING), runBlocking { folder.await() })
    }

    /** An SDK answer, the main thread running meanwhile (the SDK answers there in ASYNC mode). */
    private fun <T> answer(call: (DataCallback<APIResponse, T>) -> Unit): T {
        // The callback completes the future, so the result can be read once the callback has run.
        val result = CompletableFuture<T>()
        call(object : DataCallback<APIResponse, T> {
            override fun completed(response: APIResponse, zcrmentity: T) { result.complete(zcrmentity) }
            // A failure becomes an AssertionError carrying the SDK's code and message, so the test
            // fails with the server's reason.
            override fun failed(exception: ZCRMException) { result.completeExceptionally(AssertionError(exception.code + ": " + exception.message)) }
        })
        LibraryTestSetup.waitFor { result.isDone }
        // The wait comes first so that get does not block the thread the callback runs on; an
        // exceptional completion is thrown wrapped in an ExecutionException.
        return result.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun aChartOfOneChunkDrillsDownAsAWhole() {
        val dashboard = answer<ZCRMDashboard> { ZCRMSDKUtil.getDashboardFromServer(5001L, it) }
        // first throws if dashboard 5001 has no component with id 6001.
        val meta = dashboard.componentMeta!!.first { it.id == 6001L }
        val component = answer<ZCRMDashboardComponent> { meta.getComponentFromServer(it) }
        // a column chart is drilled as the component (position -1, as ReportsViewModel asks for it)
        val data = answer<ZCRMAnalyticsData> { AnalyticsRepository.getDrillDown(component, -1, ZCRMQuery.Companion.GetDrilldownDataParams(1), it) }
        // The whole chart's data comes back as five rows.
        assertEquals(5, data.rows.size)
    }

    @Test
    fun aReportsRowsComeInSetsThatTellWhetherMoreFollow() {
        val report = answer<ZCRMReport> { ZCRMSDKUtil.getReportFromServer(8002L, it) }
        // the detail page's table asks for a set as ReportsRepository does, and reads the reply's info
        fun set(no: Int): BulkAPIResponse {
            val result = CompletableFuture<BulkAPIResponse>()
            // Page size 3 makes the report's rows come in several sets; page selects which one.
            report.getDataFromServer(ZCRMQuery.Companion.GetPaginationParam().apply { page = no; perPage = 3 }, object : DataCallback<BulkAPIResponse, NewZCRMReportData> {
                override fun completed(response: BulkAPIResponse, zcrmentity: NewZCRMReportData) { result.complete(response) }
                override fun failed(exception: ZCRMException) { result.completeExceptionally(AssertionError(exception.code + ": " + exception.message)) }
            })
            LibraryTestSetup.waitFor { result.isDone }
            return result.get(1, TimeUnit.SECONDS)
        }
        // Leads by Source has 7 rows: sets of 3, 3 and 1
        val second = set(2)
        // The raw reply's info flags that more rows follow after the second set.
        assertTrue(second.responseJSON.getJSONObject("info").getBoolean("more_data"))
        // The parsed info agrees: page 2, 3 per page, 3 rows in this set.
        assertEquals(listOf(2, 3, 3), second.info!!.let { listOf(it.pageNo, it.perPage, it.recordCount) })
        // The first cell label of the first row in group "g0" shows which rows this set holds.
        assertEquals("Dubois", second.responseJSON.getJSONObject("data_map").getJSONObject("g0").getJSONArray("rows")
            .getJSONObject(0).getJSONArray("cells").getJSONObject(0).getString("label"))
        val last = set(3)
        assertFalse(last.responseJSON.getJSONObject("info").getBoolean("more_data"))
        // The last set holds the single remaining row, and more_data is false.
        assertEquals(1, last.info!!.recordCount)
    }

    @Test
    fun grandTotalsWithoutATotalsEntryGiveNoAggregates() {
        val report = answer<ZCRMReport> { ZCRMSDKUtil.getReportFromServer(8001L, it) }
        // Every aggregate function of the report gets an entry in the field map, all labelled "Sum
        // of Amount".
        val fieldInfo = ReportFieldMap().apply { report.aggregateFunctions.forEach { this[it] = ReportFieldInfo.AggregateFieldInfo("Sum of Amount", it) } }
        // the report shows its grand total, but the data holds no "T" entry
        assertEquals(emptyList<Pair<*, *>>(), GetAggregateInfo().execute(context, report, NewZCRMReportData(), fieldInfo))
    }
}
