/*
 * Shows a paged, pull-to-refresh list of one module's dashboards from DashboardsViewModel and
 * reports loads, selections and errors to a host through the nested Handler interface.
 * onCreateView reads the module argument, then initializeAndAttachUI picks the filter from
 * preferences and starts the first fetch, and attachObservers sends each SUCCESS, FAILED or
 * FETCHING state to onDashboardGetSuccess or to the error handlers. showDashboards chooses between
 * building the adapter, appending a page, or replacing the list after a refresh, based on
 * mIsRefreshing and whether an adapter exists. Scrolling near the end requests the next page, and
 * shouldProcessAppendDashboards blocks another request until appendDashboard or onNetworkAvailable
 * sets it back. Error views go into contentView or errorLayoutFrame and are removed again by
 * refresh, retry or a filter change.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.adaptor.DashboardListAdaptor
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.databinding.DashboardsFragmentBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.utilities.runOnIO
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.view.ItemDecorator
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.CommonUtil.DashboardFilter
import java.lang.ref.WeakReference

/**
 * Passes R.attr.dashboards to the base fragment and implements ZCRMAScreenAction. When the system
 * recreates the fragment it uses the no-argument constructor, so deeplinkDashboard comes back from
 * the saved bundle in onCreateView rather than from the secondary constructors.
 */
class DashboardsFragment() : ZCRMAnalyticsBaseFragment<DashboardsViewModel, DashboardsFragmentBinding>(R.attr.dashboards), ZCRMAScreenAction {

    /**
     * Defaults to EVERYTHING. FAVOURITES is the only value that makes this class pass false as the
     * boolean flag to the adapter's constructor and to updateDataSet.
     */
    private var mDashboardFilter: CommonUtil.DashboardFilter = CommonUtil.DashboardFilter.EVERYTHING
    /**
     * A non-null value forces the EVERYTHING filter in initializeAndAttachUI and takes priority
     * over the remembered dashboard in updateDashboard. An item tap or a filter change sets it
     * back to null.
     */
    private var deeplinkDashboard: Long? = null
    private var emptyErrorView: EmptyErrorView? = null
    private var networkErrorView:NetworkErrorView? = null
    /**
     * Stays true from a user refresh until the next list is shown. With it set, showDashboards
     * replaces the list instead of appending to it, and the APIRequestFailure branch maps to
     * NoNetworkOnRefresh instead of NoNetwork.
     */
    var mIsRefreshing: Boolean = false
    /**
     * Set by the host. Every call on it uses ?., so without a handler the fragment still works but
     * reports nothing.
     */
    var handler: Handler? = null
    /**
     * Lazy because binding exists only once the view is inflated, so the first use must come after
     * getViewBinding.
     */
    private val mProgressBar: ProgressBar by lazy { binding.progressBarViewStub.progressBar  }
    /**
     * Remaining rows below the last visible one at which the next page is requested. With 40 items
     * (last index 39) and last visible position 33, 39 - 33 = 6 meets the threshold, while 32
     * gives 7 and does not.
     */
    private val mThresholdToPaginate = 6
    private var mDashboardListAdapter: DashboardListAdaptor? = null
    /**
     * Assigned in initializeAndAttachUI, which runs before any list is shown, so showDashboards
     * can use it in markDashboardsAsExist.
     */
    private lateinit var mDBHelper: DashboardHistoryDBHelper
    /**
     * Time of the last accepted item tap, read by the phone debounce in
     * setUpDashboardRecyclerAdaptor.
     */
    private var mLastClickTime: Long = 0
    /**
     * Lazy because requireContext only works once the fragment is attached, so the setting is read
     * on first use in updateDashboard.
     */
    private val shouldOpenWithLastActivityState by
    lazy { ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldAppOpenWithLastActivityState(requireContext().applicationContext) }

    /**
     * Opens the list with a target dashboard. onCreateView hands the id to the view model and
     * saves it with onSaveInstanceState.
     */
    constructor(deeplinkDashboardId: Long) : this() {
        this.deeplinkDashboard = deeplinkDashboardId
    }

