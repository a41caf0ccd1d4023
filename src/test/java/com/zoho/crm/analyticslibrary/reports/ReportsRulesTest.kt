package com.zoho.crm.analyticslibrary.reports

import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.common.LibraryTestSetup
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.reports.screens.folders.usecase.GetLastFetchedFolderUseCase
import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.crud.ZCRMReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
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
    fun anUnreadableLastFolderFallsBackToEverything() {
        server.token = "1000.expired-token"
        // the SDK answers on the main thread (ASYNC mode, as the library sets it up), so it is not blocked
        val folder = CoroutineScope(Dispatchers.Main).async { GetLastFetchedFolderUseCase().execute(context) }
        LibraryTestSetup.waitFor { folder.isCompleted }
        assertEquals(FolderData.Default(context, ZCRMReport.Category.EVERYTHING), runBlocking { folder.await() })
    }
}
