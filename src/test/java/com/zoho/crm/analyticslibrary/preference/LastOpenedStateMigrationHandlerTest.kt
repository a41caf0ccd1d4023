/*
 * Checks that a dashboard saved through PreferenceManager's setSelectedDashboard is copied by
 * LastOpenedStateMigrationHandler into the Room dashboard table under the "ANALYTICS" key, with
 * its id stored as text. It also checks that both old keys are removed from the "themePref"
 * preferences, and that a second migration after the table is cleared writes nothing back.
 */
package com.zoho.crm.analyticslibrary.preference

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The last opened dashboard kept in preferences by older versions moves into Room once, under the analytics module. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LastOpenedStateMigrationHandlerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The DAO comes from the same database instance that the handler is expected to write into, so
     * reads here see the migrated row.
     */
    private val dao = DashboardInfoDatabase.getInstance(context).dashboardInfoDao()

    @Test
    fun savedDashboardMovesToRoomAndThePreferenceKeysGo() {
        PreferenceManager.getInstance(context).setSelectedDashboard(311L, "Sales pipeline")

        LastOpenedStateMigrationHandler(context).migrate()

        val info = dao.getDashboardInfo("ANALYTICS")!!
        // The Long id 311 comes back as the string "311".
        assertEquals("311", info.currentId)
        assertEquals("Sales pipeline", info.currentName)
        val prefs = context.getSharedPreferences("themePref", 0)
        assertEquals(false, prefs.contains("currentDashboardID") || prefs.contains("currentDashboardName"))

        // With the preference keys already removed, a second migrate has nothing to copy, so the
        // cleared table stays empty.
        dao.clearData()
        LastOpenedStateMigrationHandler(context).migrate()
        assertNull(dao.getDashboardInfo("ANALYTICS"))
    }
}
