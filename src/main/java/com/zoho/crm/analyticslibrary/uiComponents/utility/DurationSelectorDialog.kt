/*
 * Builds an alert dialog that offers two period choices as radio buttons and reports the pick
 * through a callback: 0 for the current period, 1 for the previous one. Both constructors run
 * setup, which fills the option labels from the shared report data, pads and sets the title, binds
 * the radio texts and handlers, and sets the inflated layout as the dialog content. show keeps the
 * created dialog so that a radio handler can close it before calling back.
 */
package com.zoho.crm.analyticslibrary.uiComponents.utility

import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.databinding.DurationSelectorBinding
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.second

internal class DurationSelectorDialog : ZCRMAnalyticsAlertDialogBuilder {
    /**
     * Assigned at the end of setup. The radio handlers read it only when a button changes, so the
     * late assignment is still in time.
     */
    private lateinit var listener : (Int) -> Unit
    private var mDialog: AlertDialog? = null

    /**
     * Creates the DurationSelectorDialog with the given theme.
     *
     * @param context the parent context
     * @param themeResId the resource ID of the theme to apply to this alert dialog
     */
    constructor(context: Context, listener: (Int) -> Unit,themeResId: Int) : super(context, themeResId) {
        setup(listener)
    }

    /**
     * Takes the dialog theme from the dialogTheme attribute of the context's theme wrapper.
     */
    constructor(context: Context, listener: (Int) -> Unit)  : super(context, context.getContextThemeWrapper().getAttributeValue(R.attr.dialogTheme)) {
        setup(listener)
    }

    private val binding: DurationSelectorBinding by lazy { DurationSelectorBinding.inflate(LayoutInflater.from(context)) }

    private fun setup(listener : (Int) -> Unit) {
        options = buildOptions()
        val textView = titleView
        textView.setPadding(CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16))
        setTitle(R.string.zcrma_choose_range)
        setRadioButtonText()
        setView(binding.root)
        this.listener = listener
    }

    private var options: List<String> = arrayListOf()

    private fun buildOptions() : ArrayList<String>{
        val secondarylabel = Reports.reportsData.secondaryValueLabel
        // A missing label, or the literal placeholder string, falls back to the two localized
        // default labels. Otherwise the secondary label comes first and pSecondaryValueLabel
        // second, and the !! requires that second label to be non-null.
        return if (secondarylabel == null || secondarylabel == "\${EMPTY}") {
            arrayListOf(context.getString(R.string.zcrma_current_period),context.getString(R.string.zcrma_prev_period))
        } else {
            arrayListOf(secondarylabel,Reports.reportsData.pSecondaryValueLabel!!)
        }
    }

    private fun setRadioButtonText() {
        with(binding.prevPeriod) {
            typeface = FontManager.getFont(context, FontManager.Style.Regular)
            text = options.second()
            // Index 1 matches options.second(). The dialog is cancelled first; that step is
            // skipped while mDialog is still null, before show has run.
            setOnCheckedChangeListener { _, b ->
                mDialog?.cancel()
                listener.invoke(1)
            }
            buttonTintList = getThemedColorState()
        }
        with(binding.currentPeriod) {
            typeface = FontManager.getFont(context, FontManager.Style.Regular)
            text = options.first()
            setOnCheckedChangeListener { _, b ->
                mDialog?.cancel()
                listener.invoke(0)
            }
            buttonTintList = getThemedColorState()
        }
    }

    override fun show(): AlertDialog? {
        // Keeps the shown dialog so the radio handlers can cancel it.
        return super.show().also { mDialog = it }
    }
}
