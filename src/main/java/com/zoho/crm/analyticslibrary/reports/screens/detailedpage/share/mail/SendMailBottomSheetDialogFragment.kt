/*
 * Builds a bottom sheet that offers Excel, PDF and CSV export choices, each calling a callback the
 * caller assigns, plus a Cancel button that closes the sheet. The dialog uses a themed context,
 * the layout is inflated in onCreateView, and the taps are wired in onViewCreated, which runs
 * after the binding exists.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ReportsSendMailBottomSheetBinding
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper

internal class SendMailBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ReportsSendMailBottomSheetBinding

    /**
     * These default to no-ops. The click lambdas read the current value at tap time, so a callback
     * assigned after the view exists still takes effect. Picking a format does not dismiss the
     * sheet.
     */
    var setExcelOptedListener: () -> Unit = {}
    var setPdfOptedListener: () -> Unit = {}
    var setCsvOptedListener: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext().contextThemeWrapper, R.style.ExportReportBottomSheetDialogTheme)
            .apply {
                // Open the sheet fully expanded (state 3).
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent. The fragment attaches the returned root itself, so container is
        // not used.
        this.binding = ReportsSendMailBottomSheetBinding.inflate(
            LayoutInflater.from(requireContext().contextThemeWrapper)
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            excelReportFormat.setOnClickListener { setExcelOptedListener.invoke() }
            pdfReportFormat.setOnClickListener { setPdfOptedListener.invoke() }
            csvReportFormat.setOnClickListener { setCsvOptedListener.invoke() }
            // Cancel only dismisses; it calls none of the format callbacks.
            btnCancel.setOnClickListener { dismiss() }
        }
    }
}
