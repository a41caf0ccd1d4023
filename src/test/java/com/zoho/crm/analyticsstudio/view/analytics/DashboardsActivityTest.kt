/*
 * Opens DashboardsActivity through the start-chain helper and drives it from the UI: bottom
 * navigation and its More sheet, the privacy prompt, the SDK manager's search fragment and the Zia
 * icon. The looper is paused, so queued work only moves while a helper idles it, and conditions
 * are polled with await under a description. Launches are checked by the class name in the intent
 * that started returns.
 */
package com.zoho.crm.analyticsstudio.view.analytics

import android.view.View
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.view.settings.privacysettings.ZCRMPrivacySettingsActivity
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.repo.room.getDisplayLabel
import com.zoho.crm.analyticsstudio.zia.activity.ZiaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import start.StartChain.app
import start.StartChain.await
import start.StartChain.dashboards
import start.StartChain.find
import start.StartChain.started

/** DashboardsActivity as the start chain opens it, with the CRM server stand-in's modules. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DashboardsActivityTest {

    /**
     * Maps each module's api name to the tag its fragment is attached under. The key set must
     * equal the view model's modules, so any added module needs an entry here.
     */
    private val tags = mapOf(
        "Home" to "HomeFragment",
        "Analytics" to "DashboardFragment",
        "Reports" to "ReportsFragment",
        "Voice_of_the_Customer__s" to "VOCDashboardFragment",
        "Forecasts" to "ForecastsFragment",
        "Settings" to "SettingsFragment",
    )

    @Test
    fun choosingEachModuleAttachesItsFragment() {
        val activity = dashboards()
        val nav = activity.binding.bottomNavView
        @Suppress("UNCHECKED_CAST")
        val modules = activity.mViewModel.moduleInfo.value.data as List<ModuleInfo>
        assertEquals(tags.keys, modules.map { it.apiName }.toSet())

        for (module in modules.reversed()) {
            val id = activity.getModuleIdAndIcon(module)!!.first
            // A module with no menu item for its id is not on the bar itself.
            if (nav.menu.findItem(id) != null) {
                nav.selectedItemId = id
            } else {
                // Modules past the bar's fourth are chosen on the More sheet.
                nav.selectedItemId = R.id.zcrma_navigation_more
                await("the More sheet") { activity.supportFragmentManager.findFragmentByTag("MoreOptionFragment") != null }
                val sheet = (activity.supportFragmentManager.findFragmentByTag("MoreOptionFragment") as androidx.fragment.app.DialogFragment)
                val label = module.getDisplayLabel(activity)
                // The More sheet lists modules by their display label, so the entry is found by
                // that text inside the dialog's window.
                await("$label on the More sheet") { find(sheet.dialog!!.window!!.decorView, label) != null }
                find(sheet.dialog!!.window!!.decorView, label)!!.performClick()
                // Waiting for the sheet to close keeps the next iteration from finding this sheet
                // again.
                await("the More sheet to close") { activity.supportFragmentManager.findFragmentByTag("MoreOptionFragment") == null }
            }
            val tag = tags.getValue(module.apiName)
            await(tag) { activity.supportFragmentManager.findFragmentByTag(tag)?.isAdded == true }
            // Choosing a module leaves no other module's fragment attached.
            assertTrue(activity.supportFragmentManager.fragments.none { it.tag in tags.values && it.tag != tag })
            // the bar shows the module's item checked, or More for a module on the More sheet
            assertEquals(if (nav.menu.findItem(id) != null) id else R.id.zcrma_navigation_more, nav.selectedItemId)
        }
    }

    @Test
    fun privacyPromptReviewOpensThePrivacySettings() {
        val activity = dashboards()
        val review = activity.binding.privacyPrompt.requireViewById<View>(R.id.review_btn)
        // The prompt's review button is visible when the activity first opens.
        assertTrue(review.isShown)
        review.performClick()

        assertEquals(ZCRMPrivacySettingsActivity::class.java.name, started(activity).component?.className)
    }

    @Test
    fun theManagersSearchFragmentIsTheSearchPage() {
        val activity = dashboards()
        // Compared by simple class name only.
        assertEquals("SearchFragment", ZCRMAnalyticsSDKManager.getSearchFragment(activity).javaClass.simpleName)
    }

    @Test
    fun aQuickSecondTapOnZiaOpensItOnce() {
        val activity = dashboards()
        val zia = activity.requireViewById<View>(R.id.zia_icon)
        zia.performClick()
        // Two clicks with no idling between them.
        zia.performClick()

        assertEquals(ZiaActivity::class.java.name, started(activity).component?.className)
        // After the first launch is read, no further launch is recorded, so the second click
        // started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
