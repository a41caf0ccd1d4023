/*
 * Shows one report in detail, switching a child fragment container between table and chart views
 * with a two-option toggle. onCreateView reads the report id and name from the arguments into the
 * view model, then builds the toolbar, bottom sheet and loading dialog. Flows from the view model
 * are collected into small observer objects while the view is started. A local broadcast receiver,
 * active between onResume and onPause, fills and shows the tooltip bottom sheet, whose transitions
 * blend the navigation bar color. Errors go through the SDK exception handler, and onDetach tells
 * the parent whether the report should be removed.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.crm.analytics.utils.presentation.Typefaces
import com.zoho.crm.analytics.utils.presentation.customviews.alert.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.data.setTypefaceForOverflowMenuItem
import com.zoho.crm.analyticslibrary.databinding.ReportDetailedActivityLayoutBinding
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.drilldown.ToolTipRow
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.ExportBottomSheetDialog
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail.SendMailBottomSheet
import com.zoho.crm.analyticslibrary.reports.screens.reportContainer.ReportContainerViewModel
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.ZCRMBottomSheet
import com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet.ZCRMBottomSheet.State
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.CommonErrorLayout
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyDashboardComponentErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.utilities.hideKeyboard
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.utilities.uiUtils.applyMenuIconTint
import com.zoho.crm.analyticslibrary.utilities.uiUtils.createSpannableString
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.forecasts.presentation.utils.visible
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest

/**
 * Passes R.attr.componentDetail to the base fragment and implements the screen-action callbacks
 * back and refresh, which the error views and the exception handler call back into.
 */
