/*
 * Shows a themed dialog with buttons that open the Apptics feedback or bug-report screen, and a
 * checkbox whose choice can turn shake detection off. onCreateView inflates the binding under the
 * current app theme. onViewCreated then styles the window, sizes it, sets fonts, wires the
 * listeners and finally swaps constraints for phone landscape. The checkbox value lives in
 * isShakeToFeedbackDisabled, which is saved with the instance state and written back to the
 * checkbox in onViewStateRestored.
 */
package com.zoho.crm.analyticsstudio.uiComponents.utility

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.common.ScreenMetricsCompat
import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.semiBoldTypeface
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.FragmentShakeToFeedbackDialogBinding
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.ShakeDetector

class ShakeToFeedbackDialog : DialogFragment() {
    private lateinit var binding: FragmentShakeToFeedbackDialogBinding
    /**
     * Mirrors the don't-show-again checkbox; nothing is stored until the close button reads it.
     */
    private var isShakeToFeedbackDisabled = false

    private fun setConstraints(context: Context) {
        // Only phone landscape gets another arrangement: constraints are cloned from the landscape
        // layout and applied onto the inflated root, which must be a ConstraintLayout with
        // matching view ids.
        if (DeviceDisplayType.isMobileLandscape(context)) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(
                context,
                R.layout.fragment_shake_to_feedback_dialog_mobile_land
            )
            constraintSet.applyTo(binding.root)
        }
    }

    private fun setLayout(context: Context) {
        // Tablets get a fixed 450 dp; otherwise the width is 70% of the screen in landscape or 80%
        // in portrait, e.g. a 1080 px portrait screen gives 864 px, while the height follows the
        // content.
        val width = if (DeviceDisplayType.isTablet(context)) {
            CommonUtils.dpToPx(450)
        } else {
            if (DeviceDisplayType.isLandscape(context)) {
                (ScreenMetricsCompat.getScreenSize(context).width * 0.7).toInt()
            } else {
                (ScreenMetricsCompat.getScreenSize(context).width * 0.8).toInt()
            }
        }
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setListeners() {
        binding.shakeToFeedbackClose.setOnClickListener {
            dismiss()
        }

        binding.shakeToFeedbackDontShowAgain.setOnCheckedChangeListener { buttonView, isChecked ->
            isShakeToFeedbackDisabled = isChecked
        }

        // The Apptics screen opens only while the fragment is attached to an activity, but the
        // dialog is dismissed either way.
        binding.shakeToFeedbackFeedbackBtn.setOnClickListener {
            activity?.let { activity ->
                // Theme used by the feedback screen
                Apptics.setFeedbackTheme(R.style.AppticsFeedbackThemeV2)
                Apptics.openFeedback(activity, reportBug = false)
            }
            dismiss()
        }

        binding.shakeToFeedbackClose.setOnClickListener {
            // The opt-out is stored and shake detection stopped only on close; leaving through the
            // feedback or bug buttons drops the checkbox choice.
            if (isShakeToFeedbackDisabled) {
                AppPreferenceManager.disableShakeToFeedback(it.context)
                ShakeDetector.disableShake()
            }
            dismiss()
        }

        binding.shakeToFeedbackReportBugBtn.setOnClickListener {
            activity?.let { activity ->
                Apptics.openFeedback(activity, reportBug = true)
            }
            dismiss()
        }
    }

    private fun setTypeface(context: Context) {
        binding.shakeToFeedbackDontShowAgain.typeface = context.regularTypeface
        binding.shakeToFeedbackFeedbackBtn.typeface = context.semiBoldTypeface
        binding.shakeToFeedbackTitle.typeface = context.semiBoldTypeface
        binding.shakeToFeedbackReportBugBtn.typeface = context.semiBoldTypeface
    }

    private fun updateUI(context: Context) {
        // When the dialog has a window, it dims the screen behind it at 0.9 and gets a rounded 8
        // dp background in the library's backgroundColor attribute.
        dialog?.window?.let { window ->
            window.attributes.dimAmount = .9f
            val drawable = GradientDrawable()
            drawable.setColor(context.getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.backgroundColor))
            drawable.cornerRadius = CommonUtils.dpToPx(8f).toFloat()
            window.setBackgroundDrawable(drawable)
        }
        val checkedColor = ContextCompat.getColor(context, R.color.shakeToFeedbackButtonBorderColor)
        val itemDisabledColor =
            context.getAttributeColor(R.attr.shakeToFeedbackCheckboxDisabledColor)
        // A ColorStateList uses the first matching state set, so checked boxes take the border
        // color and unchecked ones (a negative attribute means not checked) take the disabled
        // color.
        binding.shakeToFeedbackDontShowAgain.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                checkedColor,
                itemDisabledColor
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Wrapping the inflater in the current theme lets view.context resolve the theme
        // attributes that updateUI reads later.
        val themeId = ThemeManager.getCurrentThemeResourceId(inflater.context)
        binding = FragmentShakeToFeedbackDialogBinding.inflate(
            inflater.cloneInContext(
                ContextThemeWrapper(inflater.context, themeId)
            )
        )
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
            IS_SHAKE_TO_FEEDBACK_DISABLED,
            isShakeToFeedbackDisabled
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUI(view.context)
        setLayout(view.context)
        setTypeface(view.context)
        setListeners()
        setConstraints(view.context)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onViewCreated, so the binding exists; a null bundle keeps the defaults, and
        // setting isChecked fires the listener, which writes back the same value.
        savedInstanceState?.run {
            isShakeToFeedbackDisabled =
                savedInstanceState.getBoolean(IS_SHAKE_TO_FEEDBACK_DISABLED)
            binding.shakeToFeedbackDontShowAgain.isChecked = isShakeToFeedbackDisabled
        }
    }

    companion object {
        private const val IS_SHAKE_TO_FEEDBACK_DISABLED = "IS_SHAKE_TO_FEEDBACK_DISABLED"
    }
}
