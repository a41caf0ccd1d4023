/*
 * Drives a dashboard search screen that first matches the query against locally held results and
 * then, after a one-second pause, asks the server for more. A query arrives through
 * searchQueryListener, or from the SDK's shared query flow when default menu items are hidden.
 * showResult fills mCurrentDashboardList and the status message, and a delayed runnable later
 * calls getSearchResultFromServer, which appends only ids not already listed. Both callbacks hop
 * to the main thread, and server replies are dropped unless their query still equals
 * mSearchTextValue. With an empty query the list shows search history from the history database
 * under the current filter, and tapping a dashboard records it there.
 */
package com.zoho.crm.analyticslibrary.view.searchPage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R.anim
import com.zoho.crm.analyticslibrary.R.attr
import com.zoho.crm.analyticslibrary.R.string
import com.zoho.crm.analyticslibrary.adaptor.DashboardListAdaptor
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsCustomAssets
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKUIConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen.SearchScreen
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.controller.AnalyticsBulkRecords
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents.Analytics
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.toArrayList
import com.zoho.crm.analyticslibrary.database.DBUtils
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.databinding.SearchFragmentBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.BaseDashboard
import com.zoho.crm.analyticslibrary.model.Dashboard
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.hideKeyboard
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import com.zoho.crm.analyticslibrary.view.ItemDecorator
import com.zoho.crm.analyticslibrary.view.ZCRMAnalyticsEventListener
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListActivity
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil.DashboardFilter
import com.zoho.crm.sdk.android.common.CommonUtil.DashboardFilter.FAVOURITES
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Fragment for dashboard search; it also serves as the screen-action target through back and
 * refresh, and reports screen in and out events when its hidden state changes.
 */
