/*
 * Robolectric tests of FolderData. getAllDefaultFolders must return the five default folders in
 * category order, each named by its string resource. Every folder's dbId is checked against the
 * value it is built from: a Default folder's dbId is its category's ordinal as a Long, and a
 * UserDefined folder's dbId is the id passed in. copy() must keep dbId for both kinds.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.adapter

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMReport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The folder list starts with the five report categories; each folder's dbId keys the last-opened folder and the search cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FolderDataTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun defaultFoldersComeInCategoryOrderWithTheirNames() {
        val folders = FolderData.getAllDefaultFolders(context)
        assertEquals(
            listOf(R.string.zcrma_filter_everything, R.string.zcrma_filter_mine, R.string.zcrma_filter_favorites, R.string.zcrma_filter_recent, R.string.zcrma_filter_shared).map(context::getString),
            folders.map { it.name },
        )
        // Each Default folder's dbId must equal its category ordinal widened to Long.
        assertEquals(folders.map { (it as FolderData.Default).category.ordinal.toLong() }, folders.map { it.dbId })
    }

    @Test
    fun userFolderIsKeyedByItsServerIdAndCopiesKeepIt() {
        // 9001L is the id the folder is keyed by; the Boolean argument is not checked here.
        val folder = FolderData.UserDefined("Pipeline", 9001L, true)
        val copy = folder.copy() as FolderData.UserDefined
        assertEquals(9001L, copy.dbId)
        assertEquals("Pipeline", copy.name)
        // Two separately built Default MINE folders are compared, original against copy, by dbId
        // only.
        assertEquals(FolderData.Default(context, ZCRMReport.Category.MINE).dbId, FolderData.Default(context, ZCRMReport.Category.MINE).copy().dbId)
    }
}
