/*
 * Robolectric tests of how ReportsSendMailViewModel turns the sheet's inputs into send-mail info,
 * and of its address check. The first test sets users, a file-type label, a date and a time, and
 * runs the main looper's queue. It then reads the data once through
 * getValidatedDataAndClearContent, which must also empty the view model's selections. The other
 * tests check the CSV fallback for an unknown label and check validateAdditionalRecipients on
 * comma-separated input.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.sdk.android.crud.ZCRMReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.util.Calendar

/** The mail sheet's rules: picked users, file type and schedule become the SendMailInfo the repository sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReportsSendMailViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val viewModel = ReportsSendMailViewModel(app)

    @Test
    fun scheduleKeepsPickedDateAndTimeAndTheChoicesAreClearedAfterReading() {
        // Ids go in as strings and must come back in info.recipients as the Longs 111L and 222L,
        // in pick order. The second user's email does not change that.
        viewModel.updateSelectedUsers(mutableListOf(RecordInfo("111", "Ann", null), RecordInfo("222", "Bo", "bo@x.com")))
        // The file type is chosen by its localized label, so the value comes from the string
        // resource rather than a literal.
        viewModel.selectedFileType = app.getString(R.string.zcrma_export_format_excel)
        // Date and time arrive as two separate Calendars. The result must merge them into 4 March
        // 2030, 17:45.
        viewModel.updateDate(Calendar.getInstance().apply { set(2030, Calendar.MARCH, 4) })
        viewModel.updateTime(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 17); set(Calendar.MINUTE, 45) })
        // Runs anything queued on the main looper before the data is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The extra addresses must pass through unchanged as additionalUsers.
        val info = viewModel.getValidatedDataAndClearContent(app, listOf("x@y.com"))

        assertEquals(listOf(111L, 222L), info.recipients)
        assertEquals(listOf("x@y.com"), info.additionalUsers)
        assertEquals(ZCRMReport.FormattedFileType.EXCEL, info.fileType)
        val c = info.calendar!!
        assertEquals(listOf(2030, Calendar.MARCH, 4, 17, 45), listOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)))
        // Reading clears the state, leaving no recipients and an empty file-type label.
        assertTrue(viewModel.selectedRecipients.isEmpty())
        assertEquals("", viewModel.selectedFileType)
    }

    @Test
    fun unknownFileTypeIsSentAsCsv() {
        viewModel.selectedFileType = "odt"
        assertEquals(ZCRMReport.FormattedFileType.CSV, viewModel.getValidatedDataAndClearContent(app, emptyList()).fileType)
    }

    @Test
    fun additionalRecipientsMustBeDistinctValidAddresses() {
        // An empty string counts as valid, meaning no extra recipients.
        assertTrue(viewModel.validateAdditionalRecipients(""))
        assertTrue(viewModel.validateAdditionalRecipients("a@b.com, c.d@e.org"))
        // A repeated address is rejected even though each copy is well formed.
        assertFalse(viewModel.validateAdditionalRecipients("a@b.com,a@b.com"))
        assertFalse(viewModel.validateAdditionalRecipients("a@b.com, not-an-address"))
        // Input made only of a separator and spaces is rejected, unlike the empty string.
        assertFalse(viewModel.validateAdditionalRecipients(" , "))
    }
}
