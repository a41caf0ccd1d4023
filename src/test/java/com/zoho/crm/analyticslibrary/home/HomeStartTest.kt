package com.zoho.crm.analyticslibrary.home

import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.crm.analyticslibrary.AnalyticsTestHost.shows
import com.zoho.crm.analyticslibrary.R
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import start.StartChain

/**
 * Home as the start opens it: the user signed in, the sandbox org picked, DashboardsActivity
 * attaching the Home fragment while the SDK answers on the main looper, data from the CRM server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HomeStartTest {

    @Test
    fun homeShowsItsCardsThroughTheStart() {
        val activity = StartChain.dashboards("ava@northwind.test", "Northwind Sandbox")
        val root = activity.window.decorView

        // the custom-view card's records, then (scrolled to it) the widget's card, online
        AnalyticsTestHost.check(root) { root.shows("Alvarez") }
        root.requireViewById<RecyclerView>(R.id.components_recycler_view).scrollToPosition(2)
        AnalyticsTestHost.check(root) { root.shows("Quota Tracker") }
        assertFalse(root.shows(activity.getString(R.string.zcrma_unable_to_connect_try_again_later)))
    }
}
