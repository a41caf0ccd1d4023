/*
 * Shows one dashboard's components as a grid of chart cards and drives its toolbar (search,
 * refresh, navigation) along with loading, empty and error screens. The view model's
 * dashboardResponse LiveData drives the screen: FETCHING shows the progress bar, SUCCESS builds or
 * refills the ComponentsRecyclerViewAdapter, and FAILED passes an ErrorState through handleError
 * into the handle*Error overrides. As cells are bound, the adapter asks the view model for each
 * component, and a componentsResponse SUCCESS rebinds that row. onViewCreated runs
 * initializeViewModel, createAndAttachUI, initializeToolbar and the observers before any fetch,
 * because later steps read layoutManager and toolBarSearchView. The host calls updateDashboard,
 * refresh and showChooseDashboard, and it receives Handler callbacks.
 */
package com.zoho.crm.analyticslibrary.view.componentListPage

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ActionMenuView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.adaptor.ComponentsRecyclerViewAdapter
import com.zoho.crm.analyticslibrary.adaptor.OnItemClickListener
import com.zoho.crm.analyticslibrary.charts.Charts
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
import com.zoho.crm.analyticslibrary.controller.ViewDesignController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.data.isVisible
import com.zoho.crm.analyticslibrary.data.setTypefaceForOverflowMenuItem
import com.zoho.crm.analyticslibrary.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticslibrary.database.searchHistory.ZCRMDashboardLite
import com.zoho.crm.analyticslibrary.databinding.ComponentsFragmentBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.DashboardComponentMeta
import com.zoho.crm.analyticslibrary.model.DashboardObjectMapper
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.CommonErrorLayout
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.VOCNoDashboardView
import com.zoho.crm.analyticslibrary.uiComponents.toolbar.setTitleTypeface
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.applyAnalyticsTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.analyticslibrary.view.detailedpage.DetailedComponent
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The base fragment receives R.attr.components. Implementing ZCRMAScreenAction lets the host call
 * back(), which is forwarded to the activity when the activity also implements that interface.
 */
