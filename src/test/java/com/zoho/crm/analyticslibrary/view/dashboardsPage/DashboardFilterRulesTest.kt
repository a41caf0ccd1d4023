package com.zoho.crm.analyticslibrary.view.dashboardsPage

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.data.getDashboardFilter
import com.zoho.crm.analyticslibrary.data.getDashboardFilterString
import com.zoho.crm.sdk.android.common.CommonUtil.DashboardFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the dashboard filter rests on: the bubble labels the filter view shows map to the filters
 * the list is asked with, and a changed filter starts paging over (search then asks the server again).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardFilterRulesTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun everyFilterLabelMapsBackToItsFilterAndAnUnknownLabelToAll() {
        for (filter in DashboardFilter.values()) {
            assertEquals(filter, getDashboardFilter(app, getDashboardFilterString(app, filter)))
        }
        assertEquals(DashboardFilter.EVERYTHING, getDashboardFilter(app, "Archived"))
    }

    @Test
    fun changingTheFilterResetsPagingButSettingTheSameOneKeepsIt() {
        val viewModel = DashboardsViewModel(app)
        val prefs = app.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        viewModel.hasMoreRecords = true

        viewModel.dashboardFilter = DashboardFilter.EVERYTHING
        assertTrue(prefs.getBoolean("hasMoreRecords", false))

        viewModel.dashboardFilter = DashboardFilter.FAVOURITES
        assertEquals(1, viewModel.pageNo)
        assertFalse(viewModel.hasMoreRecords)
        assertFalse(prefs.getBoolean("hasMoreRecords", true))
    }
}
