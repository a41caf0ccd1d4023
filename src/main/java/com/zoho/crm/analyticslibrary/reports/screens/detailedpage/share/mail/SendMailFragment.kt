/*
 * Collects the options for mailing a report and passes them to the host through onSendClicked,
 * either as a dialog or embedded in a layout, as chosen by the isDialog argument. Two child
 * fragments take turns in rootContent: MailDetailsFragment is the base screen, and
 * SelectUsersFragment is pushed onto the child back stack above it. The send button's text records
 * which one is showing and decides what a click does. The view model's enableSend flow and the
 * recipient count callback both set whether the button is enabled. The date and time pickers write
 * into the view model and call validateAllData when they close.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.SendMailLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.uiUtils.containsFragment

import kotlinx.coroutines.flow.collectLatest

import java.lang.ref.WeakReference
import java.util.Calendar
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.util.Date
import java.util.TimeZone


internal class SendMailFragment : DialogFragment(), SendMailEvent {

    val viewModel: SendMailViewModel by viewModels()
    var onDismissClicked: (() -> Unit)? = null
    var onSendClicked: ((List<ZCRMUser>, List<String>, ZCRMReport.FormattedFileType, Calendar?) -> Unit)? = null
    /**
     * Read from the arguments again in onCreateView, so the layout choice doesn't depend on
     * onCreateDialog having run first.
     */
    private var isDialog: Boolean = false
    private lateinit var binding: SendMailLayoutBinding
    private lateinit var mailDetailsFragment: MailDetailsFragment
    private lateinit var selectUsersFragment: SelectUsersFragment

    companion object {
        /**
         * The flag goes into the arguments bundle so that it is restored when the framework
         * recreates the fragment.
         */
        fun newInstance(isDialog: Boolean): SendMailFragment {
            val fragment = SendMailFragment()
            val args = Bundle()
            args.putBoolean(IS_DIALOG, isDialog)
            fragment.arguments = args
            return fragment
        }

        const val TAG = "SendMailFragment"
        private const val IS_DIALOG = "isDialog"
        const val CALENDAR_TAG = "MailCalendarFragment"
        const val CLOCK_TAG = "MailClockFragment"
    }

    /**
     * Sizing happens in the show listener, once the window exists. For example, a 1080x1920
     * portrait screen gives 540x768, and a 1920x1080 landscape screen gives 960x756. Because the
     * dialog isn't cancelable, only the cancel, navigation and send actions close it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        context?.let {
            isDialog = arguments?.getBoolean(IS_DIALOG, false) ?: false
            val wrapper = ContextThemeWrapper(it, ThemeManager.getThemeRes(it))
            dialog.setOnShowListener { dialogInterface ->
                dialog.setCancelable(false)
                val backDrawable = ColorDrawable()
                backDrawable.color = wrapper.getAttributeColor(R.attr.alertDialogBackgroundColor)
                dialog.window?.setBackgroundDrawable(backDrawable)
                // Half the screen width; the height share depends on the orientation
                val width = (resources.displayMetrics.widthPixels * 0.5).toInt()
                val isLandscape = DeviceDisplayType.isLandscape(it)
                val height = (resources.displayMetrics.heightPixels * if (isLandscape) 0.7 else 0.4).toInt()
                dialog.window?.setLayout(width, height)
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is cloned with the library theme so that the layout resolves the library's
        // theme attributes instead of the activity's.
        val contextThemeWrapper = ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))
        val cloneInflater = inflater.cloneInContext(contextThemeWrapper)
        binding = SendMailLayoutBinding.inflate(cloneInflater, null, false)
        isDialog = arguments?.getBoolean(IS_DIALOG, false) ?: false
        applyDeviceSpecificConfigurations()
        context?.let {
            val title: String = getString(R.string.zcrma_send_as_mail)
            binding.toolBar.title = title
        }

        // While the recipient list is on screen, the button acts as OK and stays enabled whatever
        // the flow emits. Collection pauses while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.enableSend.collectLatest {
                enableSendButton(childFragmentManager.containsFragment("SelectUsersFragment") || it)
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation, the existing details child is found by its tag and reused rather than
        // added again.
        mailDetailsFragment = childFragmentManager.findFragmentByTag("MailDetailsFragment") as? MailDetailsFragment ?: MailDetailsFragment()
        selectUsersFragment = SelectUsersFragment()
        // With zero selected users the button is disabled; one or more enables it.
        selectUsersFragment.onSelectedUserCountChanged = { count ->
            enableSendButton(count > 0)
        }

        // If the recipient list was on top when the state was saved, showSelectRecipient runs
        // again so the button text reads OK; otherwise the details screen is added.
        if (childFragmentManager.findFragmentByTag("SelectUsersFragment") != null) showSelectRecipient() else showDetails(false)
        attachObservers()
    }

    private fun applyDeviceSpecificConfigurations() {
        // Dialog mode keeps the toolbar but drops its navigation icon. Embedded mode hides the
        // toolbar and cancel button and centres a full-width send button.
        if (isDialog) binding.toolBar.navigationIcon = null
        else {
            binding.toolBar.visibility = View.GONE
            binding.cancelButton.visibility = View.GONE
            binding.actionLayout.gravity = Gravity.CENTER
            binding.sendButton.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun attachObservers() {
        binding.sendButton.setOnClickListener {
            performPositiveAction()
        }
        binding.cancelButton.setOnClickListener {
            performNegativeAction()
        }
        binding.toolBar.setNavigationOnClickListener {
            performNegativeAction()
        }
    }

    /**
     * Resets the button text to the send string, which performPositiveAction compares against.
     * Going back pops the recipient list. Otherwise the details fragment is added only if it isn't
     * already attached, so it is never added twice.
     */
    override fun showDetails(isBack: Boolean) {
        binding.sendButton.typeface = context?.let { FontManager.getFont(it, FontManager.Style.Regular) }
        binding.sendButton.text = getString(R.string.zcrma_send)
        if (isBack) {
            childFragmentManager.popBackStack()
        } else if (!mailDetailsFragment.isAdded) {
            childFragmentManager.beginTransaction().add(binding.rootContent.id, mailDetailsFragment, "MailDetailsFragment").commit()
        }
    }

    /**
     * Replace plus addToBackStack, so one pop brings back the details screen; the OK text makes
     * the next click return there too.
     */
    override fun showSelectRecipient() {
        binding.sendButton.text = getString(R.string.zcrma_ok)
        childFragmentManager.beginTransaction().replace(
            binding.rootContent.id, selectUsersFragment, "SelectUsersFragment").addToBackStack("SelectUsersFragment").commit()

    }

    /**
     * The button is enabled before the picker opens; the picker's dismiss listener then calls
     * validateAllData.
     */
    override fun showCalendar() {
        enableSendButton(true)
        showMaterialCalendar()
    }

    override fun showClock() {
        enableSendButton(true)
        showMaterialClock()
    }

    fun enableSendButton(enable: Boolean) {
        binding.sendButton.isEnabled = enable
        // A disabled button is drawn at 30% opacity.
        binding.sendButton.alpha = if (enable) 1.0f else 0.3f
    }

    private fun performPositiveAction() {
        // Which screen is showing is read from the button text, so any text change made elsewhere
        // must match the send string or clicks will navigate back.
        if (binding.sendButton.text == getString(R.string.zcrma_send)) {
            send()
        } else showDetails(true)
    }

    /**
     * Returns true when it handled the action by leaving the recipient list, clearing the
     * selection first. Returns false when it closed the whole screen.
     */
    private fun performNegativeAction(): Boolean {
        return if (childFragmentManager.findFragmentByTag("SelectUsersFragment") != null) {
            viewModel.clearSelectedRecipients()
            showDetails(true)
            true
        } else {
            close()
            false
        }
    }

    private fun send() {
        // The view model hands back the recipients, additional users, file type and optional
        // schedule, and clears them. The host callback fires before the screen closes.
        val selectedData = viewModel.getSelectedDataAndClearContent(requireContext())
        onSendClicked?.invoke(selectedData.recipients, selectedData.additionalUsers, selectedData.fileType, selectedData.scheduledTime)
        if (isDialog) dialog?.dismiss() else onDismissClicked?.invoke()
    }

    private fun close() {
        if (isDialog) this.dialog?.dismiss()
        onDismissClicked?.invoke()
    }

    /**
     * Lets the host route a system back press; true means it was consumed here.
     */
    fun back(): Boolean {
        return performNegativeAction()
    }

    /**
     * Returns false when the child back stack is empty, or when popBackStack throws
     * IllegalStateException, as it can after the state has been saved.
     */
    fun pop(): Boolean {
        return try {
            if (childFragmentManager.backStackEntryCount == 0) false
            else {
                childFragmentManager.popBackStack()
                true
            }
        } catch (e: java.lang.IllegalStateException) {
            false
        }
    }

    /**
     * The calendar starts at today in UTC, and the forward validator blocks days before now.
     */
    private fun showMaterialCalendar() {
        val constraints =
            CalendarConstraints.Builder().setStart(MaterialDatePicker.todayInUtcMilliseconds()).setValidator(DateValidatorPointForward.now()).build()

        val builder = MaterialDatePicker.Builder.datePicker()
            .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            .setCalendarConstraints(constraints)
            .setTheme(R.style.DatePickerTheme)
        val picker = builder.build()
        // The picker listeners hold the view model only weakly.
        val weakPicker = WeakReference(viewModel)

        picker.addOnPositiveButtonClickListener { millis ->
            weakPicker.get()?.let {
                // The picked millis are UTC midnight; the date is read in UTC and set in the default time zone.
                val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                utcCalendar.time = Date(millis)
                val calendar = Calendar.getInstance()
                calendar.clear()
                // Example: picking 5 March gives 5 March 00:00 UTC, which is still 4 March local
                // time in a zone behind UTC. Reading the fields in UTC keeps the 5th, and clear()
                // zeroes the time fields so the result is local midnight of that day.
                calendar.set(utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH), utcCalendar.get(Calendar.DAY_OF_MONTH))
                it.updateDate(calendar)
            }
        }

        picker.addOnDismissListener {
            // Runs whether the picker was confirmed or cancelled.
            weakPicker.get()?.validateAllData(requireContext())
        }
        picker.show(childFragmentManager, CALENDAR_TAG)
    }

    private fun showMaterialClock() {
        val currentTime: Calendar = Calendar.getInstance()
        // The picker opens at the current hour and minute, passed as a 0 to 23 hour, although it
        // displays in 12-hour format.
        val pickerTheme = R.style.TimePickerTheme

        // 12-hour clock format
        val materialTimePicker = MaterialTimePicker.Builder().setTimeFormat(TimeFormat.CLOCK_12H)
            .setHour(currentTime.get(Calendar.HOUR_OF_DAY))
            .setMinute(currentTime.get(Calendar.MINUTE))
            .setTheme(pickerTheme)
            .build()

        val weakPicker = WeakReference(viewModel)

        materialTimePicker.addOnPositiveButtonClickListener { view ->
            weakPicker.get()?.let {
                // Only the hour and minute are replaced, so the date and seconds stay those of the
                // moment of the click. For example, picking 2:30 PM gives today at 14:30 plus the
                // current seconds.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.MINUTE, materialTimePicker.minute)
                calendar.set(Calendar.HOUR_OF_DAY, materialTimePicker.hour)
                it.updateTime(calendar)

            }
        }

        materialTimePicker.addOnDismissListener {
            // As with the calendar, this runs on both confirm and cancel.
            weakPicker.get()?.validateAllData(requireContext())
        }

        // Shown on the child fragment manager under CLOCK_TAG, just as the calendar uses
        // CALENDAR_TAG.
        materialTimePicker.show(childFragmentManager, CLOCK_TAG)
    }
}
