/*
 * Hosts a filter editor that swaps a details child fragment and a calendar child fragment in one
 * container, either as a fixed-size dialog or embedded in a parent fragment's back stack. The
 * isDialog argument decides the toolbar and button layout, how the editor closes (dismissing the
 * dialog, or calling onDismissClicked or popping the parent stack), and whether a back-press
 * callback is registered. The calendar is opened only from outside through showCalendar, which
 * enables that callback so one back press returns to the details. The positive button pops the
 * calendar if it is showing; otherwise it validates the details and hands the shared view model's
 * criteria to onApplyClicked.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.SendMailLayoutBinding
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.ReportDetailedViewModel
import com.zoho.crm.analyticslibrary.theme.ThemeManager

class FilterDialogFragment: DialogFragment() {

    companion object {
        const val TAG = "FilterDialogFragment"
        private const val IS_DIALOG = "isDialog"
        const val FILTER_BACK_STACK = "FilterBackStack"
        const val CALENDAR_BACK_STACK = "FilterCalendarBackStack"

        /**
         * The flag goes into arguments rather than a field, so onCreateDialog and onCreateView can
         * read it again after the fragment is recreated.
         */
        fun newInstance(isDialog: Boolean): FilterDialogFragment {
            val fragment = FilterDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_DIALOG, isDialog)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var filterFragment: FilterDetailsFragment
    private lateinit var calendarFragment: FilterCalendarFragment
    private lateinit var binding: SendMailLayoutBinding
    private var isDialog = false

    var onApplyClicked: ((Any?) -> Unit)? = null
    var onClearClicked: (() -> Unit)? = null
    var onDismissClicked : (() -> Unit)? = null

    /**
     * The view model is scoped to the parent fragment, so the criteria edited by the child
     * fragments are the same ones apply() passes out; requireParentFragment throws if this is not
     * nested in a fragment.
     */
    private val parentViewModel : ReportDetailedViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        context?.let { context ->
            isDialog = arguments?.getBoolean(IS_DIALOG, false) == true
            val themeId = ThemeManager.getThemeRes(context)
            val themedContext = ContextThemeWrapper(context, themeId)
            // Sizing happens in the show listener, once the window exists. It is half the screen
            // wide, and 70% of the height in landscape or 40% otherwise; for example, 1080×1920 in
            // portrait gives 540×768.
            dialog.setOnShowListener {
                // Not cancelable, so the dialog closes only through the buttons.
                dialog.setCancelable(false)
                val transparentBackground = ColorDrawable()
                val color = getAttributeColor(
                    themedContext,
                    com.zoho.crm.analyticslibrary.R.attr.alertDialogBackgroundColor
                )
                transparentBackground.color = color
                dialog.window?.setBackgroundDrawable(transparentBackground)
                dialog.window?.setLayout(
                    (resources.displayMetrics.widthPixels * 0.5).toInt(),
                    (resources.displayMetrics.heightPixels * (if (DeviceDisplayType.isLandscape(context)) 0.7 else 0.4)).toInt(),
                )
            }
        }
        return dialog
    }

    /**
     * Starts disabled and is enabled only by showCalendar, so it intercepts back presses only
     * while the calendar could be on top.
     */
    private val onBackPressedDispatcher = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val backStackEntry = childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1)
            // If the top entry is not the details entry, it pops the calendar. Otherwise it
            // disables itself before re-dispatching, so the press goes to the next handler instead
            // of looping back here.
            if (backStackEntry.name != FILTER_BACK_STACK) {
                childFragmentManager.popBackStack()
                isEnabled = false
            } else {
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val themedInflater = inflater.cloneInContext((ContextThemeWrapper(activity,ThemeManager.getThemeRes(requireContext()))))
        binding = SendMailLayoutBinding.inflate(themedInflater, null, false)
        isDialog = arguments?.getBoolean(IS_DIALOG, false) == true
        applyDeviceSpecificConfigurations()
        getContext()?.let {
            ContextThemeWrapper(it, ThemeManager.getThemeRes(it))
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!isDialog) {
            onBackPressedDispatcher.remove()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Children found by tag after recreation are reused; otherwise new instances are made, and
        // the calendar is kept under the tag "MailCalendarFragment".
        filterFragment = childFragmentManager.findFragmentByTag("FilterDetailsFragment") as? FilterDetailsFragment ?: FilterDetailsFragment()
        calendarFragment = childFragmentManager.findFragmentByTag("MailCalendarFragment") as? FilterCalendarFragment ?: FilterCalendarFragment()
        // Pushes the details only when absent, so recreation does not stack a second copy.
        if (childFragmentManager.findFragmentByTag("FilterDetailsFragment") == null) {
            showDetails()
        }
        // Only embedded mode registers the callback, tied to the view lifecycle; onDestroyView
        // also removes it.
        if (!isDialog) {
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                onBackPressedDispatcher
            )
        }
        attachObservers()
    }

    private fun applyDeviceSpecificConfigurations() {
        if (isDialog) {
            binding.apply {
                toolBar.navigationIcon = null
            }
        } else {
            binding.apply {
                toolBar.isVisible = false
                cancelButton.isVisible = false
                actionLayout.gravity = Gravity.CENTER
                sendButton.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    fun showCalendar() {
        // The positive button reads OK while the calendar is open, and showDetails sets it back to
        // the send text.
        binding.sendButton.text = getString(com.zoho.crm.analyticslibrary.R.string.zcrma_ok)
        onBackPressedDispatcher.isEnabled = true
        childFragmentManager.beginTransaction()
            .replace(binding.rootContent.id, calendarFragment, "MailCalendarFragment")
            .addToBackStack(CALENDAR_BACK_STACK)
            .commit()
    }

    private fun attachObservers() {
        binding.apply {
            sendButton.setOnClickListener {
                performPositiveAction()
            }
            cancelButton.setOnClickListener {
                performNegativeAction()
            }
            toolBar.setNavigationOnClickListener {
                performNegativeAction()
            }
        }
    }

    private fun performPositiveAction() {
        // The calendar tag is checked first, so the positive button closes the calendar before it
        // can apply anything.
        if (childFragmentManager.findFragmentByTag("MailCalendarFragment") != null) {
            childFragmentManager.popBackStack()
        } else if (childFragmentManager.findFragmentByTag("FilterDetailsFragment") != null) {
            val fragment = childFragmentManager.findFragmentByTag("FilterDetailsFragment") as FilterDetailsFragment
            // Apply runs only if the details fragment accepts its data; otherwise nothing changes.
            if(fragment.validateData())
                apply()
        } else {
            showDetails()
        }
    }

    fun back(): Boolean {
        return performNegativeAction()
    }

    /**
     * Returns true only when the details were absent and were pushed again, and false when the
     * editor was closed.
     */
    private fun performNegativeAction(): Boolean {
        var showCalender = false
        if (childFragmentManager.findFragmentByTag("FilterDetailsFragment") != null) {
            close()
        } else {
            showCalender = true
            showDetails()
        }
        return showCalender
    }

    fun showDetails() {
        binding.sendButton.text = getString(com.zoho.crm.analyticslibrary.R.string.zcrma_send)
        childFragmentManager.beginTransaction()
            .replace(binding.rootContent.id, filterFragment, "FilterDetailsFragment")
            .addToBackStack(FILTER_BACK_STACK)
            .commit()
    }

    private fun close() {
        if (isDialog) {
            dialog?.dismiss()
        } else {
            onDismissClicked?.invoke()
        }
    }

    private fun apply() {
        // The criteria are read from the shared view model at click time.
        onApplyClicked?.invoke(parentViewModel.criteria)
        if (isDialog) {
            dialog?.dismiss()
        } else {
            // In embedded mode this pops the parent's back stack to remove this screen.
            parentFragmentManager.popBackStack()
        }
    }
}
