package com.zoho.crm.analyticslibrary.reports

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.reports.screens.folders.usecase.GetLastFetchedFolderUseCase
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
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
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the Reports container rests on when it opens the last accessed folder. */
@RunWith(RobolectricTestRunner::class)
class ReportsRulesTest {
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startLibrary() = LibraryTestSetup.start(server)

    @Test
    fun anUnreadableLastFolderFallsBackToEverything() {
        server.token = "1000.expired-token"
        // the SDK answers on the main thread (ASYNC mode, as the library sets it up), so it is not blocked
        val folder = CoroutineScope(Dispatchers.Main).async { GetLastFetchedFolderUseCase().execute(context) }
        LibraryTestSetup.waitFor { folder.isCompleted }
        assertEquals(FolderData.Default(context, ZCRMReport.Category.EVERYTHING), runBlocking { folder.await() })
    }

    /** An SDK answer, the main thread running meanwhile (the SDK answers there in ASYNC mode). */
    private fun <T> answer(call: (DataCallback<APIResponse, T>) -> Unit): T {
        val result = CompletableFuture<T>()
        call(object : DataCallback<APIResponse, T> {
            override fun completed(response: APIResponse, zcrmentity: T) { result.complete(zcrmentity) }
            override fun failed(exception: ZCRMException) { result.completeExceptionally(AssertionError(exception.code + ": " + exception.message)) }
        })
        LibraryTestSetup.waitFor { result.isDone }
        return result.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun aChartOfOneChunkDrillsDownAsAWhole() {
        val dashboard = answer<ZCRMDashboard> { ZCRMSDKUtil.getDashboardFromServer(5001L, it) }
        val meta = dashboard.componentMeta!!.first { it.id == 6001L }
        val component = answer<ZCRMDashboardComponent> { meta.getComponentFromServer(it) }
        // a column chart is drilled as the component (position -1, as ReportsViewModel asks for it)
        val data = answer<ZCRMAnalyticsData> { AnalyticsRepository.getDrillDown(component, -1, ZCRMQuery.Companion.GetDrilldownDataParams(1), it) }
        assertEquals(5, data.rows.size)
    }
}
