/*
 * Provokes failing server replies through public SDK calls and checks the ZCRMException code each
 * failure carries, plus a cache-recovery case and a callback that may fire only once. Before each
 * test, signIn calls notifyLogin for org 700001 through awaitTask. A test changes sdk.token or
 * sdk.server.data first, so the next request meets the reply it needs. awaitFailure hands back the
 * exception passed to failed, so the assertions read its code and, in one case, its message.
 */
package com.zoho.crm.sdk.android

import android.app.Application
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecord
import com.zoho.crm.sdk.android.database.UserDataHandler
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUser
import com.zoho.crm.sdk.android.setup.sdkUtil.getCurrentUserFromServer
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The error replies the callers branch on, mapped to ZCRMException codes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkErrorPathsTest {
    @get:Rule
    val sdk = SdkServerRule()

    @Before
    fun signIn() = awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", sdk.server.baseUrl, it) }

    @Test
    fun expiredTokenIsInvalidToken() {
        // The token is set before the call, so the request below carries this value and the
        // expected code is INVALID_TOKEN.
        sdk.token = "1000.expired-token"
        val error = awaitFailure<APIResponse, ZCRMUser> { ZCRMSDKUtil.getCurrentUserFromServer(it) }
        assertEquals("INVALID_TOKEN", error.code)
    }

    @Test
    fun multiOrgUserCacheIsMadeOnceTheOrgListLoads() {
        // the org list failing while the multi-org user cache was made left it without its org's tables for good
        ZCRMSDKClient.getInstance().enableDBCaching(true)
        // no user cache yet, as on a first start (the database object outlives each test's context)
        UserDataHandler.readableDatabase.path!!.let { UserDataHandler.close(); File(it).delete() }
        // The first getCurrentUser runs under the expired token. runCatching keeps its failure
        // from ending the test, because only the recovery afterwards is checked.
        sdk.token = "1000.expired-token"
        runCatching { await<APIResponse, ZCRMUser> { ZCRMSDKUtil.getCurrentUser(it) } }
        // The rule's own TOKEN is restored, so the second call can succeed. Getting user 1001 back
        // shows the user cache works once the org list loads.
        sdk.token = SdkServerRule.TOKEN
        assertEquals(1001L, await<APIResponse, ZCRMUser> { ZCRMSDKUtil.getCurrentUser(it) }.second.id)
    }

    @Test
    fun emptyListIsNoContent() {
        val error = awaitFailure<BulkAPIResponse, List<ZCRMRecord>> {
            // Asks for Tasks records with default params. An empty list in the reply is expected
            // to arrive through failed as NO_CONTENT, not as completed with no records.
            ZCRMSDKUtil.getModuleDelegate("Tasks").getRecords(ZCRMQuery.Companion.GetRecordParams(), it)
        }
        assertEquals("NO_CONTENT", error.code)
    }

    @Test
    fun errorBodyGivesItsCode() {
        val error = awaitFailure<BulkAPIResponse, List<ZCRMField>> { ZCRMSDKUtil.getModuleDelegate("Potentials").getFieldsFromServer(it) }
        // Both the code and the human-readable message are read from the error body of the fields
        // reply.
        assertEquals("INVALID_MODULE", error.code)
        assertEquals("the module name given seems to be invalid", error.message)
    }

    @Test
    fun searchWithARecordThatFailsToParseFailsOnce() {
        // a found record whose owner id is no number: the caller heard failed, then completed as well
        sdk.server.data.getJSONObject("orgs").getJSONObject("700001").getJSONObject("records").getJSONArray("Leads")
            .put(JSONObject().put("id", "5100099").put("Last_Name", "Zed").put("Owner", JSONObject().put("id", "none")))
        // Every callback is appended in order, so a search that called both failed and completed
        // would leave two entries.
        val answers = ArrayList<String>()
        ZCRMSDKUtil.getModuleDelegate("Leads").searchByCriteria(ZCRMQuery.Companion.ZCRMCriteria("Last_Name", ZCRMComparator.EQUAL, "Zed"),
            object : DataCallback<BulkAPIResponse, List<ZCRMRecord>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMRecord>) { answers.add("completed") }
                override fun failed(exception: ZCRMException) { answers.add("failed") }
            })
        // The list is read right after searchByCriteria returns, with no wait, so the answer must
        // already have been delivered by then.
        assertEquals(listOf("failed"), answers)
    }

    @Test
    fun componentWithNoChunksFailsItsDrillDown() {
        // a component that came with no chunks: its drill-down neither completed nor failed, so the caller waited forever
        val component = ZCRMDashboardComponent(6099L, "Leads by Source", 5001L)
        // The component is built from constructor values alone and never loaded from the server,
        // so it has no chunks. Its drill-down is expected to fail with INVALID_OPERATION.
        val error = awaitFailure<APIResponse, ZCRMAnalyticsData> { component.getDataFromServer(ZCRMQuery.Companion.GetDrilldownDataParams(), it) }
        assertEquals("INVALID_OPERATION", error.code)
    }
}
