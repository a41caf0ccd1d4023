/*
 * Shows a bottom sheet where the user picks a report export kind (formatted or detailed) and a
 * file format, and exposes that pick through getSelectedType. The init block sets fonts, texts and
 * radio tints, wires the listeners and sizes the sheet, then installs the inflated binding as
 * content. The report-kind radio group drives the format group: choosing detailed hides the PDF
 * option and moves a checked PDF to Excel. The export button only runs the caller's callback, so
 * the caller decides when to read the selection and whether to dismiss.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ReportExportBottomSheetBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.sdk.android.crud.ZCRMReport

class ExportBottomSheetDialog(
    context: Context,
) : BottomSheetDialog(
        context,
        R.style.ExportReportBottomSheetDialogTheme,
    ) {
    /**
     * Inflated with no parent; it is attached by setContentView at the end of init, after all
     * views are configured.
     */
    private val binding = ReportExportBottomSheetBinding.inflate(LayoutInflater.from(context))
    /**
     * Starts false, so the first tap on the toggle expands the formatted description.
     */
    private var isFormattedDescriptionExpanded = false

    /**
     * Tint for a checked radio button; radioButtonColor below is used for unchecked ones (see
     * setRadioTheme).
     */
    private val selectedRadioButtonColor: Int = context.getAttributeColor(R.attr.radioButtonColor)
    private val radioButtonColor: Int = context.getAttributeColor(R.attr.dialogOptionUnSelectedTextColor)

    private val excelFormatOptionString = context.getString(R.string.zcrma_export_format_excel)
    private val csvFormatOptionString = context.getString(R.string.zcrma_export_format_csv)
    private val pdfFormatOptionString = context.getString(R.string.zcrma_export_format_pdf)

    /**
     * Runs on every export tap and does nothing by default. The dialog does not dismiss itself
     * here, so the callback must do that if needed.
     */
    var setExportClickListener: () -> Unit = {}

    init {
        setUpContent()
        attachListeners()
        setMaxHeight()

        // With isFitToContents the sheet is only as tall as its content, even after setMaxHeight
        // asks for the expanded state.
        behavior.apply {
            isFitToContents = true
        }

        setCancelable(true)
        setContentView(binding.root)
    }

    private fun attachListeners() {
        // Switches the formatted description between full text and two lines ending in an
        // ellipsis, and updates the toggle label to the opposite action.
        binding.toggleText.setOnClickListener {
            isFormattedDescriptionExpanded = !isFormattedDescriptionExpanded
            if (isFormattedDescriptionExpanded) {
                binding.apply {
                    formattedReportDescription.maxLines = Int.MAX_VALUE
                    formattedReportDescription.ellipsize = null
                    toggleText.text = context.getString(R.string.zcrma_show_less)
                }
            } else {
                binding.apply {
                    formattedReportDescription.maxLines = 2
                    formattedReportDescription.ellipsize = TextUtils.TruncateAt.END
                    toggleText.text = context.getString(R.string.zcrma_show_more)
                }
            }
        }

        // Tapping an option's description selects that option's radio button, which also fires the
        // check-change listener below.
        binding.formattedReportDescription.setOnClickListener {
            binding.reportOptionRadio.check(R.id.formatted_report_option_radio)
        }

        binding.detailedReportDescription.setOnClickListener {
            binding.reportOptionRadio.check(R.id.detailed_report_option_radio)
        }

        binding.btnExport.setOnClickListener {
            setExportClickListener()
        }

        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        // Detailed exports have no PDF format, so the PDF button is hidden for them and shown
        // again for any other choice.
        binding.reportOptionRadio.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.detailed_report_option_radio -> {
                    binding.pdfReportFormatRadio.visibility = View.GONE

                    // Without this, a PDF choice made under "formatted" would stay checked but
                    // invisible after switching to detailed.
                    if (binding.pdfReportFormatRadio.isChecked) {
                        binding.excelReportFormatRadio.isChecked = true
                    }
                }

                else -> {
                    binding.pdfReportFormatRadio.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setMaxHeight() {
        val height = context.resources.displayMetrics.heightPixels

        // A 2000 px tall screen gives a 1400 px peek height; the state is then set to expanded so
        // the sheet opens fully.
        behavior.peekHeight = (height * 0.7).toInt()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * ColorStateList takes the first matching state set: the first entry matches unchecked
     * buttons, and the empty set matches every other (checked) button.
     */
    private fun setRadioTheme(radio: RadioButton) {
        radio.buttonTintList =
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(),
                ),
                intArrayOf(radioButtonColor, selectedRadioButtonColor),
            )
    }

    private fun setUpContent() {
        binding.bottomSheetTitle.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.reportTypeTitle.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.fileFormatTitle.typeface = FontManager.getFont(context, FontManager.Style.Regular)

        // Builds two bullet lines; "2000" is passed as the format argument of the first
        // description string.
        val formattedString =
            buildString {
                append("• ")
                append(
                    context.getString(
                        R.string.zcrma_export_formatted_description,
                        "2000",
                    ),
                )
                append("\n")
                append("• ")
                append(context.getString(R.string.zcrma_export_formatted_limit_description))
            }

        binding.formattedReportDescription.text = formattedString

        val allColumnString = context.getString(R.string.zcrma_export_detailed_description)

        binding.detailedReportOptionRadio.text =
            context.getString(
                R.string.zcrma_export_detailed,
            )

        binding.detailedReportDescription.text = allColumnString

        binding.excelReportFormatRadio.text = excelFormatOptionString
        binding.pdfReportFormatRadio.text = pdfFormatOptionString
        binding.csvReportFormatRadio.text = csvFormatOptionString

        setRadioTheme(binding.formattedReportOptionRadio)
        setRadioTheme(binding.detailedReportOptionRadio)

        setRadioTheme(binding.excelReportFormatRadio)
        setRadioTheme(binding.pdfReportFormatRadio)
        setRadioTheme(binding.csvReportFormatRadio)
    }

    /**
     * Any report-kind state other than "formatted", including nothing checked, is treated as
     * detailed. For formatted, a missing format falls back to CSV; for detailed, any non-Excel
     * format, PDF included, becomes CSV.
     */
    fun getSelectedType(): ZCRMReport.ExportType {
        if (binding.reportOptionRadio.checkedRadioButtonId == R.id.formatted_report_option_radio) {
            val fileType =
                when (binding.reportFormatRadio.checkedRadioButtonId) {
                    R.id.excel_report_format_radio -> ZCRMReport.FormattedFileType.EXCEL
                    R.id.pdf_report_format_radio -> ZCRMReport.FormattedFileType.PDF
                    else -> ZCRMReport.FormattedFileType.CSV
                }
            return ZCRMReport.ExportType.Formatted(fileType)
        } else {
            val fileType =
                when (binding.reportFormatRadio.checkedRadioButtonId) {
                    R.id.excel_report_format_radio -> ZCRMReport.DetailedFileType.EXCEL
                    else -> ZCRMReport.DetailedFileType.CSV
                }
            return ZCRMReport.ExportType.Detailed(fileType)
        }
    }
}