internal class ComponentsListFragment :
    ZCRMAnalyticsBaseFragment<ComponentsListViewModel, ComponentsFragmentBinding>(
        R.attr.components
    ), ZCRMAScreenAction {

    /**
     * Callbacks to the hosting screen. onResizeClicked fires when the split-screen navigation icon
     * toggles isExpanded. toRemoveAllErrorViews fires from hideErrorViews. onErrorCode receives
     * permission and feature errors, plus layout errors once a handler exists. onExpandActionView
     * fires when the search action view opens and does nothing by default.
     */
    interface Handler {
        fun onResizeClicked()
        fun toRemoveAllErrorViews()
        fun onErrorCode(
            errorCode: ZCRMAnalyticsException,
            isFullScreen: Boolean,
            errorView: View?
        )

        fun onExpandActionView() {}
    }

    /**
     * The inflater is cloned into a ContextThemeWrapper built on the ThemeManager theme, so theme
     * attributes in the layout resolve against the analytics theme and not the host's. The
     * inflater must be non-null, or the !! throws.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?) =
        ComponentsFragmentBinding.inflate(
            inflater!!.cloneInContext(
                ContextThemeWrapper(
                    activity,
                    ThemeManager.getThemeRes(requireContext())
                )
            ), container, false
        )

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it outlives the view
     * across configuration changes. This is why onViewCreated can find an existing
     * dashboardResponse on phones.
     */
    override fun getViewModel(): ComponentsListViewModel = ViewModelProvider(this)[ComponentsListViewModel::class.java]

    /**
     * Every call on the handler goes through ?., so without a host the callbacks are skipped.
     * handleLayoutError also uses a null handler to decide to show the error inside this fragment.
     */
    var handler: Handler? = null

    /**
     * Assigned only in attachLayoutManager. calculateSpanCount, shouldShowSearch and the span
     * logic read it without a check, so they must not run before createAndAttachUI.
     * updateDashboard checks isInitialized because the host can call it earlier.
     */
    private lateinit var layoutManager: StaggeredGridLayoutManager
    /**
     * Set by updateContentUIAsNetworkIssue and cleared by removeNetworkErrorView or
     * onNetworkAvailable. onNetworkAvailable refetches the dashboard only while this is true.
     */
    private var mIsNoNetworkPageShown = false
    /**
     * True while a refresh is running. It blocks search filtering in onQueryTextChange. It also
     * picks NoNetworkOnRefresh over NoNetwork when handleDefaultError rewrites an
     * APIRequestFailure. onDashboardGetSuccess and the FAILED branch reset it to false.
     */
    private var mIsRefreshing = false

    /**
     * Lazy, so binding is first read when the bar is first used; touching it before the view is
     * inflated would fail.
     */
    internal val mProgressBar: ProgressBar by lazy { binding.progressBarViewStub.progressBar }
    /**
     * Starts true and is passed to getComponent for each visited cell. refresh sets it to false so
     * components come from the server; updateDashboard sets it back to true for a newly selected
     * dashboard.
     */
    private var mIsFromCache = true
    private var mChartRecyclerAdaptor: ComponentsRecyclerViewAdapter? = null
    /**
     * Stops double taps from opening two screens: the first click clears it. onResume, dashboard
     * success and dashboard failure set it back to true. refresh and the "API Request Failed"
     * alert clear it.
     */
    private var mIsClickable = true
    /**
     * Set in onDestroy when the activity is finishing. After that, notifyChangeToAdapter ignores
     * late component results.
     */
    private var mCancelAllRequest = false
    private var networkErrorView: NetworkErrorView? = null
    private lateinit var toolBarSearchView: SearchView
    /**
     * Tracks whether the search action view is collapsed; only the expand and collapse listeners
     * update it. While false, invalidateOptionsMenu hides refresh, and a card click logs
     * ComponentOpenedFromSearch.
     */
    private var isSearchViewIconified = true
    /**
     * The last query handed to showResult. It is saved in onSaveInstanceState, restored in
     * onCreateView, and reapplied by updateContentUIWithData when non-empty, so a rebuilt list
     * stays filtered.
     */
    private var mSearchWord: String? = null
    /**
     * Read once from the SDK feature configs. When false, setSearchView is never called and
     * toolBarSearchView stays uninitialised, so reads of it outside its own listeners test this
     * flag first and rely on && or || short-circuiting.
     */
    private val isComponentSearchEnabled: Boolean by lazy {
        ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.enableComponentSearch()
    }

    /**
     * Adds a one-shot pre-draw listener that removes itself on the first pass. It sums the
     * measured widths of the toolbar's ActionMenuView and image buttons, such as the navigation
     * icon, and caps the search view at what remains minus 4dp. Example: an 800px toolbar with a
     * 96px menu and a 56px button gives maxWidth = 800 − 152 − dpToPx(4). It returns true so the
     * frame still draws.
     */
    private fun addPreDrawListenerForSearchView() {
        if (!::toolBarSearchView.isInitialized) return
        toolBarSearchView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                WeakReference(this@ComponentsListFragment).get()?.also {
                    it.toolBarSearchView.viewTreeObserver.removeOnPreDrawListener(this)
                    var totalWidth = 0
                    for (i in 0 until binding.componentsToolbar.childCount) {
                        val v = binding.componentsToolbar.getChildAt(i)
                        if (v is ActionMenuView || v is androidx.appcompat.widget.AppCompatImageButton) {
                            totalWidth += v.measuredWidth
                        }
                    }
                    it.toolBarSearchView.maxWidth =
                        binding.componentsToolbar.measuredWidth - totalWidth - CommonUtils.dpToPx(4)
                }
                return true
            }

        })
    }

    /**
     * Picks the first column count. On tablet portrait it is 2 when expanded and 1 otherwise. On
     * any other orientation or device it is 1 for mobile portrait and 2 for the rest. The
     * anonymous subclass catches IndexOutOfBoundsException from onLayoutChildren and logs it as
     * non-fatal, so a layout pass over out-of-range positions does not crash the screen.
     */
    private fun attachLayoutManager() {
        binding.componentsRecyclerView.apply {
            val spanCount = if (DeviceDisplayType.isTabletPortrait(requireContext())) {
                if (isExpanded) 2 else 1
            } else {
                if (DeviceDisplayType.isMobilePortrait(requireContext())) 1 else 2
            }
            this@ComponentsListFragment.layoutManager =
                object : StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {
                    override fun onLayoutChildren(
                        recycler: RecyclerView.Recycler?,
                        state: RecyclerView.State?
                    ) {
                        try {
                            super.onLayoutChildren(recycler, state)
                        } catch (e: IndexOutOfBoundsException) {
                            AnalyticsLogger.handleNonFatalException(e)
                        }
                    }
                }
            // The same instance is stored in the fragment field and set on the RecyclerView, so
            // later spanCount changes through the field take effect in the list.
            this.layoutManager = this@ComponentsListFragment.layoutManager
        }
    }

    /**
     * Returns 1 when the loaded dashboard has fewer than 3 components and the grid currently has
     * more than one column. Otherwise it returns 2, unless the device is in tablet portrait and
     * not expanded, which gives 1. Example: 2 components on a 2-column landscape grid gives 1. 5
     * components in collapsed tablet portrait gives 1. 5 components in landscape gives 2. With no
     * loaded data, the first test fails and the device rule decides.
     */
    private fun calculateSpanCount(): Int {
        return if (mViewModel.dashboardResponse.value?.data?.componentMeta?.size != null &&
            mViewModel.dashboardResponse.value!!.data!!.componentMeta!!.size < 3 && layoutManager.spanCount > 1
        ) 1
        else if (!DeviceDisplayType.isTabletPortrait(requireContext()) || isExpanded) 2
        else 1
    }

    /**
     * Iterates over a clone of componentIds so that removing entries from the original inside the
     * loop cannot throw ConcurrentModificationException. Each pending id found in the dashboard's
     * component list is rebound at its index and removed. Ids not found yet stay queued for the
     * next componentsResponse success.
     */
    private fun checkForMissedOutUpdates() {
        (mViewModel.componentIds.clone() as? ArrayList<Long>)?.let { list ->
            for (componentId in list) {
                mViewModel.dashboardResponse.value?.data?.componentMeta?.let { componentMetas ->
                    val index =
                        DashboardObjectMapper.mapBaseComponentIds(componentMetas).indexOf(componentId)
                    if (index != -1) {
                        notifyChangeToAdapter(componentId, index)
                        mViewModel.componentIds.remove(componentId)
                    }
                }
            }
        }
    }

    /**
     * Wires swipe-to-refresh with a 100dp pull distance, hides the choose-dashboard image in
     * SINGLE_SCREEN mode, attaches the layout manager, sets the empty-dashboard retry, and shows
     * the progress bar until the first response arrives.
     */
    private fun createAndAttachUI() {
        binding.componentsSwipeRefreshView.apply {
            setDistanceToTriggerSync(CommonUtils.dpToPx(100))
            setOnRefreshListener {
                WeakReference(this@ComponentsListFragment).get()?.also {
                    if (CommonUtils.isNetworkAvailable(it.context)) {
                        // Clearing the recompute flag makes refresh take the plain getDashboard
                        // branch instead of refreshZCRMDashboard.
                        mIsFromRecompute = false
                        it.refresh()
                    } else {
                        // Offline, the spinner is stopped by hand and NoNetworkOnRefresh is posted
                        // through the view model, so the FAILED observer branch shows the error
                        // like any other failure.
                        binding.componentsSwipeRefreshView.isRefreshing = false
                        mViewModel.postErrorOnDashboardResponse(
                            ZCRMAnalyticsException.NoNetworkOnRefresh,
                            null
                        )
                    }
                }
            }
        }
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.displayMode == DisplayMode.SINGLE_SCREEN) {
            binding.chooseDashboardImageView.visibility = View.GONE
        }
        attachLayoutManager()
        binding.apply {
            chooseDashboardTextView.typeface =
                FontManager.getFont(requireContext(), FontManager.Style.Regular)
            // The retry on the empty-dashboard view shows the content and progress again, asks the
            // adapter to refresh, and reloads with refresh(false) when online. Offline, it reports
            // NoNetworkOnRefresh through handleError instead.
            noComponentsErrorView.onRetry = {
                WeakReference(this@ComponentsListFragment).get()?.also {
                    if (CommonUtils.isNetworkAvailable(context)) {
                        it.binding.componentsContentView.visibility = View.VISIBLE
                        it.binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
                        it.mChartRecyclerAdaptor?.refresh()
                        it.mIsFromRecompute = false
                        it.refresh(false)
                    } else {
                        handleError(
                            ErrorState(null, ZCRMAnalyticsException.NoNetworkOnRefresh),
                            false
                        )
                    }
                }
            }
        }
        binding.apply {
            progressBarViewStub.visibility = View.VISIBLE
        }
        mProgressBar.visibility = View.VISIBLE
    }

    /**
     * Returns from the search-result chrome to the normal list: hides the no-result layout and
     * results header and shows the swipe-refresh container again.
     */
    private fun disableSearchResultsView() {
        binding.apply {
            noResultLayout.root.visibility = View.GONE
            componentsSwipeRefreshView.visibility = View.VISIBLE
            searchResultsView.visibility = View.GONE
        }
    }

    /**
     * No request is made while dashboardId is -555L, the value set by showChooseDashboard and
     * updateDashboard.
     */
    private fun getDashboards(isFromCache: Boolean) {
        if (mViewModel.dashboardId != -555L) mViewModel.getDashboard(isFromCache)
    }

    /**
     * Resolves a drawable from a theme attribute and tints it with toolbarMenuIconColor.
     * LightingColorFilter(BLACK, color) multiplies every channel by 0 and then adds the colour, so
     * the icon becomes that solid colour while keeping its alpha. A colour of 0 leaves the icon
     * untinted. The result is null when the fragment has no context or the attribute has no
     * drawable.
     */
    private fun getIconFromAttribute(attr: Int): Drawable? {
        return context?.getContextThemeWrapper()?.let { themeContext ->
            getAttributeDrawable(attr)?.also { icon ->
                themeContext.getAttributeColor(R.attr.toolbarMenuIconColor).takeIf { it != 0 }
                    ?.let { color ->
                        icon.colorFilter = LightingColorFilter(Color.BLACK, color)
                    }
            }
        }
    }

    /**
     * Replaces the content with the given error view, hides the search and summary menu items, and
     * hides the choose-dashboard prompt, so only the error remains under the toolbar.
     */
    private fun handleLayoutErrorForVoC(layout: ZCRMAnalyticsErrorLayout) {
        layout.view.apply {
            toggleContentLayout(false)
            binding.componentsToolbar.menu.findItem(R.id.component_search)
                ?.isVisible = false
            binding.componentsToolbar.menu.findItem(R.id.component_view_summary)
                ?.isVisible = false
            binding.componentsErrorContentView.run {
                removeAllViews()
                addView(this@apply)
            }
            binding.chooseDashboardView.visibility = View.GONE
            binding.componentsErrorContentView.visibility = View.VISIBLE
        }
    }

    /**
     * Clears both built-in error views and any custom error view in componentsErrorContentView,
     * then asks the host to drop its own error views too.
     */
    private fun hideErrorViews() {
        binding.apply {
            noDashboardsErrorView.visibility = View.GONE
            noComponentsErrorView.visibility = View.GONE
            componentsErrorContentView.removeAllViews()
            componentsErrorContentView.visibility = View.GONE
        }
        handler?.toRemoveAllErrorViews()
    }

    /**
     * setHasOptionsMenu must precede setToolbarMenuItems. The callback given to setMenu logs
     * TitleTapped and rebuilds the items only when the activity still exists, is not destroyed,
     * and this fragment is not detached.
     */
    private fun initializeToolbar() {
        setHasOptionsMenu(true)
        setToolbarMenuItems()
        binding.componentsToolbar.apply {
            setMenu {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.TitleTapped)
                if (activity != null) {
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isDestroyed && !isDetached) {
                        setToolbarMenuItems()
                    }
                }
            }
        }
    }

    /**
     * The activity context goes in as a WeakReference, so the view model, which outlives this
     * view, does not hold the activity alive. init receives the module restored in onCreateView.
     */
    private fun initializeViewModel(context: Context, savedInstanceState: Bundle?) {
        mViewModel.apply {
            activityContext = WeakReference(context)
            init(module)
        }
    }

    /**
     * Search shows only when shouldShowSearch allows it. Refresh shows only while search is
     * collapsed, the last dashboard response is SUCCESS, a dashboard other than -555L is selected,
     * and there is at least one component. Example: 0 components hides refresh even after a
     * success.
     */
    private fun invalidateOptionsMenu(componentSize: Int) {
        binding.componentsToolbar.menu?.let { menu ->
            menu.findItem(R.id.component_search)?.isVisible =
                shouldShowSearch(componentSize)
            menu.findItem(R.id.component_refresh)?.isVisible = if (isSearchViewIconified) {
                mViewModel.dashboardResponse.value?.state == State.SUCCESS &&
                        mViewModel.dashboardId != -555L && componentSize > 0
            } else false
        }
    }

    /**
     * Removes the component's cached view from the adapter's currentViewList and rebinds the row
     * at componentPosition. Once onDestroy has set mCancelAllRequest, late results are dropped.
     */
    private fun notifyChangeToAdapter(componentId: Long, componentPosition: Int) {
        WeakReference(this).get()?.apply {
            if (mCancelAllRequest) return@apply
            mChartRecyclerAdaptor?.let { adapter ->
                adapter.currentViewList.remove(componentId)
                mChartRecyclerAdaptor?.notifyItemChanged(componentPosition)
            }
        }
    }

    /**
     * Shows the toolbar and list and hides the progress bar. The second visibility assignment
     * overrides the first, so the list stays hidden while search is open with an empty query. In
     * split screen on a tablet it hides the choose-dashboard prompt, then sets the title, fixes
     * the column count, fills the list and refreshes the menu.
     */
    private fun onDashboardGetSuccess(dashboard: ZCRMBaseDashboard) {
        binding.apply {
            componentsRecyclerView.scrollToPosition(0)
            componentsRecyclerView.visibility = View.VISIBLE
            componentsToolbar.visibility = View.VISIBLE
            progressBarViewStub.progressBar.visibility = View.GONE
            componentsRecyclerView.visibility =
                if (isComponentSearchEnabled && !toolBarSearchView.isIconified && toolBarSearchView.query.isEmpty()) {
                    View.GONE
                } else View.VISIBLE
            if (componentsSwipeRefreshView.visibility == View.GONE) {
                componentsSwipeRefreshView.visibility = View.VISIBLE
            }
            if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                chooseDashboardView.visibility = View.GONE
            }
        }
        mIsRefreshing = false
        WeakReference(this).get()?.mIsClickable = true
        binding.componentsToolbar.title = dashboard.name
        dashboard.componentMeta?.let {
            // Forces one column for a single component in mobile landscape, or fewer than 3
            // components on a multi-column tablet grid. Otherwise, when expanded or in mobile
            // landscape, it recomputes the count. Example: mobile landscape with 5 components goes
            // through calculateSpanCount and gets 2.
            if (shouldShowInSingleColumnForMobile(it) || shouldShowInSingleColumnForTablet(it)) {
                layoutManager.spanCount = 1
            } else if (isExpanded || DeviceDisplayType.isMobileLandscape(requireContext())) {
                layoutManager.spanCount = calculateSpanCount()
            }
        }
        updateUIOnDashboardSuccess(requireContext(), dashboard.componentMeta ?: listOf())
        invalidateOptionsMenu(mViewModel.dashboardResponse.value?.data?.componentMeta?.size ?: 0)
    }

    /**
     * Used only for the toolbar refresh path (mIsFromRecompute true); the swipe and retry paths
     * refetch through getDashboard instead.
     */
    private fun refreshZCRMDashboard() = mViewModel.refreshDashboard()

    /**
     * Undoes the NoNetwork branch of handleDefaultError, which detached componentsContentView from
     * contentLayout. The content is re-added only when it has no parent, because adding a view
     * that already has one throws IllegalStateException.
     */
    private fun removeNetworkErrorView() {
        networkErrorView?.let { v ->
            binding.contentLayout.removeView(v)
            if (binding.componentsContentView.parent == null) {
                binding.contentLayout.addView(binding.componentsContentView)
            }
            mIsNoNetworkPageShown = false
            networkErrorView = null
        }
    }

    /**
     * Hides the dashboard error views and scrolls to the top. If contentLayout has been detached
     * from the root, it becomes the root's only child again.
     */
    private fun setLayoutsVisibility() {
        binding.componentsRecyclerView.scrollToPosition(0)
        binding.noDashboardsErrorView.visibility = View.GONE
        binding.componentsErrorContentView.removeAllViews()
        binding.componentsErrorContentView.visibility = View.GONE
        if (binding.contentLayout.parent == null) {
            binding.root.let {
                it.removeAllViews()
                it.addView(binding.contentLayout)
            }
        }
    }

    /**
     * Search follows isVisible only when the feature is enabled, while refresh always follows
     * isVisible.
     */
    private fun setMenuVisible(isVisible: Boolean) {
        binding.componentsToolbar.menu.apply {
            findItem(R.id.component_search)?.isVisible = isVisible && isComponentSearchEnabled
            findItem(R.id.component_refresh)?.isVisible = isVisible
        }
    }

    /**
     * Sets up search on the toolbar's search item. Expanding it removes the toolbar layout
     * transition so the change is not animated, resets mSearchWord, hides the other items and the
     * list, tells the host, and re-filters with any text already in the box.
     */
    private fun setSearchView(context: Context, menu: Menu?) {
        menu?.let { m ->
            m.findItem(R.id.component_search).setOnActionExpandListener(object :
                MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.ComponentSearch)
                    binding.componentsToolbar.layoutTransition = null
                    mSearchWord = ""
                    isSearchViewIconified = false
                    WeakReference(this@ComponentsListFragment).get()?.run {
                        setMenuVisible(false)
                        disableSearchResultsView()
                        binding.componentsRecyclerView.visibility = View.INVISIBLE
                    }
                    handler?.onExpandActionView()
                    toolBarSearchView.query?.let { query ->
                        if (query.isNotEmpty()) showResult(query.toString())
                    }
                    return true
                }

                // Collapsing restores the layout transition and menu and shows the list again when
                // a dashboard is selected. After 100ms it rebinds the whole list. It then reruns
                // showResult with the empty mSearchWord so the adapter drops the filter, and
                // restores the list chrome when filtering finishes.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    binding.componentsToolbar.layoutTransition = LayoutTransition()
                    isSearchViewIconified = true
                    WeakReference(this@ComponentsListFragment).get()?.run {
                        setMenuVisible(true)
                        disableSearchResultsView()
                        if (mViewModel.dashboardId != -555L) binding.componentsRecyclerView.visibility =
                            View.VISIBLE
                    }
                    invalidateOptionsMenu(mViewModel.dashboardResponse.value?.data?.componentMeta?.size
                        ?: 0)
                    mSearchWord = ""
                    mHandler.postDelayed({
                        mChartRecyclerAdaptor?.notifyDataSetChanged()
                    }, 100)
                    toolBarSearchView.query?.let { query ->
                        if (query.isNotEmpty() || mSearchWord != null)
                            showResult(mSearchWord) {
                                if (isVisible) WeakReference(this@ComponentsListFragment).get()?.apply {
                                    disableSearchResultsView()
                                    binding.componentsRecyclerView.visibility = View.VISIBLE
                                }
                            }
                    }
                    return true
                }

            })

            (m.findItem(R.id.component_search)?.actionView as? SearchView)?.apply {
                toolBarSearchView = this
                setPadding(0, 0, 0, 0)
                gravity = Gravity.CENTER
                maxWidth = CommonUtils.dpToPx(500)
                (requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager).apply {
                    isIconified = true
                    setSearchableInfo(
                        getSearchableInfo(
                            requireActivity().componentName
                        )
                    )
                }
                applyAnalyticsTheme(
                    binding.root.context,
                    context.getString(R.string.zcrma_search_components)
                )
                // Submitting is handled exactly like typing.
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return onQueryTextChange(query)
                    }

                    // A query made only of spaces is replaced by an empty one without submitting,
                    // which calls this listener again with "". Other text filters the list when it
                    // differs from mSearchWord and no refresh is running. The list is hidden while
                    // search is open with an empty box. Returns true so the SearchView does no
                    // default handling. Example: typing "  " leads to setQuery("") and a second
                    // call with "".
                    override fun onQueryTextChange(newText: String): Boolean {
                        return newText.trim().run {
                            if (isEmpty() && newText.isNotEmpty()) {
                                toolBarSearchView.setQuery(this, false)
                            } else {
                                WeakReference(this@ComponentsListFragment).get()?.apply {
                                    this@ComponentsListFragment.run {
                                        if (newText != mSearchWord && !mIsRefreshing) showResult(
                                            newText
                                        ) {
                                            if (isVisible) {
                                                if (newText.isNotEmpty()) WeakReference(
                                                    this@ComponentsListFragment
                                                ).get()?.apply {
                                                    binding.componentsRecyclerView.visibility =
                                                        View.VISIBLE
                                                    binding.noResultLayout.root.visibility =
                                                        View.GONE
                                                    binding.componentsSwipeRefreshView.visibility =
                                                        View.VISIBLE
                                                    binding.searchResultsView.visibility =
                                                        View.GONE
                                                }
                                            }
                                        }
                                        if (toolBarSearchView.query.isEmpty() && !isSearchViewIconified) {
                                            binding.componentsRecyclerView.visibility =
                                                View.GONE
                                            disableSearchResultsView()
                                        } else
                                            binding.componentsRecyclerView.visibility =
                                                View.VISIBLE
                                    }
                                }
                            }
                            true
                        }
                    }
                })
            }

        }
    }

    /**
     * Inflates the components menu, applies the overflow typeface to the refresh item, hides the
     * summary item, and tints the overflow and item icons. mutate() is called first so the tint
     * does not leak into other users of the same drawables. It then sets the title from the view
     * model and wires search, navigation and refresh.
     */
    private fun setToolbarMenuItems() {
        val color = requireContext().getContextThemeWrapper()
            .getAttributeColor(R.attr.toolbarMenuIconColor)
        binding.componentsToolbar.apply {
            inflateMenu(R.menu.components_menu)
            menu?.let { Menu ->
                Menu.findItem(R.id.component_refresh)!!.apply {
                    requireContext().setTypefaceForOverflowMenuItem(this)
                }
                Menu.findItem(R.id.component_view_summary)
                    ?.apply { isVisible = false }
            }
            navigationIcon = getIconFromAttribute(R.attr.toolbarBackIcon)
            overflowIcon?.mutate()?.colorFilter = LightingColorFilter(Color.BLACK, color)
            for (index in 0 until menu.size()) {
                menu.getItem(index).icon?.let { icon ->
                    icon.mutate()
                    icon.colorFilter = LightingColorFilter(
                        Color.BLACK,
                        color
                    )
                }
            }
            title = mViewModel.dashboardName
            setTitleTypeFace(FontManager.getFont(context, FontManager.Style.SemiBold))
            if (isComponentSearchEnabled) setSearchView(context, menu)
            // When search is disabled this passes false, which also hides refresh until
            // invalidateOptionsMenu or setMenuVisible(true) shows it again.
            setMenuVisible(isComponentSearchEnabled && toolBarSearchView.isIconified)
            // On tablets in split screen, a host other than ComponentsListActivity gets the expand
            // icon. On other devices the back icon is set again. A ComponentsListActivity host
            // keeps the back icon set above.
            if (isTablet) {
                if (displayMode === DisplayMode.SPLIT_SCREEN) {
                    when (activity) {
                        !is ComponentsListActivity -> {
                            navigationIcon = getIconFromAttribute(R.attr.componentListExpandIcon)
                        }
                        else -> null
                    }
                }
            } else {
                navigationIcon = getIconFromAttribute(R.attr.toolbarBackIcon)
            }
            // In split screen outside ComponentsListActivity, navigation toggles isExpanded, tells
            // the host to resize, and rebinds every card. Otherwise it leaves the screen: on
            // mobile it resets the controller's view cache, then clears the activity's
            // ViewModelStore and finishes the activity.
            setNavigationOnClickListener {
                WeakReference(this@ComponentsListFragment).get()?.apply {
                    context?.let { context ->
                        if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN && activity !is ComponentsListActivity) {
                            isExpanded = !isExpanded
                            handler?.onResizeClicked()
                            mChartRecyclerAdaptor?.notifyDataSetChanged()
                        } else {
                            if (DeviceDisplayType.isMobile(context))
                                AnalyticsController.getInstance().resetViewCache()
                            activity?.viewModelStore?.clear()
                            activity?.finish()
                        }
                    }
                }
            }
            // Only the refresh item does anything. It marks the refresh as a recompute, so
            // refresh() calls refreshDashboard, or posts NoNetworkOnRefresh when offline.
            // Returning true marks every click as handled.
            setOnMenuItemClickListener { item ->
                WeakReference(this@ComponentsListFragment).get()?.let {
                    if (item.itemId == R.id.component_refresh) {
                        if (CommonUtils.isNetworkAvailable(it.context)) {
                            it.mIsFromRecompute = true
                            it.refresh()
                        } else {
                            mViewModel.postErrorOnDashboardResponse(
                                ZCRMAnalyticsException.NoNetworkOnRefresh,
                                null
                            )
                        }
                    }
                }
                true
            }
        }
    }

    /**
     * True only for the toolbar refresh item. It chooses refreshZCRMDashboard in refresh(), and it
     * keeps the list visible when that request fails.
     */
    private var mIsFromRecompute = false
    /**
     * Observes both LiveData streams with viewLifecycleOwner, so observers are dropped with the
     * view and added again when the view is recreated. Because LiveData replays the last value to
     * a new observer, an error already shown is skipped through ErrorState.isCleared.
     */
    private fun setViewModelObservers() {
        mViewModel.dashboardResponse.observe(viewLifecycleOwner) { response ->
            when (response?.state) {
                State.SUCCESS -> {
                    // The content and error chrome is reset only while search is collapsed (or
                    // disabled), so an open search keeps its own layout. response.data must be
                    // non-null for SUCCESS, or the !! below throws.
                    if (!isComponentSearchEnabled || toolBarSearchView.isIconified) {
                        toggleContentLayout(true)
                        binding.componentsErrorContentView.removeAllViews()
                        binding.componentsErrorContentView.visibility = View.GONE
                        setMenuVisible(true)
                        with(binding) {
                            progressBarViewStub.progressBar.visibility = View.VISIBLE
                            componentsToolbar.title = response.data?.name
                            chooseDashboardView.visibility = View.GONE
                        }
                    }
                    onDashboardGetSuccess(response.data!!)
                }
                // On failure the list is cleared and the progress bar hidden. For the -555L id,
                // split screen shows the choose-dashboard prompt and the menu is hidden.
                // Unavailable dashboards get the dedicated VOC view. Any other error goes to
                // handleError unless it was already dismissed, and the menu is recomputed from
                // whatever data came back.
                State.FAILED -> {
                    mChartRecyclerAdaptor?.clearData()
                    mProgressBar.visibility = View.GONE
                    if (mIsFromRecompute) binding.componentsRecyclerView.visibility = View.VISIBLE
                    WeakReference(this@ComponentsListFragment).get()?.mIsClickable = true
                    when {
                        mViewModel.dashboardId == -555L -> {
                            if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                                binding.chooseDashboardView.visibility = View.VISIBLE
                            }
                            setMenuVisible(false)
                        }
                        else -> {
                            val errorState = response.errorState!!
                            mProgressBar.visibility = View.GONE
                            when {
                                // Handle V.O.C error
                                errorState.analyticsException == ZCRMAnalyticsException.VoCDashboardUnavailable -> {
                                    handleLayoutErrorForVoC(
                                        ZCRMAnalyticsErrorLayout(
                                            VOCNoDashboardView(
                                                requireContext(),
                                                errorState.exception?.message ?: "-"
                                            ).apply {
                                                layoutParams = ConstraintLayout.LayoutParams(-1, -1)
                                            }, false
                                        )
                                    )
                                }
                                else -> {
                                    if (errorState.isCleared.not()) handleError(
                                        errorState,
                                        response.data.isNotNull()
                                    )
                                    invalidateOptionsMenu(response.data?.componentMeta?.size ?: 0)
                                }
                            }
                        }
                    }
                    mIsRefreshing = false
                    // When the failure did not put up a full error view but the response still
                    // carries a dashboard, that data is rendered, so the previous contents stay on
                    // screen.
                    if (binding.componentsErrorContentView.visibility != View.VISIBLE) {
                        response.data?.let {
                            onDashboardGetSuccess(it)
                        }
                    }
                }
                // During a fetch the old cards are cleared and the list is hidden as INVISIBLE,
                // keeping its layout. Both the swipe container and the dashboard error views are
                // hidden, and only the progress bar shows.
                State.FETCHING -> {
                    mChartRecyclerAdaptor?.clearData()
                    binding.apply {
                        componentsRecyclerView.visibility = View.INVISIBLE
                        if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                            chooseDashboardView.visibility = View.GONE
                        }
                        if (noComponentsErrorView.isVisible()) noComponentsErrorView.visibility =
                            View.GONE
                        progressBarViewStub.progressBar.visibility = View.VISIBLE
                        componentsSwipeRefreshView.visibility = View.GONE
                        noDashboardsErrorView.visibility = View.GONE
                    }
                    invalidateOptionsMenu(response.data?.componentMeta?.size ?: 0)

                }
                else -> {}
            }
        }
        // componentsResponse reports single-component loads. A failure on a dependent module's
        // permission shows the full-screen VOC view. Other uncleared failures go through
        // handleError, and a fetch hides earlier error views.
        mViewModel.componentsResponse.observe(viewLifecycleOwner) { response ->
            when (response?.state) {
                State.FAILED -> {
                    val errorState = response.errorState!!
                    if (errorState.analyticsException == ZCRMAnalyticsException.NoPermissionDependantModule) {
                        handleLayoutErrorForVoC(
                            ZCRMAnalyticsErrorLayout(
                                VOCNoDashboardView(
                                    requireContext(),
                                    errorState.exception?.message ?: "-"
                                ).apply {
                                    layoutParams = ConstraintLayout.LayoutParams(-1, -1)
                                }, false
                            )
                        )
                    } else if (errorState.isCleared.not()) {
                        handleError(
                            errorState,
                            response.data.isNotNull()
                        )
                    }
                }
                State.FETCHING -> {
                    hideErrorViews()
                }
                // On success, data holds the component id. Its row is found by its index in
                // queriedComponentIds, the ids kept from the last filter. Ids still waiting in
                // componentIds are then flushed by checkForMissedOutUpdates.
                State.SUCCESS -> {
                    mViewModel.queriedComponentIds?.let { queriedComponentIds ->
                        val componentId = response.data!!
                        val index = queriedComponentIds.indexOf(componentId)
                        if (index != -1) {
                            notifyChangeToAdapter(componentId, index)
                        }
                    }
                    checkForMissedOutUpdates()
                }
                else -> {}
            }
        }
    }

    /**
     * True only for exactly one component in mobile landscape; onDashboardGetSuccess then forces
     * one column.
     */
    private fun shouldShowInSingleColumnForMobile(it: List<ZCRMBaseComponentMeta>) =
        DeviceDisplayType.isMobileLandscape(binding.root.context) && it.size == 1

    /**
     * True on a tablet with fewer than 3 components while the grid has more than one column.
     */
    private fun shouldShowInSingleColumnForTablet(it: List<ZCRMBaseComponentMeta>) =
        isTablet && it.size < 3 && layoutManager.spanCount > 1

    /**
     * Search needs the feature flag and an existing adapter. It also needs more than 4 components
     * on a 2-column grid, or more than 2 on a 1-column grid with a selected dashboard. Example: 5
     * on 2 columns shows search, 4 on 2 columns does not, and 3 on 1 column does.
     */
    private fun shouldShowSearch(componentSize: Int) = isComponentSearchEnabled && mChartRecyclerAdaptor != null &&
            (layoutManager.spanCount == 2 && componentSize > 4 || layoutManager.spanCount == 1 && componentSize > 2 && mViewModel.dashboardId != -555L)

    /**
     * Hides the list container and shows the no-result layout with a "no matching results" header.
     * Runs only when filtering leaves nothing.
     */
    private fun showNoResultErrorAsTitle() {
        binding.noResultLayout.root.visibility = View.VISIBLE
        binding.componentsSwipeRefreshView.visibility = View.GONE
        context?.run {
            binding.searchResultsView.run {
                visibility = View.VISIBLE
                text = getString(R.string.zcrma_no_matching_results)
            }
        }
    }

    /**
     * Stores the word before filtering so onQueryTextChange can skip repeated text. A null word
     * filters with "", and onFilteringComplete runs once the adapter finishes.
     */
    private fun showResult(searchWord: String?, onFilteringComplete: (() -> Unit)? = null) {
        mSearchWord = searchWord
        mChartRecyclerAdaptor?.filter(searchWord ?: "", onFilteringComplete)
    }

    /**
     * Shows the list container and a "search results" header for a non-empty match list.
     */
    private fun showSearchResultAsTitle() {
        binding.noResultLayout.root.visibility = View.GONE
        binding.componentsSwipeRefreshView.visibility = View.VISIBLE
        context?.run {
            binding.searchResultsView.run {
                visibility = View.VISIBLE
                text = getString(R.string.zcrma_search_results)
            }
        }
    }

    /**
     * Switches between the component content and the error container; one of the two is always
     * visible afterwards.
     */
    private fun toggleContentLayout(isContentVisible: Boolean) {
        if (isContentVisible) {
            binding.componentsContentView.visibility = View.VISIBLE
            binding.componentsErrorContentView.visibility = View.GONE
        } else {
            binding.componentsContentView.visibility = View.GONE
            binding.componentsErrorContentView.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a CommonErrorLayout and makes it the only child of the error container. The refresh
     * action in its layout uses CHAIN_SPREAD, and the other case uses CHAIN_PACKED. Retry removes
     * any network view and re-selects the current dashboard. Since the id is unchanged,
     * updateDashboard records the last activity state and resets the view cache only if the name
     * changed. The list is then rebuilt from the cached response.
     */
    private fun updateCommonContents(
        context: Context,
        iconDrawableAttr: Int,
        headerTextRes: Int?,
        msgRes: Int,
        isRefreshRequired: Boolean
    ) {
        CommonErrorLayout(context, iconDrawableAttr, headerTextRes, msgRes, isRefreshRequired) {
            WeakReference(this@ComponentsListFragment).get()?.run {
                removeNetworkErrorView()
                updateDashboard(mViewModel.dashboardId, mViewModel.dashboardName)
                updateContentUIWithData(context)
                toggleContentLayout(true)
            }
        }.apply {
            this.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            setChainType(if (isRefreshRequired) ConstraintSet.CHAIN_SPREAD else ConstraintSet.CHAIN_PACKED)
            toggleContentLayout(false)
            binding.componentsErrorContentView.run {
                removeAllViews()
                addView(this@apply)
                visibility = View.VISIBLE
            }
            binding.chooseDashboardView.visibility = View.GONE
        }
    }

    /**
     * Used for RESOURCE_NOT_FOUND; it shows no header and no refresh button.
     */
    private fun updateContentUIAsDashboardMissing(context: Context) {
        updateCommonContents(
            context, R.attr.commonErrorIcon, null,
            R.string.zcrma_dashboard_seems_to_be_deleted, false
        )
    }

    /**
     * Hides the menu and content, clears the adapter, and shows the empty-dashboard view with the
     * component-list no-content message.
     */
    private fun updateContentUIAsEmptyDashboard() {
        setMenuVisible(false)
        mChartRecyclerAdaptor?.clearData()
        binding.apply {
            componentsRecyclerView.visibility = View.INVISIBLE
            chooseDashboardView.visibility = View.GONE
            componentsContentView.visibility = View.GONE
            noComponentsErrorView.visibility = View.VISIBLE
            noComponentsErrorView.message = ZCRMAnalyticsActivity.COMPONENT_LIST_ACTIVITY.getNoContentErrorMessage(binding.root.context)
        }
    }

    /**
     * Renders the cached dashboard. An existing adapter is reattached, given the new list and
     * refreshed. On a multi-column grid it is fully rebound 1000ms later on the main thread.
     * Otherwise a new adapter is created with click, filter and cell-visit callbacks, attached,
     * and scrolled to the top. Finally any saved search word is applied again.
     */
    private fun updateContentUIWithData(context: Context) {
        mViewModel.dashboardResponse.value?.data?.componentMeta?.let { chartMetas ->
            if (mChartRecyclerAdaptor != null) {
                mChartRecyclerAdaptor?.let { componentsRecyclerViewAdapter ->
                    binding.componentsRecyclerView.adapter = componentsRecyclerViewAdapter
                    componentsRecyclerViewAdapter.setData(chartMetas)
                    componentsRecyclerViewAdapter.refresh()
                    if (layoutManager.spanCount > 1) {
                        mHandler.postDelayed({
                            runOnMain {
                                componentsRecyclerViewAdapter.notifyDataSetChanged()
                            }
                        }, 1000)
                    }
                }
            } else {
                mChartRecyclerAdaptor =
                    ComponentsRecyclerViewAdapter(WeakReference(context), module).apply {
                        setData(chartMetas)
                        onItemClickListener = object : OnItemClickListener {
                            override fun onClick(
                                view: View,
                                position: Int,
                                component: ZCRMBaseComponentMeta,
                                isMultiChart: Boolean,
                            ) {
                                WeakReference(this@ComponentsListFragment).get()?.run {
                                    // Only the first tap is honoured until mIsClickable is
                                    // restored, so a quick double tap cannot start two activities.
                                    if (mIsClickable) {
                                        mIsClickable = false
                                        context?.let { context ->
                                            if (isMultiChart) {
                                                ContextCompat.startActivity(
                                                    context,
                                                    Intent(
                                                        context,
                                                        ComponentsListActivity::class.java
                                                    ).apply {
                                                        val bundle = Bundle().apply {
                                                            putSerializable("module", module)
                                                        }
                                                        putExtras(bundle)
                                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    },
                                                    null
                                                )
                                                activity?.overridePendingTransition(
                                                    R.anim.slide_from_bottom,
                                                    R.anim.no_animation
                                                )
                                            } else {
                                                if (!isSearchViewIconified)
                                                    AnalyticsLogger.handleEvent(
                                                        ZCRMAnalyticsScreenEvents.Analytics.ComponentOpenedFromSearch
                                                    )
                                                // Stores the opened component's id in the
                                                // "themePref" preferences. onResume reads it back to
                                                // refresh that card when the detail page reports a
                                                // change.
                                                context.getSharedPreferences(
                                                    "themePref",
                                                    Context.MODE_PRIVATE
                                                )
                                                    .edit().putLong(
                                                        "currentComponentID", component.id
                                                    ).apply()
                                                ContextCompat.startActivity(
                                                    context,
                                                    Intent(context, DetailedComponent::class.java)
                                                        .apply {
                                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                            val bundle = Bundle().apply {
                                                                putBoolean("enableComponentRefresh", true)
                                                                putBoolean(
                                                                    "reflectSystemThemeChange",
                                                                    true
                                                                )
                                                                putBoolean(
                                                                    "enableChangeChartView",
                                                                    true
                                                                )
                                                                putSerializable("module", module)
                                                            }
                                                            putExtra("currentComponentID", component.id)
                                                            // For a DashboardComponentMeta the dashboard id
                                                            // comes from its super component when there is one,
                                                            // and otherwise from the component itself.
                                                            putExtra(
                                                                "currentDashboardID",
                                                                if (component is DashboardComponentMeta) {
                                                                    component.superComponentMeta?.dashboardId
                                                                        ?: component.dashboardId
                                                                } else {
                                                                    component.dashboardId
                                                                }
                                                            )
                                                            putExtras(bundle)
                                                        },
                                                    null
                                                )
                                                activity?.overridePendingTransition(
                                                    R.anim.slide_in_from_right,
                                                    R.anim.slide_out_to_left
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Called with the matching components after each filter. While search is
                        // open, an empty query restores the normal list, no matches shows the
                        // no-result header, and matches show the results header. The matching ids
                        // go into queriedComponentIds, falling back to an empty list when the cast
                        // fails, so component results can find their rows.
                        setOnFilterChanged {
                            binding.componentsToolbar.menu.findItem(R.id.component_search)
                                ?.apply {
                                    if (this.isActionViewExpanded) {
                                        if (isComponentSearchEnabled && toolBarSearchView.query.isEmpty())
                                            disableSearchResultsView()
                                        else {
                                            if (it.isEmpty()) {
                                                showNoResultErrorAsTitle()
                                            } else {
                                                showSearchResultAsTitle()
                                            }
                                        }
                                    }
                                }
                            mViewModel.queriedComponentIds =
                                (it as? ArrayList<ZCRMBaseComponentMeta>)?.map { component -> component.id }
                                    ?.run { ArrayList(this) } ?: ArrayList()
                        }
                        // Each visited cell triggers a component load through the view model, from
                        // cache unless a refresh has cleared mIsFromCache.
                        onCellVisited = { _, component ->
                            mViewModel.getComponent(context, component, mIsFromCache)
                        }
                    }.also {
                        binding.componentsRecyclerView.adapter = it
                        it.notifyDataSetChanged()
                    }
                binding.componentsRecyclerView.scrollToPosition(0)
            }
        }
        // Keeps a restored or current query applied after the data changes.
        if (!mSearchWord.isNullOrEmpty()) {
            showResult(mSearchWord)
        }
    }

    /**
     * An empty component list shows the empty-dashboard view instead of an empty grid.
     */
    private fun updateUIOnDashboardSuccess(context: Context, it: List<ZCRMBaseComponentMeta>) {
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        if (it.isEmpty()) updateContentUIAsEmptyDashboard() else updateContentUIWithData(context)
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.COMPONENT_LIST_ACTIVITY

    /**
     * Does nothing when the activity does not implement ZCRMAScreenAction.
     */
    override fun back() {
        (activity as? ZCRMAScreenAction)?.back()
    }

    /**
     * Collapses the search item only when search is enabled and currently open.
     */
    internal fun collapseActionView() {
        if (isComponentSearchEnabled && !toolBarSearchView.isIconified) {
            binding.componentsToolbar.menu.findItem(R.id.component_search)
                ?.collapseActionView()
        }
    }

    /**
     * Returns null while no dashboard is selected (id -555L). Otherwise it returns the current id
     * and name, with the favourite flag read from the last response and false when nothing has
     * loaded.
     */
    internal fun getSelectedDashboard() =
        if (mViewModel.dashboardId == -555L) null else ZCRMDashboardLite(
            mViewModel.dashboardId,
            mViewModel.dashboardName,
            mViewModel.dashboardResponse.value?.data?.isFavorite ?: false
        )

    /**
     * Marks the error cleared when the dialog is dismissed, so a replayed response does not show
     * it again.
     */
    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        alertDialog.dialog.setOnDismissListener {
            errorState.isCleared = true
        }
        alertDialog.show(requireActivity(), analyticsActivity)
    }

    /**
     * Chooses the screen for an exception. A general failure gets an alert. An APIRequestFailure
     * is rewritten to NoNetwork, or to NoNetworkOnRefresh during a refresh, and handled again;
     * this recursion always stops, since both are matched cases. NoContent shows the empty view.
     * NoNetwork swaps the content for a NetworkErrorView. Anything else is matched on the API
     * error code.
     */
    override fun handleDefaultError(errorState: ErrorState) {
        val pageConfig = ZCRMAnalyticsSDK.getInstance()
        when (errorState.analyticsException!!) {
            is ZCRMAnalyticsException.GeneralException -> {
                showAlert(
                    context = requireContext(),
                    title = getString(R.string.zcrma_something_went_wrong),
                    message = getString(R.string.zcrma_please_try_again_after_sometime)
                ) { errorState.isCleared = true }
            }
            ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                showAlert(
                    context = requireActivity(),
                    title = getString(R.string.zcrma_no_network),
                    message = getString(R.string.zcrma_unable_to_connect_try_again_later)
                ) { errorState.isCleared =
                    true }
            }
            is ZCRMAnalyticsException.APIRequestFailure -> {
                errorState.analyticsException =
                    if (!mIsRefreshing) ZCRMAnalyticsException.NoNetwork else ZCRMAnalyticsException.NoNetworkOnRefresh
                handleDefaultError(errorState)
            }
            ZCRMAnalyticsException.NoContent -> {
                updateContentUIAsEmptyDashboard()
            }
            ZCRMAnalyticsException.NoNetwork -> {
                // Detaches the content view and adds a NetworkErrorView pinned from the bottom of
                // the toolbar to the bottom of the parent. Zero width and height mean the size
                // comes from the constraints, so the view fills the area below the toolbar.
                // removeNetworkErrorView later undoes this.
                val themeContext = requireContext().getContextThemeWrapper()
                val view = NetworkErrorView(themeContext) { errorState.isCleared = true }
                view.id = View.generateViewId()
                val contentLayout = binding.contentLayout
                contentLayout.removeView(binding.componentsContentView)
                contentLayout.addView(view)
                view.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                ConstraintSet().apply {
                    clone(binding.contentLayout)
                    connect(
                        view.id, ConstraintSet.TOP,
                        binding.componentsToolbar.id, ConstraintSet.BOTTOM
                    )
                    connect(
                        view.id, ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
                    )
                    constrainWidth(view.id, 0)
                    applyTo(binding.contentLayout)
                }
                networkErrorView = view
            }
            // Handling API Errors
            else -> {
                // Codes with their own handling return early. Any code not listed falls through to
                // a short "something went wrong" toast and marks the error cleared.
                when (errorState.exception?.code) {
                    "NO_CRM_ACCOUNT", "SANDBOX_DISABLED" -> {
                        showAlert(
                            context = requireContext(),
                            title = getString(R.string.zcrma_login_failed),
                            message = getString(R.string.zcrma_unable_to_access_contact_admin)
                        ) { errorState.isCleared = true }
                        return
                    }
                    "INVALID_ID" -> {
                        showAlert(
                            context = requireContext(),
                            title = getString(R.string.zcrma_something_went_wrong),
                            message = getString(R.string.zcrma_please_try_again_after_sometime)
                        ) { errorState.isCleared = true }
                        return
                    }
                    "API Request Failed" -> {
                        showAlert(
                            context = requireActivity(),
                            title = getString(R.string.zcrma_no_network),
                            message = getString(R.string.zcrma_unable_to_connect_try_again_later)
                        ) { errorState.isCleared = true }
                        // After this alert, search filtering and card clicks stay blocked until a
                        // later dashboard success or onResume resets the two flags.
                        mIsRefreshing = true
                        mIsClickable = false
                        return
                    }
                    "INVALID_TOKEN" -> {
                        activity?.let {
                            handleSessionExpired(it) {
                                errorState.isCleared = true
                            }
                        }
                        return
                    }
                    "FEATURE_NOT_ENABLED", "FEATURE_DISABLED", "FEATURE_NOT_SUPPORTED",
                    "NOT_SUPPORTED_FEATURE", "INITIALIZATION_ERROR", "NO_PERMISSION" -> {
                        handler?.onErrorCode(errorState.analyticsException!!, true, null)
                        return
                    }
                    "RESOURCE_NOT_FOUND" -> {
                        updateContentUIAsDashboardMissing(requireContext())
                        return
                    }
                    "NO_NETWORK_AVAILABLE" -> {
                        // Rewritten like an APIRequestFailure, so the recursive call shows the
                        // full-page network view or the refresh alert.
                        errorState.analyticsException =
                            if (!mIsRefreshing) ZCRMAnalyticsException.NoNetwork else ZCRMAnalyticsException.NoNetworkOnRefresh
                        handleDefaultError(errorState)
                        return
                    }
                }
                context?.run {
                    ToastHelper.showShortToast(this, getString(R.string.zcrma_something_went_wrong))
                }
                errorState.isCleared = true
            }
        }
    }

    /**
     * Without a host handler, or without an underlying exception, the error view fills the content
     * area here and search is hidden. Otherwise the host shows it, with NoContent as the fallback
     * exception.
     */
    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
        if (handler == null || errorState.exception == null) {
            errorView.view.apply {
                layoutParams = ConstraintLayout.LayoutParams(-1, -1)
                toggleContentLayout(false)
                binding.componentsToolbar.menu.findItem(R.id.component_search)?.apply {
                    isVisible = false
                }
                binding.componentsErrorContentView.run {
                    removeAllViews()
                    addView(this@apply)
                }
            }
        } else {
            handler?.onErrorCode(
                errorState.analyticsException ?: ZCRMAnalyticsException.NoContent,
                errorView.isFullScreen,
                errorView.view
            )
        }
    }

    /**
     * Returns true after collapsing an open search so the caller can skip its own back handling;
     * returns false otherwise.
     */
    internal fun handleOnBackPressed(): Boolean {
        if (isComponentSearchEnabled && !toolBarSearchView.isIconified) {
            binding.componentsToolbar.collapseActionView()
            return true
        }
        return false
    }

    /**
     * Permission and feature errors are passed to the host as non-full-screen errors; FreeEdition
     * and all others are ignored.
     */
    override fun handlePassiveError(errorState: ErrorState) {
        when (errorState.analyticsException) {
            ZCRMAnalyticsException.NoPermission, ZCRMAnalyticsException.NoPermissionVoC,
            ZCRMAnalyticsException.NoPermissionDashboards,
            ZCRMAnalyticsException.FeatureNotSupported,
            ZCRMAnalyticsException.FeatureDisabled,
            ZCRMAnalyticsException.FeatureNotEnabled -> handler?.onErrorCode(
                errorState.analyticsException ?: ZCRMAnalyticsException.NoContent,
                false, null
            )
            ZCRMAnalyticsException.FreeEdition -> {}
            else -> {}
        }
    }

    /**
     * The toast is treated as acknowledgement, so the error is marked cleared right away.
     */
    override fun handleToastError(message: String, errorState: ErrorState) {
        ToastHelper.showLongToast(requireContext(), message)
        errorState.isCleared = true
    }

    /**
     * Saved in onSaveInstanceState. It decides the tablet-portrait column count and whether the
     * navigation icon shows expand or collapse.
     */
    var isExpanded = false
    private var runnable: Runnable? = null

    /**
     * Restores isExpanded and the search word before inflating. When the SDK is not initialised,
     * it returns an empty placeholder view instead of the layout. The module comes from the
     * arguments or the saved state. When it is missing, a NullPointerException is thrown on
     * purpose so the catch shows a toast, removes the fragment, finishes the activity and returns
     * null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        savedInstanceState?.let {
            isExpanded = it.getBoolean("isExpanded")
            mSearchWord = it.getString("searchWord")
        }
        super.onCreateView(
            inflater.cloneInContext(
                ContextThemeWrapper(
                    activity,
                    ThemeManager.getThemeRes(requireContext())
                )
            )!!, container, savedInstanceState
        )
        if (!ZCRMAnalyticsSDK.isInitialized())
            return View(context).apply { id = View.generateViewId() }
        try {
            ZCRMAnalyticsUIUtils.getInstance()
            module = arguments?.getSerializable("module") as Module?
                ?: savedInstanceState?.getSerializable("module") as Module?
                        ?: throw NullPointerException()
        } catch (e: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(e)
            ToastHelper.showLongToast(
                requireContext().applicationContext,
                R.string.zcrma_something_went_wrong
            )
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
            activity?.finish()
            return null
        } catch (e: SDKInitializationException) {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
        // The network status prompt is attached only when the config asks for it, and only on
        // mobile or inside ComponentsListActivity.
        ZCRMAnalyticsSDK.getInstance().mConfigs.apply {
            if (uiConfigs.shouldShowNetworkStatusBar() && (DeviceDisplayType.isMobile(
                    requireContext()
                ) || activity is ComponentsListActivity)
            ) {
                setNetworkPromptViewTo(binding.componentsRootLayout)
            }
        }
        binding.chooseDashboardTextView.text =
            getString(
                R.string.zcrma_choose_component_from_left,
                getString(R.string.zcrma_dashboards)
            )
        return binding.root
    }

    /**
     * Shared caches, the adapter and the view model are torn down only when the activity is
     * finishing, not on a configuration change. Any exception is logged, so super.onDestroy still
     * runs.
     */
    override fun onDestroy() {
        try {
            if ((context as? AppCompatActivity)?.isFinishing == true) {
                runnable?.let {
                    mHandler.removeCallbacks(it)
                }
                AnalyticsController.getInstance().resetAllZChartCache()
                mChartRecyclerAdaptor?.clearData()
                mChartRecyclerAdaptor = null
                mCancelAllRequest = true
                ProfilePhotoDBHelper.clearInstance()
                mViewModel.reset()
            }
        } catch (e: Exception) {
            AnalyticsLogger.logFailureOf(e)
            AnalyticsLogger.handleNonFatalException(e)
        }
        super.onDestroy()
    }

    /**
     * Called after the host finishes the split-screen resize. It re-measures the search width. On
     * tablet portrait it sets 2 columns when expanded and 1 when not, then forces 1 for fewer than
     * 3 components. It updates the menu and icon. While a filter list is present, it drops every
     * cached card view and rebinds each row. Example: an expanded portrait tablet with 2
     * components first gets 2 columns, then 1.
     */
    internal fun onExpandCollapseAnimationCompleted() {
        if (isComponentSearchEnabled) addPreDrawListenerForSearchView()
        if (
            isTablet &&
            displayMode == DisplayMode.SPLIT_SCREEN
        ) {
            if (DeviceDisplayType.isTabletPortrait(requireContext())) {
                layoutManager.spanCount =
                    if (isExpanded) 2 else 1
            }
            if (mViewModel.dashboardResponse.value?.data?.componentMeta?.run {
                    size < 3
                } == true &&
                layoutManager.spanCount > 1
            ) {
                layoutManager.run {
                    spanCount = 1
                }
            }
        }
        invalidateOptionsMenu(mViewModel.dashboardResponse.value?.data?.componentMeta?.size ?: 0)
        binding.componentsToolbar.navigationIcon =
            getIconFromAttribute(if (isExpanded) R.attr.componentListCollapseIcon else R.attr.componentListExpandIcon)
        mViewModel.queriedComponentIds?.takeIf { queriedComponent -> queriedComponent.isNotEmpty() }
            ?.let {
                mChartRecyclerAdaptor?.currentViewList?.clear()
                mChartRecyclerAdaptor?.componentMetas?.run {
                    for (position in indices) {
                        mChartRecyclerAdaptor?.notifyItemChanged(position)
                    }
                }
            }
    }

    /**
     * Resets the controller's view cache in a lifecycle-bound coroutine. When the full no-network
     * page was showing for a selected dashboard, it restores the content on the UI thread and
     * fetches the dashboard without the cache.
     */
    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
        context?.let {
            lifecycleScope.launch {
                AnalyticsController.getInstance().resetViewCache()
            }
        }
        if (mIsNoNetworkPageShown) {
            if (mViewModel.dashboardId != -555L) {
                activity?.runOnUiThread {
                    binding.apply {
                        toggleContentLayout(true)
                        mViewModel.getDashboard(false)
                        mIsNoNetworkPageShown = false
                    }
                }
            }
        }
    }

    /**
     * Reports the screen leaving view. onResume reports SCREEN_IN, so the pair follows the
     * fragment's visibility.
     */
    override fun onPause() {
        super.onPause()
        onScreenChange(ZCRMAnalyticsScreen.ComponentsScreen(ScreenEvent.SCREEN_OUT))
    }

    /**
     * Restores clickability after returning from another screen. When the detail page set
     * isFromDetailPage and reported a change, the stored component's chart is rebuilt as an
     * OVERVIEW view and rebound, and the list scrolls to it. Both flags are cleared afterwards so
     * this runs only once per return.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onResume() {
        super.onResume()
        onScreenChange(ZCRMAnalyticsScreen.ComponentsScreen(ScreenEvent.SCREEN_IN))
        mIsClickable = true
        val sp: SharedPreferences =
            requireContext().getSharedPreferences("themePref", Context.MODE_PRIVATE)
        val isFromDetailPage: Boolean = sp.getBoolean("isFromDetailPage", false)
        if (isFromDetailPage && CommonDataInteractor.DetailPage.isComponentChanged) {
            mViewModel.dashboardResponse.value?.data?.componentMeta?.let {
                val currentComponentId: Long = sp.getLong("currentComponentID", 0L)
                val indexedData = it.findWithIndex { component -> currentComponentId == component.id }
                val indexedComponentMeta = indexedData.data
                var zChartView: View? = null
                if (indexedComponentMeta != null) {
                    val componentId = indexedComponentMeta.id
                    val zChart = CommonDataInteractor.zChartsVsId[componentId]
                    if (zChart != null) {
                        zChart.let { iChart ->
                            val charts = iChart as? Charts
                            if (charts !== null) {
                                // Keeps only the view data for the chart type now selected, so the
                                // rebuilt overview matches what the detail page showed.
                                charts.componentViewData.keys.filter { key ->
                                    key != charts.chartType
                                }.forEach { chartType ->
                                    charts.componentViewData.remove(chartType)
                                }
                            }
                        }
                        zChartView = ViewDesignController.getInstance().getChartView(
                            requireActivity(),
                            zChart,
                            CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW
                        )
                        mViewModel.checkIfTheComponentIsSuccess(currentComponentId)
                        mChartRecyclerAdaptor?.let {
                            it.currentViewList.put(componentId, zChartView)
                            val index = it.componentMetas.findWithIndex { component ->
                                component.id == componentId
                            }.index
                            if (index != -1) it.notifyItemChanged(index)
                        }
                    }
                }
                binding.componentsRecyclerView.scrollToPosition(indexedData.index)
            }
            sp.edit().remove("isFromDetailPage").apply()
            CommonDataInteractor.DetailPage.isComponentChanged = false
        }
    }

    /**
     * The module is saved here so onCreateView can recover it when the fragment is recreated
     * without arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isExpanded", isExpanded)
        outState.putParcelable(
            "ComponentRecyclerViewState",
            binding.componentsRecyclerView.layoutManager?.onSaveInstanceState()
        )
        outState.putSerializable("module", module)
        outState.putString("searchWord", mSearchWord)
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds the screen in order: view model, swipe and list, toolbar, observers, theme. In split
     * screen with no dashboard selected, it shows the choose-dashboard prompt and hides the
     * toolbar and list. It then loads the dashboard and, after recreation, reapplies the expanded
     * layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            initializeViewModel(it, savedInstanceState)
            createAndAttachUI()
            initializeToolbar()
            setViewModelObservers()
            renderUI()
            if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                binding.chooseDashboardView.visibility = if (mViewModel.dashboardId == -555L) {
                    binding.componentsToolbar.visibility = View.INVISIBLE
                    binding.componentsRecyclerView.visibility = View.INVISIBLE
                    binding.componentsToolbar.title = ""
                    View.VISIBLE
                } else View.GONE
            }
            if (isComponentSearchEnabled)
                addPreDrawListenerForSearchView()
            invalidateOptionsMenu(0)
            // When the config says to fetch from the server while online, the cache is used only
            // offline. Otherwise the mIsFromCache flag decides.
            val isFromCache: Boolean =
                if (ZCRMAnalyticsSDK.getInstance().mConfigs.shouldFetchMetaComponentsFromServerWhenOnline()) !CommonUtils.isNetworkAvailable(
                    context
                ) else mIsFromCache
            // Tablets drop any retained response and fetch every time the view is created. Phones
            // fetch only when the view model has no response, so a response kept across rotation
            // is shown again without a request.
            if (DeviceDisplayType.isTablet(requireContext())) {
                mViewModel.dashboardResponse.value = null
                if (mViewModel.dashboardResponse.value == null) {
                    getDashboards(isFromCache)
                }
            } else {
                if (mViewModel.dashboardResponse.value == null) getDashboards(isFromCache)
            }
            savedInstanceState?.let {
                isExpanded = it.getBoolean("isExpanded")
                if (context != null && isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                    if (isExpanded) {
                        onExpandCollapseAnimationCompleted()
                    }
                }
                binding.chooseDashboardView.visibility =
                    if (mViewModel.dashboardResponse.value != null) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * The public refresh is a refreshing one (mIsRefreshing true); retry paths call
     * refresh(false).
     */
    override fun refresh() = refresh(true)

    /**
     * Collapses search, cancels queued requests, and clears per-component status, the filter ids
     * and the shared chart data, then blocks clicks. Online, a recompute hides the list container
     * and calls refreshDashboard. A plain refresh stops the spinner, clears the cards, and
     * refetches the dashboard without the cache. Offline, only the toolbar is redrawn.
     */
    internal fun refresh(
        isRefreshing: Boolean
    ) {
        binding.componentsToolbar.menu.findItem(R.id.component_search)
            ?.collapseActionView()
        mIsRefreshing = isRefreshing
        binding.componentsToolbar.invalidate()
        val progressBarReference = WeakReference(mProgressBar)
        val swipeRefreshReference = WeakReference(binding.componentsSwipeRefreshView)
        val fragmentReference = WeakReference(this)
        progressBarReference.get()?.visibility = View.GONE
        mViewModel.clearRequestQueue()
        mViewModel.queriedComponentIds?.clear()
        mViewModel.componentStatus.clear()
        CommonDataInteractor.clearData()
        fragmentReference.get()?.mIsClickable = false
        if (CommonUtils.isNetworkAvailable(context)) {
            hideErrorViews()
            if (mIsFromRecompute) {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.DashboardRecompute)
                swipeRefreshReference.get()?.visibility = View.GONE
                progressBarReference.get()?.visibility = View.VISIBLE
                mIsFromCache = false
                refreshZCRMDashboard()
            } else {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.DashboardRefresh)
                swipeRefreshReference.get()?.isRefreshing = false
                (mChartRecyclerAdaptor)?.clearData()
                binding.componentsRecyclerView.visibility = View.INVISIBLE
                progressBarReference.get()?.visibility = View.VISIBLE
                mIsRefreshing = true
                mIsFromCache = false
                mViewModel.getDashboard(mIsFromCache)
            }
            binding.componentsRecyclerView.scrollToPosition(0)
        } else binding.componentsToolbar.apply {
            invalidate()
        }
    }

    /**
     * Applies the page theme's background and title-bar colours and the regular typeface to the
     * search-results header after the base render.
     */
    override fun renderUI() {
        super.renderUI()
        with(binding) {
            root.setBackgroundColor(zPageTheme.backgroundColor)
            componentsToolbar.setBackgroundColor(zPageTheme.titleBarColor)
            context?.getContextThemeWrapper()?.let { themeContext ->
                componentsContentView.setBackgroundColor(
                    themeContext.getAttributeColor(zPageTheme.backgroundColor)
                )
            }
            searchResultsView.typeface = context?.getRegularTypeface()
        }
    }

    /**
     * Shows or hides the no-dashboards view, with an optional refresh button. While it is visible
     * the menu is hidden; once hidden, the menu is recomputed from the loaded components.
     */
    internal fun setEmptyDashboardErrorViewVisibility(visibility: Int, isRefreshRequired: Boolean = false) {
        binding.componentsErrorContentView.visibility = View.GONE
        binding.noDashboardsErrorView.visibility = visibility
        binding.noDashboardsErrorView.isRefreshRequired = isRefreshRequired
        binding.chooseDashboardView.visibility = View.GONE
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        if (visibility == View.VISIBLE) {
            setMenuVisible(false)
        } else {
            invalidateOptionsMenu(
                mViewModel.dashboardResponse.value?.data?.componentMeta?.size ?: 0
            )
        }
    }

    /**
     * Clears the selection by setting the id to -555L, hides the toolbar, list and progress bar,
     * and resets the view model. An open search collapses only when mSearchWord is null. Network
     * and other error views are removed.
     */
    internal fun showChooseDashboard() {
        mViewModel.run {
            dashboardId = -555L
            binding.chooseDashboardView.visibility = View.VISIBLE
            binding.componentsToolbar.visibility = View.INVISIBLE
            mChartRecyclerAdaptor?.clearData()
            binding.componentsRecyclerView.visibility = View.GONE
            binding.componentsSwipeRefreshView.visibility = View.GONE
            mProgressBar.visibility = View.GONE
            reset()
            if (isComponentSearchEnabled)
                if (!toolBarSearchView.isIconified && mSearchWord == null) binding.componentsToolbar.collapseActionView()
            mChartRecyclerAdaptor?.clearData()
            removeNetworkErrorView()
            hideErrorViews()
        }
    }

    /**
     * Records that the full no-network page is showing, so onNetworkAvailable reloads the
     * dashboard once the connection returns.
     */
    internal fun updateContentUIAsNetworkIssue(context: Context, isRefreshRequired: Boolean = true) {
        binding.chooseDashboardView.visibility = View.GONE
        mIsNoNetworkPageShown = true
        updateCommonContents(
            context, R.attr.networkErrorViewIcon, R.string.zcrma_oops,
            R.string.zcrma_unable_to_connect_try_again_later, isRefreshRequired
        )
    }

    /**
     * A changed name resets the view cache. For -555L it resets the view model, clears the list,
     * shows the choose-dashboard prompt and collapses search. For another id, work happens only
     * when the id differs: reset, store the id and name, recompute columns if the layout manager
     * exists, and fetch from the cache. In every case the last activity state is recorded
     * afterwards.
     */
    internal fun updateDashboard(dashboardId: Long, dashboardName: String?) {
        if (mViewModel.dashboardName != dashboardName) {
            AnalyticsController.getInstance().resetViewCache()
        }
        when (dashboardId) {
            -555L -> {
                mViewModel.run {
                    reset()
                    this.dashboardId = -555L
                    binding.apply {
                        componentsRecyclerView.visibility = View.INVISIBLE
                        mChartRecyclerAdaptor?.clearData()
                        componentsRecyclerView.visibility = View.INVISIBLE
                        chooseDashboardView.visibility = View.VISIBLE
                        setMenuVisible(false)
                        componentsToolbar.visibility = View.INVISIBLE
                        if (isComponentSearchEnabled && !toolBarSearchView.isIconified)
                            binding.componentsToolbar.collapseActionView()
                    }
                    removeNetworkErrorView()
                    AnalyticsController.getInstance().resetViewCache()
                    setLayoutsVisibility()
                }
            }
            else -> {
                if (mViewModel.dashboardId != dashboardId) {
                    AnalyticsController.getInstance().resetViewCache()
                    mViewModel.reset()
                    mViewModel.dashboardId = dashboardId
                    mViewModel.dashboardName = dashboardName ?: ""
                    binding.componentsToolbar.title = dashboardName
                    if (::layoutManager.isInitialized) {
                        layoutManager.spanCount = calculateSpanCount()
                        invalidateOptionsMenu(
                            mViewModel.dashboardResponse.value?.data?.componentMeta?.size ?: 0
                        )
                    }
                    toggleContentLayout(true)
                    mIsFromCache = true
                    binding.apply {
                        componentsToolbar.visibility = View.VISIBLE
                        componentsRecyclerView.visibility = View.VISIBLE
                        if (isComponentSearchEnabled && !toolBarSearchView.isIconified)
                            binding.componentsToolbar.collapseActionView()
                    }
                    mViewModel.getDashboard(mIsFromCache)
                    removeNetworkErrorView()
                    setLayoutsVisibility()
                }
            }
        }
        PreferenceManager.getInstance(requireContext())
            .setLastActivityState(ZCRMAnalyticsActivity.COMPONENT_LIST_ACTIVITY)
    }

    companion object {
        /**
         * A fixed tag string callers can use for this fragment.
         */
        const val TAG = "ComponentsListFragment"
    }
}