internal class SearchFragment :
    ZCRMAnalyticsBaseFragment<SearchViewModel, SearchFragmentBinding>(attr.dashboards),
    ZCRMAScreenAction {
    /**
     * Shared history database helper, set in onViewCreated; onHiddenChanged checks isInitialized
     * because it may run before that.
     */
    private lateinit var mDbHelper: DashboardHistoryDBHelper
    /**
     * Created once in setUpDashboardRecyclerAdaptor and then only refilled through
     * updateDashboardAdapter.
     */
    private var mDashboardListAdaptor: DashboardListAdaptor? = null
    /**
     * Rows currently on screen; the adaptor always receives a copy of this list, never the list
     * itself.
     */
    private var mCurrentDashboardList: ArrayList<ZCRMBaseDashboard> = arrayListOf()
    /**
     * Snapshot of the ids in mCurrentDashboardList, used to skip server results that are already
     * shown.
     */
    private var mCurrentDashboardIds: List<Long> = emptyList()
    /**
     * Pending delayed server search; a newer query removes it before it runs, so only the last
     * query within the delay reaches the server.
     */
    private var mCurrentRunnable: Runnable? = null
    /**
     * Holds the last local match list for a non-empty query; it is written here but read only
     * inside showResult.
     */
    private var mDashboardList: List<ZCRMBaseDashboard>? = null
    /**
     * Cleared when a component list activity is launched so repeated taps do nothing, and set
     * again in onResume.
     */
    private var mIsDashboardClickable = true
    /**
     * Latest query; async callbacks compare their own query with it to ignore stale responses.
     */
    private var mSearchTextValue: String = ""
    /**
     * Read from preferences on view creation and again on every hidden-state change, so a filter
     * picked elsewhere takes effect when the page reappears.
     */
    internal lateinit var currentDashboardFilter: DashboardFilter
    /**
     * When set, a tapped dashboard is passed to it instead of being stored in the view model and
     * opened in a new activity.
     */
    internal var handler: Handler? = null

    /**
     * Maps each filter to its "showing results" string; the when is exhaustive, so a new filter
     * value will not compile until a string is added here.
     */
    private fun getMessageText(filter: DashboardFilter): String {
        return when (filter) {
            DashboardFilter.EVERYTHING -> binding.root.context.getString(string.zcrma_showing_results_all)
            DashboardFilter.FAVOURITES -> binding.root.context.getString(string.zcrma_showing_results_favorites)
            DashboardFilter.MINE -> binding.root.context.getString(string.zcrma_showing_results_mine)
            DashboardFilter.SHARED -> binding.root.context.getString(string.zcrma_showing_results_shared)
            DashboardFilter.PUBLIC -> binding.root.context.getString(string.zcrma_showing_results_public)
            DashboardFilter.PRIVATE -> binding.root.context.getString(string.zcrma_showing_results_private)
        }
    }

    /**
     * Order matters: the DB helper and filter must be set before attachObservers and the adaptor
     * setup, because both read them to pick history rows and the favourite icon mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mDbHelper = DashboardHistoryDBHelper.getInstance(requireContext().applicationContext)
        currentDashboardFilter = DashboardFilter.valueOf(PreferenceManager.getInstance(requireContext()).getLastDashboardFilterState())
        ZCRMAnalyticsCustomAssets.searchNoResultResId?.let {
            binding.noResultLayout.noResultImage.setImageResource(it)
        }
        attachObservers()

        setUpDashboardRecyclerAdaptor()
        // Starts with history rows for the current filter, matching the empty-query state that
        // updateUI has just described in the message.
        mCurrentDashboardList = mDbHelper.getAllDashboards(currentDashboardFilter) as ArrayList<ZCRMBaseDashboard>
        updateDashboardAdapter()
    }

    /**
     * Wires the clear button, message watcher, a one-off size lock and, when needed, the external
     * query feed.
     */
    private fun attachObservers() {
        updateUI()
        binding.clearTextView.setOnClickListener {
            // Clearing history and then rerunning showResult with the current query redraws the
            // list; with an empty query it now finds no history and shows the no-recent-searches
            // text.
            mDbHelper.clearData()
            mSearchTextValue.showResult()
        }
        // The watcher reruns setClearMsgText on every message change, so the clear button follows
        // the message text without extra calls.
        binding.messageTextView.addTextChangedListener(mTextWatcher)
        // Waits for the first layout pass where the message view has a real size, then removes
        // itself and fixes the view's layout size to that measurement, so later message strings do
        // not resize the layout.
        binding.messageLayout.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val messageTextView = binding.messageTextView
                    if (messageTextView.height > 0 && messageTextView.width > 0) {
                        binding.messageLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        messageTextView.layoutParams.height = messageTextView.measuredHeight
                        messageTextView.layoutParams.width = messageTextView.measuredWidth
                    }
                } catch (e: java.lang.IllegalStateException) {
                }
            }

        })

        // When default menu items are shown, queries come from elsewhere through
        // searchQueryListener; otherwise this collects the SDK's shared query flow for the view's
        // lifetime.
        if (!uIConfigs.shouldShowDefaultMenuItems()) {
            viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest cancels the block for an older query when a newer one arrives, and
                // whenStarted holds delivery until the view lifecycle is at least STARTED.
                ZCRMAnalyticsUIUtils.getInstance().search.query.collectLatest {
                    whenStarted {
                        searchQueryListener.onEventChange(it)
                    }
                }
            }
        }
    }

    /**
     * Handles each query change: local search first, then, if server search is needed, a debounced
     * server call. For example, typing "s", "sa" and "sal" within a second leaves only the "sal"
     * runnable, which fires after SEARCH_TIME_LIMIT.
     */
    private val listener = object : ZCRMAnalyticsEventListener {
        override fun onEventChange(value: String) {
            try {
                // showResult runs before mSearchTextValue is updated, but its completion only
                // lands on the main thread later, so the value is set by the time results render.
                value.showResult()
                mSearchTextValue = value
                if (shouldSearchFromServer()) {
                    stopCurrentTask()
                    mCurrentRunnable = Runnable {
                        // An empty query never reaches the server; the local pass has already
                        // shown history for it.
                        if (value.isNotEmpty()) {
                            getSearchResultFromServer(value)
                        }
                    }
                    mCurrentRunnable?.let { mHandler.postDelayed(it, SEARCH_TIME_LIMIT) }
                }
            } catch (e: java.lang.IllegalStateException) {
            }
        }
    }

    /**
     * Public access to the query handler, so outside code can push queries in the same way the
     * shared flow does.
     */
    val searchQueryListener: ZCRMAnalyticsEventListener
        get() = listener

    private fun disableAllView() {
        mIsDashboardClickable = false
    }

    private fun enableAllViews() {
        mIsDashboardClickable = true
    }

    /**
     * Fetches server matches for value and appends the new ones to the current list. The message
     * is set to the filter text first when nothing is listed yet, so a status string shows during
     * the request.
     */
    private fun getSearchResultFromServer(value: String) {
        if (mCurrentDashboardList.isEmpty()) {
            binding.messageTextView.text = getMessageText(currentDashboardFilter)
        }

        AnalyticsRepository.searchDashboards(false, currentDashboardFilter, value, object : ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>> {
            override fun completed(bulkRecords: AnalyticsBulkRecords<List<ZCRMDashboard>>) {
                runOnMain {
                    // Drops the reply if the user has typed something else since this request was
                    // made.
                    if (value == mSearchTextValue) {
                        val list = kotlin.collections.ArrayList<BaseDashboard>()
                        for (dashboard in bulkRecords.records) {
                            // Skips ids already listed. For example, if local search showed ids 4
                            // and 9 and the server returns 4, 9 and 12, only 12 is added.
                            if (!mCurrentDashboardIds.contains(dashboard.id)) {
                                // Under the favourites filter, only favourites are kept, plus the
                                // id -111, which is always kept and marked not favourite.
                                if (currentDashboardFilter == DashboardFilter.FAVOURITES) {
                                    if (dashboard.id == -111L) {
                                        val analyticsDashboard =
                                            Dashboard(dashboard.id, dashboard.name)
                                        analyticsDashboard.isFavorite = false
                                        list.add(analyticsDashboard)
                                    } else if (dashboard.isFavorite) {
                                        val analyticsDashboard =
                                            Dashboard(dashboard.id, dashboard.name)
                                        analyticsDashboard.isFavorite = dashboard.isFavorite
                                        list.add(analyticsDashboard)
                                    }
                                } else {
                                    val analyticsDashboard = Dashboard(dashboard.id, dashboard.name)
                                    analyticsDashboard.isFavorite = dashboard.isFavorite
                                    list.add(analyticsDashboard)
                                }
                            }
                        }
                        // Builds a new list rather than changing the old one in place, then
                        // refreshes the id snapshot so the next reply dedupes against it.
                        mCurrentDashboardList = (mCurrentDashboardList + list).toCollection(ArrayList())
                        setDashboardIds(mCurrentDashboardList)
                        // The loading row was turned on by showResult for non-empty queries that
                        // need server search; this reply ends it.
                        mDashboardListAdaptor!!.enableLoading = false
                        updateDashboardAdapter()

                        // INVISIBLE rather than GONE keeps the no-result layout's space while it
                        // is hidden.
                        if (mCurrentDashboardList.isNotEmpty()) {
                            binding.noResultLayout.root.visibility = View.INVISIBLE
                        } else {
                            binding.noResultLayout.root.visibility = View.VISIBLE
                        }

                        // An empty value cannot reach here because the runnable skips it, so these
                        // branches only cover the non-empty case: filter text when rows exist,
                        // no-match text when none do.
                        if (value.isNotEmpty() && mCurrentDashboardList.isNotEmpty()) {
                            binding.messageTextView.text = getMessageText(currentDashboardFilter)
                        } else if (value.isNotEmpty() && mCurrentDashboardList.isEmpty()) {
                            binding.messageTextView.text =
                                this@SearchFragment.getString(string.zcrma_no_matching_results)
                        }
                    }
                }
            }

            // On failure the loading row is still removed for the current query, but the rows
            // already shown and the message are left as they are.
            override fun failed(exception: ZCRMException) {
                exception.printStackTrace()
                runOnMain {
                    if (value == mSearchTextValue) {
                        mDashboardListAdaptor?.enableLoading = false
                        updateDashboardAdapter()
                    }
                }
            }
        })
    }

    /**
     * Read fresh on each access from the SDK singleton's configs, not cached in the fragment.
     */
    private val uIConfigs: ZCRMAnalyticsSDKUIConfigs
        get() = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs


    /**
     * Shows the clear-history button only while the message is exactly the "recently searched"
     * string, which is the state where history rows are listed.
     */
    private fun setClearMsgText() {
        if (binding.messageTextView.text.toString() == getString(string.zcrma_recently_searched)) {
            binding.clearTextView.visibility = View.VISIBLE
        } else {
            binding.clearTextView.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the id snapshot from the given list in the same order; an empty list gives an empty
     * snapshot.
     */
    private fun setDashboardIds(dashboardLites: List<ZCRMBaseDashboard>) {
        val mutableList: MutableList<Long> = kotlin.collections.ArrayList<Long>()
        for (dashboardLite in dashboardLites) {
            mutableList.add(dashboardLite.id)
        }
        mCurrentDashboardIds = mutableList.toList()
    }

    /**
     * Sets the layout manager each time, but builds the adaptor, click handler and item decoration
     * only once, so decorations do not stack on repeated calls.
     */
    private fun setUpDashboardRecyclerAdaptor() {
        binding.dashboardListView.layoutManager = LinearLayoutManager(requireContext())
        if (mDashboardListAdaptor == null) {
            // Uses the view model's current dashboard id as the preselected row, or -555 when no
            // dashboard info is stored.
            val dashboardId = mViewModel.getDashboardInfo()?.currentId?.toLong() ?: -555
            // The favourite icon is hidden under the favourites filter, and row selection is only
            // on for tablets in split-screen mode with default menu items shown.
            mDashboardListAdaptor = DashboardListAdaptor(
                requireContext(),
                ArrayList(mCurrentDashboardList),
                dashboardId,
                shouldShowFavoriteIcon = currentDashboardFilter != FAVOURITES,
                shouldSelectDashboard =  uIConfigs.shouldShowDefaultMenuItems() && isTablet && displayMode == DisplayMode.SPLIT_SCREEN
            )
            mDashboardListAdaptor?.let { dashboardListAdaptor ->
                dashboardListAdaptor.onItemClickListener = fun(dashboard) {
                    // Taps are ignored while a component list launch is pending; only Dashboard
                    // rows react, other row types fall through to the empty branch.
                    if (mIsDashboardClickable) {
                        when (dashboard) {
                            is Dashboard -> {
                                AnalyticsLogger.handleEvent(Analytics.DashboardOpenedFromSearch)
                                dashboard.apply {
                                    // Marks the current filter's column as holding data before
                                    // insert, so the history row is stored as cached for that
                                    // filter.
                                    filterMap[DBUtils.getColumnName(currentDashboardFilter)] =
                                        DashboardHistoryDBHelper.CacheState.DATA_EXIST
                                    mDbHelper.insertDashboard(this, currentDashboardFilter)
                                    if (handler != null) {
                                        handler?.onDashboardSelected(dashboard)
                                    } else {
                                        activity?.also {
                                            // Stores the tapped dashboard as the current one; in
                                            // split screen on a tablet no activity is started, and
                                            // the selection is left to whatever reads this view
                                            // model state.
                                            mViewModel.setDashboardInfo(
                                                DashboardInfo(
                                                    "ANALYTICS",
                                                    id.toString(),
                                                    name
                                                )
                                            )
                                            // On phones, or in single-screen mode, opens the
                                            // component list in a new activity and blocks further
                                            // taps until onResume.
                                            if (DeviceDisplayType.isMobile(it) || displayMode == DisplayMode.SINGLE_SCREEN) {
                                                disableAllView()
                                                val intent = Intent(
                                                    it,
                                                    ComponentsListActivity::class.java
                                                )
                                                intent.putExtra("module", module)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                ContextCompat.startActivity(it, intent, null)
                                                it.overridePendingTransition(
                                                    anim.slide_in_from_right,
                                                    anim.slide_out_to_left
                                                )
                                            }
                                            // The keyboard is hidden whenever an activity is
                                            // attached, whether or not a new screen was launched.
                                            it.hideKeyboard()
                                        }
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }.also {
                // Runs right after the click listener is attached, still inside the one-time
                // creation branch.
                binding.dashboardListView.adapter = mDashboardListAdaptor
                binding.dashboardListView.addItemDecoration(
                    ItemDecorator(
                        getContextThemeWrapper(requireContext()),
                        getAttributeColor(getContextThemeWrapper(requireContext()), attr.itemDecoratorColor)
                    )
                )
            }
        }
    }

    /**
     * Server search is needed when the "hasMoreRecords" flag in the "themePref" preferences is
     * true (true if missing) or caching is disabled. Example: caching on and the flag false means
     * local results are complete and no server call is made.
     */
    private fun shouldSearchFromServer(): Boolean {
        return requireActivity().getSharedPreferences("themePref", Context.MODE_PRIVATE)
            .getBoolean("hasMoreRecords", true) || !ZCRMAnalyticsSDK.getInstance().mConfigs.cacheConfigs.enableCaching()
    }

    /**
     * Runs the local search for this string. A non-empty query filters the returned dashboards by
     * case-insensitive name containment, so "SAL" matches "Sales Pipeline". An empty query lists
     * the history rows for the current filter instead.
     */
    private fun String.showResult() {
        var resultList = ArrayList<ZCRMBaseDashboard>()
        var isRecentSearchAvailable = false
        // The no-result layout starts hidden and is shown again only in the no-match branch below.
        binding.noResultLayout.root.visibility = View.GONE
        AnalyticsRepository.searchDashboards(
            true,
            currentDashboardFilter,
            this,
            object : ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>> {
                override fun completed(bulkRecords: AnalyticsBulkRecords<List<ZCRMDashboard>>) {
                    runOnMain {
                        // Results are dropped if the fragment has lost its activity by the time
                        // the callback runs on the main thread.
                        activity?.also {
                            val list = ArrayList<BaseDashboard>()
                            for (dashboard in bulkRecords.records) {
                                if (currentDashboardFilter == FAVOURITES) {
                                    // Same favourites rule as the server path: favourites plus the
                                    // id -111, here keeping that entry's own favourite flag.
                                    if (dashboard.isFavorite || dashboard.id == -111L) {
                                        val analyticsDashboard = Dashboard(
                                            dashboard.id,
                                            dashboard.name
                                        )
                                        analyticsDashboard.isFavorite = dashboard.isFavorite
                                        list.add(analyticsDashboard)
                                    }
                                } else {
                                    val analyticsDashboard =
                                        Dashboard(dashboard.id, dashboard.name)
                                    analyticsDashboard.isFavorite = dashboard.isFavorite
                                    list.add(analyticsDashboard)
                                }
                            }
                            resultList = if (this@showResult.isNotEmpty()) {
                                mDashboardList = list
                                mDashboardList!!.forEach {
                                    if (it.name.lowercase(Locale.getDefault())
                                            .contains(this@showResult.lowercase(Locale.getDefault()))
                                    ) {
                                        resultList.add(it)
                                    }
                                }
                                isRecentSearchAvailable = false
                                resultList
                            } else {
                                val dashboards =
                                    mDbHelper.getAllDashboards(currentDashboardFilter)
                                // History found with an empty query is what makes the "recently
                                // searched" message, and with it the clear button, appear.
                                if (dashboards.isNotEmpty()) {
                                    isRecentSearchAvailable = true
                                }
                                ArrayList(dashboards)
                            }

                            // Message rules, checked in order: empty query with history gives
                            // "recently searched". A query with no match and no server search
                            // gives "no matching results" plus the no-result layout. Any other
                            // query gives the filter text. An empty query with no history gives
                            // "no recent searches".
                            if (this@showResult.isEmpty() && resultList.isNotEmpty() && isRecentSearchAvailable) {
                                binding.messageTextView.text =
                                    this@SearchFragment.getString(string.zcrma_recently_searched)
                            } else if (this@showResult.isNotEmpty() && resultList.isEmpty() && !shouldSearchFromServer()) {
                                binding.messageTextView.text =
                                    this@SearchFragment.getString(string.zcrma_no_matching_results)
                                binding.noResultLayout.root.visibility = View.VISIBLE
                            } else if (this@showResult.isNotEmpty()) {
                                binding.messageTextView.text = getMessageText(currentDashboardFilter)
                            } else if (this@showResult.isEmpty() && resultList.isEmpty() && !isRecentSearchAvailable) {
                                binding.messageTextView.text =
                                    this@SearchFragment.getString(string.zcrma_no_recent_searches)
                            }

                            mCurrentDashboardList = resultList.toArrayList()
                            setDashboardIds(mCurrentDashboardList)
                            // The loading row stays on only while a server search will follow;
                            // getSearchResultFromServer turns it off when the reply arrives.
                            mDashboardListAdaptor!!.enableLoading = this@showResult.isNotEmpty() && shouldSearchFromServer()
                            updateDashboardAdapter()
                        }
                    }
                }

                override fun failed(exception: ZCRMException) {
                    exception.printStackTrace()
                }
            })
    }

    /**
     * Removes the pending server search, if any, so it never runs; a request already sent is not
     * cancelled, and its reply is filtered by the query check.
     */
    private fun stopCurrentTask() {
        mCurrentRunnable?.let {
            mHandler.removeCallbacks(it)
            mCurrentRunnable = null
        }
    }

    /**
     * Skipped while detached from an activity; otherwise it pushes a copy of the current rows and
     * the favourite icon mode for the current filter.
     */
    private fun updateDashboardAdapter() {
        activity?.also {
            mDashboardListAdaptor?.updateDataSet(
                ArrayList(mCurrentDashboardList),
                shouldShowFavoriteIcon = currentDashboardFilter != FAVOURITES
            )
        }
    }

    /**
     * Only onTextChanged matters: it keeps the clear button in step with the message text.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            setClearMsgText()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Lets a host take dashboard selection over from the fragment's own activity launch.
     */
    interface Handler {
        fun onDashboardSelected(dashboard: ZCRMBaseDashboard)
    }

    /**
     * Sets the empty-query message from whether the history table has rows for the current filter,
     * and makes the message visible.
     */
    private fun updateUI() {
        binding.messageTextView.text = if (mDbHelper.getAllDashboards(currentDashboardFilter)
                .isEmpty()
        ) getString(string.zcrma_no_recent_searches) else getString(
            string.zcrma_recently_searched
        )
        binding.messageTextView.visibility = View.VISIBLE
    }

    /**
     * Back from a screen action is passed to the hosting activity's back handling.
     */
    override fun back() {
        requireActivity().onBackPressed()
    }

    override fun refresh() {

    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.SEARCH_FRAGMENT

    /**
     * A full redraw is used so every row picks up the current theme and fonts, not just the rows
     * that changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun renderUI() {
        binding.messageTextView.typeface = FontManager.getFont(requireContext(), FontManager.Style.Regular)
        binding.clearTextView.typeface = FontManager.getFont(requireContext(), FontManager.Style.Regular)
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
        binding.dashboardListView.setBackgroundColor(zPageTheme.backgroundColor)
        mDashboardListAdaptor?.notifyDataSetChanged()
    }

    /**
     * Re-renders the theme on every resume and re-enables taps that were blocked when the
     * component list activity was launched.
     */
    override fun onResume() {
        super.onResume()
        renderUI()
        enableAllViews()
    }

    /**
     * Saves the module so onCreateView can restore it when the fragment is recreated without
     * arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("module", module)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Module comes from arguments first, then saved state; if both are missing, the thrown
        // NullPointerException is logged, a toast is shown, the activity is finished and no view
        // is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            // This call is made inside the try so that an SDKInitializationException lands in the
            // catch below, which backs out of the activity but still goes on to build the view.
            ZCRMAnalyticsUIUtils.getInstance()
            module = arguments?.getSerializable("module") as Module?
                ?: savedInstanceState?.getSerializable("module") as Module?
                        ?: throw NullPointerException()
        } catch (e: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(e)
            ToastHelper.showLongToast(
                requireContext().applicationContext,
                string.zcrma_something_went_wrong
            )
            activity?.finish()
            return null
        } catch (e: SDKInitializationException) {
            activity?.onBackPressed()
        }
        // Database setup runs before the view is returned, so it is done before onViewCreated
        // reads history.
        mViewModel.initDatabase()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun handleDefaultError(errorState: ErrorState) {

    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {

    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {

    }


    /**
     * Reloads the filter and history on each show or hide, since the filter may have changed while
     * the page was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        currentDashboardFilter = DashboardFilter.valueOf(PreferenceManager.getInstance(requireContext()).getLastDashboardFilterState())
        if (::mDbHelper.isInitialized) {
            mCurrentDashboardList = mDbHelper.getAllDashboards(currentDashboardFilter) as ArrayList<ZCRMBaseDashboard>
            updateUI()
        }
        updateDashboardAdapter()
        // On hide, SCREEN_OUT is reported only if the page was shown before, and the message
        // watcher is detached so hidden text changes do not toggle the clear button.
        if (hidden) {
            if (mViewModel.isSearchPageShown) {
                onScreenChange(SearchScreen(ScreenEvent.SCREEN_OUT))
            }
            binding.messageTextView.removeTextChangedListener(mTextWatcher)
        } else {
            // On show: log the search event, sync the clear button, report SCREEN_IN, reselect the
            // current dashboard (or -555), mark the page shown and reattach the watcher.
            AnalyticsLogger.handleEvent(Analytics.DashboardSearch)
            setClearMsgText()
            onScreenChange(SearchScreen(ScreenEvent.SCREEN_IN))
            val dashboardId = mViewModel.getDashboardInfo()?.currentId?.toLong() ?: -555
            mDashboardListAdaptor?.selectDashboard(dashboardId)
            mViewModel.isSearchPageShown = true
            binding.messageTextView.addTextChangedListener(mTextWatcher)
        }
    }

    /**
     * The view model is scoped to this fragment, so it lasts across configuration changes but not
     * beyond the fragment.
     */
    override fun getViewModel(): SearchViewModel {
        return ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
    ): SearchFragmentBinding {
       // The inflater is cloned with the library theme from ThemeManager, so theme attributes in
       // the layout resolve against it and not the host's theme.
       return SearchFragmentBinding.inflate(inflater!!.cloneInContext(ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))), container,false)
    }

    companion object {
        const val TAG = "SearchFragment"
        const val MAX_HISTORY = 5
        /**
         * Delay between the last query change and the server search it triggers.
         */
        const val SEARCH_TIME_LIMIT = 1000L // In Millis
    }
}
