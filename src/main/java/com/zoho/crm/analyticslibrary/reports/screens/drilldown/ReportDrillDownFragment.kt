/*
 * Shows a report's drill-down data as a paged table. The criteria in the fragment arguments seed
 * the view model, whose queriedReportData flow moves the screen through fetching, success and
 * failure states. initViewModel builds the toolbar, table and pagination controls, then
 * attachObservers collects responses; each success rebuilds the table, fills it and decides
 * whether pagination is shown. The prev/next buttons and table taps call back into the view model,
 * which emits new responses into the same flow. Failures go through the SDK exception handler, and
 * retry views call refresh to redo the whole setup.
 */
package com.zoho.crm.analyticslibrary.reports.screens.drilldown

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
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
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ReportDrilldownLayoutBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.data.ReportDrillDownCriteria
import com.zoho.crm.analyticslibrary.reports.utils.setTableTheme
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyDashboardComponentErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getRoundEdgeBackground
import com.zoho.crm.analyticslibrary.utilities.hideKeyboard
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.utilities.uiUtils.applyMenuIconTint
import com.zoho.crm.analyticslibrary.utilities.uiUtils.showToolTip
import com.zoho.crm.analyticslibrary.utilities.uiUtils.showToolTipForTable
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.charts.tableview.ScreenCoordinate
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.tableview.ZTableEvent
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableHeader
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class ReportDrillDownFragment : ZCRMAnalyticsBaseFragment<ReportDrillDownViewModel, ReportDrilldownLayoutBinding>(R.attr.componentDetail), ZCRMAScreenAction {

    /**
     * Passed to the SDK exception handler and its custom error hooks so they know which screen
     * raised the error.
     */
    override val analyticsActivity: ZCRMAnalyticsActivity = ZCRMAnalyticsActivity.REPORTS_DRILLDOWN_ACTIVITY

    companion object {

        const val TAG = "ReportDrillDownFragment"
        /**
         * Arguments key under which the caller stores the ReportDrillDownCriteria Parcelable that
         * initViewModel reads.
         */
        const val DRILL_DOWN_CRITERIA = "ReportDrillDownCriteria"
    }

    /**
     * The inflater must be non-null, because the !! throws otherwise. It is cloned with the
     * library's theme wrapper, so theme attributes in the layout resolve against the analytics
     * theme and not the host activity's theme.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ReportDrilldownLayoutBinding {
        val newInflater = inflater!!.cloneInContext(requireContext().getContextThemeWrapper())
        return ReportDrilldownLayoutBinding.inflate(newInflater)
    }

    /**
     * Scoped to this fragment, so the same view model instance survives configuration changes.
     * That is why initViewModel can skip init when state is restored.
     */
    override fun getViewModel(): ReportDrillDownViewModel {
        return ViewModelProvider(this)[ReportDrillDownViewModel::class.java]
    }

    private lateinit var mTableView: TableView

    private var responseObserverJob: Job? = null

    /**
     * Created disabled, so it does not intercept back presses while disabled. It is bound to the
     * view lifecycle in onViewCreated and also removed explicitly in onDestroyView.
     */
    private var onBackPressedDispatcher = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            //do nothing
        }
    }

    /**
     * The inflater is re-themed with ThemeManager's theme before the base class inflates the view.
     * initViewModel runs afterwards because it reads the binding's views. If there is no context,
     * no setup runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context?.let {
            module = Module.REPORTS
            val inflaterThemeWrapper = inflater.cloneInContext(ContextThemeWrapper(activity, ThemeManager.getThemeRes(it)))
            super.onCreateView(inflaterThemeWrapper, container, savedInstanceState)
            initViewModel(it, savedInstanceState)
        }
        return binding.root
    }

    /**
     * Applies the page theme's title bar and background colours to the toolbar and root view.
     */
    override fun renderUI() {
        binding.drillDownPageToolBar.setBackgroundColor(zPageTheme.titleBarColor)
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedDispatcher)
    }

    //region - Init view model
    private fun initViewModel(context: Context, savedInstanceState: Bundle?) {
        // On API 33 and above the typed getParcelable overload is used. Older versions fall back
        // to the untyped one. If the key is missing, drillDownCriteria is null and nothing below
        // runs.
        val drillDownCriteria = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelable(DRILL_DOWN_CRITERIA, ReportDrillDownCriteria::class.java)
        else
            arguments?.getParcelable<ReportDrillDownCriteria>(DRILL_DOWN_CRITERIA)
        drillDownCriteria?.let {

            // Only a fresh start initialises the view model. After recreation the retained view
            // model already holds its data and page, so re-initialising would restart the query.
            // refresh passes null on purpose to force init again.
            if (savedInstanceState == null) {
                mViewModel.init(context, drillDownCriteria)
            }
            createAndAttachUI(context)
            val contextReference = WeakReference(context)
            // The context is held weakly, so the long-lived collector does not keep it alive. The
            // labels are captured now and reused on every later success.
            attachObservers(contextReference, it.filterCriteriaLabel, drillDownCriteria.selectedAggregateLabel)

            binding.drillDownPageToolBar.title = drillDownCriteria.reportName

            binding.aggregateTextView.typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        }
    }
    //endregion

    //region - Init required view
    private fun createAndAttachUI(context: Context) {
        // Resets the initial visibility: the criteria scroll view and pagination stay hidden until
        // a success response decides whether they should show.
        binding.criteriaTextScrollView.visibility = View.GONE
        binding.criteriaTextView.visibility = View.VISIBLE
        binding.aggregateTextView.visibility = View.VISIBLE
        binding.paginationLayout.visibility = View.GONE
        setUpToolbar()
        setUpTableView(context)
        setUpPaginationView(context)
    }

    private fun setUpToolbar() {
        val context = binding.drillDownPageToolBar.context
        binding.drillDownPageToolBar.applyMenuIconTint(context.getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor))
        binding.drillDownPageToolBar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setUpPaginationView(context: Context) {
        // Configure previous page navigation button view:
        val prevBtn = binding.previousPageBtn
        // Both buttons get a transparent rounded background with a 1dp outline in the theme's hint
        // text colour.
        prevBtn.background = getRoundEdgeBackground(CommonUtils.dpToPx(2f), Color.TRANSPARENT, CommonUtils.dpToPx(1), context.getContextThemeWrapper().getAttributeColor(R.attr.hintTextColor))
        val prevIcon = ContextCompat.getDrawable(context, R.drawable.analytics_angular_right)
        // LightingColorFilter multiplies RGB by the first colour and adds the second, keeping
        // alpha. With black as the multiplier, every icon pixel becomes exactly the hint colour.
        // For example, a grey (200,200,200) pixel becomes 0 plus the hint colour.
        prevIcon?.colorFilter = LightingColorFilter(Color.BLACK, context.getContextThemeWrapper().getAttributeColor(R.attr.hintTextColor))
        prevBtn.setImageDrawable(prevIcon)
        prevBtn.setOnClickListener {
            // The view model fetches the previous page and emits the result through
            // queriedReportData, which the observer renders.
            mViewModel.getPrevPageReportData(context)
        }

        // Configure next page navigation button view:
        val nextBtn = binding.nextPageBtn
        nextBtn.background = getRoundEdgeBackground(CommonUtils.dpToPx(2f), Color.TRANSPARENT, CommonUtils.dpToPx(1), context.getContextThemeWrapper().getAttributeColor(R.attr.hintTextColor))
        val nextIcon = ContextCompat.getDrawable(context, R.drawable.analytics_angular_right)
        nextIcon?.colorFilter = LightingColorFilter(Color.BLACK, context.getContextThemeWrapper().getAttributeColor(R.attr.hintTextColor))

        nextBtn.setImageDrawable(nextIcon)
        nextBtn.setOnClickListener {
            mViewModel.getNextPageReportData(context)
        }

        binding.setCountLabel.typeface = FontManager.getFont(context, FontManager.Style.Regular)

        // On tablets the page controls are aligned to the end edge. On phones they are centred
        // horizontally.
        if (isTablet) {
            binding.paginationLayout.gravity = Gravity.END or Gravity.CENTER
        } else {
            binding.paginationLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
        }
    }

    /**
     * Replaces any existing table with a new TableView and refreshes the enabled state of the page
     * buttons. It is called on setup and again on every success, so the buttons always match the
     * view model's current pageNo and hasMoreRecords.
     */
    internal fun setUpTableView(context: Context) {
        binding.tableContainerLayout.removeAllViews()
        mTableView = TableView(context).also {

            it.tableEvent = (object : ZTableEvent {
                // A data cell tap drills further through the view model. Any exception is logged
                // as non-fatal and shown as a short toast, so a failed drill never propagates out
                // of the table callback. Nothing happens once the fragment is detached from its
                // activity.
                override fun onDataClicked(cell: TableCell.CellData, rootSection: TableCell.Section, parentSection: TableCell.Section, header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                    activity?.let {
                        try {
                            mViewModel.handleDataSelection(it, context.getContextThemeWrapper(), cell, parentSection, header)
                            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.DrilldownDataTable)
                        } catch (e: Exception) {
                            AnalyticsLogger.handleNonFatalException(e)
                            ToastHelper.showShortToast(context, context.getString(R.string.zcrma_something_went_wrong))
                        }
                    }
                }

                override fun onFooterClicked(header: TableHeader, footer: TableCell.CellData, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                    // Nothing to do here
                }

                // Long-pressing a header shows its full label only when the table reports it as
                // ellipsized.
                override fun onHeaderLongClicked(header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                    if (isEllipsized) {
                        showToolTip(header.label, binding.root, coordinates.x, coordinates.y)
                    }
                }

                override fun onSectionClicked(section: TableCell.Section, header: TableHeader, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                    activity?.let {
                        try {
                            // Section taps reuse the data-cell path, passing the section's own
                            // cellData and the section itself as the parent.
                            mViewModel.handleDataSelection(it, context.getContextThemeWrapper(), section.cellData, section, header)
                            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.DrilldownDataTable)
                        } catch (e: Exception) {
                            AnalyticsLogger.handleNonFatalException(e)
                            ToastHelper.showShortToast(context, context.getString(R.string.zcrma_something_went_wrong))
                        }
                    }
                }

                override fun onCellLongClicked(cell: TableCell.CellData, coordinates: ScreenCoordinate, isEllipsized: Boolean) {
                    if (isEllipsized) {
                        showToolTipForTable(cell.label, binding.root, coordinates.x, coordinates.y)
                    }
                }
            })
        }
        binding.tableContainerLayout.addView(mTableView)

        // The next button is dimmed to 0.4 alpha and disabled when there are no more records. The
        // previous button is disabled on page 1. For example, pageNo 3 with hasMoreRecords false
        // enables previous and disables next.
        if (mViewModel.hasMoreRecords) {
            binding.nextPageBtn.alpha = 1f
            binding.nextPageBtn.isEnabled = true
        } else {
            binding.nextPageBtn.alpha = 0.4f
            binding.nextPageBtn.isEnabled = false
        }

        if (mViewModel.pageNo > 1) {
            binding.previousPageBtn.alpha = 1f
            binding.previousPageBtn.isEnabled = true
        } else {
            binding.previousPageBtn.alpha = 0.4f
            binding.previousPageBtn.isEnabled = false
        }
    }
    //endregion

    //region - Observers
    private fun attachObservers(contextReference: WeakReference<Context>, selectedCriteriaLabel: CharSequence, selectedAggregateLabel: CharSequence) {

        // Observe response
        responseObserverJob?.cancel()
        // Any earlier collector is cancelled first, so refresh does not leave two collectors
        // rendering the same flow. The job runs in the fragment's lifecycleScope, which outlives
        // the view, so onDestroyView cancels it too.
        responseObserverJob = lifecycleScope.launch {
            mViewModel.queriedReportData.collect { response ->
                when (response) {
                    is Response.Fetching -> {
                        // While a page loads, the pagination row and any error view are hidden and
                        // the progress bar replaces the table.
                        binding.paginationLayout.visibility = View.GONE
                        binding.errorLayoutFrame.visibility = View.GONE
                        showProgressBar()
                    }
                    is Response.Success -> {
                        // If the context has already been collected, the success is ignored.
                        contextReference.get()?.let {
                            // An empty criteria label hides both the scroll view and its text.
                            // Otherwise the scroll view is shown, with the text left visible from
                            // createAndAttachUI. The aggregate label is only ever hidden here.
                            if (selectedCriteriaLabel.isEmpty()) {
                                binding.criteriaTextScrollView.visibility = View.GONE
                                binding.criteriaTextView.visibility = View.GONE
                            } else {
                                binding.criteriaTextScrollView.visibility = View.VISIBLE
                            }
                            if (selectedAggregateLabel.isEmpty()) {
                                binding.aggregateTextView.visibility = View.GONE
                            }

                            binding.criteriaTextView.text = selectedCriteriaLabel
                            binding.aggregateTextView.text = selectedAggregateLabel
                            // The table is rebuilt before data is set, so the page button states
                            // reflect the page that was just fetched.
                            setUpTableView(it)
                            showContent()

                            // hasMoreRecord is always passed as false here. Paging goes through
                            // the prev/next buttons and the view model's page number instead.
                            mTableView.setDataSet(response.data.tableHeader, response.data.data, response.data.footer, hasMoreRecord = false)
                            mTableView.setTableTheme(it.getContextThemeWrapper())

                            // Do not show the pagination layout if this is single page response.
                            if (mViewModel.hasMoreRecords || mViewModel.pageNo > 1) {
                                binding.paginationLayout.visibility = View.VISIBLE
                                binding.setCountLabel.text = mViewModel.getRecordPaginationText()
                            } else {
                                binding.paginationLayout.visibility = View.GONE
                            }
                        }
                    }
                    is Response.Failed -> {
                        activity?.let {
                            // Failures need an activity. isDataAvailable is true when the failed
                            // response still carries data, which lets the exception handler pick a
                            // lighter presentation.
                            handleErrorState(it, response.error, response.data.isNotNull())
                        }
                    }
                    null -> {}
                }
            }
        }
    }
    //endregion

    //region - Internal views
    internal fun showContent() {
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        binding.tableContainerLayout.visibility = View.VISIBLE
    }

    internal fun showProgressBar() {
        binding.tableContainerLayout.visibility = View.GONE
        binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
    }
    //endregion

    //region - ZCRMAScreenAction
    override fun refresh() {
        // Clears any error view and shows the content again, then reruns the full setup with a
        // null bundle. This forces view model init and a fresh observer.
        binding.errorLayoutFrame.removeAllViews()
        binding.errorLayoutFrame.visibility = View.GONE
        binding.rootContentView.visibility = View.VISIBLE
        context?.let {
            initViewModel(it, null)
        }
    }

    override fun back() {
        // Back goes through the dispatcher rather than finishing directly, so any enabled
        // callbacks get the event first.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun handleDefaultError(errorState: ErrorState) {
        TODO("Not yet implemented")
    }

    /**
     * The fallback used when the exception handler returns DEFAULT. Some exceptions produce an
     * inline error view, while others show an alert or toast or log out. Alert and session
     * callbacks set isHandled, so handleErrorState will skip that same error state if it is
     * emitted again.
     */
    private fun handleDefaultError(errorState: ZCRMAErrorState, context: Context) {
        // The fragment is held weakly, so retry lambdas kept by the error views do not retain it.
        // refresh is skipped if the fragment is gone.
        val contextReference = WeakReference(this)
        var view: ConstraintLayout? = null
        when (errorState.exception) {
            // Missing permission and a missing portal share one view, whose logout button calls
            // the host's logout hook, if one is set.
            ZCRMAnalyticsException.NoPermission, ZCRMAnalyticsException.PortalNotFound -> {
                view = NoPermissionView(context)
                view.setOnLogout {
                    ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
                }
            }
            ZCRMAnalyticsException.FreeEdition -> {
                view = FreeEditionView(context)
                view.onLogout = {
                    ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
                }
            }
            ZCRMAnalyticsException.InvalidToken -> {
                // An expired or invalid session goes through the shared session-expired prompt.
                // Its callback marks the error handled and triggers the host logout.
                handleSessionExpired(context) {
                    errorState.isHandled = true
                    ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
                }
            }
            ZCRMAnalyticsException.InvalidLogin -> {
                handleSessionExpired(context) {
                    errorState.isHandled = true
                    ZCRMAnalyticsSDK.getInstance().handleLogout?.invoke()
                }
            }
            is ZCRMAnalyticsException.APIRequestFailure, ZCRMAnalyticsException.NoNetwork -> {
                view = NetworkErrorView(context)
                view.setOnRetry {
                    contextReference.get()?.refresh()
                }
                // The empty click listener makes the view clickable, so taps on the error view are
                // consumed rather than passed to views beneath it.
                view.setOnClickListener { }
            }
            ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                showAlert(context, getString(R.string.zcrma_no_network), getString(R.string.zcrma_unable_to_connect_try_again_later)) {
                    errorState.isHandled = true
                }
            }
            is ZCRMAnalyticsException.GeneralException, ZCRMAnalyticsException.InitializationException -> {
                showAlert(context, getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) {
                    errorState.isHandled = true
                    AnalyticsLogger.handleNonFatalException(Exception(errorState.exception.toString()))
                }
            }
            ZCRMAnalyticsException.NoCRMAccount -> {
                showAlert(context, getString(R.string.zcrma_login_failed), getString(R.string.zcrma_unable_to_access_contact_admin)) {
                    errorState.isHandled = true
                    AnalyticsLogger.handleNonFatalException(Exception(errorState.exception.toString()))
                }
            }
            // An empty result shows the "no data" view. Its retry button reruns refresh.
            ZCRMAnalyticsException.NoContent -> {
                view = EmptyDashboardComponentErrorView(context)
                view.message = context.getString(R.string.zcrma_no_data_available)
                view.onRetry = {
                    contextReference.get()?.refresh()
                }
            }
            ZCRMAnalyticsException.InvalidData -> {
                // Invalid data shows a short toast and leaves the screen straight away, so no
                // error view is attached.
                ToastHelper.showShortToast(context, context.getString(R.string.zcrma_dashboard_seems_to_be_deleted))
                back()
            }
            else -> {
                showAlert(context, getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) {
                    errorState.isHandled = true
                }
            }
        }

        // Only the branches that built a view swap the content for the error frame. Alert, toast
        // and session branches leave the current layout as it is.
        if (view != null) {
            binding.errorLayoutFrame.removeAllViews()
            binding.rootContentView.visibility = View.GONE
            binding.errorLayoutFrame.visibility = View.VISIBLE
            binding.errorLayoutFrame.addView(view)
        }

    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        TODO("Not yet implemented")
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
        TODO("Not yet implemented")
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
        TODO("Not yet implemented")
    }

    /**
     * Does nothing once the error state is marked handled. Otherwise the SDK's exception handler
     * chooses how to present this exception for this screen, module and data availability.
     */
    internal fun handleErrorState(context: ComponentActivity, errorState: ZCRMAErrorState, isDataAvailable: Boolean) {
        if (errorState.isHandled.not()) {
            val exceptionHandler = ZCRMAnalyticsSDK.getInstance().exceptionHandler
            val errorViewType = exceptionHandler.getCustomErrorViewType(errorState.exception, analyticsActivity, Module.REPORTS, isDataAvailable)

            when (errorViewType) {
                CustomErrorViewType.LAYOUT -> {
                    // The custom layout replaces the content in the same way as the default error
                    // views: the old error views are cleared, the content is hidden and the frame
                    // is shown.
                    val zcrmAnalyticsErrorLayout = exceptionHandler.setCustomErrorLayout(context, errorState.exception, analyticsActivity, this@ReportDrillDownFragment, module)
                    binding.errorLayoutFrame.removeAllViews()
                    binding.rootContentView.visibility = View.GONE
                    binding.errorLayoutFrame.visibility = View.VISIBLE
                    binding.errorLayoutFrame.addView(zcrmAnalyticsErrorLayout.view)
                }
                CustomErrorViewType.ALERT -> {
                    val zcrmAnalyticsErrorLayout = exceptionHandler.setCustomAlertView(context, errorState.exception, analyticsActivity, this@ReportDrillDownFragment)
                    zcrmAnalyticsErrorLayout.dialog.show()
                }
                CustomErrorViewType.TOAST -> {
                    val errMessage = exceptionHandler.setCustomToastMsg(errorState.exception, analyticsActivity, this@ReportDrillDownFragment)
                    ToastHelper.showShortToast(context, errMessage)
                }
                CustomErrorViewType.DEFAULT -> {
                    // Falls back to this fragment's own mapping from exception to view.
                    handleDefaultError(errorState, context)
                }
                CustomErrorViewType.NO_ACTION -> {
                    exceptionHandler.handleNoActionError(errorState.exception, analyticsActivity, this@ReportDrillDownFragment)
                }
                // These two types need no UI at all.
                CustomErrorViewType.NO_VIEW, CustomErrorViewType.NO_ERROR -> {}
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The screen-out event is only sent while the SDK is initialised.
        if (ZCRMAnalyticsSDK.isInitialized()) {
            // Notify the clients that the screen is no longer in screen
            onScreenChange(ZCRMAnalyticsScreen.ReportDetailedDrillDownScreen(ScreenEvent.SCREEN_OUT))
        }
    }

    override fun onResume() {
        super.onResume()
        // Entering the drill-down closes any open keyboard. It then reports the detailed report
        // screen as out and this drill-down screen as in, in that order.
        requireActivity().hideKeyboard()

        // Notify the clients that the Report Detailed Screen moved out of view:
        onScreenChange(ZCRMAnalyticsScreen.ReportDetailedScreen(ScreenEvent.SCREEN_OUT))

        // Notify the clients that the Drilldown Screen is now in screen:
        onScreenChange(ZCRMAnalyticsScreen.ReportDetailedDrillDownScreen(ScreenEvent.SCREEN_IN))

        // The network status bar is attached to the content view only when the UI configs ask for
        // it.
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.rootContentView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The back callback and the response collector are released together with the view. The
        // error frame and labels are reset so a recreated view starts from the default content
        // state.
        onBackPressedDispatcher.remove()
        responseObserverJob?.cancel()
        responseObserverJob = null
        binding.errorLayoutFrame.removeAllViews()
        binding.errorLayoutFrame.visibility = View.GONE
        binding.rootContentView.visibility = View.VISIBLE

        binding.aggregateTextView.text = ""
        binding.criteriaTextView.text = ""
    }
    //endregion
}