    /**
     * Sets only the fragment-side filter used for the adapter flag. The view model's filter is set
     * separately in initializeAndAttachUI from the stored preference.
     */
    constructor(filter: CommonUtil.DashboardFilter) : this() {
        this.mDashboardFilter = filter
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY

    /**
     * Applies the page theme background to the root and the content area. onHiddenChanged calls it
     * again whenever the fragment is shown.
     */
    override fun renderUI() {
        binding.apply {
            root.setBackgroundColor(zPageTheme.backgroundColor)
            contentView.setBackgroundColor(zPageTheme.backgroundColor)
        }
    }

    /**
     * Used only when saving state. LinearLayoutManager returns -1 (NO_POSITION) when no row is
     * visible, and the restore step in attachObservers skips negative indices.
     */
    private fun getFirstVisibleDashboardPositions(): Int {
        val layoutManager = binding.dashboardsRecyclerView.layoutManager as LinearLayoutManager
        return layoutManager.findFirstVisibleItemPosition()
    }

    /**
     * Callbacks the host implements to follow list loads, selections, refreshes and errors.
     */
    interface Handler {
        /**
         * selectedDashboard defaults to -555L, the same value onDashboardGetSuccess sends when no
         * dashboard id is known.
         */
        fun onDashboardGetSuccess(
            dashboardCount: Int, pageCount: Int, hasMoreRecords: Boolean,
            selectedDashboard: Long = -555L
        )

        fun onDashboardSelected(id: Long, name: String?)
        fun onRefresh()
        fun onErrorCode(errorCode: ZCRMAnalyticsException, isFullScreen: Boolean, errorView: View?)
        fun changeFilterViewVisibility(isVisible: Boolean)
    }

    /**
     * Scoped to this fragment, so the view model and its LiveData survive configuration changes
     * and are re-observed after recreation.
     */
    override fun getViewModel(): DashboardsViewModel = ViewModelProvider(this)[DashboardsViewModel::class.java]

    /**
     * Inflates with a clone of the inflater themed by ThemeManager, so the layout resolves the
     * library theme's attributes. The inflater is force-unwrapped, so a null inflater throws.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): DashboardsFragmentBinding =
        DashboardsFragmentBinding.inflate(inflater!!.cloneInContext(
            ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))), container, false)

    /**
     * The order matters: the module must be read before initializeAndAttachUI uses it, and the
     * view model's filter and deep link must be set before the first fetch and before the
     * observers are attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Without an initialized SDK a blank view with a fresh id is returned. No binding setup or
        // observers are attached, and onResume and onPause skip their screen events.
        if (!ZCRMAnalyticsSDK.isInitialized()) {
            return View(context).apply { id = View.generateViewId() }
        }

        try {
            // A missing or non-Module "module" argument turns into a NullPointerException here.
            // The handler below shows a toast, finishes the activity and returns no view.
            module = arguments?.getSerializable("module") as Module?
                ?: throw NullPointerException()
            ZCRMAnalyticsUIUtils.getInstance()
        } catch (e: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(e)
            ToastHelper.showLongToast(requireContext().applicationContext, com.zoho.crm.analyticslibrary.R.string.zcrma_something_went_wrong)
            activity?.finish()
            return null
        } catch (e: Exception) {
            // Any other failure, such as ZCRMAnalyticsUIUtils.getInstance throwing, removes this
            // fragment in a transaction. The method then continues with the setup below.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this@DashboardsFragment)?.commit()
        }

        if (savedInstanceState != null) {
            // The id was saved only when non-null, so a missing key gives null here. The filter is
            // taken from the view model, which outlives the recreated fragment.
            deeplinkDashboard = savedInstanceState["deeplinkDashboard"] as Long?
            mDashboardFilter = mViewModel.dashboardFilter
        }
        mViewModel.setDeeplinkDashboard(deeplinkDashboard)
        initializeAndAttachUI()
        // LiveData delivers its current value to a new observer, so a response loaded before
        // recreation is drawn again without a new fetch.
        attachObservers(savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set here, after onCreateView has attached the observers. Code that
        // casts it, such as the pagination check and getFirstVisibleDashboardPositions, depends on
        // this step.
        binding.dashboardsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        // Built once and kept detached. handleNetworkError adds it to contentView, and the retry
        // handler and changeDashboardFilter remove it again.
        networkErrorView =
            NetworkErrorView(view.context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                id = View.generateViewId()
                setOnRetry {
                    // On retry with a connection, the view removes itself and reloads. Without
                    // one, the same failure is reported again as NoNetworkOnRefresh, which shows
                    // an alert.
                    if (CommonUtils.isNetworkAvailable(this@DashboardsFragment.context)) {
                        binding.contentView.removeView(this)
                        refresh()
                    } else {
                        handleError(ErrorState(null, ZCRMAnalyticsException.NoNetworkOnRefresh), false)
                    }
                }
            }

    }

    @SuppressLint("CommitPrefEdits")
    override fun onResume() {
        super.onResume()
        // Reports the screen as entered, only when the SDK is initialized, matching the SCREEN_OUT
        // event in onPause.
        if (ZCRMAnalyticsSDK.isInitialized()) onScreenChange(ZCRMAnalyticsScreen.DashboardsScreen(ScreenEvent.SCREEN_IN))
        val context = context
        // On phone-sized devices the controller's view cache is reset each time the list comes
        // back to the front.
        if (context != null && DeviceDisplayType.isMobile(context)) {
            AnalyticsController.getInstance().resetViewCache()
        }
    }

    override fun onPause() {
        super.onPause()
        if (ZCRMAnalyticsSDK.isInitialized()) onScreenChange(ZCRMAnalyticsScreen.DashboardsScreen(ScreenEvent.SCREEN_OUT))
    }

    /**
     * Clears any inline error layout and shows the content area before reloading as a user
     * refresh.
     */
    override fun refresh() {
        binding.apply {
            contentView.visibility = View.VISIBLE
            errorLayoutFrame.removeAllViews()
            errorLayoutFrame.visibility = View.GONE
        }
        refresh(true)
    }

    /**
     * isRefreshing decides how the next non-empty result is applied. With true and an existing
     * adapter the list is replaced. With false, as the empty-view retry passes, it goes to
     * appendDashboard.
     */
    internal fun refresh(isRefreshing: Boolean) {
        mIsRefreshing = isRefreshing
        mProgressBar.setVisibility(View.VISIBLE)
        if (emptyErrorView != null) {
            binding.contentView.removeView(emptyErrorView)
            emptyErrorView = null
        }

        binding.dashboardsRecyclerView.visibility = View.GONE

        // Stops the swipe spinner straight away, because the fragment's own progress bar shows
        // loading instead.
        WeakReference(binding.swipeRefreshView).get()?.isRefreshing = false

        // Stored dashboard info is deleted before the view model reloads the module's list.
        mViewModel.deleteDashboardInfo()
        mViewModel.refresh(module)

        handler?.onRefresh()
    }

    private fun initializeAndAttachUI() {
        // Being unable to get the UI utils instance, signalled by SDKInitializationException,
        // counts as not initialized, and then no fetch is started here.
        val isAlreadyInitialized: Boolean = try {
            ZCRMAnalyticsUIUtils.getInstance()
            true
        } catch (e: SDKInitializationException) {
            false
        }

        mDBHelper = DashboardHistoryDBHelper.getInstance(requireContext().applicationContext)
        mViewModel.initDatabase(module)

        // A deep link always uses EVERYTHING and stores that choice, so the filter read from
        // preferences later is EVERYTHING as well.
        val filter = if (deeplinkDashboard != null) {
            PreferenceManager.getInstance(
                requireContext()
            ).setLastDashboardFilterState("EVERYTHING")
            DashboardFilter.EVERYTHING
        } else {
            // valueOf needs the stored string to match a DashboardFilter constant name exactly,
            // for example "EVERYTHING".
            DashboardFilter.valueOf(
                PreferenceManager.getInstance(requireActivity()).getLastDashboardFilterState()
            )
        }
        // updating filter by last preference.
        mViewModel.apply { dashboardFilter = filter }
        // to check whether viewModel performs fresh boot. Previous response will handle it.
        if (isAlreadyInitialized && mViewModel.dashboardsResponse.value == null) {
            // Fetches only when initialized and nothing is cached. After recreation the cached
            // response reaches the observer instead.
            mViewModel.getDashboards(true, module, mViewModel.pageNo)
        }
        setSwipeListener()
    }

    private fun attachObservers(savedInstanceState: Bundle?) {
        // Scroll position to restore once. -1 means none, and the observer's FETCHING branch
        // resets it to -1 so later pages do not jump back to it.
        var dashboardStartIndex =  if (savedInstanceState != null) {
            savedInstanceState.getInt("dashboardStartIndex")
        } else {
            -1
        }
        mViewModel.dashboardsResponse.observe(viewLifecycleOwner) { dashboardResponse ->
            when (dashboardResponse.state) {
                State.SUCCESS -> {
                    binding.dashboardsRecyclerView.visibility = View.VISIBLE
                    // The SUCCESS branch assumes data is present. The start index is applied after
                    // the handler has been told the new count.
                    onDashboardGetSuccess(dashboardResponse.data!!, dashboardStartIndex)
                }
                State.FAILED -> {
                    val errorState = dashboardResponse.errorState!!
                    // The error UI is shown only while the state is not cleared. The handlers set
                    // isCleared after their toast or dialog, so the same state delivered again
                    // draws nothing.
                    if (errorState.isCleared.not()) {
                        binding.dashboardsRecyclerView.visibility = View.GONE
                        handleError(errorState, dashboardResponse.data.isNotNull())
                    }

                    // Data that came with a failure, such as an earlier page, is still drawn under
                    // the error.
                    if (dashboardResponse.data != null) {
                        onDashboardGetSuccess(
                            dashboardResponse.data!!,
                            dashboardStartIndex
                        )
                    } else if (errorState.analyticsException != ZCRMAnalyticsException.NoNetwork) {
                        // With no data and no NoNetwork, the host gets a count of zero. NoNetwork
                        // is left out because handleNetworkError or the full-screen path reports
                        // it through onErrorCode.
                        handler?.onDashboardGetSuccess(0, mViewModel.pageNo, mViewModel.hasMoreRecords)
                    }
                    mProgressBar.visibility = View.GONE
                }
                State.FETCHING -> {
                    dashboardStartIndex = -1
                    // Only the first page shows the central spinner. For later pages the adapter's
                    // loading row, driven by enableLoading, shows progress.
                    if (mViewModel.pageNo == 1) {
                        mProgressBar.visibility = View.VISIBLE
                    }
                }
                else -> {}
            }
        }

        // Observes the separate single-dashboard response. A missing dashboard or a failed request
        // is reported to the user only when the request came from a deep link.
        mViewModel.dashboardResponse.observe(viewLifecycleOwner) { dashboardResponse ->
            if (dashboardResponse.state == State.FAILED) {
                val exception = dashboardResponse.errorState!!.exception
                if (exception?.code == "RESOURCE_NOT_FOUND") {
                    val context = this.context
                    if (context != null && mViewModel.isFromDeepLink) {
                        ZCRMAnalyticsAlertDialogBuilder(context)
                            .setTitle(R.string.zcrma_oops)
                            .setMessage(R.string.zcrma_dashboard_seems_to_be_deleted)
                            .setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_ok)
                            .show()
                    }
                } else if (exception?.code == "API Request Failed") {
                    if (mViewModel.isFromDeepLink) {
                        val context = this.context
                        if (context != null) ToastHelper.showLongToast(
                            context,
                            context.resources.getString(R.string.zcrma_unable_to_connect_try_again_later)
                        )
                    }
                }
                // Hides the spinner on any failure of this response, whether a message was shown
                // or not.
                mProgressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Runs only while shouldAutoOpenDashboard is true and switches it off after opening, so one
     * load opens the dashboard once. onDestroy re-arms it in split screen.
     */
    private fun autoOpenDashboard(id: Long) {
        if (mViewModel.shouldAutoOpenDashboard) {
            // Searches the whole cached response and needs it to be non-null. findWithIndex gives
            // index -1 when the id is absent, and the dashboard is still opened by id in that
            // case.
            val indexItem = mViewModel.dashboardsResponse.value!!.data!!.findWithIndex {
                it.id == id
            }
            if (indexItem.index != -1) {
                binding.dashboardsRecyclerView.scrollToPosition(indexItem.index)
            }
            openDashboard(id)
            mViewModel.insertDashboard(id, indexItem.data?.name)
            mViewModel.shouldAutoOpenDashboard = false
        }
    }

    private fun setSwipeListener() {
        // The built-in spinner is stopped at once. Without a network the list is hidden and
        // NoNetworkOnRefresh is posted through the view model, so it returns through the FAILED
        // observer like a fetch error.
        binding.swipeRefreshView.setOnRefreshListener {
            binding.swipeRefreshView.isRefreshing = false
            if (CommonUtils.isNetworkAvailable(context)) {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.DashboardListRefresh)
                refresh()
            } else {
                mIsRefreshing = false
                binding.swipeRefreshView.visibility = View.GONE
                mViewModel.postInternalError(ZCRMAnalyticsException.NoNetworkOnRefresh, null)
            }
        }
    }

    /**
     * Clears any inline error and shows the list first, then reports the selection and count to
     * the host, and lastly restores the saved scroll position.
     */
    private fun onDashboardGetSuccess(dashboards: List<ZCRMBaseDashboard>, dashboardStartIndex: Int = 0) {
        binding.apply {
            contentView.visibility = View.VISIBLE
            errorLayoutFrame.removeAllViews()
            errorLayoutFrame.visibility = View.GONE
        }
        mProgressBar.setVisibility(View.GONE)
        showDashboards(dashboards)

        // -555L is sent when neither the view model nor the adapter holds a selection.
        var selectedDashboard = -555L
        val dashboardId = mViewModel.dashboardId
        // The view model's id takes priority over the adapter's selection. Auto-open happens only
        // on tablets and only when that id is in the list just received.
        if (dashboardId != null) {
            var dashboard: ZCRMBaseDashboard? = null
            selectedDashboard = dashboardId
            for (item in dashboards) {
                if (item.id == dashboardId) {
                    dashboard = item
                    break
                }
            }
            if (dashboard != null && isTablet) {
                autoOpenDashboard(dashboardId)
            }
        } else if (mDashboardListAdapter != null) {
            val id = mDashboardListAdapter!!.selectedDashboardId
            if (id != null) {
                selectedDashboard = id
            }
        }

        // The count comes from the adapter after showDashboards, so it covers every page it holds.
        // It stays 0 when no adapter was built, as when the first result is empty.
        var dataSize = 0
        if (mDashboardListAdapter != null) {
            dataSize = mDashboardListAdapter!!.dataSetSize
        }

        handler?.onDashboardGetSuccess(dataSize, mViewModel.pageNo, mViewModel.hasMoreRecords, selectedDashboard)
        if (dashboardStartIndex >= 0) {
            binding.dashboardsRecyclerView.scrollToPosition(dashboardStartIndex)
        }
    }

    /**
     * The name is looked up in the full cached response. An id that is not found gives a null
     * name, stored as an empty string.
     */
    private fun openDashboard(dashboardId: Long) {
        val dashboardList = mViewModel.dashboardsResponse.value?.data
        val dashboardName = dashboardList?.find {
            it.id == dashboardId
        }?.name

        handler?.onDashboardSelected(dashboardId, dashboardName)
        val mId = mViewModel.dashboardId
        // The view model's id is written only when it is unset or different.
        if (mId == null || dashboardId != mId) {
            mViewModel.dashboardId = dashboardId
        }
        if (context != null ) {
            mViewModel.setDashboardInfo(DashboardInfo(module.name, dashboardId.toString(), dashboardName ?: ""))
        }
    }

    private fun setUpDashboardRecyclerAdaptor(dashboardList: List<ZCRMBaseDashboard>) {
        // The list is copied into a new ArrayList for the adapter. The last flag is true only on a
        // tablet in SPLIT_SCREEN mode.
        mDashboardListAdapter = DashboardListAdaptor(requireActivity(), ArrayList(dashboardList),
            mViewModel.dashboardId,
            mDashboardFilter != DashboardFilter.FAVOURITES,
            isTablet && displayMode.let { it != null && it == DisplayMode.SPLIT_SCREEN }
        ).also {
            it.onItemClickListener = { value ->
                val previousClickTime = mLastClickTime
                val currentTime = System.currentTimeMillis()
                if (isTablet || currentTime - previousClickTime > 500) {
                    mLastClickTime = currentTime
                    openDashboard(value.id)
                    deeplinkDashboard = null
                }
            }
            // Shows the adapter's loading row only while the view model reports more pages.
            it.enableLoading = mViewModel.hasMoreRecords
        }
        binding.dashboardsRecyclerView.adapter = mDashboardListAdapter
        binding.dashboardsRecyclerView.addItemDecoration(
            ItemDecorator(
                requireContext().getContextThemeWrapper(),
                requireContext().getContextThemeWrapper().getAttributeColor(R.attr.itemDecoratorColor)
            )
        )
        mProgressBar.visibility = View.GONE
        // Checked on every scroll event. shouldProcessAppendDashboards is switched off before the
        // request, so further scrolling does not ask for the same page again until appendDashboard
        // switches it back on.
        binding.dashboardsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if ((mDashboardListAdapter!!.itemCount - 1) - (binding.dashboardsRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() <= mThresholdToPaginate) {
                    if (mViewModel.hasMoreRecords && mViewModel.shouldProcessAppendDashboards) {
                        mViewModel.shouldProcessAppendDashboards = false
                        mViewModel.getDashboards(true, module, mViewModel.pageNo + 1)
                    }
                }
            }
        })
        // The first result has been applied, so the refresh mode ends.
        mIsRefreshing = false
    }

