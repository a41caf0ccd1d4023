/*
 * Shows the VOC dashboards of a module as a list grouped into sections, and reports loads,
 * selections, errors and refreshes to a host through the nested Handler callback. The fragment
 * collects the view model's dashboardsResponse flow: Fetching shows the progress bar, Success
 * renders the list, and Failed runs the error handlers and may still render data carried with the
 * failure. Rendering picks one of three paths: it builds the adapter on the first non-empty list,
 * replaces data after a user refresh, or otherwise re-feeds the current adapter. onCreateView must
 * set module before initializeAndAttachUI and attachObservers run, because the database setup
 * reads it. A deep-link dashboard id given at construction is moved into the view model and opened
 * once its dashboard appears in a loaded list.
 */
package com.zoho.crm.analyticslibrary.voc.ui.voclist_screen

import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.Module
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
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException.InvalidDashboardID
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException.NoContent
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException.NoNetwork
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException.NoNetworkOnRefresh
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.databinding.DashboardsFragmentBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.view.ItemDecorator
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import com.zoho.crm.analyticslibrary.voc.ui.adapter.VocDashboardListAdaptor
import com.zoho.crm.charts.treeview.ItemAnimator
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.collectLatest
import java.lang.ref.WeakReference

/**
 * Built with the theme attribute for the VOC dashboards screen and also acts as a screen action
 * target, so hosts can call refresh() and back() on it.
 */
internal class VocDashboardsFragment() : ZCRMAnalyticsBaseFragment<VocDashboardsViewModel, DashboardsFragmentBinding>(R.attr.voc_dashboards), ZCRMAScreenAction {

    /**
     * Stays null until the first non-empty list arrives; showDashboards uses null to decide that
     * the adapter must be built.
     */
    private var mDashboardListAdapter: VocDashboardListAdaptor? = null
    /**
     * Resolved on first use, so it must not be read before the binding exists.
     */
    val mProgressBar by lazy { binding.progressBarViewStub.progressBar }
    private var networkErrorView: NetworkErrorView? = null
    private var emptyErrorView: EmptyErrorView? = null
    /**
     * Host callback; while it is null every notification in this class is skipped.
     */
    var handler: Handler? = null
    /**
     * True only during a refresh started by the user. It picks updateDashboardAdapter in
     * showDashboards and maps API failures to NoNetworkOnRefresh instead of NoNetwork.
     */
    var mIsRefreshing = false
    private val mThresholdToPaginate = 6

    /**
     * Holds the deep-link id until the view model can be reached in initializeAndAttachUI. It is
     * cleared there, so the id is handed over only once.
     */
    private var pendingDeeplinkDashboardId: Long? = null

    /**
     * Used for deep links; the id is only stored here, because the view model does not exist yet.
     */
    constructor(deeplinkDashboardId: Long) : this() {
        pendingDeeplinkDashboardId = deeplinkDashboardId
    }

    /**
     * Does nothing for this screen.
     */
    override fun back() {}

