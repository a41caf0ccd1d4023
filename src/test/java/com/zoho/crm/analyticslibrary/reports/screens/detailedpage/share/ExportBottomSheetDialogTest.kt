/*
 * Robolectric tests that set the export sheet's two radio groups directly and read back the export
 * type the sheet builds from them. Each test checks a report-option button and a format button
 * through group(). assertChosen then compares both the class and the file type of
 * getSelectedType(). JUnit builds a new test instance, and so a new dialog, for each test method.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.sdk.android.crud.ZCRMReport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The export sheet turns the report-type and file-format choices into the SDK's export type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExportBottomSheetDialogTest {
    /**
     * The ContextThemeWrapper gives the dialog's views the library's default analytics theme.
     */
    private val dialog = ExportBottomSheetDialog(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AnalyticsTheme_Default))
    /**
     * The !! makes a test fail at once if the id is not in the dialog's layout.
     */
    private fun radio(id: Int) = dialog.findViewById<RadioButton>(id)!!
    private fun group(id: Int) = dialog.findViewById<RadioGroup>(id)!!

    /**
     * The reified T lets the exact ExportType subclass be compared as a KClass. For example,
     * Formatted with PDF passes only when both the class and fileType match.
     */
    private inline fun <reified T : ZCRMReport.ExportType> assertChosen(fileType: ZCRMReport.FileType) {
        val type = dialog.getSelectedType()
        assertEquals(T::class, type::class)
        assertEquals(fileType, type.fileType)
    }

    @Test
    fun formattedPdfIsExportedAsFormattedPdf() {
        group(R.id.report_option_radio).check(R.id.formatted_report_option_radio)
        group(R.id.report_format_radio).check(R.id.pdf_report_format_radio)
        assertChosen<ZCRMReport.ExportType.Formatted>(ZCRMReport.FormattedFileType.PDF)
    }

    @Test
    fun detailedReportHidesPdfAndMovesAPdfChoiceToExcel() {
        group(R.id.report_option_radio).check(R.id.formatted_report_option_radio)
        group(R.id.report_format_radio).check(R.id.pdf_report_format_radio)
        // Switching to detailed after PDF was picked means the sheet must hide PDF and report
        // EXCEL rather than the hidden choice. Switching back must show PDF again.
        group(R.id.report_option_radio).check(R.id.detailed_report_option_radio)
        assertEquals(View.GONE, radio(R.id.pdf_report_format_radio).visibility)
        assertChosen<ZCRMReport.ExportType.Detailed>(ZCRMReport.DetailedFileType.EXCEL)
        group(R.id.report_option_radio).check(R.id.formatted_report_option_radio)
        assertEquals(View.VISIBLE, radio(R.id.pdf_report_format_radio).visibility)
    }

    @Test
    fun noFormatChosenFallsBackToCsv() {
        group(R.id.report_option_radio).check(R.id.formatted_report_option_radio)
        // With no format button checked, the selection must fall back to CSV.
        group(R.id.report_format_radio).clearCheck()
        assertChosen<ZCRMReport.ExportType.Formatted>(ZCRMReport.FormattedFileType.CSV)
    }
}
