package com.zoho.crm.analyticslibrary.database.searchHistory

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.database.DBUtils
import com.zoho.crm.analyticslibrary.model.Dashboard
import com.zoho.crm.sdk.android.common.CommonUtil.DashboardFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The search screen's history in SQLite, as SearchFragment writes it: a dashboard opened from the
 * search is marked for the current filter and stored; each filter lists its newest five; clear empties it.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardHistoryDBHelperTest {

    private val history = DashboardHistoryDBHelper.getInstance(ApplicationProvider.getApplicationContext())

    @After
    fun clear() = history.clearData()

    /** What SearchFragment does when a dashboard of the list is tapped. */
    private fun open(dashboard: Dashboard, filter: DashboardFilter) {
        dashboard.filterMap[DBUtils.getColumnName(filter)] = DashboardHistoryDBHelper.CacheState.DATA_EXIST
        history.insertDashboard(dashboard, filter)
    }

    @Test
    fun openedDashboardsAreKeptNewestFirstUpToFiveAndClearEmptiesTheHistory() {
        (1L..6L).forEach { open(Dashboard(it, "Dashboard $it"), DashboardFilter.EVERYTHING) }

        assertEquals(listOf(6L, 5L, 4L, 3L, 2L), history.getAllDashboards(DashboardFilter.EVERYTHING).map { it.id })
        assertEquals(emptyList<Long>(), history.getAllDashboards(DashboardFilter.PRIVATE).map { it.id })

        history.clearData()
        assertEquals(emptyList<Long>(), history.getAllDashboards(DashboardFilter.EVERYTHING).map { it.id })
    }
}
