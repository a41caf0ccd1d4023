/*
 * Signs in through the StartChain helpers as different test users and checks where the start chain
 * ends. The outcomes are dashboards with a saved portal, the portal picker for a user in two orgs,
 * or error views for no org, no permission, a free edition or no network. Expected org ids come
 * from the server data those users map to, and StartEnvironment.server exposes what that server
 * received. The looper is paused, so asynchronous steps are awaited with await.
 */
package com.zoho.crm.analyticsstudio.view.login

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.controller.AnalyticsController
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoCRMAccountView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import start.StartChain
import start.StartChain.app
import start.StartChain.await
import start.StartChain.dashboards
import start.StartChain.find
import start.StartChain.findView
import start.StartChain.open
import start.StartChain.signIn
import start.StartChain.started
import start.StartChain.views
import start.StartEnvironment

/** The start chain from Sign in to DashboardsActivity, with the CRM server stand-in of stubs/crm-server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartChainTest {

    @Test
    fun oneOrgUserReachesDashboards() {
        // A user in a single org skips the picker, and that org is saved as the portal.
        val next = started(signIn("liam@northwind.test"))
        assertEquals(DashboardsActivity::class.java.name, next.component?.className)
        assertEquals("700001", AppPreferenceManager.getPortal(app)?.id)
    }

    @Test
    fun twoOrgUserPicksThePortalTheSdkThenSends() {
        val login = signIn("ava@northwind.test")
        val pick = started(login)
        assertEquals(SelectPortalActivity::class.java.name, pick.component?.className)

        // open builds the picker activity from the launching intent.
        val picker = open<SelectPortalActivity>(pick)
        await("the org list") { find(picker.window.decorView, "Northwind Sandbox") != null }
        find(picker.window.decorView, "Northwind Sandbox")!!.performClick()
        await("the picker to finish") { picker.isFinishing }
        // The picker's result has to be handed back to the login activity explicitly, since the
        // test drives each activity on its own.
        shadowOf(login).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        assertEquals(DashboardsActivity::class.java.name, started(login).component?.className)
        assertEquals("700002", AppPreferenceManager.getPortal(app)?.id)
        // The picked org is both saved and the last one the server received.
        assertEquals("700002", StartEnvironment.server!!.lastOrg)
    }

    @Test
    fun restartWithSavedPortalGoesStraightToDashboards() {
        started(signIn("liam@northwind.test"))
        // Restarting with the portal saved from the sign-in above goes straight to
        // DashboardsActivity.
        val restart = StartChain.restart()
        assertEquals(DashboardsActivity::class.java.name, started(restart).component?.className)
    }

    @Test
    fun signOutFromPortalPickerReturnsToLoginAndForgetsToken() {
        val picker = open<SelectPortalActivity>(started(signIn("ava@northwind.test")))
        await("the org list") { find(picker.window.decorView, "Northwind Sandbox") != null }
        // a first pick shows the title and no up arrow
        assertNotNull(find(picker.window.decorView, picker.getString(R.string.selectPortalTitle)))
        // On a first pick, no visible view carries the up-arrow content description.
        assertFalse(views(picker.window.decorView).any { it.isShown && it.contentDescription?.toString() == picker.getString(R.string.abc_action_bar_up_description) })

        shadowOf(picker).clickMenuItem(R.id.logout)

        assertEquals(LoginActivity::class.java.name, started(picker).component?.className)
        // Logging out clears the account's signed-in state as well as returning to LoginActivity.
        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn)
    }

    @Test
    fun restartWithoutNetworkShowsNoNetworkView() {
        started(signIn("liam@northwind.test"))
        // Going offline only after signing in means the restart, not the sign-in, meets the
        // missing network.
        AnalyticsTestHost.online(app, false)

        val restart = StartChain.restart()
        var view: NetworkErrorView? = null
        await("the no-network view") {
            // The found view is kept so it can be asserted after the wait.
            view = StartChain.findView(restart.window.decorView)
            view?.isShown == true
        }
        assertNotNull(view)
    }

    @Test
    fun userInNoOrgEndsOnTheNoAccountView() {
        val login = signIn("zoe@northwind.test")
        // A signed-in user who belongs to no org ends on the no-account view.
        await("the no-account view") { findView<NoCRMAccountView>(login.window.decorView)?.isShown == true }
    }

    @Test
    fun portalsOfAUserInNoOrgComeBackAsNoCrmAccount() {
        val login = signIn("zoe@northwind.test")
        await("the no-account view") { findView<NoCRMAccountView>(login.window.decorView)?.isShown == true }
        var answer: String? = null
        // getPortals is called directly, and the outcome is recorded as an org count on success or
        // as the exception's code on failure.
        AnalyticsController.getInstance().getPortals(false, object : ResponseCallback<List<ZCRMOrganization>> {
            override fun completed(response: List<ZCRMOrganization>) { answer = "${response.size} orgs" }
            override fun failed(exception: ZCRMException) { answer = exception.code }
        })
        // The callback arrives asynchronously, so the test waits for either branch to set the
        // answer.
        await("the portals' answer") { answer != null }
        assertEquals("NO_CRM_ACCOUNT", answer)
    }

    @Test
    fun userWhoMayNotViewDashboardsGetsTheNoPermissionView() {
        val activity = dashboards("ethan@northwind.test")
        // This user's dashboards fail on permission.
        await("the no-permission view") { findView<NoPermissionView>(activity.window.decorView)?.isShown == true }
    }

    @Test
    fun logOutOnTheNoPermissionViewSignsOut() {
        val activity = dashboards("ethan@northwind.test")
        await("the no-permission view") { findView<NoPermissionView>(activity.window.decorView)?.isShown == true }
        // The log-out action is found by its visible text.
        find(activity.window.decorView, "Log out")!!.performClick()

        assertEquals(LoginActivity::class.java.name, started(activity).component?.className)
        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn)
    }

    @Test
    fun freeEditionOrgGetsTheFreeEditionView() {
        val activity = dashboards("olivia@northwind.test")
        // An org on the free edition gets its own error view instead of the dashboards.
        await("the free-edition view") { findView<FreeEditionView>(activity.window.decorView)?.isShown == true }
    }
}
