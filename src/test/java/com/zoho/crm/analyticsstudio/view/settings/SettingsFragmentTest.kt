package com.zoho.crm.analyticsstudio.view.settings

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AlertDialog
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getDashboard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.StartChain
import start.StartChain.app
import start.StartChain.await
import start.StartChain.dashboards
import start.StartChain.find
import start.StartChain.started
import start.StartEnvironment

/** The Settings tab of DashboardsActivity, opened as its navigation opens it, against the CRM server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SettingsFragmentTest {

    private fun settings(activity: DashboardsActivity): SettingsFragment {
        activity.moduleViewModel.selectModule(activity.mViewModel.getModule("Settings")!!)
        await("the Settings fragment") { activity.supportFragmentManager.findFragmentByTag("SettingsFragment")?.isResumed == true }
        return activity.supportFragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment
    }

    /** Taps [which] on the dialog the screen shows. */
    private fun answer(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    }

    /** Asks the SDK for a dashboard (which it caches), and answers whether the SDK asked the server for it. */
    private fun dashboardAsksTheServer(): Boolean {
        val request = Regex("GET /crm/[^/]+/Analytics/5001(\\?.*)?")
        val asked = StartEnvironment.server!!.requests.count { request.matches(it) }
        var done = false
        ZCRMSDKUtil.getDashboard(5001L, object : DataCallback<APIResponse, ZCRMDashboard> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMDashboard) { done = true }
            override fun failed(exception: ZCRMException) { throw exception }
        })
        await("the dashboard") { done }
        return StartEnvironment.server!!.requests.count { request.matches(it) } > asked
    }

    @Test
    fun signOutReturnsToLoginAndForgetsTheToken() {
        val activity = dashboards()
        settings(activity).binding.signOutView.performClick()
        answer(DialogInterface.BUTTON_POSITIVE)

        assertEquals(LoginActivity::class.java.name, started(activity).component?.className)
        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn)
    }

    @Test
    fun switchOrgChangesTheOrgTheSdkSends() {
        val activity = dashboards("ava@northwind.test", "Northwind Traders")
        assertEquals("700001", StartEnvironment.server!!.lastOrg)
        settings(activity).binding.orgSwitchLayout.performClick()
        await("the org list") { find(activity.window.decorView, "Northwind Sandbox") != null }
        find(activity.window.decorView, "Northwind Sandbox")!!.performClick()
        await("the switch to be confirmed") { ShadowDialog.getLatestDialog()?.isShowing == true }
        answer(DialogInterface.BUTTON_POSITIVE)

        StartChain.home(StartChain.open(started(activity)))
        assertEquals("700002", StartEnvironment.server!!.lastOrg)
    }

    @Test
    fun clearCacheEmptiesTheSdkAndLibraryCaches() {
        val activity = dashboards()
        dashboardAsksTheServer()
        assertFalse(dashboardAsksTheServer())

        settings(activity).binding.clearCacheView.performClick()
        answer(DialogInterface.BUTTON_POSITIVE)

        await("the library's caches") { ZCRMAnalyticsSDK.getInstance().isCacheCleared.value }
        assertEquals(activity.getString(R.string.settingsClearCacheSuccessToast), ShadowToast.getTextOfLatestToast())
        assertTrue(dashboardAsksTheServer())
    }

    @Test
    fun privacyPolicyLinkOpensItsUrl() {
        val activity = dashboards()
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })

        settings(activity).binding.privacyPolicyView.performClick()

        val intent = started(activity)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.privacyPolicyURL), intent.dataString)
    }
}
