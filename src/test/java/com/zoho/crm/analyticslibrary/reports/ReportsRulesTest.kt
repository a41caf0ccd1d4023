package com.zoho.crm.analyticslibrary.reports

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.reports.screens.folders.usecase.GetLastFetchedFolderUseCase
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.crud.ZCRMReport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the Reports container rests on when it opens the last accessed folder. */
@RunWith(RobolectricTestRunner::class)
class ReportsRulesTest {
    @get:Rule
    val server = SdkServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startLibrary() = LibraryTestSetup.start(server)

    @Test
    fun anUnreadableLastFolderFallsBackToEverything() = runBlocking {
        server.token = "1000.expired-token"
        val folder = GetLastFetchedFolderUseCase().execute(context)
        assertEquals(FolderData.Default(context, ZCRMReport.Category.EVERYTHING), folder)
    }
}
