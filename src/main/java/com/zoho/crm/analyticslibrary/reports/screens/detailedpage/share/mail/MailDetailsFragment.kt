/*
 * Builds and runs the details part of a send-mail form: recipients, extra addresses, export
 * format, send option and schedule date and time. All form state lives in a SendMailViewModel
 * owned by the parent fragment, so it outlives this fragment's view. onCreateView inflates a
 * themed layout, sets fonts and fills the option lists and defaults. onResume rebuilds the
 * dropdowns and listeners and redraws values from that model. Date, time and recipient pickers are
 * opened by the parent through SendMailEvent, and the date and time fields are redrawn by
 * collecting selectedDateTimeFlow.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.MailDetailsLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class MailDetailsFragment : Fragment() {
    companion object {
        const val TAG = "MailDetailsFragment"
    }

    lateinit var binding: MailDetailsLayoutBinding
    /**
     * Scoped to the parent fragment, so this fragment and its parent share one instance;
     * requireParentFragment throws if this fragment is not hosted inside another fragment.
     */
    private val parentViewModel by viewModels<SendMailViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    private lateinit var fileTypeAdapter: SpinnerAdapter
    private lateinit var sendOptionAdapter: SpinnerAdapter
    /**
     * Holds the date/time collector so each call to attachListeners can cancel the previous one
     * before launching a new one.
     */
    private var dateTimeJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The theme wrapper makes inflated views resolve the library theme's attributes instead of
        // the host activity's.
        val themeWrapper =
            ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))
        val themedInflater = inflater.cloneInContext(themeWrapper)
        binding =
            MailDetailsLayoutBinding.inflate(themedInflater, null, false)
        if (context != null) {
            attachListeners()
            setUpFontStyles()

            // The lists are rebuilt from string resources each time the view is created, and the
            // adapters made in onResume read them, so they must be set first.
            parentViewModel.fileTypes = listOf(
                getString(R.string.zcrma_export_format_pdf),
                getString(R.string.zcrma_export_format_csv),
                getString(R.string.zcrma_export_format_excel)
            )
            parentViewModel.sendOptions =
                listOf(getString(R.string.zcrma_send_immediately), getString(R.string.zcrma_send_later))

            // Defaults apply only when no file type is chosen yet, so a selection made before the
            // view was recreated is kept; the send option default is set in the same step.
            if (parentViewModel.selectedFileType.isEmpty()) {
                parentViewModel.selectedFileType = getString(R.string.zcrma_export_format_pdf)
                parentViewModel.selectedSendOption = getString(R.string.zcrma_send_immediately)
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            setFileFormatContent(it)
            setSendOptionContent(it)
            attachListeners()
            // The send option is compared by its localized text, so the schedule section reappears
            // on resume only when "send later" was stored.
            if (parentViewModel.selectedSendOption == getString(R.string.zcrma_send_later)) {
                binding.scheduleContainer.visibility = View.VISIBLE
            }
            setSelectedRecipients()
            parentViewModel.updateDate(parentViewModel.selectedDateTime)
        }
    }

    private fun attachListeners() {
        // Focus is used as a tap trigger; clearing it afterwards lets the next tap gain focus
        // again and reopen the picker.
        binding.calendarTextView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                (parentFragment as? SendMailEvent)?.showCalendar()
                view.clearFocus()
            }
        }

        binding.clockTextView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                (parentFragment as? SendMailEvent)?.showClock()
                view.clearFocus()
            }
        }

        binding.selectUsersTextView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                (parentFragment as? SendMailEvent)?.showSelectRecipient()
            }
        }

        // Returning false lets the default editor action handling still run after validation.
        binding.additionalUsersTextView.setOnEditorActionListener { _, _, _ ->
            handleAdditionalUsersValidation()
            false
        }

        binding.additionalUsersTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handleAdditionalUsersValidation()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        dateTimeJob?.cancel()
        // launchWhenStarted pauses collection while the lifecycle is below STARTED, and
        // collectLatest drops work on an older value when a newer one arrives.
        dateTimeJob = lifecycleScope.launchWhenStarted {
            parentViewModel.selectedDateTimeFlow.collectLatest { calendar ->
                val sdf = SimpleDateFormat(
                    ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat()
                )
                // Twelve-hour time with a marker, so 14:05 shows as "02:05 PM"; the date pattern
                // comes from the SDK's configured format.
                val timeSdf = SimpleDateFormat("hh:mm a")

                binding.calendarTextView.setText(sdf.format(Date(calendar.timeInMillis)))
                binding.clockTextView.setText(timeSdf.format(Date(calendar.timeInMillis)))

                // Setting text can leave these fields focused, and a focused field would not
                // trigger its picker on the next tap.
                binding.calendarTextView.clearFocus()
                binding.clockTextView.clearFocus()
            }
        }
    }

    private fun handleAdditionalUsersValidation() {
        binding.additionalUsersInputLayout.error = if (parentViewModel.validateAdditionalUsers(
                binding.additionalUsersTextView.text.toString().trim()
            )
        ) {
            null
        } else {
            getString(R.string.zcrma_use_comma_to_sepearate)
        }
        if (binding.additionalUsersInputLayout.error == null) {
            parentViewModel.setAdditionalRecipients(binding.additionalUsersTextView.text.toString()
                .split(",").map { it.trim() }.filter { it.isNotEmpty() })
            parentViewModel.validateAllData(requireContext())
        } else {
            parentViewModel.validateAllData(requireContext())
            parentViewModel.additionalRecipients = null
        }
    }

    private fun setFileFormatContent(context: Context) {
        fileTypeAdapter = SpinnerAdapter(
            getContextThemeWrapper(context),
            R.layout.custom_spinner_item,
            R.id.spinner_text,
            parentViewModel.fileTypes
        )
        binding.exportTypeTextView.setAdapter(fileTypeAdapter)

        val background = ContextCompat.getDrawable(context, R.drawable.rounded_edge_background)
        // LightingColorFilter with BLACK as multiplier zeroes every channel and then adds the
        // themed card color, so the drawable keeps its rounded shape but takes exactly that color.
        background?.colorFilter = LightingColorFilter(
            Color.BLACK, getAttributeColor(
                getContextThemeWrapper(context),
                R.attr.componentCardBackgroundColor
            )
        )
        binding.exportTypeTextView.setDropDownBackgroundDrawable(background)
        binding.exportTypeTextView.setOnItemClickListener { _, _, position, _ ->
            parentViewModel.selectedFileType = parentViewModel.fileTypes[position]
        }
        // Passing false sets the shown text without filtering the dropdown list down to the
        // current value.
        binding.exportTypeTextView.setText(parentViewModel.selectedFileType, false)
    }

    private fun setSelectedRecipients() {
        val recipients = parentViewModel.selectedRecipients
        val recipientsStringBuilder = StringBuilder()
        // Names are joined with ", " except after the last one, so ["A", "B"] gives "A, B" and an
        // empty list gives empty text.
        recipients.forEachIndexed { index, recipient ->
            recipientsStringBuilder.append(recipient.fullName)
            if (index != recipients.size - 1) {
                recipientsStringBuilder.append(", ")
            }
        }
        binding.selectUsersTextView.setText(recipientsStringBuilder)
    }

    private fun setSendOptionContent(context: Context) {
        sendOptionAdapter = SpinnerAdapter(
            getContextThemeWrapper(context),
            R.layout.custom_spinner_item,
            R.id.spinner_text,
            parentViewModel.sendOptions
        )
        binding.sendOptionTextView.setAdapter(sendOptionAdapter)

        val background = ContextCompat.getDrawable(context, R.drawable.rounded_edge_background)
        background?.colorFilter = LightingColorFilter(
            Color.BLACK, getAttributeColor(
                getContextThemeWrapper(context),
                R.attr.componentCardBackgroundColor
            )
        )
        binding.sendOptionTextView.setDropDownBackgroundDrawable(background)
        binding.sendOptionTextView.setOnItemClickListener { _, _, position, _ ->
            parentViewModel.selectedSendOption = parentViewModel.sendOptions[position]
            // If "send later" were missing from the list, indexOf returns -1 and no position
            // matches. INVISIBLE hides the section but keeps its layout space. attachListeners is
            // called again here so the date/time collector is restarted when scheduling becomes
            // visible.
            if (position == parentViewModel.sendOptions.indexOf(getString(R.string.zcrma_send_later))) {
                binding.scheduleContainer.visibility = View.VISIBLE
                attachListeners()
            } else {
                binding.scheduleContainer.visibility = View.INVISIBLE
            }
        }
        binding.sendOptionTextView.setText(parentViewModel.selectedSendOption, false)
    }

    private fun setUpFontStyles() {
        // Returns when the fragment is detached, so requireContext on the next line cannot throw.
        context ?: return
        val context = requireContext()
        binding.selectUsersInputLayout.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)
        binding.selectUsersTextView.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)

        binding.additionalUsersInputLayout.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)
        binding.additionalUsersTextView.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)

        binding.exportTypeInputLayout.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)
        binding.exportTypeTextView.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)

        binding.sendOptionInputLayout.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)
        binding.sendOptionTextView.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)

        binding.calendarInputLayout.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)
        binding.calendarTextView.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)

        binding.clockInputLayout.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)
        binding.clockTextView.typeface =
            FontManager.getFont(context, FontManager.Style.Regular)
    }
}
