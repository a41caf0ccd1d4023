/*
 * Exercises ZCRMAnalyticsSDK against the SdkServerRule server. Each test first starts the library
 * with AnalyticsTestHost.start, then calls a repository or SDK method. Asynchronous answers land
 * in CompletableFutures. The tests run the main looper with waitFor until the future is done, then
 * read it with a one-second timeout. The last test passes hand-built ZCRMException values to
 * getExceptionType to show how the code, message, details and calling activity pick the library
 * exception.
 */
package com.zoho.crm.analyticslibrary.client

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.controller.AnalyticsBulkRecords
import com.zoho.crm.analyticslibrary.home.HomeFragment
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ZCRMAnalyticsFragment
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKSetup
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.awaitTask
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The library's start as the app joins it (the app's setup starts the analytics SDK for a portal of
 * the CRM server stand-in), its cache and portal calls, and the mapping of CRM errors.
 */
@RunWith(RobolectricTestRunner::class)
class ZCRMAnalyticsSDKTest {

    @get:Rule
    val server = SdkServerRule()

    /**
     * Application context shared by the host helpers and every SDK call in these tests.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun initStartsTheLibraryForThePortalAndHandsOutItsScreens() {
        // start returns either the setup or the init exception. Using outcome.toString() as the
        // failure message shows the exception if setup failed.
        val outcome = AnalyticsTestHost.start(context, server)

        assertTrue(outcome.toString(), outcome is ZCRMAnalyticsSDKSetup)
        assertTrue(ZCRMAnalyticsSDK.isInitialized())
        // After a successful start, the themePref preferences hold a dateFormat entry.
        assertTrue(context.getSharedPreferences("themePref", Context.MODE_PRIVATE).contains("dateFormat"))
        val ui = ZCRMAnalyticsUIUtils.getInstance()
        assertTrue(ui.home.getFragment(context) is HomeFragment)
        assertTrue(ui.analytics.getFragment(context) is ZCRMAnalyticsFragment)
    }

    @Test
    fun aDashboardTheServerDoesNotKnowMapsToComponentNotFound() {
        AnalyticsTestHost.start(context, server)
        val failure = CompletableFuture<ZCRMException>()
        // Dashboard 9999 is unknown to the server. A success completes the future exceptionally,
        // so the later get would throw instead of passing.
        AnalyticsRepository.getDashboard(9999L, false, object : ResponseCallback<ZCRMDashboard> {
            override fun completed(response: ZCRMDashboard) { failure.completeExceptionally(AssertionError("found")) }
            override fun failed(exception: ZCRMException) { failure.complete(exception) }
        })
        // waitFor's result is not checked here. If no answer comes, get fails with a timeout after
        // one second.
        AnalyticsTestHost.waitFor { failure.isDone }

        val exception = failure.get(1, TimeUnit.SECONDS)
        // The server's INVALID_DATA maps to ComponentNotFound when the calling activity is the
        // component list.
        assertEquals("INVALID_DATA", exception.code)
        assertEquals(ZCRMAnalyticsException.ComponentNotFound,
            ZCRMAnalyticsSDK.getInstance().getExceptionType(exception, ZCRMAnalyticsActivity.COMPONENT_LIST_ACTIVITY))
    }

    @Test
    fun clearAllCacheEmptiesTheKeptDashboardAndPreferences() {
        AnalyticsTestHost.start(context, server)
        val dao = DashboardInfoDatabase.getInstance(context).dashboardInfoDao()
        // Stores a dashboard entry under ANALYTICS, so clearing has something to remove.
        dao.insertDashboardInfo(DashboardInfo("ANALYTICS", "5001", "Sales Overview"))

        ZCRMAnalyticsSDK.getInstance().clearAllCache()

        // Both checks poll with waitFor instead of asserting at once, so the clearing may finish
        // later than the call returns.
        assertTrue(AnalyticsTestHost.waitFor { dao.getDashboardInfo("ANALYTICS") == null })
        assertTrue(AnalyticsTestHost.waitFor { context.getSharedPreferences("themePref", Context.MODE_PRIVATE).all.isEmpty() })
    }

    @Test
    fun switchPortalMovesToTheOtherOrgAndForgetsTheLastOne() {
        AnalyticsTestHost.start(context, server)
        val dao = DashboardInfoDatabase.getInstance(context).dashboardInfoDao()
        dao.insertDashboardInfo(DashboardInfo("ANALYTICS", "5003", "Marketing Trends"))

        // awaitTask hands in the completion callback as it and returns once the portal switch has
        // answered.
        awaitTask { ZCRMAnalyticsSDK.getInstance().switchPortal(700002L, server.server.baseUrl, false, it) }

        // The dashboard stored before the switch is gone from the database.
        assertNull(dao.getDashboardInfo("ANALYTICS"))
        val names = CompletableFuture<List<String>>()
        AnalyticsRepository.getAllDashboards(false, CommonUtil.DashboardFilter.EVERYTHING, responseHandler =
            object : ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>> {
                override fun completed(response: AnalyticsBulkRecords<List<ZCRMDashboard>>) { names.complete(response.records.map { it.name }) }
                override fun failed(exception: ZCRMException) { names.completeExceptionally(exception) }
            })
        AnalyticsTestHost.waitFor { names.isDone }
        // The dashboard list now comes from portal 700002, which holds only Sales Overview.
        assertEquals(listOf("Sales Overview"), names.get(1, TimeUnit.SECONDS))
    }

    @Test
    fun crmErrorsMapToTheLibrarysExceptions() {
        AnalyticsTestHost.start(context, server)
        val sdk = ZCRMAnalyticsSDK.getInstance()
        val list = ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY
        // Local helper: the message defaults to the code, details to null and the activity to the
        // dashboard list.
        fun map(code: String, message: String = code, details: JSONObject? = null, activity: ZCRMAnalyticsActivity = list) =
            sdk.getExceptionType(ZCRMException(code, message, details), activity)

        assertEquals(ZCRMAnalyticsException.InvalidToken, map("INVALID_TOKEN"))
        assertEquals(ZCRMAnalyticsException.NoPermission, map("NO_PERMISSION"))
        // The same NO_PERMISSION code gives different results through its details. A module list
        // naming the voice-of-customer module gives NoPermissionVoC. A permissions list naming
        // dashboards gives NoPermissionDashboards.
        assertEquals(ZCRMAnalyticsException.NoPermissionVoC,
            map("NO_PERMISSION", details = JSONObject().put("modules", JSONArray().put(JSONObject().put("api_name", "voice_of_customer_NATIVE_CRM")))))
        assertEquals(ZCRMAnalyticsException.NoPermissionDependantModule,
            map("NOT_ALLOWED", details = JSONObject().put("modules", JSONArray().put(JSONObject().put("api_name", "Deals")))))
        assertEquals(ZCRMAnalyticsException.NoPermissionDashboards,
            map("NO_PERMISSION", details = JSONObject().put("permissions", JSONArray().put("Crm_Implied_View_Dashboards"))))
        // INVALID_DATA depends on the activity: InvalidDashboardID for the VOC component list,
        // ComponentNotFound for the dashboard list.
        assertEquals(ZCRMAnalyticsException.InvalidDashboardID, map("INVALID_DATA", activity = ZCRMAnalyticsActivity.VOC_COMPONENT_LIST_ACTIVITY))
        assertEquals(ZCRMAnalyticsException.ComponentNotFound, map("INVALID_DATA"))
        // Here the message chooses the result: a ConnectException gives ConnectionLost and a
        // SocketTimeoutException gives SocketTimeout.
        assertEquals(ZCRMAnalyticsException.ConnectionLost, map("NO_NETWORK_AVAILABLE", "java.net.ConnectException: refused"))
        assertEquals(ZCRMAnalyticsException.SocketTimeout, map("API Request Failed", "java.net.SocketTimeoutException"))
        assertEquals(ZCRMAnalyticsException.FreeEdition, map("NOT_SUPPORTED_FEATURE"))
        // Any other code becomes a GeneralException carrying that code. assertEquals compares it
        // by equality with a new instance.
        assertEquals(ZCRMAnalyticsException.GeneralException("SOMETHING_ELSE"), map("SOMETHING_ELSE"))
    }
}
