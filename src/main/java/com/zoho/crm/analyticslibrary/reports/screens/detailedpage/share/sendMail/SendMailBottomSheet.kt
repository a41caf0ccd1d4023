/*
 * Collects mail recipients (users picked from a list plus comma-separated extra addresses), an
 * export file format and a choice between sending now or at a scheduled time, then passes them to
 * onSendClicked. All selections live in ReportsSendMailViewModel, which is scoped to the parent
 * fragment, so they outlast this sheet's own views; the sheet wipes them only on a fresh creation
 * or on Cancel. onResume rebuilds listeners and dropdown adapters every time, and
 * attachScheduleListeners starts a coroutine that mirrors the view model's selected date-time flow
 * into the date and time fields. On Send, shareThroughMail validates the input, then either sends
 * at once with a null Calendar or first checks that the scheduled time lies in the future.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.databinding.ReportSendMailBottomSheetBinding
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.QueryListDialogFragment
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DataSourceType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.mapFromRecordInfo
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import java.text.SimpleDateFormat
import com.zoho.crm.sdk.android.crud.ZCRMReport
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

class SendMailBottomSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var sendMailBottomSheetBinding: ReportSendMailBottomSheetBinding
    /**
     * Receives the recipient values as Longs, the extra addresses, the chosen file type and a
     * Calendar that is null for an immediate send and the scheduled time otherwise.
     */
    var onSendClicked: ((List<Long>, List<String>, ZCRMReport.FormattedFileType, Calendar?) -> Unit)? = null
    /**
     * The owner is the parent fragment, so this sheet must be shown as a child fragment
     * (requireParentFragment throws otherwise), and it shares one view model instance with the
     * parent.
     */
    private val sendMailViewModel: ReportsSendMailViewModel by viewModels({ requireParentFragment() })

    private lateinit var fileTypeAdapter: SpinnerAdapter
    private lateinit var sendOptionAdapter: SpinnerAdapter
    /**
     * Kept so attachScheduleListeners can cancel the previous collector before starting a new one,
     * since it runs on every resume.
     */
    private var dateCollectorJob: Job? = null
    override fun getTheme() = R.style.ExportReportBottomSheetDialogTheme

    /**
     * Peek height is 70% of the screen height, e.g. a 2000 px tall display gives a peek of 1400
     * px; the sheet still opens expanded and can be swiped away.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val height =
            requireContext().getContextThemeWrapper().resources.displayMetrics.heightPixels
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight =
            (height * 0.7).toInt()
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        (dialog as? BottomSheetDialog)?.behavior?.isHideable = true
        isCancelable = true
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        sendMailBottomSheetBinding = ReportSendMailBottomSheetBinding.inflate(
            LayoutInflater.from(requireContext().getContextThemeWrapper())
        )
        // Only a first creation clears the view model; after recreation (such as rotation)
        // savedInstanceState is non-null and the earlier selections are kept.
        if (savedInstanceState == null) {
            sendMailViewModel.clearData()
        }
        return sendMailBottomSheetBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so listeners, adapters and option lists are rebuilt each time the
        // sheet comes back to the foreground.
        setUpViews()
        setUpFontStyles()
        // Hands the stored selection back to updateDate after setUpViews has started the date
        // collector in attachScheduleListeners.
        val calendar = sendMailViewModel.selectedDateTime
        sendMailViewModel.updateDate(calendar)
    }

    private fun setUpFontStyles() {
        // Returns early when the fragment is detached, so the requireContext call below cannot
        // throw.
        context ?: return
        val context = requireContext()
        val style = FontManager.Style.Regular
        sendMailBottomSheetBinding.apply {
            sendMailTitle.typeface = FontManager.getFont(context, style)
            selectUsersInputLayout.typeface = FontManager.getFont(context, style)
            selectUsersTextView.typeface = FontManager.getFont(context, style)
            additionalUsersInputLayout.typeface = FontManager.getFont(context, style)
            additionalUsersTextView.typeface = FontManager.getFont(context, style)
            exportTypeInputLayout.typeface = FontManager.getFont(context, style)
            exportTypeTextView.typeface = FontManager.getFont(context, style)
            sendOptionInputLayout.typeface = FontManager.getFont(context, style)
            sendOptionTextView.typeface = FontManager.getFont(context, style)
            calendarInputLayout.typeface = FontManager.getFont(context, style)
            calendarTextView.typeface = FontManager.getFont(context, style)
            clockInputLayout.typeface = FontManager.getFont(context, style)
            clockTextView.typeface = FontManager.getFont(context, style)
            shareThroughMail.typeface = FontManager.getFont(context, style)
        }
    }

    private fun setUpViews() {
        sendMailBottomSheetBinding.apply {
            // Opens the user picker preloaded with the recipients already held in the view model,
            // so earlier picks appear as selected.
            selectUsersTextView.setOnClickListener {
                showSelectUsersDialog(
                    selectUsersTextView, sendMailViewModel.selectedRecipients
                )
                additionalUsersTextView.clearFocus()
            }
            // Returning false lets the default editor-action handling still run after focus is
            // cleared and the keyboard hidden.
            additionalUsersTextView.setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    view.clearFocus()
                    hideKeyboard()
                }
                false
            }
            additionalUsersTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

                // Validates on every edit so the error appears and disappears while the user
                // types, not only on Send.
                override fun afterTextChanged(s: Editable?) {
                    validateAdditionalRecipients()
                }
            })

            // Clears every field error first, so only problems found by this attempt are shown.
            shareThroughMail.setOnClickListener {
                selectUsersInputLayout.error = null
                additionalUsersInputLayout.error = null
                exportTypeInputLayout.error = null
                sendOptionInputLayout.error = null
                shareThroughMail()
            }
            // Clearing before dismiss means the next open starts empty; a swipe dismissal skips
            // this, but a fresh open still clears through onCreateView.
            btnCancel.setOnClickListener {
                sendMailViewModel.clearData()
                dismiss()
            }

            // Option lists are rebuilt from string resources, and selections are stored as these
            // display strings, so later comparisons against getString values rely on the same
            // locale.
            sendMailViewModel.apply {
                fileTypes = listOf(
                    getString(R.string.zcrma_export_format_pdf),
                    getString(R.string.zcrma_export_format_csv),
                    getString(R.string.zcrma_export_format_excel)
                )
                sendOptions = listOf(
                    getString(R.string.zcrma_send_immediately),
                    getString(R.string.zcrma_send_later)
                )
            }

            // An empty file type is taken as first-time setup; both defaults, PDF and send
            // immediately, are set only in that case.
            if (sendMailViewModel.selectedFileType.isEmpty()) {
                sendMailViewModel.selectedFileType =
                    getString(R.string.zcrma_export_format_pdf)

                sendMailViewModel.selectedSendOption =
                    getString(R.string.zcrma_send_immediately)
            }

            // Restores the schedule section and the button label from the stored option;
            // shareThroughMail later reads that label to choose between sending now and
            // scheduling.
            if (sendMailViewModel.selectedSendOption == getString(R.string.zcrma_send_later)) {
                scheduleContainer.visibility = View.VISIBLE
                shareThroughMail.setText(R.string.zcrma_send_later)
            } else {
                scheduleContainer.visibility = View.GONE
                shareThroughMail.setText(R.string.zcrma_send)
            }

            setFileFormatContent(requireContext().getContextThemeWrapper())

            setSendOptionContent(requireContext().getContextThemeWrapper())
        }
    }

    /**
     * Builds the format dropdown from fileTypes and tints its popup background from the current
     * theme.
     */
    private fun setFileFormatContent(context: Context) = sendMailBottomSheetBinding.apply {
        fileTypeAdapter = SpinnerAdapter(
            context.getContextThemeWrapper(),
            R.layout.custom_spinner_item,
            R.id.spinner_text,
            sendMailViewModel.fileTypes
        )

        exportTypeTextView.setAdapter(fileTypeAdapter)
        val dropDownBackground =
            ContextCompat.getDrawable(context, R.drawable.rounded_edge_background)
        // LightingColorFilter multiplies by black, which zeroes the drawable's RGB, then adds the
        // card color, so the popup takes exactly the theme's card color while keeping the
        // drawable's shape and alpha.
        dropDownBackground?.colorFilter =
            LightingColorFilter(
                Color.BLACK, getAttributeColor(
                    context.getContextThemeWrapper(), R.attr.componentCardBackgroundColor
                )
            )
        exportTypeTextView.setDropDownBackgroundDrawable(dropDownBackground)
        // The clicked position is mapped back through fileTypes, the same list the adapter was
        // built from.
        exportTypeTextView.setOnItemClickListener { _, _, position, _ ->
            sendMailViewModel.selectedFileType = sendMailViewModel.fileTypes[position]
        }

        // Passing false sets the text without filtering the adapter or opening the dropdown.
        exportTypeTextView.setText(sendMailViewModel.selectedFileType, false)
    }

    /**
     * Mirrors setFileFormatContent for the send-option dropdown and also wires the date and time
     * pickers.
     */
    private fun setSendOptionContent(context: Context) = sendMailBottomSheetBinding.apply {
        sendOptionAdapter = SpinnerAdapter(
            context.getContextThemeWrapper(),
            R.layout.custom_spinner_item,
            R.id.spinner_text,
            sendMailViewModel.sendOptions
        )

        sendOptionTextView.setAdapter(sendOptionAdapter)
        val dropDownBackground =
            ContextCompat.getDrawable(context, R.drawable.rounded_edge_background)
        dropDownBackground?.colorFilter = LightingColorFilter(
            Color.BLACK, getAttributeColor(
                context.getContextThemeWrapper(), R.attr.componentCardBackgroundColor
            )
        )

        sendOptionTextView.setDropDownBackgroundDrawable(dropDownBackground)

        sendOptionTextView.setOnItemClickListener { _, _, position, _ ->
            sendOptionInputLayout.error = null
            sendMailViewModel.selectedSendOption = sendMailViewModel.sendOptions[position]
            // Compares the position with the index of the send-later string; with the list [send
            // immediately, send later], picking position 1 shows the schedule section and relabels
            // the button.
            if (position == sendMailViewModel.sendOptions.indexOf(getString(R.string.zcrma_send_later))) {
                scheduleContainer.visibility = View.VISIBLE
                shareThroughMail.setText(R.string.zcrma_send_later)
            } else {
                scheduleContainer.visibility = View.GONE
                shareThroughMail.setText(R.string.zcrma_send)
            }
        }
        // Schedule listeners and the date collector are attached here, so they are reset each time
        // this method runs.
        attachScheduleListeners()
        sendOptionTextView.setText(sendMailViewModel.selectedSendOption, false)
    }

    private fun showSelectUsersDialog(
        autoCompleteTextView: AutoCompleteTextView, selectedUsers: List<RecordInfo>
    ) {
        // Checks connectivity before opening the picker; when offline it only shows a toast and
        // returns.
        if (!CommonUtils.isNetworkAvailable(sendMailBottomSheetBinding.root.context)) {
            ToastHelper.showLongToast(
                sendMailBottomSheetBinding.root.context, sendMailBottomSheetBinding.root.context.getString(
                    R.string.zcrma_unable_to_connect_try_again_later
                )
            )
            return
        }
        val queryListDialogFragment = QueryListDialogFragment.getInstance(
            selectedUsers, DataSourceType.Users::class.java.name
        )
        // The callbacks are assigned right after show; they fire later when the picker's buttons
        // are pressed.
        queryListDialogFragment.show(childFragmentManager, "SelectUserFragment")
        // Stores the picked users and writes their labels into the field; the missing-recipients
        // error is cleared only when at least one user was chosen.
        queryListDialogFragment.onPositiveButtonClicked = { selectedContent ->
            CRMAnalyticsQuery.Criteria.Value.Lookup(mutableListOf()).mapFromRecordInfo(
                sendMailBottomSheetBinding.root.context,
                selectedContent
            )
            sendMailViewModel.updateSelectedUsers(selectedContent.toMutableList())
            autoCompleteTextView.clearFocus()
            autoCompleteTextView.setText(convertRecordInfoToStringContent(selectedContent))
            if (selectedContent.isNotEmpty()) {
                sendMailBottomSheetBinding.selectUsersInputLayout.error = null
            }
        }

        // The negative button also applies whatever list the picker passes back, but leaves any
        // field error in place.
        queryListDialogFragment.onNegativeButtonClicked = { selectedContent ->
            CRMAnalyticsQuery.Criteria.Value.Lookup(mutableListOf()).mapFromRecordInfo(
                sendMailBottomSheetBinding.root.context,
                selectedContent
            )
            sendMailViewModel.updateSelectedUsers(selectedContent.toMutableList())
            autoCompleteTextView.clearFocus()
            autoCompleteTextView.setText(convertRecordInfoToStringContent(selectedContent))
        }
    }

    /**
     * Validates in order: address format first, then that some recipient exists; only when both
     * pass does it send or schedule.
     */
    private fun shareThroughMail() = sendMailBottomSheetBinding.apply {
        val additional = additionalUsersTextView.text.toString()
            .split(",").map { it.trim() }.filter { it.isNotEmpty() }
        
        when {
            // The view model checks the raw text, not the split list, so the format rules are the
            // ones it applies to the whole string.
            !sendMailViewModel.validateAdditionalRecipients(additionalUsersTextView.text.toString()) -> {
                additionalUsersInputLayout.error =
                    "${getString(R.string.zcrma_invalid_recipients_error)} and ${
                        getString(
                            R.string.zcrma_use_comma_to_sepearate
                        )
                    }"
            }

            // At least one picked user or one extra address is required.
            sendMailViewModel.selectedRecipients.isEmpty() && additional.isEmpty() -> {
                selectUsersInputLayout.error =
                    getString(R.string.zcrma_empty_recipients_error)
            }

            else -> {
                val validatedData: SendMailInfo
                // The button label chooses the path: the send label sends now with a null
                // Calendar, any other label goes through scheduling.
                if (shareThroughMail.text == requireContext().getString(R.string.zcrma_send)) {
                    validatedData =
                        sendMailViewModel.getValidatedDataAndClearContent(requireContext(),additional)
                    onSendClicked?.invoke(
                        validatedData.recipients,
                        validatedData.additionalUsers,
                        validatedData.fileType,
                        null
                    )
                } else {
                    validateAndScheduleMail(additional)
                }
            }
        }
    }

    private fun validateAndScheduleMail(additional: List<String>) {
        // The scheduled time must be strictly later than the current time, checked at the moment
        // Send is pressed; an equal or past time sets an error on the send-option field instead.
        if (sendMailViewModel.selectedDateTime.timeInMillis > Calendar.getInstance().timeInMillis) {
            with(
                sendMailViewModel.getValidatedDataAndClearContent(
                    requireContext(),additional
                )
            ) {
                // The Calendar passed here comes from the view model's validated data, not from
                // the fields on screen.
                onSendClicked?.invoke(
                    recipients,
                    additionalUsers,
                    fileType,
                    calendar
                )
            }
        } else {
            sendMailBottomSheetBinding.sendOptionInputLayout.error =
                getString(R.string.zcrma_invalid_scheduled_time_error)
        }
    }

    /**
     * Shares the error message with shareThroughMail so typing and sending show the same text.
     */
    private fun validateAdditionalRecipients() {
        sendMailBottomSheetBinding.apply {
            if (!sendMailViewModel.validateAdditionalRecipients(additionalUsersTextView.text.toString())) {
                additionalUsersInputLayout.error =
                    "${getString(R.string.zcrma_invalid_recipients_error)} and ${
                        getString(
                            R.string.zcrma_use_comma_to_sepearate
                        )
                    }"
            } else {
                additionalUsersInputLayout.error = null
            }
        }
    }

    private fun attachScheduleListeners() {
        sendMailBottomSheetBinding.apply {
            // Focus acts as the trigger: gaining focus opens the picker, and clearing focus at
            // once lets the next tap focus the field and open it again.
            calendarTextView.setOnFocusChangeListener { _, isFocused ->
                if (isFocused) {
                    showDatePicker()
                    clockTextView.clearFocus()
                    calendarTextView.clearFocus()
                }
            }
            clockTextView.setOnFocusChangeListener { _, isFocused ->
                if (isFocused) {
                    showTimePicker()
                    clockTextView.clearFocus()
                    calendarTextView.clearFocus()
                }
            }
        }
        // Cancels the collector from an earlier call so only one coroutine writes to the date and
        // time fields.
        dateCollectorJob?.cancel()
        // launchWhenStarted pauses collection while the fragment is below STARTED, so the fields
        // are not written while the sheet is stopped.
        dateCollectorJob = lifecycleScope.launchWhenStarted {
            // collectLatest drops the work for an older value as soon as a newer date-time
            // arrives.
            sendMailViewModel.selectedDateTimeFlow.collectLatest { selectedDate ->
                val dateFormat = ZCRMAnalyticsSDK.getInstance().mConfigs.dataFormatManager.getDateFormat()
                // The date pattern comes from the SDK configuration; the time always uses a
                // 12-hour pattern such as 03:45 PM.
                val dateFormatterDate = SimpleDateFormat(dateFormat)
                val dateFormatterTime = SimpleDateFormat("hh:mm a")
                
                sendMailBottomSheetBinding.calendarTextView.setText(dateFormatterDate.format(Date(selectedDate.timeInMillis)))
                sendMailBottomSheetBinding.clockTextView.setText(dateFormatterTime.format(Date(selectedDate.timeInMillis)))
                // Clears focus after writing so the focus listeners do not reopen a picker because
                // of this update.
                sendMailBottomSheetBinding.calendarTextView.clearFocus()
                sendMailBottomSheetBinding.clockTextView.clearFocus()
            }
        }
    }

    /**
     * Starts from the current instant and overwrites only hour and minute, so its date is today;
     * seconds and milliseconds stay as they are now.
     */
    private fun showTimePicker() {
        val selectedTimeListener =
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val selectedCalendar = Calendar.getInstance()
                selectedCalendar.set(
                    Calendar.MINUTE, minute
                )
                selectedCalendar.set(
                    Calendar.HOUR_OF_DAY, hourOfDay
                )

                sendMailViewModel.updateTime(selectedCalendar)
            }
        // Opens at the stored hour and minute; false selects the AM/PM picker, matching the
        // 12-hour display format.
        val timePicker = TimePickerDialog(
            requireContext().getContextThemeWrapper(),
            R.style.DatePicker,
            selectedTimeListener,
            sendMailViewModel.selectedDateTime?.get(Calendar.HOUR_OF_DAY) ?: 11,
            sendMailViewModel.selectedDateTime?.get(Calendar.MINUTE) ?: 12,
            false
        )
        // Buttons and window exist only after show, so the background and button colors are
        // applied after it.
        timePicker.show()
        timePicker.window?.setBackgroundDrawable(
            getAttributeDrawable(
                requireContext().getContextThemeWrapper(), R.attr.backgroundColor
            )
        )
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(
                getAttributeColor(
                    requireContext().getContextThemeWrapper(), R.attr.radioButtonColor
                )
            )
        timePicker.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(
                getAttributeColor(
                    requireContext().getContextThemeWrapper(), R.attr.customerTrendRed
                )
            )
    }

    /**
     * Starts from the current instant and sets year, month and day, so the time of day is the
     * current one; the month is zero-based as the picker reports it.
     */
    private fun showDatePicker() {
        val selectedDateListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val selectedCalendar = Calendar.getInstance()
                selectedCalendar.set(year, monthOfYear, dayOfMonth)
                val currentCalendar = Calendar.getInstance()
                currentCalendar.time = selectedCalendar.time 
                
                sendMailViewModel.updateDate(currentCalendar)
            }
        // Opens at the stored year, month and day from the view model.
        val datePicker = DatePickerDialog(
            requireContext().getContextThemeWrapper(),
            R.style.DatePicker,
            selectedDateListener,
            sendMailViewModel.selectedDateTime?.get(Calendar.YEAR) ?: 1,
            sendMailViewModel.selectedDateTime?.get(Calendar.MONTH) ?: 2,
            sendMailViewModel.selectedDateTime?.get(Calendar.DAY_OF_MONTH) ?: 5
        )
        // As with the time picker, styling must follow show because the buttons are created then.
        datePicker.show()
        datePicker.window?.setBackgroundDrawable(
            getAttributeDrawable(
                requireContext().getContextThemeWrapper(), R.attr.backgroundColor
            )
        )
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(
                getAttributeColor(
                    requireContext().getContextThemeWrapper(), R.attr.radioButtonColor
                )
            )
        datePicker.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(
                getAttributeColor(
                    requireContext().getContextThemeWrapper(), R.attr.customerTrendRed
                )
            )
    }

    /**
     * Joins the labels with a comma and a space, e.g. labels A and B give "A, B"; an empty list
     * gives an empty string.
     */
    private fun convertRecordInfoToStringContent(users: List<RecordInfo>): String {
        return users.map { it.label }.joinToString(", ")
    }

    /**
     * Uses the fragment view's window token, falling back to the activity's focused view when the
     * fragment has no view; if neither exists nothing is hidden.
     */
    private fun hideKeyboard() {
        val inputMethodManager =
            sendMailBottomSheetBinding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view?.windowToken?.let {
            inputMethodManager.hideSoftInputFromWindow(it, 0)
        }
            ?: activity?.currentFocus?.windowToken?.let {
                inputMethodManager.hideSoftInputFromWindow(
                    it, 0
                )
            }
    }
}
