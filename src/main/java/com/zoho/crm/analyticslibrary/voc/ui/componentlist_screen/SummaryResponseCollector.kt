/*
 * Turns the view model's summary states into dialogs: fetching shows a non-cancelable loading
 * dialog, failure dismisses it, and success fills a themed summary view, sizes it to the screen
 * and shows it in a second dialog. The dialogs sit in shared Ref holders so a later state, or the
 * close icon, can reach the dialog an earlier state opened.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ViewSummaryBinding
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.voc.data.model.VOCViewSummary
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import kotlinx.coroutines.flow.collectLatest
import kotlin.jvm.internal.Ref

class SummaryResponseCollector(private val fragment: VocComponentsListFragment,
                               private val loadingDialog: Ref.ObjectRef<AlertDialog?>,
                               private val loadingDialogBuilder: ZCRMAnalyticsAlertDialogBuilder,
                               private val context: Context,
                               private val summaryDialog: Ref.ObjectRef<AlertDialog?>,
                               private val summaryDialogBuilder: ZCRMAnalyticsAlertDialogBuilder) {
    suspend fun collectSummary() {
        // collectLatest drops work on an older state when a newer one is emitted.
        fragment.mViewModel.summaryResponse.collectLatest { state ->
            when (state) {
                is Response.Failed -> {
                    loadingDialog.element?.dismiss()
                    return@collectLatest
                }
                is Response.Fetching -> {
                    loadingDialog.element = loadingDialogBuilder.setLoadingLayout(context.getString(R.string.zcrma_loading)).show()
                    // Made non-cancelable so back presses or outside taps cannot close it while
                    // fetching.
                    loadingDialog.element?.setCancelable(false)
                    return@collectLatest
                }
                is Response.Success -> {
                    val layoutInflater = fragment.requireActivity().layoutInflater
                    // The inflater is cloned with a ThemeManager theme wrapper so the summary
                    // views take the library's current theme.
                    val bindingDialog = ViewSummaryBinding.inflate(layoutInflater.cloneInContext(ContextThemeWrapper(fragment.requireActivity().baseContext, ThemeManager.getThemeRes(context))))
                    fragment.setDashboardSummary(bindingDialog,state.data as VOCViewSummary)
                    // Share of the screen width: 0.7 for tablet portrait, checked first, 0.55 for
                    // landscape, else 0.9; a 1080 px wide screen at 0.9 gives 972 px.
                    val dialogWidthPercentage = if(DeviceOrientation.isTabletPortrait(context))
                        0.7
                    else if(DeviceOrientation.isLandscape(context))
                        0.55
                    else
                        0.9
                    val displayMetrics = context.resources.displayMetrics
                    val dialogWidth =  (displayMetrics.widthPixels * dialogWidthPercentage).toInt()
                    // The layout listener receives the same computed width and the summary dialog
                    // holder, for use once the view is laid out.
                    bindingDialog.root.viewTreeObserver.addOnGlobalLayoutListener(SummaryLayoutListener(bindingDialog,context,summaryDialog,dialogWidth))
                    // The loading dialog is cancelled just before the summary dialog replaces it.
                    loadingDialog.element?.cancel()
                    summaryDialog.element = summaryDialogBuilder.setView(bindingDialog.root).show()
                    summaryDialog.element?.window?.setLayout(dialogWidth,WindowManager.LayoutParams.WRAP_CONTENT)
                    // Any dismissal, including the close icon, calls updateEmptySummaryResponse on
                    // the view model.
                    summaryDialog.element?.setOnDismissListener { fragment.mViewModel.updateEmptySummaryResponse() }
                    bindingDialog.closeIcon.setOnClickListener {
                        loadingDialog.element?.dismiss()
                        summaryDialog.element?.dismiss()
                    }
                }
                // A null state leaves both dialogs untouched.
                null -> {}
            }
        }
    }
}