    /**
     * Clones the inflater with the theme from ThemeManager so the layout resolves the library's
     * theme attributes; a null inflater throws.
     */
    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): DashboardsFragmentBinding {
        val contextThemeWrapper =
            ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))
        return DashboardsFragmentBinding.inflate(
            inflater!!.cloneInContext(contextThemeWrapper),
            container,
            false
        )
    }

    /**
     * Scoped to this fragment, so the fetched response, the expand/collapse state and the flags
     * survive recreation of the view.
     */
    override fun getViewModel(): VocDashboardsViewModel {
        return ViewModelProvider(this)[VocDashboardsViewModel::class.java]
    }

    /**
     * Replaces the adapter data with a fresh grouping and then brings the selected row into view.
     * It only scrolls forward: with the first visible row at 0 and the selection at 8 it scrolls,
     * but with the first visible row at 10 it stays put.
     */
    private fun appendDashboard(dashboardList: List<ZCRMVOCDashboard>) {
        if (activity != null) {
            mDashboardListAdapter!!.updateDataSet(getDashboardsWithClassification(dashboardList))
            if (mDashboardListAdapter!!.selectedPosition != -1) {
                val firstVisibleItemPosition =
                    (binding.dashboardsRecyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                        ?: 0

                if (firstVisibleItemPosition < mDashboardListAdapter!!.selectedPosition) {
                    binding.dashboardsRecyclerView.smoothScrollToPosition(mDashboardListAdapter!!.selectedPosition)
                }
            }
        }
    }

    /**
     * Starts collecting the dashboards response for the lifetime of the view. collectLatest drops
     * the handling of an older emission when a newer one arrives.
     */
    private fun attachObservers(savedInstanceState: Bundle?) {
        // -1 means there is no saved position to restore;
        // after recreation the saved first visible position is restored
        var dashboardStartIndex = savedInstanceState?.getInt("dashboardStartIndex") ?: -1
        // Tied to viewLifecycleOwner so collection stops when the view is destroyed, even if the
        // fragment itself stays.
        viewLifecycleOwner.lifecycleScope.launch {
            mViewModel.dashboardsResponse.collectLatest { response ->
                when (response) {
                    is Response.Success -> {
                        binding.dashboardsRecyclerView.visibility = View.VISIBLE
                        onDashboardGetSuccess(response.data, dashboardStartIndex)
                    }

                    is Response.Failed -> {
                        val error = response.error
                        // Error handlers set isCleared once shown, so a re-emitted or re-collected
                        // failure is not shown twice.
                        if (!error.isCleared) handleError(error)
                        // On a failed pull-to-refresh the old list stays on screen under the
                        // alert; every other failure hides it.
                        if (error.analyticsException !is NoNetworkOnRefresh) {
                            binding.dashboardsRecyclerView.visibility = View.GONE
                        }
                        // A failure can still carry data, which is rendered as on success.
                        if (response.data != null) {
                            onDashboardGetSuccess(response.data, dashboardStartIndex)
                        } else if (error.analyticsException != NoNetwork) {
                            handler?.onDashboardGetSuccess(0, 1, false)
                        }
                        mProgressBar.visibility = View.GONE
                    }

                    is Response.Fetching -> {
                        // A new fetch drops the restored position so fresh results are not
                        // scrolled to a stale row.
                        dashboardStartIndex = -1
                        mProgressBar.visibility = View.VISIBLE
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Runs only while the view model allows auto-open. It scrolls to the dashboard, then opens it
     * whether or not it was found.
     */
    private fun autoOpenDashboard(dashboardId: Long, isSystemGenerated: Boolean) {
        if (mViewModel.shouldAutoOpenDashboard) {
            // The index can only come from a Success response; any other state gives null.
            val index = when (val response = mViewModel.dashboardsResponse.value) {
                is Response.Success<List<ZCRMVOCDashboard>> -> {
                    response.data?.findWithIndex { it.id == dashboardId }
                }

                else -> null
            }
            // A null lookup scrolls to row 0, a found dashboard scrolls to its index, and only an
            // index of -1 skips scrolling.
            if (index?.index != -1) {
                binding.dashboardsRecyclerView.scrollToPosition(index?.index ?: 0)
            }
            openDashboard(dashboardId, isSystemGenerated)
        }
    }

    /**
     * Groups dashboards under localized section titles: system-generated NORMAL dashboards,
     * FEATURE dashboards, and user-created NORMAL dashboards. Any other category is dropped. The
     * maps keep insertion order, so sections always appear in that order. Empty sections are left
     * out: two system dashboards plus one custom dashboard give two keys, default (2) and
     * user-created (1).
     */
    private fun getDashboardsWithClassification(dashboards: List<ZCRMVOCDashboard>): HashMap<String, List<ZCRMVOCDashboard>> {
        val defaultDashboardString =
            requireContext().getContextThemeWrapper().getString(R.string.zcrma_default_dashboards)
        val featureDashboardString = requireContext().getContextThemeWrapper()
            .getString(R.string.zcrma_feature_based_dashboards)
        val customDashboardString = requireContext().getContextThemeWrapper()
            .getString(R.string.zcrma_user_created_dashboards)

        // Every section starts empty so the add calls below always find a list for known keys.
        val keyDashboardStringMap = mutableMapOf(
            defaultDashboardString to arrayListOf<ZCRMVOCDashboard>(),
            featureDashboardString to arrayListOf(),
            customDashboardString to arrayListOf(),
        )

        dashboards.forEach { dashboard ->
            when (dashboard.category) {
                ZCRMVOCDashboard.Category.FEATURE -> {
                    keyDashboardStringMap[requireContext().getContextThemeWrapper()
                        .getString(R.string.zcrma_feature_based_dashboards)]?.add(dashboard)
                }

                ZCRMVOCDashboard.Category.NORMAL -> {
                    if (dashboard.isSystemGenerated)
                        keyDashboardStringMap[requireContext().getContextThemeWrapper()
                            .getString(R.string.zcrma_default_dashboards)]?.add(dashboard)
                    else keyDashboardStringMap[requireContext().getContextThemeWrapper()
                        .getString(R.string.zcrma_user_created_dashboards)]?.add(dashboard)
                }

                else -> {}
            }
        }
        // A LinkedHashMap is returned in place of the declared HashMap so the section order above
        // is kept.
        val finalDashboardList = LinkedHashMap<String, List<ZCRMVOCDashboard>>()
        keyDashboardStringMap.forEach {
            if (it.value.isNotEmpty()) finalDashboardList[it.key] = it.value
        }
        return finalDashboardList
    }

    /**
     * The cast assumes the LinearLayoutManager set in onViewCreated. An empty list returns
     * RecyclerView.NO_POSITION (-1), which the restore check in onDashboardGetSuccess then
     * ignores.
     */
    private fun getFirstVisibleDashboardPositions(): Int {
        return (binding.dashboardsRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    /**
     * Shows the full-size network error view centered in contentView and tells the host about
     * NoNetwork inline, not full screen.
     */
    private fun handleNetworkError() {
        // A view that still has a parent cannot be added again, so it is detached first; this lets
        // repeated network errors reuse the same view.
        if (networkErrorView!!.parent != null) (networkErrorView!!.parent as ViewGroup).removeView(
            networkErrorView
        )
        binding.contentView.addView(networkErrorView)
        val set = ConstraintSet()
        set.clone(binding.contentView)
        // Centering by id depends on the generated id given in onViewCreated.
        set.centerVertically(networkErrorView!!.id, 0)
        set.centerHorizontally(networkErrorView!!.id, 0)
        set.applyTo(binding.contentView)
        handler?.onErrorCode(NoNetwork, false, null)
    }

    /**
     * Hands over the deep-link id, prepares the database for the module, and fetches only when no
     * response exists yet. This keeps a recreated view from refetching data the view model already
     * holds.
     */
    private fun initializeAndAttachUI() {
        pendingDeeplinkDashboardId?.let {
            mViewModel.dashboardId = it
            pendingDeeplinkDashboardId = null
        }
        mViewModel.initDatabase(module)
        // If the UI utils singleton is not initialized, only pull-to-refresh is wired and no fetch
        // starts.
        try {
            ZCRMAnalyticsUIUtils.getInstance()
        } catch (sdkInitException: SDKInitializationException) {
            setSwipeListener()
            return
        }
        if (mViewModel.dashboardsResponse.value == null) {
            mViewModel.getVOCDashboards(true)
        }

        setSwipeListener()
    }

    /**
     * Renders the list, then applies any preset dashboard id: when that dashboard is in the list
     * it is auto-opened, and the preset id is reported as selected even when it is missing. With
     * no preset, the adapter's selection is reported, or -555 when there is no adapter. Pagination
     * is always reported as one page with no more records.
     */
    fun onDashboardGetSuccess(
        dashboards: List<ZCRMVOCDashboard>,
        dashboardStartIndex: Int = 0
    ) {
        mProgressBar.visibility = View.GONE
        showDashboards(dashboards)
        val presetDashboardId = mViewModel.dashboardId
        val selectedDashboardId: Long = if (presetDashboardId != null) {
            val presetDashboardLongId = presetDashboardId.toLong()
            val preselectedDashboard = dashboards.firstOrNull { it.id == presetDashboardLongId }
            if (preselectedDashboard != null) {
                autoOpenDashboard(presetDashboardLongId, preselectedDashboard.isSystemGenerated)
            }
            // Reported even when no dashboard in the list has this id, so the host name lookup
            // below then gives null.
            presetDashboardId.toLong()
        } else {
            mDashboardListAdapter?.selectedDashboardId ?: -555L
        }
        handler?.onDashboardGetSuccess(
            mDashboardListAdapter?.getDataSetSize() ?: 0,
            1,
            false,
            selectedDashboardId,
            dashboards.firstOrNull { it.id == selectedDashboardId }?.name
        )
        // The default of 0 scrolls to the top; the observer passes -1 when there is nothing to
        // restore, which skips scrolling.
        if (dashboardStartIndex >= 0) {
            binding.dashboardsRecyclerView.scrollToPosition(dashboardStartIndex)
        }
    }

    /**
     * Notifies the host, keeps the preset id only when the opened dashboard is that same preset,
     * and stores the opened dashboard's info through the view model. An unknown name is passed to
     * the host as null and stored as an empty string.
     */
    private fun openDashboard(dashboardId: Long, isSystemGenerated: Boolean) {
        handler?.onDashboardSelected(
            dashboardId,
            (mViewModel.dashboardsResponse.value as? Response.Success)?.data?.firstOrNull { it.id == dashboardId }?.name,
            isSystemGenerated
        )
        // Opening any other dashboard clears the preset, so later loads no longer reselect or
        // auto-open it.
        if (mViewModel.dashboardId == null || dashboardId != mViewModel.dashboardId) {
            mViewModel.dashboardId = null
        }
        if (context != null) {
            mViewModel.setDashboardInfo(
                DashboardInfo(
                    module.name,
                    dashboardId.toString(),
                    (mViewModel.dashboardsResponse.value as? Response.Success)?.data?.firstOrNull { it.id == dashboardId }?.name
                        ?: ""
                )
            )
        }
    }

    /**
     * The swipe spinner is stopped at once because refresh shows the progress bar instead. When
     * offline, a NoNetworkOnRefresh error is posted through the view model and comes back as a
     * Failed response.
     */
    private fun setSwipeListener() {
        binding.swipeRefreshView.setOnRefreshListener {
            binding.swipeRefreshView.isRefreshing = false
            if (CommonUtils.isNetworkAvailable(context)) {
                refresh()
            } else {
                mIsRefreshing = false
                mViewModel.postInternalError(NoNetworkOnRefresh, null)
            }
        }
    }

    /**
     * Builds the adapter the first time a non-empty list arrives. The expand state starts with
     * every section expanded and lives in the view model, so it survives recreation. A persistent
     * selection is enabled only for tablets in split-screen mode. The item decoration is added
     * here, once for each adapter that is built.
     */
    private fun setUpDashboardRecyclerAdaptor(dashboardList: List<ZCRMVOCDashboard>) {
        val keyDashboardStringMap = getDashboardsWithClassification(dashboardList)
        if (mViewModel.expandCollapseListState.isEmpty()) {
            mViewModel.expandCollapseListState =
                keyDashboardStringMap.keys.associateWithTo(linkedMapOf()) { true }
        }
        mDashboardListAdapter = VocDashboardListAdaptor(
            requireActivity(),
            keyDashboardStringMap,
            mViewModel.expandCollapseListState,
            mViewModel.dashboardId,
            isTablet && displayMode == DisplayMode.SPLIT_SCREEN
        )
        // A row tap goes through openDashboard, the same path used for auto-open.
        mDashboardListAdapter?.onItemClickListener = { dashboard ->
            openDashboard(dashboard.id, dashboard.isSystemGenerated)
        }


        val itemAnimator = ItemAnimator()
        binding.dashboardsRecyclerView.adapter = mDashboardListAdapter
        binding.dashboardsRecyclerView.itemAnimator = itemAnimator

        binding.dashboardsRecyclerView.addItemDecoration(
            ItemDecorator(
                requireContext().getContextThemeWrapper(),
                requireContext().getContextThemeWrapper().getAttributeColor(R.attr.itemDecoratorColor),
                itemAnimator
            )
        )

        mProgressBar.visibility = View.GONE
        binding.dashboardsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
        mIsRefreshing = false
    }

    /**
     * Picks the render path: an empty list clears any shown rows and posts NoContent. Otherwise a
     * user refresh with an existing adapter replaces data and scrolls to the top, an existing
     * adapter outside a refresh is re-fed, and without an adapter one is built.
     */
    @SuppressLint("CommitPrefEdits")
    private fun showDashboards(dashboards: List<ZCRMVOCDashboard>) {
        if (dashboards.isEmpty()) {
            // Only clears when rows are shown, so a repeated empty result does not update the
            // adapter again.
            mDashboardListAdapter?.let { if (it.getDataSetSize() > 0) it.updateDataSet(hashMapOf()) }
            showEmptyDashboards()
        } else {
            binding.dashboardsRecyclerView.visibility = View.VISIBLE
            binding.swipeRefreshView.visibility = View.VISIBLE
            if (mIsRefreshing && mDashboardListAdapter != null) updateDashboardAdapter(dashboards) else if (mDashboardListAdapter != null) appendDashboard(
                dashboards
            ) else setUpDashboardRecyclerAdaptor(dashboards)
        }
    }

    /**
     * The posted NoContent comes back as a Failed response, and handleDefaultError then shows the
     * empty view.
     */
    private fun showEmptyDashboards() {
        binding.swipeRefreshView.visibility = View.GONE
        mViewModel.postInternalError(NoContent, null)
    }

    /**
     * Scrolls to the top before swapping data so the refreshed list starts at its head, then
     * restores the preset selection if one is set and ends the refresh.
     */
    private fun updateDashboardAdapter(dashboardList: List<ZCRMVOCDashboard>) {
        binding.dashboardsRecyclerView.scrollToPosition(0)
        mDashboardListAdapter!!.updateDataSet(getDashboardsWithClassification(dashboardList))
        mViewModel.dashboardId?.let { mDashboardListAdapter!!.selectDashboard(it) }
        mIsRefreshing = false
    }

    override val analyticsActivity = ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY

    /**
     * Marks the error cleared only when the dialog is dismissed, so it is shown again until the
     * user closes it.
     */
    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        alertDialog.dialog.setOnDismissListener { errorState.isCleared = true }
        alertDialog.show(requireActivity(), analyticsActivity)
    }

    /**
     * Handles each analytics exception in turn and marks the ErrorState cleared once the user has
     * been told. The analytics exception must be non-null or this method throws.
     */
    override fun handleDefaultError(errorState: ErrorState) {
        val instance = ZCRMAnalyticsSDK.getInstance()
        when (errorState.analyticsException!!) {
            NoNetworkOnRefresh -> {
                showAlert(
                    requireContext(),
                    getString(R.string.zcrma_no_network),
                    getString(R.string.zcrma_unable_to_connect_try_again_later)
                ) {
                    errorState.isCleared = true
                    mIsRefreshing = false
                }
            }

            is ZCRMAnalyticsException.APIRequestFailure -> {
                // Rewrites an API failure as NoNetwork, or as NoNetworkOnRefresh during a user
                // refresh, and runs again. The recursion ends because both values have their own
                // branches.
                errorState.analyticsException = if (!mIsRefreshing) NoNetwork else NoNetworkOnRefresh
                handleDefaultError(errorState)
            }

            InvalidDashboardID -> {
                Toast.makeText(
                    context,
                    context?.getString(R.string.zcrma_something_went_wrong),
                    Toast.LENGTH_LONG
                ).show()
                errorState.isCleared = true
            }

            // Builds a full-size empty view whose retry refetches when online and otherwise shows
            // the refresh no-network alert. The list and progress bar are hidden while it is
            // shown.
            NoContent -> {
                emptyErrorView = EmptyErrorView(
                    requireContext(),
                    ZCRMAnalyticsActivity.VOC_DASHBOARDS_LIST_ACTIVITY.getNoContentErrorMessage(
                        binding.root.context
                    )
                ) {
                    if (CommonUtils.isNetworkAvailable(context)) {
                        errorState.isCleared = true
                        // Passes false so a successful reload goes through appendDashboard or
                        // adapter setup, not the user-refresh path.
                        refresh(false)
                        emptyErrorView = null
                        binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
                        binding.dashboardsRecyclerView.visibility = View.GONE
                    } else handleError(ErrorState(null, NoNetworkOnRefresh))
                }
                emptyErrorView!!.layoutParams =
                    ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                binding.swipeRefreshView.visibility = View.GONE
                binding.progressBarViewStub.progressBar.visibility = View.GONE
                binding.contentView.addView(emptyErrorView)
            }

            NoNetwork -> {
                handleNetworkError()
            }

            else -> {
                // Falls back to the SDK exception's code when the analytics exception matches no
                // branch above.
                when (errorState.exception?.code) {
                    "NO_CRM_ACCOUNT", "SANDBOX_DISABLED" -> {
                        showAlert(
                            requireContext(),
                            getString(R.string.zcrma_login_failed),
                            getString(R.string.zcrma_unable_to_access_contact_admin)
                        ) {
                            errorState.isCleared = true
                            instance.clearAllCache()
                            instance.handleLogout?.invoke()
                        }
                    }

                    "API Request Failed", "NO_NETWORK_AVAILABLE" -> {
                        if (errorState.analyticsException!! is ZCRMAnalyticsException.APIRequestFailure) {
                            Toast.makeText(
                                activity,
                                getString(R.string.zcrma_data_fetching_issue),
                                Toast.LENGTH_LONG
                            ).show()
                            errorState.isCleared = true
                            return
                        }
                        // Offline during a user refresh shows an alert; otherwise the host gets a
                        // full-screen NoNetwork error.
                        if (mIsRefreshing) {
                            showAlert(
                                requireContext(),
                                getString(R.string.zcrma_no_network),
                                getString(R.string.zcrma_unable_to_connect_try_again_later)
                            ) {
                                errorState.isCleared = true
                                mIsRefreshing = false
                            }
                        } else handler?.onErrorCode(NoNetwork, true, null)
                    }

                    "INVALID_TOKEN" -> {
                        // The error is cleared and the session-expired flow runs only while the
                        // fragment has a context.
                        context?.let {
                            errorState.isCleared = true
                            handleSessionExpired(it)
                        }
                    }

                    "FEATURE_NOT_ENABLED", "FEATURE_DISABLED", "FEATURE_NOT_SUPPORTED", "NOT_SUPPORTED_FEATURE", "NO_PERMISSION" -> {
                        handler?.onErrorCode(errorState.analyticsException!!, true, null)
                    }

                    else -> {
                        // Unknown errors are logged as non-fatal, with a generic exception when
                        // none was attached, then a toast is shown.
                        AnalyticsLogger.handleNonFatalException(
                            errorState.exception ?: ZCRMException(
                                "SOMETHING_WENT_WRONG",
                                "SOMETHING_WENT_WRONG"
                            )
                        )
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.zcrma_something_went_wrong),
                            Toast.LENGTH_LONG
                        ).show()
                        errorState.isCleared = true
                    }
                }
            }
        }
    }

    /**
     * Full-screen error layouts are passed to the host; others fill contentView inline. This
     * method does not mark the error cleared.
     */
    override fun handleLayoutError(
        errorView: ZCRMAnalyticsErrorLayout,
        errorState: ErrorState
    ) {
        if (errorView.isFullScreen) {
            handler?.onErrorCode(
                errorState.analyticsException!!,
                errorView.isFullScreen,
                errorView.view
            )
        } else {
            errorView.view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            binding.contentView.addView(errorView.view)
        }
    }

    /**
     * A toast needs no user action, so the error is cleared right away.
     */
    override fun handleToastError(message: String, errorState: ErrorState) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        errorState.isCleared = true
    }

    /**
     * Returns a blank view with a generated id when the SDK is not initialized, and no observers
     * are attached. A missing module argument logs the error, finishes the activity and returns
     * null. Any other exception removes this fragment, but the rest of the setup still runs.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (!ZCRMAnalyticsSDK.isInitialized()) {
            return View(context).apply { id = View.generateViewId() }
        }

        try {
            // The elvis throw sends a missing or null module into the NullPointerException branch
            // below.
            module = arguments?.getSerializable("module") as Module? ?: throw NullPointerException()
            ZCRMAnalyticsUIUtils.getInstance()
        } catch (e: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(e)
            Toast.makeText(
                requireContext().applicationContext,
                R.string.zcrma_something_went_wrong,
                Toast.LENGTH_LONG
            ).show()
            activity?.finish()
            return null
        } catch (e: Exception) {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }

        // Must run after module is set; it fetches before observers attach, and the flow's current
        // value is still delivered once collection starts.
        initializeAndAttachUI()
        attachObservers(savedInstanceState)

        return binding.root
    }

    /**
     * Re-arms auto-open for the next instance of this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewModel.shouldAutoOpenDashboard = true
    }

    /**
     * Reapplies theme colors when the fragment is shown again after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) renderUI()
    }

    /**
     * The screen-out event is sent only when the SDK is initialized, which matches the guard in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        if (ZCRMAnalyticsSDK.isInitialized())
            onScreenChange(ZCRMAnalyticsScreen.VocDashboardsScreen(ScreenEvent.SCREEN_OUT))
    }

    /**
     * Reloads once when the view model reports a deleted dashboard, then clears the flag. On
     * mobile devices it also resets the shared view cache.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onResume() {
        super.onResume()
        if (mViewModel.isDashboardDeleted) {
            refresh()
            mViewModel.isDashboardDeleted = false
        }
        if (ZCRMAnalyticsSDK.isInitialized())
            onScreenChange(ZCRMAnalyticsScreen.VocDashboardsScreen(ScreenEvent.SCREEN_IN))
        context?.let { if (DeviceDisplayType.isMobile(it)) AnalyticsController.getInstance().resetViewCache() }
    }

    /**
     * Saves the module and first visible row; attachObservers reads the row back to restore the
     * scroll after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("module", module)
        outState.putInt("dashboardStartIndex", getFirstVisibleDashboardPositions())
    }

    /**
     * Sets the layout manager and creates the network error view once for each view. The generated
     * id is needed by the ConstraintSet centering in handleNetworkError.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dashboardsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        networkErrorView = NetworkErrorView(view.context)
        networkErrorView!!.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        networkErrorView!!.id = View.generateViewId()
        // Retry removes the error view and reloads only when online; otherwise it shows the
        // refresh no-network alert.
        networkErrorView!!.setOnRetry {
            if (CommonUtils.isNetworkAvailable(context)) {
                binding.contentView.removeView(networkErrorView)
                refresh()
            } else handleError(ErrorState(null, NoNetworkOnRefresh))
        }
    }

    /**
     * Entry point for the screen action and for user refreshes, so the refresh flag is set.
     */
    override fun refresh() {
        refresh(true)
    }

    /**
     * Logs the refresh event, records whether it is a user refresh, swaps the list for the
     * progress bar, removes any empty view, and starts the fetch. The host is notified after the
     * fetch starts.
     */
    internal fun refresh(isRefreshing: Boolean) {
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.DashboardListRefresh)
        mIsRefreshing = isRefreshing
        mProgressBar.visibility = View.VISIBLE
        if (emptyErrorView != null) {
            binding.contentView.removeView(emptyErrorView)
            emptyErrorView = null
        }
        binding.dashboardsRecyclerView.visibility = View.GONE
        WeakReference(binding.swipeRefreshView).get()?.isRefreshing = false
        mViewModel.getVOCDashboards(false)
        handler?.onRefresh()
    }

    /**
     * Clears padding on the dashboards layout and paints the root and content with the theme's
     * background color attribute.
     */
    override fun renderUI() {
        super.renderUI()
        val padding = 0.dp
        binding.dashboardsLayout.setPadding(padding, padding, padding, padding)
        binding.root.setBackgroundColor(
            binding.root.context.getContextThemeWrapper()
                .getAttributeColor(R.attr.backgroundColor)
        )
        binding.contentView.setBackgroundColor(
            binding.root.context.getContextThemeWrapper()
                .getAttributeColor(R.attr.backgroundColor)
        )
    }

    /**
     * Only hands the dashboard to the view model; the list is not changed here.
     */
    internal fun selectDashboard(dashboard: ZCRMVOCDashboard) {
        mViewModel.addDashboard(dashboard)
    }

    companion object {
        const val TAG = "VocDashboardFragment"
    }

    /**
     * Callbacks to the host. The default of -555 for selectedDashboard matches the value this
     * fragment reports when nothing is selected.
     */
    interface Handler {
        fun onDashboardGetSuccess(
            dashboardCount: Int,
            pageCount: Int,
            hasMoreRecords: Boolean,
            selectedDashboard: Long = -555,
            selectedDashboardName: String? = null
        )

        fun onDashboardSelected(id: Long, name: String?, isSystemGenerated: Boolean)
        fun onErrorCode(errorCode: ZCRMAnalyticsException, isFullScreen: Boolean, errorView: View?)
        fun onRefresh()
    }
}
