/*
 * Caps the summary dialog's height at 70% of the screen once its content is laid out, keeping the
 * given width.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.content.Context
import android.view.ViewTreeObserver

import androidx.appcompat.app.AlertDialog

import com.zoho.crm.analyticslibrary.databinding.ViewSummaryBinding

import kotlin.jvm.internal.Ref

internal class SummaryLayoutListener(
    private val popupViewBinding: ViewSummaryBinding,
    private val context: Context,
    private val summaryDialog: Ref.ObjectRef<AlertDialog?>,
    private val width: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the check runs only on the first layout pass.
        popupViewBinding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bodyHeight = popupViewBinding.root.measuredHeight
        val layoutHeight = (0.7 * context.resources.displayMetrics.heightPixels).toInt()
        // Example: on a 2000 px tall screen the cap is 1400 px; content measuring 1600 px resizes
        // the dialog, 1200 px leaves it unchanged.
        if (bodyHeight > layoutHeight) {
            summaryDialog.element?.window?.setLayout(width, layoutHeight)
        }
    }
}
