/*
 * Robolectric tests of ReportDatabase's two DAOs, one for folder rows and one for report-meta
 * rows, which are read back as recent-search lists. The database comes from getInstance before
 * each test and is closed after it. The tests cover the five-row limit, newest-first order by
 * timestamp, replacement on a repeated id, removal by delete and re-insertion, and clearData.
 */
package com.zoho.crm.analyticslibrary.room.reportSearch

import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The recently-searched cache behind the report folder and report searches. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReportDatabaseTest {
    private lateinit var db: ReportDatabase

    @Before
    fun open() {
        db = ReportDatabase.getInstance(ApplicationProvider.getApplicationContext())
    }

    @After
    fun close() {
        db.close()
    }

    @Test
    fun recentFoldersAreTheFiveNewestVisibleOnes() {
        val dao = db.reportFolderInfoDao()
        // This inserts seven rows with timestamps 1001 to 1007. Deleting Folder 7 by name leaves
        // ids 1 to 6, and the five newest by timestamp are 6 down to 2.
        for (i in 1L..7L) dao.insertReportFolderInfo(ReportFolderInfo(i, "Folder $i", true, 1000 + i))
        dao.deleteReportFolderInfo("Folder 7")

        val recent = dao.getRecentlySearchedFolders()

        assertEquals(listOf(6L, 5L, 4L, 3L, 2L), recent.map { it.id })
    }

    @Test
    fun insertingAStoredFolderReplacesItsRow() {
        val dao = db.reportFolderInfoDao()
        dao.insertReportFolderInfo(ReportFolderInfo(1, "Sales", true, 10))
        // Both inserts use id 1, so the second must replace the row and leave only the new name.
        dao.insertReportFolderInfo(ReportFolderInfo(1, "Renamed", true, 20))

        assertEquals(listOf("Renamed"), dao.getRecentlySearchedFolders().map { it.name })
    }

    @Test
    fun reSearchedReportComesBackToTheRecentList() {
        val dao = db.reportMetaInfoDao()
        // as ReportMetaViewModel does: the old row is hidden, then the report is inserted again
        dao.insertReportMetaInfo(ReportMetaInfo(11, "Pipeline", 1, "", true, 1))
        // Deleting by id and inserting again with timestamp 2 must leave one row, not two,
        // carrying the new timestamp.
        dao.deleteReportMetaInfo(11)
        dao.insertReportMetaInfo(ReportMetaInfo(11, "Pipeline", 1, "", true, 2))

        assertEquals(listOf(11L to 2L), dao.getRecentlySearchedReportMeta().map { it.id to it.timestamp })
    }

    @Test
    fun removedReportMetaIsHiddenAndClearEmptiesTheCache() {
        val dao = db.reportMetaInfoDao()
        dao.insertReportMetaInfo(ReportMetaInfo(11, "Pipeline", 1, "", true, 1))
        dao.insertReportMetaInfo(ReportMetaInfo(12, "Won deals", 1, "", true, 2))
        // Deleting 12 by id must drop it from the list and leave 11.
        dao.deleteReportMetaInfo(12)

        assertEquals(listOf(11L), dao.getRecentlySearchedReportMeta().map { it.id })

        // clearData must leave the recent-search list empty.
        dao.clearData()
        assertTrue(dao.getRecentlySearchedReportMeta().isEmpty())
    }
}
