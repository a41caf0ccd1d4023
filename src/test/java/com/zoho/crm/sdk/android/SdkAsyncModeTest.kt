/*
 * Checks that with the configs' default request mode, the callback for a dashboard list runs on
 * the main looper's thread. The test builds configs aimed at sdk.server and asserts that the mode
 * is ASYNC. It then starts the client with a token provider that reads sdk.token and signs in to
 * org 700001. Finally it asks for every dashboard and pumps the Robolectric main looper until the
 * callback has stored the names or 15 seconds pass.
 */
package com.zoho.crm.sdk.android

import android.app.Application
import android.os.Looper
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.authorization.ZCRMAuthProvider
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.authorization.ZCRMTokenCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs
import com.zoho.crm.sdk.android.configuration.getBuilder
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboardsFromServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK in its default ASYNC mode, as the app runs it: the callers set LiveData in the callbacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkAsyncModeTest {
    @get:Rule
    val sdk = SdkServerRule()

    @Test
    fun asyncAnswersArriveOnTheMainThread() {
        val configs = ZCRMSDKConfigs.getBuilder()
            .setApiBaseURL(sdk.server.baseUrl)
            .setRequestHeaders(hashMapOf("X-ZOHO-SERVICE" to "analytics"))
            .build()
        // This check runs before init, so a builder default other than ASYNC fails here rather
        // than later as a thread mismatch.
        assertEquals(CommonUtil.HttpRequestMode.ASYNC, configs.httpRequestMode)
        ZCRMSDKClient.getInstance().init(configs, object : ZCRMAuthProvider {
            // The lambda reads sdk.token at each token request, so a test that changes sdk.token
            // changes what the SDK sends next.
            override fun getAccessToken(tokenCallback: ZCRMTokenCallback<String>) = tokenCallback.completed(sdk.token)
        }, object : ZCRMSDKClient.Companion.ZCRMInitCallback {
            override fun onSuccess() {}
            override fun onFailed(ex: ZCRMException) = throw ex
        })
        awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", sdk.server.baseUrl, it) }

        // Both vars are written inside the callback and read by the test thread after the loop. A
        // non-null names is the only signal that completed ran.
        var names: List<String>? = null
        var thread: Thread? = null
        ZCRMSDKUtil.getDashboardsFromServer(ZCRMQuery.Companion.GetParams(), CommonUtil.DashboardFilter.EVERYTHING,
            object : DataCallback<BulkAPIResponse, List<ZCRMDashboard>> {
                override fun completed(response: BulkAPIResponse, zcrmentity: List<ZCRMDashboard>) {
                    thread = Thread.currentThread()
                    names = zcrmentity.map { it.name }
                }
                override fun failed(exception: ZCRMException) = throw exception
            })
        val deadline = System.currentTimeMillis() + 15_000
        // Under Robolectric, work posted to the main looper runs only when that looper is idled,
        // so the loop idles it repeatedly. The 20 ms sleep leaves the background request time to
        // post its answer. After 15 000 ms, names stays null and the assertions below fail.
        while (names == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If completed never ran, thread is still null and this assertion fails before the names
        // are compared.
        assertEquals(Looper.getMainLooper().thread, thread)
        assertEquals(listOf("Sales Overview", "Pipeline Health", "Marketing Trends", "Sales Team Performance", "Lead Generation", "Quarterly Review"), names)
    }
}