    /**
     * Used for a later page or for a non-refresh reload. Loading is re-armed first, then the data
     * set is updated.
     */
    private fun appendDashboard(dashboardList: List<ZCRMBaseDashboard>) {
        mDashboardListAdapter!!.enableLoading = mViewModel.hasMoreRecords
        activity?.let {
            mDashboardListAdapter!!.updateDataSet(
                dashboardList, mDashboardFilter != DashboardFilter.FAVOURITES
            )
            // -1 means nothing is selected. When the selected row lies below the first visible
            // row, the list scrolls down to it after the update.
            if (mDashboardListAdapter!!.selectedPosition != -1) {
                val firstDashboard = ((binding.dashboardsRecyclerView.layoutManager) as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                    ?: 0
                if (firstDashboard < mDashboardListAdapter!!.selectedPosition) {
                    // when dashboard selection is in a lower position from top, updating dashboard scrolls to that index.
                    binding.dashboardsRecyclerView.smoothScrollToPosition(mDashboardListAdapter!!.selectedPosition)
                }
            }
            // Allows the next pagination request from the scroll listener.
            mViewModel.shouldProcessAppendDashboards = true
        }
    }

    /**
     * Used after a user refresh: jumps to the top, replaces the adapter's data, then reselects the
     * view model's dashboard so the highlight comes back in the new list.
     */
    private fun updateDashboardAdapter(dashboardList: List<ZCRMBaseDashboard>) {
        binding.dashboardsRecyclerView.scrollToPosition(0)
        mDashboardListAdapter!!.updateDataSet(
            dashboardList,
            mDashboardFilter != DashboardFilter.FAVOURITES
        )

        mViewModel.dashboardId?.let {
            mDashboardListAdapter!!.selectDashboard(it)
        }
        mIsRefreshing = false
    }

    @SuppressLint("CommitPrefEdits")
    private fun showDashboards(dashboards: List<ZCRMBaseDashboard>) {
        // An empty result clears any rows already shown, then reports NoContent so the empty-state
        // view is drawn.
        if (dashboards.isEmpty()) {
            if (mDashboardListAdapter != null && mDashboardListAdapter!!.dataSetSize > 0) {
                mDashboardListAdapter!!.updateDataSet(arrayListOf(), true)
            }
            showEmptyDashboards()
        } else {
            binding.dashboardsRecyclerView.visibility = View.VISIBLE
            binding.swipeRefreshView.visibility = View.VISIBLE
            // The first branch that matches wins: a refresh with an adapter replaces the list, an
            // existing adapter appends, and with no adapter yet the list is built.
            when {
                mIsRefreshing && mDashboardListAdapter != null -> updateDashboardAdapter(
                    dashboards
                )
                mDashboardListAdapter != null -> appendDashboard(dashboards)
                else -> setUpDashboardRecyclerAdaptor(dashboards)
            }
        }
        // The dashboards just received, which may be none, are marked in the search history
        // database for the current filter on an IO thread.
        runOnIO {
            mDBHelper.markDashboardsAsExist(dashboards, mDashboardFilter)
        }
    }

    /**
     * The swipe view is hidden, and NoContent goes through the view model so it reaches the error
     * handling the same way as a fetch failure.
     */
    private fun showEmptyDashboards() {
        binding.swipeRefreshView.visibility = View.GONE

        mViewModel.postInternalError(ZCRMAnalyticsException.NoContent, null)
    }

    private fun handleNetworkError() {
        // The full overlay is used only for a first page with no further pages. Otherwise the rows
        // on screen stay, the request is marked pending, the loading row is hidden and a toast is
        // shown.
        if (mViewModel.pageNo == 1 && !mViewModel.hasMoreRecords) {
            // Created in onViewCreated, so this needs that step to have run. ConstraintSet makes
            // it fill contentView by using match-constraint width and height.
            val errorView: View = networkErrorView!!
            binding.contentView.addView(errorView)

            ConstraintSet().apply {
                clone(binding.contentView)
                constrainWidth(errorView.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(errorView.id, ConstraintSet.MATCH_CONSTRAINT)
                applyTo(binding.contentView)
            }
            handler?.onErrorCode(ZCRMAnalyticsException.NoNetwork, false, null)
        } else {
            mViewModel.isRequestPending = true
            mDashboardListAdapter!!.enableLoading = false

            ToastHelper.showLongToast(
                requireContext(), getString(R.string.zcrma_data_fetching_issue)
            )
        }
    }

    /**
     * Passes the dashboard straight to the view model.
     */
    internal fun selectDashboard(dashboard: ZCRMBaseDashboard) {
        mViewModel.addDashboard(dashboard)
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
        ToastHelper.showLongToast(requireContext(), message)
        // Marked cleared as soon as the toast is shown.
        errorState.isCleared = true
    }

    /**
     * Finds which dashboard to highlight and scrolls to it. Example: with no deep link, the
     * last-state setting on, a component page as the last state, and a stored currentId of "42",
     * row 42 is selected. A non-numeric id falls back to the view model's id.
     */
    internal fun updateDashboard() {
        context?.apply {
            val pref = PreferenceManager.getInstance(this)
            val dashboardInfo = DashboardInfoDatabase.getInstance(this)
                .dashboardInfoDao().getDashboardInfo(module = module)

            var recentId = dashboardInfo?.currentId?.toLongOrNull()
            if (dashboardInfo == null || dashboardInfo.currentId == null || recentId == null) {
                recentId = mViewModel.dashboardId
            }
            val dashboardId = deeplinkDashboard ?: if (shouldOpenWithLastActivityState && pref.isLastActivityStateIsComponentPage()) {
                recentId
            } else {
                null
            }
            dashboardId?.let {
                if (mDashboardListAdapter != null) {
                    // selectDashboard gives back the row position, and -1 means the id is not in
                    // the adapter.
                    val positionToScroll = mDashboardListAdapter!!.selectDashboard(it)
                    if (positionToScroll != -1) binding.dashboardsRecyclerView.smoothScrollToPosition(
                        positionToScroll
                    )
                }
            }
        }
    }

    /**
     * Clears every trace of the old filter, including the overlay, stored info, the view model
     * state, the empty view, the adapter rows and selection, and the deep link. Only after that
     * does it store the filter on both sides and fetch.
     */
    internal fun changeDashboardFilter(filter: DashboardFilter) {
        if (networkErrorView?.parent != null) binding.contentView.removeView(networkErrorView)
        val pref = PreferenceManager.getInstance(requireContext())
        mViewModel.deleteDashboardInfo()
        mViewModel.reset()
        pref.setLastActivityState(analyticsActivity)
        mViewModel.dashboardFilter = filter
        mDashboardFilter = filter
        if (emptyErrorView != null) {
            binding.contentView.removeView(emptyErrorView)
            emptyErrorView = null
        }
        if (mDashboardListAdapter != null) {
            mDashboardListAdapter!!.selectedDashboardId = null
            mDashboardListAdapter!!.updateDataSet(
                arrayListOf(), filter != DashboardFilter.FAVOURITES,
            )
        }
        mProgressBar.visibility = View.VISIBLE
        deeplinkDashboard = null
        binding.dashboardsRecyclerView.scrollToPosition(0)
        if (mDashboardListAdapter != null) {
            mDashboardListAdapter!!.enableLoading = false
        }
        // The cached data on the current value is dropped so a later delivery of that state draws
        // no rows from the old filter.
        mViewModel.dashboardsResponse.value?.data = null
        // Called without a page number, unlike the other fetch calls in this class.
        mViewModel.getDashboards(true, module)
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        // Cleared only when the dialog is dismissed, so the same state delivered again while it is
        // open does not count as handled.
        alertDialog.dialog.setOnDismissListener {
            errorState.isCleared = true
        }
        alertDialog.show(requireActivity(), analyticsActivity)
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
        // Full-screen errors go to the host with the error's view. Inline ones replace contentView
        // inside errorLayoutFrame until refresh or onDashboardGetSuccess clears the frame.
        if (errorView.isFullScreen) {
            handler?.onErrorCode(
                errorState.analyticsException!!, errorView.isFullScreen,
                errorView.view
            )
        } else {
            // Missing permission for dashboards also hides the host's filter control.
            if (errorState.analyticsException is ZCRMAnalyticsException.NoPermissionDashboards) {
                handler?.changeFilterViewVisibility(false)
            }
            errorView.view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            binding.apply {
                contentView.visibility = View.GONE
                errorLayoutFrame.visibility = View.VISIBLE
                errorLayoutFrame.addView(errorView.view)
            }
        }
    }

    /**
     * Handles errors that have no toast, alert or layout form. The analyticsException is
     * force-unwrapped, so it must be set.
     */
    override fun handleDefaultError(errorState: ErrorState) {
        val instance = ZCRMAnalyticsSDK.getInstance()
        when (errorState.analyticsException!!) {
            ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                // The alert's callback clears the state and ends refresh mode, so the next result
                // is appended rather than used to replace the list.
                binding.swipeRefreshView.visibility = View.GONE
                showAlert(
                    context = requireContext(),
                    title = getString(R.string.zcrma_no_network),
                    message = getString(R.string.zcrma_unable_to_connect_try_again_later)
                ) {
                    errorState.isCleared = true
                    mIsRefreshing = false
                }
            }
            ZCRMAnalyticsException.NoNetwork -> {
                handleNetworkError()
            }
            is ZCRMAnalyticsException.APIRequestFailure -> {
                // API request failures are handled as network errors.
                errorState.analyticsException = if (mIsRefreshing.not()) {
                    ZCRMAnalyticsException.NoNetwork
                } else {
                    ZCRMAnalyticsException.NoNetworkOnRefresh
                }
                // Calls itself again with the remapped exception. Both NoNetwork and
                // NoNetworkOnRefresh have their own branches, so there is only one extra step.
                handleDefaultError(errorState)
            }
            ZCRMAnalyticsException.NoContent -> {
                val errorData = analyticsActivity.getNoContentErrorMessage(binding.root.context)
                // On retry with a connection, refresh(false) reloads, and an existing adapter then
                // gets the data through appendDashboard. Without a connection an alert is shown
                // and the empty view stays.
                emptyErrorView = EmptyErrorView(requireContext(), errorData) {
                    if (CommonUtils.isNetworkAvailable(this.context)) {
                        errorState.isCleared = true
                        refresh(false)
                        emptyErrorView = null
                        binding.progressBarViewStub.progressBar.setVisibility(View.VISIBLE)
                        binding.dashboardsRecyclerView.visibility = View.GONE
                    } else {
                        handleError(
                            ErrorState(
                                null, ZCRMAnalyticsException.NoNetworkOnRefresh
                            ),
                            false
                        )
                    }
                }.apply {
                    // Fills the ConstraintLayout contentView, which is why it is added there and
                    // not to errorLayoutFrame.
                    layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                }
                binding.apply {
                    swipeRefreshView.visibility = View.GONE
                    progressBarViewStub.progressBar.setVisibility(View.GONE)
                    contentView.addView(emptyErrorView)
                }
            }
            ZCRMAnalyticsException.InvalidDashboardID -> {
                // Shows a generic message, and the state is cleared even when there is no context.
                context?.let {
                    ToastHelper.showLongToast(it, R.string.zcrma_something_went_wrong)
                }
                errorState.isCleared = true
            }
            else -> {
                // Any other exception is handled by its server error code.
                when (errorState.exception?.code) {
                    "API Request Failed", "NO_NETWORK_AVAILABLE" -> {
                        // A failed later page turns off the loading row and keeps the rows already
                        // on screen.
                        if ((mViewModel.pageNo > 1) && (errorState.analyticsException is ZCRMAnalyticsException.APIRequestFailure)) {
                            // fetching a further page of dashboards failed.
                            mDashboardListAdapter!!.enableLoading = false
                            activity?.let {
                                ToastHelper.showLongToast(
                                    it, getString(R.string.zcrma_data_fetching_issue)
                                )
                            }
                            errorState.isCleared = true
                        } else if (mIsRefreshing) {
                            // During a user refresh an alert is shown, and its callback clears the
                            // state and ends refresh mode.
                            showAlert(
                                context = requireContext(),
                                title = getString(R.string.zcrma_no_network),
                                message = getString(R.string.zcrma_unable_to_connect_try_again_later)
                            ) {
                                errorState.isCleared = true
                                mIsRefreshing = false
                            }
                        } else {
                            // Outside a refresh, a failed later page marks the request pending. A
                            // failed first page asks the host for a full-screen NoNetwork error,
                            // and that state is not cleared here.
                            if (mViewModel.pageNo > 1) {
                                mViewModel.isRequestPending = true
                                mDashboardListAdapter!!.enableLoading = false
                                ToastHelper.showLongToast(
                                    requireContext(), getString(R.string.zcrma_data_fetching_issue)
                                )
                                errorState.isCleared = true
                            } else {
                                handler?.onErrorCode(ZCRMAnalyticsException.NoNetwork, true, null)
                            }
                        }
                    }
                    "FEATURE_NOT_ENABLED", "FEATURE_DISABLED", "FEATURE_NOT_SUPPORTED", "NOT_SUPPORTED_FEATURE",
                    "NO_PERMISSION" -> handler?.onErrorCode(errorState.analyticsException!!, true, null)
                    "NO_CRM_ACCOUNT", "SANDBOX_DISABLED" -> {
                        // Once the alert's callback fires, cached data is cleared and the host's
                        // logout callback runs, if one is set.
                        showAlert(
                            context = requireContext(),
                            title = getString(R.string.zcrma_login_failed),
                            message = getString(R.string.zcrma_unable_to_access_contact_admin)
                        ) {
                            errorState.isCleared = true
                            instance.apply {
                                clearAllCache()
                                handleLogout?.invoke()
                            }
                        }
                    }
                    "INVALID_TOKEN" -> {
                        // Cleared and handed to handleSessionExpired only when a context exists.
                        context?.let {
                            errorState.isCleared = true
                            handleSessionExpired(it)
                        }
                    }
                    else -> {
                        // Any unknown code gets a generic toast and is cleared.
                        ToastHelper.showLongToast(
                            requireContext(), getString(R.string.zcrma_something_went_wrong)
                        )
                        errorState.isCleared = true
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // In split screen, auto-open is re-armed so the next list instance opens the selected
        // dashboard again after it loads.
        if (displayMode == DisplayMode.SPLIT_SCREEN) {
            mViewModel.shouldAutoOpenDashboard = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The theme is applied again when the fragment becomes visible.
        if (!hidden) renderUI()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The deep link id is saved only when set, and onCreateView reads a missing key as null.
        // The saved start index may be -1, which the observer then does not scroll to.
        deeplinkDashboard?.let{ outState.putLong("deeplinkDashboard", it)}
        outState.putSerializable("module", module)
        outState.putInt("dashboardStartIndex", getFirstVisibleDashboardPositions())
    }

    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
        // Re-allows pagination, which a failed page request may have left switched off, and shows
        // the loading row again when more pages remain.
        mViewModel.shouldProcessAppendDashboards = true
        if (mDashboardListAdapter != null) {
            mDashboardListAdapter!!.enableLoading = mViewModel.hasMoreRecords
        }
    }

    override fun back() {
        //do nothing
    }

    companion object {
        const val TAG = "DashboardFragment"
    }
}