class ReportDetailedPage : ZCRMAnalyticsBaseFragment<ReportDetailedViewModel, ReportDetailedActivityLayoutBinding>(R.attr.componentDetail),
    ZCRMAScreenAction {

    /**
     * The first three keys are private saved-state keys; the result key and the removed-report key
     * are public so the parent fragment can listen for this page's fragment result and read the id
     * from it.
     */
    companion object {
        private const val IS_RECREATED = "isRecreated"
        private const val IS_EXPORT_BOTTOM_SHEET_OPEN = "isExportBottomSheetOpen"
        private const val IS_SEND_MAIL_BOTTOM_SHEET_OPEN = "isSendMailBottomSheetOpen"
        const val RESULT_FROM_REPORT_DETAILED_PAGE = "result_from_report_detailed_page"
        const val DETACH_KEY_REMOVE_REPORT = "deletedReportId"
        const val TAG = "ReportDetailedFragment"
    }

    /**
     * Assigned in setUpDialogBuilder during onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var loadingDialogBuilder: ZCRMAnalyticsAlertDialogBuilder
    /**
     * Set true when the export sheet is shown and false when it is dismissed; onSaveInstanceState
     * stores it so setUpToolbar can reopen the sheet after recreation.
     */
    private var isExportBottomSheetOpen = false
    /**
     * Written to the saved state under IS_SEND_MAIL_BOTTOM_SHEET_OPEN in onSaveInstanceState.
     */
    private var isSendMailBottomSheetOpen = false
    /**
     * Cancelled in convertStreamAndShare just before the app chooser opens, so the
     * preparing-to-share spinner does not stay over the chooser.
     */
    internal var loadingDialog: AlertDialog? = null

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created. Any result other than RESULT_OK, such as backing out of the chooser,
     * marks the export event as consumed in the view model.
     */
    private val shareActivityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK){
            mViewModel.reportExportEventConsumed()
        }
    }

    /**
     * Handed to the exception handler so it can pick the error view type and messages for this
     * screen.
     */
    override val analyticsActivity: ZCRMAnalyticsActivity = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context?.let { context ->
            module = Module.REPORTS
            // The base class inflates the binding here with a theme-wrapped inflater, so this call
            // must come before any use of binding.
            super.onCreateView(inflater.cloneInContext(ContextThemeWrapper(activity, ThemeManager.getThemeRes(context)))!!, container, savedInstanceState)
            // Kept hidden until showToolbarMenu decides from shouldShowChart whether the toggle
            // appears.
            binding.chartTypeSwitchView.visibility = View.GONE
            // Bundle.getLong returns a primitive that is 0 when the key is absent, so the let only
            // guards against null arguments; without a "reportId" entry the id becomes 0.
            arguments?.getLong("reportId")?.let { reportIdNotNullAble ->
                mViewModel.reportId = reportIdNotNullAble
            }
            // getString returns null for a missing key, so the view model's existing name is kept
            // in that case.
            arguments?.getString("ReportName")?.let { reportName ->
                mViewModel.reportName = reportName
            }
            // The toolbar must be inflated here before modifyToolbarMenu and showToolbarMenu run
            // below. The toggle listener must also be attached before the check call below so that
            // the check call reaches it.
            createAndAttachUI(context, savedInstanceState)
            attachObservers(WeakReference(context))
            setupSwitchView()

            // Starts every new view with the error frame empty and the content visible, undoing
            // any error layout from an earlier view.
            binding.errorLayoutFrame.removeAllViews()
            binding.errorLayoutFrame.visibility = View.GONE
            binding.rootContentView.visibility = View.VISIBLE

            // On a fresh start there is no bundle, so the table is selected and shown. A bundle
            // saved by onSaveInstanceState carries IS_RECREATED = true, so this block is skipped
            // and the child fragment manager restores the previous child instead.
            savedInstanceState?.let {
                if(!it.getBoolean(IS_RECREATED)){
                    // If the table option was not already checked, check fires the listener from
                    // setupSwitchView, which also resets the chart-selected flag and the toggle
                    // colors.
                    binding.chartTypeSwitchView.check(R.id.switch_option_table)
                    showTableFragment()
                    binding.bottomSheet.hide()
                }
            } ?: let {
                binding.chartTypeSwitchView.check(R.id.switch_option_table)
                showTableFragment()
                binding.bottomSheet.hide()
            }

            // With isTableFragment = true this sets the report name as the title and disables the
            // local back callback.
            modifyToolbarMenu(true)
            showToolbarMenu(true)

            // Consumes clicks on the root view
            binding.root.setOnClickListener { }
            // The filter is a field, so these actions are added on each onCreateView. It is used
            // when the receiver is registered in onResume.
            filter.addAction("reportsData")
            filter.addAction("reportsCancel")
            filter.addAction("tooltipData")
        }
        return binding.root
    }

    /**
     * Goes through the activity's dispatcher so that registered callbacks, including this page's
     * own when enabled, get the event before default handling.
     */
    override fun back() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onDestroyView() {
        // Removes the toggle listener before the binding goes away, so a later check event cannot
        // call into a destroyed view.
        binding.chartTypeSwitchView.clearOnButtonCheckedListeners()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The bundle carries the report id only after an InvalidData error has set
        // removeReportUponExit; otherwise the parent receives an empty bundle under the same key.
        parentFragmentManager.setFragmentResult(RESULT_FROM_REPORT_DETAILED_PAGE, Bundle().apply {
            if(mViewModel.removeReportUponExit){
                putLong(DETACH_KEY_REMOVE_REPORT, mViewModel.reportId)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // The screen-out event is sent only when the SDK is initialized. The receiver is
        // unregistered here and registered in onResume, so broadcasts reach it only while the page
        // is resumed.
        if (ZCRMAnalyticsSDK.isInitialized()) {
            onScreenChange(ZCRMAnalyticsScreen.ReportDetailedScreen(ScreenEvent.SCREEN_OUT))
        }
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mListener)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity()
        activity.hideKeyboard()
        // Screen events are sent in order: the folder screen out (tablet only), the meta screen
        // out, then this screen in.
        if (isTablet) {
            onScreenChange(ZCRMAnalyticsScreen.ReportFolderScreen(ScreenEvent.SCREEN_OUT))
        }
        onScreenChange(ZCRMAnalyticsScreen.ReportMetaScreen(ScreenEvent.SCREEN_OUT))
        onScreenChange(ZCRMAnalyticsScreen.ReportDetailedScreen(ScreenEvent.SCREEN_IN))
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(mListener, filter)
        }
        // The network status prompt is attached to the content view only when the UI config asks
        // for it.
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.rootContentView)
        }
    }

    override fun renderUI() {
        binding.apply {
            // Applies the page theme colors to the toolbar and the root background.
            detailedPageToolBar.setBackgroundColor(zPageTheme.titleBarColor)
            root.setBackgroundColor(zPageTheme.backgroundColor)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ReportDetailedActivityLayoutBinding {
        // The inflater must be non-null; it is re-themed with the SDK context wrapper before the
        // layout is inflated.
        return ReportDetailedActivityLayoutBinding.inflate(inflater!!.cloneInContext(requireContext().getContextThemeWrapper()))
    }

    override fun getViewModel(): ReportDetailedViewModel {
        // Scoped to this fragment; parentViewModel below is scoped to the parent fragment instead.
        return ViewModelProvider(this)[ReportDetailedViewModel::class.java]
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    /**
     * Each observer is an object called with every emission that passes the null filter. The
     * context is held weakly so that coroutines outliving a view do not keep it alive.
     */
    private fun attachObservers(contextRef: WeakReference<Context>) {
        val tableObserver = ReportDetailedPageTableObserver(this)
        val sectionsObserver = ReportDetailedPageSectionsObserver(this, contextRef)
        val chartObserver = ReportDetailedPageChartObserver(this)
        val exportObserver = ReportDetailedPageExportObserver(contextRef, this)
        val loadingObserver = ReportDetailedPageLoadingObserver(this)
        val mailObserver = ReportDetailedPageMailObserver(contextRef, this)
        // Each collector runs only while the fragment is at least STARTED and ignores null
        // emissions.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.queriedReportData.collectLatest { it?.let { response -> tableObserver(response) } } }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.paginatedReportData.collectLatest { it?.let { response -> sectionsObserver(response) } } }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.reportChartData.collectLatest { it?.let { response -> chartObserver(response) } } }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.reportExportStream.collectLatest { it?.let { response -> exportObserver(response) } } }
        // Unlike the other flows, every value, including null, reaches the loading observer.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.shouldCancelLoadingDialog.collectLatest { loadingObserver(it) } }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.reportSendMail.collectLatest { it?.let { response -> mailObserver(response) } } }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mViewModel.drillDownReport.collectLatest {
                // The sheet is hidden on every drill-down emission, including null, before a
                // non-null response is handled.
                binding.bottomSheet.hide()
                it?.let { response -> handleDrillDownResponse(response) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mViewModel.reportAggregateContent.collectLatest { aggregates ->
                contextRef.get()?.let {
                    // Skipped when the weak context has already been cleared.
                    handleAggregates(it, aggregates)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mViewModel.shouldEnableChartSwitch.collectLatest { isEnabled ->
                contextRef.get()?.let {
                    // A null value leaves the toggle's enabled state unchanged.
                    isEnabled?.let { binding.chartTypeSwitchView.isEnabled = it }
                }
            }
        }
    }

    /**
     * Builds one line of labeled aggregates. Labels use the hint color and values use semibold
     * primary text, with " | " only between items. For example, [("Sum","10"),("Avg","5")] gives
     * "Sum: 10 | Avg: 5". An empty list hides the row but leaves shouldShowAggregates as it was.
     */
    internal fun handleAggregates(context: Context, aggregates: List<Pair<String, String>>) {
        if (aggregates.isEmpty()) {
            binding.aggregateDescriptionScrollView.visibility = View.GONE
        } else {
            with(binding.aggregateDescriptionScrollView) {
                visible()
            }
            // Convert dp to pixels
            val textSizeInDp = 14f
            // On a screen with density 2.0, 14dp becomes 28px; toInt below truncates any fraction.
            val textSizeInPixels =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp, context.resources.displayMetrics)
            val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics)
            // Lets showToolbarMenu keep the aggregate row visible once loading finishes.
            mViewModel.shouldShowAggregates = true

            val spans = SpannableStringBuilder()

            aggregates.forEachIndexed { index, aggregateKeyValuePair ->
                spans.apply {
                    append(
                        "${aggregateKeyValuePair.first}: ".createSpannableString(
                            context,
                            context.getContextThemeWrapper().getAttributeColor(R.attr.hintTextColor),
                            textSizeInPixels.toInt()
                        )
                    )
                    append(
                        aggregateKeyValuePair.second.createSpannableString(
                            context,
                            context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor),
                            textSizeInPixels.toInt(),
                            FontManager.Style.SemiBold
                        )
                    )
                    // For a list of size 3, separators follow index 0 and index 1 only.
                    if (index < aggregates.size - 1) {
                        append(
                            " | ".createSpannableString(
                                context,
                                context.getContextThemeWrapper().getAttributeColor(R.attr.hintTextColor),
                                textSizeInPixels.toInt()
                            )
                        )
                    }
                }
            }
            binding.aggregateDescriptionView.text = spans
        }
    }

    /**
     * Does nothing once the error is marked handled. Otherwise the SDK handler chooses a view type
     * from the exception, this screen, the reports module and whether data is already shown, and
     * this method routes the error to that type.
     */
    internal fun handleErrorState(context: ComponentActivity, errorState: ZCRMAErrorState, screenAction: ZCRMAScreenAction, isDataAvailable: Boolean) {
        if (!errorState.isHandled) {
            val handler = ZCRMAnalyticsSDK.getInstance().exceptionHandler
            when (handler.getCustomErrorViewType(errorState.exception, analyticsActivity, Module.REPORTS, isDataAvailable)) {
                CustomErrorViewType.LAYOUT -> {
                    // A custom layout replaces the report content in the error frame, clearing any
                    // earlier error view first.
                    val layout = handler.setCustomErrorLayout(context, errorState.exception, analyticsActivity, screenAction, module)
                    binding.errorLayoutFrame.removeAllViews()
                    binding.rootContentView.visibility = View.GONE
                    binding.errorLayoutFrame.visibility = View.VISIBLE
                    binding.errorLayoutFrame.addView(layout.view)
                }
                CustomErrorViewType.ALERT -> {
                    handler.setCustomAlertView(context, errorState.exception, analyticsActivity, this).dialog.show()
                }
                CustomErrorViewType.TOAST -> {
                    ToastHelper.showShortToast(context, handler.setCustomToastMsg(errorState.exception, analyticsActivity, this))
                }
                CustomErrorViewType.DEFAULT -> {
                    handleDefaultError(errorState, context)
                }
                CustomErrorViewType.NO_VIEW -> {
                    // For NO_VIEW, only FeatureNotSupported falls back to the built-in view; other
                    // exceptions show nothing here.
                    if (errorState.exception is ZCRMAnalyticsException.FeatureNotSupported) {
                        handleDefaultError(errorState, context)
                    }
                }
                CustomErrorViewType.NO_ACTION -> {
                    handler.handleNoActionError(errorState.exception, analyticsActivity, this)
                }
                else -> {}
            }
        }
    }


    /**
     * Blends each RGB channel linearly by progress, and Color.rgb makes the result opaque. For
     * example, a red channel going from 0 to 200 at progress 0.5 gives 100; toInt truncates
     * fractions.
     */
    private  fun changeNavigationBarColor(startColor: Int, endColor: Int,  progress: Float) {
        val red = (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * progress).toInt()
        val green = (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * progress).toInt()
        val blue = (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * progress).toInt()
        activity?.window?.navigationBarColor = Color.rgb(red, green, blue)
    }


    /**
     * Shares the file at the given URI through an app chooser
     */
     fun convertStreamAndShare(uri: Uri, acceptType: String) {
        // Builds an ACTION_SEND intent that carries the URI as both data and EXTRA_STREAM, with
        // read permission granted to the receiving app.
        val intent = Intent(Intent.ACTION_SEND).apply {
            // Set flags to indicate that the other app can read the shared data
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Set the data type of the intent
            setDataAndType(uri, acceptType)
            // Set the URI of the file to be shared
            putExtra(Intent.EXTRA_STREAM, uri)
        }

        loadingDialog?.cancel()

        val chooserIntent = Intent.createChooser(intent, "Choose an app")
        // The result comes back through shareActivityResultLauncher, which consumes the export
        // event unless it is RESULT_OK.
        shareActivityResultLauncher.launch(chooserIntent)
    }


    private fun createAndAttachUI(context: Context, savedInstanceState: Bundle?) {
        // Runs in this order so the toolbar menu exists before modifyToolbarMenu and
        // showToolbarMenu use it later in onCreateView.
        setUpToolbar(savedInstanceState)
        setUpBottomSheet()
        setUpDialogBuilder(context)
    }

    /**
     * requireParentFragment throws if this page is not hosted inside another fragment.
     */
    internal val parentViewModel: ReportContainerViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Starts enabled, but modifyToolbarMenu switches it on or off. It is registered in
     * onViewCreated with the view lifecycle, and the toolbar's navigation click also calls it
     * directly while it is enabled.
     */
    private var onBackPressedDispatcher = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {

        }
    }
    private val filter = IntentFilter()

    /**
     * The dialog cannot be dismissed by tapping outside it; its cancel button cancels the view
     * model's ongoing job.
     */
    private fun setUpDialogBuilder(context: Context) {
        loadingDialogBuilder = ZCRMAnalyticsAlertDialogBuilder(context.getContextThemeWrapper())
        with(loadingDialogBuilder) {
            setCancelable(false)
            setTypeface(
                Typefaces(
                    context.getRegularTypeface(),
                    context.getSemiBoldTypeface(),
                    context.getBoldTypeface()
                )
            )
            setLoadingLayout(R.string.zcrma_preparing_to_share)
            setNegativeButton(R.string.zcrma_cancel) { _, _ ->
                mViewModel.cancelOnGoingJob()
            }
        }
    }

    private fun setUpToolbar(savedInstanceState: Bundle?) {
        binding.detailedPageToolBar.apply {
            // Clearing before inflating keeps items from doubling when the toolbar is set up again
            // for a new view.
            menu.clear()
            inflateMenu(R.menu.report_detailed_page_menu)
            this.applyMenuIconTint(context.getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor))
            invalidate()
            context?.let {
                val menu = binding.detailedPageToolBar.menu
                // These three overflow items get the library typeface.
                it.setTypefaceForOverflowMenuItem(menu.findItem(R.id.report_mail))
                it.setTypefaceForOverflowMenuItem(menu.findItem(R.id.report_export))
                it.setTypefaceForOverflowMenuItem(menu.findItem(R.id.report_refresh))
            }
            setNavigationIcon(R.drawable.zcrma_back_arrow)
            setNavigationIconColor(context.getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor))
            // The export action gets the view model through a weak reference, so the dialog does
            // not keep it alive.
            val viewModelReference = WeakReference(mViewModel)
            // Set a listener to handle menu item clicks
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    // The export sheet tints the navigation bar to its own background while shown.
                    // On dismiss it restores the page theme color and clears the open flag saved
                    // for recreation.
                    R.id.report_export -> {
                        val exportBottomSheetDialog = ExportBottomSheetDialog(context.getContextThemeWrapper())
                        isExportBottomSheetOpen = true
                        exportBottomSheetDialog.setExportClickListener =
                            ReportDetailedPageExportAction(exportBottomSheetDialog, viewModelReference, this)
                        exportBottomSheetDialog.setOnShowListener {
                            this@ReportDetailedPage.activity?.window?.navigationBarColor =
                                context.getContextThemeWrapper().getAttributeColor(R.attr.bottomSheetBackgroundColor)
                        }
                        exportBottomSheetDialog.setOnDismissListener {
                            isExportBottomSheetOpen = false
                            this@ReportDetailedPage.activity?.window?.navigationBarColor =
                                this@ReportDetailedPage.zPageTheme.navigationBarColor

                        }
                        // Show the BottomSheetDialog
                        exportBottomSheetDialog.show()
                    }
                    R.id.report_mail -> {
                        // The mail sheet is shown through the child fragment manager. Its send
                        // handler is attached after show, so the action receives both this page
                        // and the sheet.
                        val sendMailBottomSheet = SendMailBottomSheet()
                        sendMailBottomSheet.show(childFragmentManager, "sendMailBottomSheetFragment")
                        sendMailBottomSheet.retainInstance = true
                        sendMailBottomSheet.onSendClicked =
                            ReportDetailedPageSendMailAction(this@ReportDetailedPage, sendMailBottomSheet)
                    }
                    R.id.report_refresh -> {
                        // Reloads the table from the network and logs a refresh event.
                        refresh()
                        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.ReportRefresh)
                    }
                }
                // Returning true marks every item click as handled, including ids not listed
                // above.
                true
            }

            // Uses the local callback while it is enabled; otherwise it falls back to the activity
            // dispatcher, the same path as back().
            setNavigationOnClickListener {
                if (onBackPressedDispatcher.isEnabled) {
                    onBackPressedDispatcher.handleOnBackPressed()
                } else {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        savedInstanceState?.let {
            if(it.getBoolean(IS_EXPORT_BOTTOM_SHEET_OPEN)){
                // Reopens the export sheet after recreation by running the same menu path as a tap
                // on the export item.
                binding.detailedPageToolBar.menu.performIdentifierAction(R.id.report_export, 0)
            }
        }
    }

    private fun setupSwitchView() {
        context?.let{
            // Both toggle labels use the semibold font.
            binding.switchOptionTable.typeface = FontManager.getFont(it, FontManager.Style.SemiBold)
            binding.switchOptionChart.typeface = FontManager.getFont(it, FontManager.Style.SemiBold)
        }
        binding.chartTypeSwitchView.addOnButtonCheckedListener { _, checkedId, isChecked ->
            // Handle button check events here
            when (checkedId) {
                // Choosing the table clears the chart flag, swaps in the table fragment, disables
                // the toggle through the view model and swaps the highlight colors.
                R.id.switch_option_table -> if (isChecked) {
                    mViewModel.setChartSelected(false)
                    showTableFragment()
                    mViewModel.enableChartSwitch(false)
                    binding.switchOptionTable.setBackgroundColor(requireContext().getContextThemeWrapper().getAttributeColor(R.attr.toggle_selected_background_color))
                    binding.switchOptionChart.setBackgroundColor(requireContext().getContextThemeWrapper().getAttributeColor(R.attr.toggle_unselected_background_color))
                }
                R.id.switch_option_chart -> if (isChecked) {
                    // Guarded so that choosing the chart while it is already selected does not
                    // replace the chart fragment again.
                    if (!mViewModel.isChartSelected()) {
                        mViewModel.setChartSelected(true)
                        showChartFragment()
                        mViewModel.enableChartSwitch(false)
                        binding.switchOptionChart.setBackgroundColor(requireContext().getContextThemeWrapper().getAttributeColor(R.attr.toggle_selected_background_color))
                        binding.switchOptionTable.setBackgroundColor(requireContext().getContextThemeWrapper().getAttributeColor(R.attr.toggle_unselected_background_color))
                    }
                }
            }
        }
    }

    private fun setUpBottomSheet() {
        // The show-data button logs a drill-down event and asks the view model to act on the
        // current chart selection.
        binding.bottomSheet.onShowDataButtonClicked = {
            context?.let{ context ->
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.DrilldownChart)
                mViewModel.handleChartSelection(context.getContextThemeWrapper())
            }
        }
        binding.bottomSheet.listener = (object : ZCRMBottomSheet.BottomSheetListener {
            override fun onTransitionComplete(state: State) {
                when (state) {
                    // When expanded or half expanded, the navigation bar matches the sheet
                    // background.
                    State.EXPANDED, State.HALF_EXPANDED -> {
                        context?.let { context ->
                            context.getContextThemeWrapper()?.let { themedContext ->
                                val bottomSheetBackgroundColor = themedContext.getAttributeColor(R.attr.bottomSheetBackgroundColor)
                                activity?.window?.navigationBarColor = bottomSheetBackgroundColor
                            }
                        }
                    }
                    State.COLLAPSED -> {
                        // On collapse the navigation bar color is restored and any selected chart
                        // is cleared. The lookup uses the tag from showChartFragment, so it finds
                        // nothing while the table is shown.
                        this@ReportDetailedPage.activity?.window?.navigationBarColor = this@ReportDetailedPage.zPageTheme.navigationBarColor
                        (childFragmentManager.findFragmentByTag("ReportChartFragment") as? ReportChartFragment)?.deSelectChart()
                    }
                    else -> {}
                }
            }

            // Blends from the page background toward the sheet color when leaving the collapsed
            // state, and the reverse when moving to it. Transitions between other states leave the
            // color unchanged.
            override fun onTransitionChange(progress: Float, startState: State, endState: State) {
                context?.let{ context ->
                    context.getContextThemeWrapper()?.let {
                        val colorPrimary = this@ReportDetailedPage.zPageTheme.backgroundColor
                        val colorSecondary = it.getAttributeColor(R.attr.bottomSheetBackgroundColor)
                        if (startState == State.COLLAPSED) {
                            changeNavigationBarColor(
                                startColor = colorPrimary,
                                endColor = colorSecondary,
                                progress = progress
                            )
                        } else if (endState == State.COLLAPSED) {
                            changeNavigationBarColor(
                                startColor = colorSecondary,
                                endColor = colorPrimary,
                                progress = progress
                            )
                        }
                    }
                }

            }
        })
    }


    /**
     * Shows the report name as the toolbar title and disables the back callback when isTableFragment is true,
     * otherwise shows the send-mail title and enables the back callback
     */
    private fun modifyToolbarMenu(isTableFragment: Boolean) {
        if (isTableFragment) {
            binding.detailedPageToolBar.title = mViewModel.reportName
            onBackPressedDispatcher.isEnabled = false
        } else {
            binding.detailedPageToolBar.title = getString(R.string.zcrma_send_as_mail)
            onBackPressedDispatcher.isEnabled = true
        }
    }

    /**
     * Shows chart fragment
     */
    private fun showChartFragment() {
        // The "ReportChartFragment" tag is what the bottom sheet's collapse handler looks up.
        // commit is asynchronous, so the swap happens on a later frame.
        modifyToolbarMenu(isTableFragment = true)
        childFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, ReportChartFragment(), "ReportChartFragment").commit()
    }

    /**
     * Shows table fragment
     */
    private fun showTableFragment() {
        // Replaces whatever is in the container, chart or table, with a new table fragment.
        modifyToolbarMenu(isTableFragment = true)
        childFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, ReportTableFragment(), "ReportsTableFragment").commit()
    }

    /**
     * Shows the toolbar menu items when isLoaded is true and hides them otherwise.
     * The aggregate row and the chart switch are shown only when isLoaded is true and the view model allows them.
     */
    internal fun showToolbarMenu(isLoaded: Boolean) {
        // Does nothing until the toolbar menu has been inflated. Each findItem assumes the menu
        // resource defines these ids.
        if (binding.detailedPageToolBar.menu.size() > 0) {
            binding.detailedPageToolBar.menu.findItem(R.id.report_mail).isVisible = isLoaded
            binding.detailedPageToolBar.menu.findItem(R.id.report_export).isVisible = isLoaded
            binding.detailedPageToolBar.menu.findItem(R.id.report_refresh).isVisible = isLoaded
            // The aggregate row and the chart toggle need both a loaded state and the view model's
            // permission to show; while loading, both are hidden.
            binding.aggregateDescriptionScrollView.visibility = if (isLoaded && mViewModel.shouldShowAggregates) View.VISIBLE else View.GONE
            binding.chartTypeSwitchView.visibility = if (isLoaded && mViewModel.shouldShowChart) View.VISIBLE else View.GONE
        }
    }

    override fun refresh() {
        // Clears any error view, hides the menu until reload, closes the sheet, requests fresh
        // data with the cache bypassed, then selects the table option.
        context?.let {
            binding.errorLayoutFrame.removeAllViews()
            binding.errorLayoutFrame.visibility = View.GONE
            binding.rootContentView.visibility = View.VISIBLE
            showToolbarMenu(false)
            modifyToolbarMenu(isTableFragment = true)
            binding.bottomSheet.hide()
            mViewModel.getReportTable(it, shouldRefresh = true, fromCache = false)
            binding.chartTypeSwitchView.check(R.id.switch_option_table)
        }
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }

    /**
     * Maps an exception to either an error view or a side effect such as an alert, toast or back
     * navigation. A returned view replaces the report content. Retry callbacks hold the fragment
     * only through a weak reference.
     */
    private fun handleDefaultError(errorState: ZCRMAErrorState, context: Context) {
        val contextRef = WeakReference(this)
        val errorView: View? = when (errorState.exception) {
            ZCRMAnalyticsException.NoPermission, ZCRMAnalyticsException.PortalNotFound -> {
                NoPermissionView(context).let {
                    it.setOnLogout { }
                    it
                }
            }
            ZCRMAnalyticsException.FreeEdition -> {
                FreeEditionView(context).let {
                    it.onLogout = { }
                    it
                }
            }
            ZCRMAnalyticsException.InvalidToken, ZCRMAnalyticsException.InvalidLogin -> {
                // The error is marked handled once the session-expired flow reports back.
                handleSessionExpired(context){
                    errorState.isHandled = true
                }
                null
            }
            is ZCRMAnalyticsException.APIRequestFailure, ZCRMAnalyticsException.NoNetwork -> {
                // Both retry buttons, here and on the no-content view, reload through refresh().
                NetworkErrorView(context).let {
                    it.setOnRetry {
                        contextRef.get()?.let {
                            it.refresh()
                        }
                    }
                    it
                }
            }
            // CHARTS EXCEPTIONS
            is ZCRMAnalyticsException.FeatureNotSupported -> {
                CommonErrorLayout(
                    context = context,
                    icon = getAttributeDrawable(context, R.attr.commonErrorIcon)!!,
                    headerText = null,
                    message = getString(R.string.zcrma_not_supported),
                    false
                ).let {
                    it.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    // The same full-size common error layout is used for the not-supported cases,
                    // differing only in its message.
                    it.setChainType(2)
                    it
                }
            }
            // A non-is branch is matched by equals, so ShareFailure matches an exception equal to
            // one built with this argument.
            ZCRMAnalyticsException.NoNetworkOnRefresh, ZCRMAnalyticsException.ShareFailure("NO_NETWORK_AVAILABLE") -> {
                showAlert(
                    context,
                    getString(R.string.zcrma_no_network),
                    getString(R.string.zcrma_unable_to_connect_try_again_later)
                ) {
                    errorState.isHandled = true
                }
                null
            }
            is ZCRMAnalyticsException.NotSupported -> {
                CommonErrorLayout(
                    context = context,
                    icon = getAttributeDrawable(context, R.attr.commonErrorIcon)!!,
                    headerText = null,
                    message = getString(R.string.zcrma_this_component_is_not_available_in_current_version),
                    false
                ).let {
                    it.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    it.setChainType(2)
                    it
                }
            }
            is ZCRMAnalyticsException.GeneralException, ZCRMAnalyticsException.InitializationException -> {
                showAlert(
                    context,
                    getString(R.string.zcrma_something_went_wrong),
                    getString(R.string.zcrma_please_try_again_after_sometime)
                ) {
                    errorState.isHandled = true
                }
                null
            }
            is ZCRMAnalyticsException.CriteriaGenerationException -> {
                // Shows a toast, marks the error handled at once, and records a non-fatal report
                // with the exception text.
                ToastHelper.showShortToast(context, "${context.getString(R.string.zcrma_something_went_wrong)} ${context.getString(R.string.zcrma_contact_support)}")
                errorState.isHandled = true
                AnalyticsLogger.handleNonFatalException(Exception(errorState.exception.toString()))
                null
            }
            ZCRMAnalyticsException.NoCRMAccount -> {
                showAlert(
                    context,
                    getString(R.string.zcrma_login_failed),
                    getString(R.string.zcrma_unable_to_access_contact_admin)
                ) {
                    errorState.isHandled = true
                }
                null
            }
            ZCRMAnalyticsException.NoContent -> {
                EmptyDashboardComponentErrorView(context).apply {
                    message = ZCRMAnalyticsActivity.REPORTS_DETAILED_ACTIVITY.getNoContentErrorMessage(context)
                    onRetry = {
                        contextRef.get()?.refresh()
                    }
                }
            }
            ZCRMAnalyticsException.InvalidData -> {
                // Flags the report for removal so onDetach passes its id to the parent, then
                // leaves the page.
                mViewModel.removeReportUponExit = true
                ToastHelper.showShortToast(context, context.getString(R.string.zcrma_dashboard_seems_to_be_deleted))
                back()
                null
            }
            ZCRMAnalyticsException.FieldNotAvailable -> {
                // Leaves the page without flagging the report for removal.
                ToastHelper.showShortToast(context, context.getString(R.string.zcrma_report_field_permission_missing))
                back()
                null
            }
            else -> {
                showAlert(
                    context,
                    getString(R.string.zcrma_something_went_wrong),
                    getString(R.string.zcrma_please_try_again_after_sometime)
                ) {
                    errorState.isHandled = true
                }
                null
            }

        }
        // Only the branches that return a view change the layout; alert, toast and back branches
        // return null.
        errorView?.let {
            binding.errorLayoutFrame.removeAllViews()
            binding.rootContentView.visibility = View.GONE
            binding.errorLayoutFrame.visibility = View.VISIBLE
            binding.errorLayoutFrame.addView(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // IS_RECREATED tells onCreateView not to reset to the table, because the child fragment
        // manager restores the current child. Each flag is stored as its current true or false
        // value.
        outState.putBoolean(IS_RECREATED, true)
        if(isExportBottomSheetOpen){
            outState.putBoolean(IS_EXPORT_BOTTOM_SHEET_OPEN, true)
        } else {
            outState.putBoolean(IS_EXPORT_BOTTOM_SHEET_OPEN, false)
        }
        if(isSendMailBottomSheetOpen){
            outState.putBoolean(IS_SEND_MAIL_BOTTOM_SHEET_OPEN, true)
        } else {
            outState.putBoolean(IS_SEND_MAIL_BOTTOM_SHEET_OPEN, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedDispatcher)
    }


    /**
     * Handles the three actions added to the filter in onCreateView; "reportsData" is received but
     * changes nothing.
     */
    private val mListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "reportsData" -> {

                }
                "reportsCancel" -> {
                    // Cancelling closes the sheet and clears the stored chart selection.
                    binding.bottomSheet.hide()
                    mViewModel.selectedChartData = null
                }
                "tooltipData" -> {
                    // Reads the tooltip data from the ToolTip singleton, then fills and shows the
                    // sheet.
                    val dataSets: List<ToolTipDataSet> = ToolTip.getInstance().getData()
                    binding.bottomSheet.setData(dataSets, true)
                    binding.bottomSheet.show()
                    if (dataSets.isNotEmpty() && dataSets[0].params.isNotEmpty()) {
                        // Stores the first data set's label and the value of its first row, which
                        // must be a ToolTipRow.Default. A null label becomes "", so label null
                        // with value 42 gives ("", "42").
                        mViewModel.selectedChartData = Pair(dataSets[0].aggregateLabel ?: "", (dataSets[0].params[0] as ToolTipRow.Default).value.toString())
                    }
                }
            }
        }
    }
}
