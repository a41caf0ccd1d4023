/*
 * Drives the Settings tab of a signed-in DashboardsActivity under Robolectric and checks what its
 * rows do: layout, text size, sign-out, org switching, cache clearing, links, privacy consent,
 * feedback, shake-to-feedback and the profile photo. Each test starts from dashboards() and
 * reaches the fragment through settings(). It then clicks a row and either follows the started
 * intent with started() and open(), or confirms the row's dialog with answer(). What the app sent
 * is read from StartEnvironment.server's requests and lastOrg. The main looper is paused, so every
 * wait goes through await or an explicit idle.
 */
package com.zoho.crm.analyticsstudio.view.settings

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.feedback.ui.AppticsFeedbackActivity
import com.zoho.crm.analyticsstudio.view.settings.privacysettings.ZCRMPrivacySettingsActivity
import com.zoho.crm.analyticsstudio.uiComponents.utility.ShakeToFeedbackDialog
import feedbackcore.FeedbackRepository
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.util.Base64
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AlertDialog
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.StartChain
import start.StartChain.app
import start.StartChain.await
import start.StartChain.dashboards
import start.StartChain.find
import start.StartChain.open
import start.StartChain.started
import start.StartChain.views
import start.StartEnvironment

/** The Settings tab of DashboardsActivity, opened as its navigation opens it, against the CRM server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SettingsFragmentTest {

    /**
     * Opens the tab by selecting its module through the activity's module view model, then waits
     * until the fragment tagged "SettingsFragment" is resumed before returning it; the !! makes a
     * missing Settings module fail the test at once.
     */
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
        // Matches the request line for dashboard 5001 under any path segment after /crm/, with or
        // without a query string, so the count holds whatever version segment or parameters the
        // SDK uses.
        val request = Regex("GET /crm/[^/]+/Analytics/5001(\\?.*)?")
        // Counting before and after the call means requests made earlier in the test are not
        // counted.
        val asked = StartEnvironment.server!!.requests.count { request.matches(it) }
        var done = false
        // The callback sets done, which the await below polls; a failure is rethrown from the
        // callback.
        ZCRMSDKUtil.getDashboard(5001L, object : DataCallback<APIResponse, ZCRMDashboard> {
            override fun completed(response: APIResponse, zcrmentity: ZCRMDashboard) { done = true }
            override fun failed(exception: ZCRMException) { throw exception }
        })
        await("the dashboard") { done }
        // Example: 1 matching request before and 2 after gives true, a fetch; a cache hit leaves
        // the count unchanged and gives false.
        return StartEnvironment.server!!.requests.count { request.matches(it) } > asked
    }

    @Test
    fun rowsShowUnderTheToolbar() {
        val binding = settings(dashboards()).binding
        // The row is given time to be measured, so the visibility checks below test the laid-out
        // screen.
        await("the rows to be laid out") { binding.privacyView.height > 0 }
        // the list gets the page's room under the toolbar, not none
        assertTrue(binding.scrollView.getGlobalVisibleRect(Rect()))
        // getGlobalVisibleRect returns true only when some part of the view is visible on screen,
        // so the list and its first row must both be visible.
        assertTrue(binding.privacyView.getGlobalVisibleRect(Rect()))
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun rowTitlesAreEighteenSp() {
        val binding = settings(dashboards()).binding
        // the rows give no size of their own; at 3x, 18 sp is 54 px, not 18
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, binding.root.resources.displayMetrics)
        // textSize is in pixels, so the expected value is converted from sp with the same display
        // metrics; the 0.5 px tolerance absorbs rounding.
        assertEquals(size, binding.privacyView.requireViewById<TextView>(R.id.title_view).textSize, 0.5f)
        assertEquals(size, binding.orgSwitchLayout.requireViewById<TextView>(R.id.org_title).textSize, 0.5f)
    }

    @Test
    fun signOutReturnsToLoginAndForgetsTheToken() {
        val activity = dashboards()
        settings(activity).binding.signOutView.performClick()
        // Sign-out asks for confirmation first; only after BUTTON_POSITIVE accepts it are the
        // login screen and the signed-out state checked.
        answer(DialogInterface.BUTTON_POSITIVE)

        assertEquals(LoginActivity::class.java.name, started(activity).component?.className)
        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn)
    }

    @Test
    fun switchOrgChangesTheOrgTheSdkSends() {
        val activity = dashboards("ava@northwind.test", "Northwind Traders")
        // Before the switch, the SDK's last request carried org 700001.
        assertEquals("700001", StartEnvironment.server!!.lastOrg)
        settings(activity).binding.orgSwitchLayout.performClick()
        // The picker's rows load asynchronously, so the test waits for the target org's text
        // before clicking it.
        await("the org list") { find(activity.window.decorView, "Northwind Sandbox") != null }
        // the list lies over the settings rows on its own background
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("SelectPortalFragment")!!.requireView().background)
        find(activity.window.decorView, "Northwind Sandbox")!!.performClick()
        // Choosing an org raises a confirmation dialog, which must be showing before it can be
        // answered.
        await("the switch to be confirmed") { ShadowDialog.getLatestDialog()?.isShowing == true }
        answer(DialogInterface.BUTTON_POSITIVE)

        // Opens the activity the confirmed switch started and brings it to its home page, so that
        // a request goes out after the switch and lastOrg reflects the chosen org.
        StartChain.home(StartChain.open(started(activity)))
        assertEquals("700002", StartEnvironment.server!!.lastOrg)
    }

    @Test
    fun orgPickerShowsItsTitleAndAnUpArrowBackToSettings() {
        val activity = dashboards("ava@northwind.test", "Northwind Traders")
        settings(activity).binding.orgSwitchLayout.performClick()
        await("the org list") { find(activity.window.decorView, "Northwind Sandbox") != null }
        assertNotNull(find(activity.window.decorView, activity.getString(R.string.selectPortalTitle)))

        // The up arrow is found by its standard content description among shown views only;
        // single() fails if none or several match.
        val up = activity.getString(R.string.abc_action_bar_up_description)
        views(activity.window.decorView).single { it.isShown && it.contentDescription?.toString() == up }.performClick()
        // Closing removes the picker's fragment, after which the settings fragment must be resumed
        // again.
        await("the picker to close") { activity.supportFragmentManager.findFragmentByTag("SelectPortalFragment") == null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SettingsFragment")!!.isResumed)
    }

    @Test
    fun clearCacheEmptiesTheSdkAndLibraryCaches() {
        val activity = dashboards()
        // The first call fills the SDK's cache; its answer is not used.
        dashboardAsksTheServer()
        // The second request for the same dashboard must be served from the cache.
        assertFalse(dashboardAsksTheServer())

        settings(activity).binding.clearCacheView.performClick()
        answer(DialogInterface.BUTTON_POSITIVE)

        // The library reports the cleared caches through isCacheCleared, which the test polls.
        await("the library's caches") { ZCRMAnalyticsSDK.getInstance().isCacheCleared.value }
        assertEquals(activity.getString(R.string.settingsClearCacheSuccessToast), ShadowToast.getTextOfLatestToast())
        // After clearing, the same dashboard has to be fetched from the server again.
        assertTrue(dashboardAsksTheServer())
    }

    @Test
    fun privacyPolicyLinkOpensItsUrl() {
        val activity = dashboards()
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Registers a browser activity that accepts https VIEW intents, giving the privacy link an
        // activity to resolve to in Robolectric's package manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })

        settings(activity).binding.privacyPolicyView.performClick()

        val intent = started(activity)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The intent's data must equal the privacyPolicyURL string resource exactly.
        assertEquals(activity.getString(R.string.privacyPolicyURL), intent.dataString)
    }

    @Test
    fun privacySettingsRowOpensThePrivacySettingsThatSaveTheConsent() {
        val activity = dashboards()
        settings(activity).binding.privacyView.performClick()

        // open builds the privacy settings activity from the intent the row started.
        val privacy = open<ZCRMPrivacySettingsActivity>(started(activity))
        val usage = privacy.requireViewById<SwitchCompat>(R.id.apptics_usageTrackingSwitch)
        // A lambda, so the tracking state is read afresh after the click; usage counts as tracked
        // when the state's name contains "USAGE".
        val tracksUsage = { Apptics.trackingState.name.contains("USAGE") }
        assertTrue(usage.isShown)
        assertEquals(tracksUsage(), usage.isChecked)
        val before = usage.isChecked
        // Clicking flips the switch, and the assertion checks that Apptics' tracking state
        // followed it.
        usage.performClick()
        assertEquals(!before, tracksUsage())
    }

    @Test
    fun feedbackIsStoredForSendingWithTheTypedText() {
        val activity = dashboards()
        // The device is online (the feedback screen sends nothing offline).
        AnalyticsTestHost.online(app)
        settings(activity).binding.submitFeedbackView.performClick()

        val intent = started(activity)
        // Resolving the intent, rather than reading its component, checks that the package manager
        // routes it to the Apptics feedback screen.
        assertEquals(AppticsFeedbackActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // Robolectric does not run started activities on its own, so the feedback activity is
        // built and set up from the same intent.
        val feedback = Robolectric.buildActivity(AppticsFeedbackActivity::class.java, intent).setup().get()
        // The test waits until the feedback view model's list of sender accounts has entries
        // before submitting.
        await("the sender accounts") { feedback.viewModel.accountsList.isNotEmpty() }
        feedback.requireViewById<EditText>(R.id.feedbackMessage).setText("The pipeline chart misses last week")
        shadowOf(feedback).clickMenuItem(R.id.submit)

        val repository = FeedbackRepository.get(app)
        // The test waits for a stored row, then requires exactly one whose feedback report is the
        // typed text.
        await("the stored feedback") { repository.rows().isNotEmpty() }
        assertEquals("The pipeline chart misses last week", repository.rows().single().getJSONObject("feedback").getString("report"))
    }

    @Test
    fun closeAccountSignsOutAndReturnsToLogin() {
        val activity = dashboards()
        settings(activity).binding.closeAccountView.performClick()

        // Unlike sign-out, no dialog is answered here: the login screen is the very next activity
        // started.
        assertEquals(LoginActivity::class.java.name, started(activity).component?.className)
        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn)
    }

    @Test
    fun rateUsOpensTheStoreListing() {
        val activity = dashboards()
        settings(activity).binding.rateUsView.performClick()

        val intent = started(activity)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The store link is a market: URI carrying the app's own package name.
        assertEquals("market://details?id=${app.packageName}", intent.dataString)
    }

    @Test
    fun shakeOffersFeedbackAtMostFiveTimes() {
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is added to the system sensor manager before dashboards() creates the
        // activity.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(accelerometer)
        val activity = dashboards()
        val sensors = shadowOf(activity.getSystemService(SensorManager::class.java))
        // Every shake is the same event, with 30 on each axis.
        val shake = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(30f, 30f, 30f)).build()
        val tag = ShakeToFeedbackDialog::class.java.simpleName
        // The dialog is looked up by its class's simple name as the fragment tag; null means it is
        // not shown.
        fun dialog() = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

        /** Shakes the device until the feedback dialog shows (true) or ten shakes went by (false). */
        fun shakeUntilOffered(): Boolean {
            repeat(10) {
                sensors.sendSensorEventToListeners(shake)
                // Idling after each shake lets the listener's work and any dialog transaction run
                // before the check.
                StartChain.idle()
                if (dialog()?.isAdded == true) return true
            }
            return false
        }

        // Five rounds: each must show the dialog within ten shakes, then dismisses it and waits
        // for its fragment to go so the next round starts clean.
        repeat(5) {
            assertTrue("offer ${it + 1}", shakeUntilOffered())
            dialog()!!.dismiss()
            await("the dialog to close") { dialog() == null }
        }
        // A sixth round of ten shakes must not offer the dialog.
        assertFalse(shakeUntilOffered())
    }

    @Test
    fun profilePhotoIsTheUsersPhotoFromTheServer() {
        val activity = dashboards()
        settings(activity)
        // Reads the same data file the server uses and takes org 700001's users.
        val users = JSONObject(File("stubs/crm-server/data/crm.json").readText()).getJSONObject("orgs").getJSONObject("700001").getJSONArray("users")
        // single() requires exactly one user with that email.
        val user = (0 until users.length()).map { users.getJSONObject(it) }.single { it.getString("email") == "liam@northwind.test" }
        // The user's photo is stored as Base64 and decoded to a bitmap for its width and height.
        val photo = Base64.getDecoder().decode(user.getString("photo")).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

        // Without the photo the screen shows the placeholder, which has another size.
        val placeholder = BitmapFactory.decodeResource(activity.resources, R.mipmap.noprofile)
        // If the sizes matched, the size check below could not tell the photo from the
        // placeholder.
        assertFalse(placeholder.width == photo.width && placeholder.height == photo.height)
        await("the user's photo") {
            (activity.mViewModel.userProfilePhotoResponse.value?.data as? Bitmap)?.let { it.width == photo.width && it.height == photo.height } == true
        }
        // The photo must also have been requested from the photo endpoint for that user's id.
        assertTrue(StartEnvironment.server!!.requests.any { it.startsWith("GET /crm/v4/users/${user.getString("id")}/photo") })
    }
}
