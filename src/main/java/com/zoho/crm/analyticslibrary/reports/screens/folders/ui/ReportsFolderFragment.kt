/*
 * Shows the report folder list inside a parent fragment, with search, pull to refresh and paging.
 * Values from ReportsFolderViewModel and from the parent's ReportContainerViewModel flow into
 * ReportsFolderAdapter through small handler objects. Taps, refreshes and errors go back to the
 * parent view model. onCreateView builds the UI, starts the collectors and calls mViewModel.init
 * only on a fresh start. On recreation it sets isRestoring, so callbacks fired by the restored
 * search view start no searches until onResume clears the flag. The toolbar is built only once the
 * SDK reports it is initialised, and the SDK's exception handler chooses how each error is shown.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.databinding.ReportFoldersFragmentLayoutBinding
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.ReportsFolderAdapter
import com.zoho.crm.analyticslibrary.reports.screens.reportContainer.ReportContainerViewModel
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyDashboardComponentErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Lists the report folders (default categories first, then the user's folders) with search,
 * pull to refresh and paging; a tapped folder is handed to the container's view model.
 */
internal class ReportsFolderFragment : ZCRMAnalyticsBaseFragment<ReportsFolderViewModel, ReportFoldersFragmentLayoutBinding>(R.attr.components) {

    /**
     * The parent fragment is looked up lazily, when parentViewModel is first used;
     * requireParentFragment throws if called before there is a parent. NONE skips locking, so the
     * first read must not race across threads.
     */
    private val parentOwner = lazy(LazyThreadSafetyMode.NONE, ViewModelOwnerProducer { requireParentFragment() })

    /** Shared with ReportContainerFragment, which owns it. */
    val parentViewModel: ReportContainerViewModel by createViewModelLazy(
        ReportContainerViewModel::class,
        ViewModelStoreProducer(parentOwner),
        ViewModelExtrasProducer(null, parentOwner),
        ViewModelFactoryProducer(this, parentOwner)
    )

    /**
     * Passed with every error to the SDK's exception handler, so custom error views, alerts and
     * toasts know they come from this screen.
     */
    override val analyticsActivity: ZCRMAnalyticsActivity = ZCRMAnalyticsActivity.REPORTS_FOLDER_ACTIVITY

    private val mFolderAdapter = ReportsFolderAdapter()
    private var toolbar: Toolbar? = null
    /**
     * Held weakly so the fragment does not keep the toolbar's SearchView alive; openFolder clears
     * its focus only if it still exists.
     */
    private var searchViewRef: WeakReference<SearchView> = WeakReference(null)
    /**
     * Set in onCreateView when the fragment is recreated and cleared in onResume; while it is
     * true, query text changes and menu expansion trigger no searchFolders call.
     */
    private var isRestoring = false

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ReportFoldersFragmentLayoutBinding {
        // The inflater is cloned onto the themed context from getContextThemeWrapper, so the
        // layout inflates under that theme and not the host activity's.
        return ReportFoldersFragmentLayoutBinding.inflate(inflater!!.cloneInContext(requireContext().getContextThemeWrapper()), container, false)
    }

    override fun getViewModel(): ReportsFolderViewModel {
        // Scoped to this fragment's own store, unlike parentViewModel, which lives in the parent's
        // store and is shared with it.
        return ViewModelProvider(this)[ReportsFolderViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        module = Module.REPORTS
        super.onCreateView(inflater, container, savedInstanceState)
        // With no context, nothing is wired up and only the bare root view is returned.
        context?.let { context ->
            initializeUI(context)
            attachObservers(savedInstanceState)
            // A view model outlives a configuration change, so on recreation it already holds its
            // folders and search state and is not initialised again.
            if (savedInstanceState == null)
                mViewModel.init(isTablet, displayMode)
            else
                isRestoring = true
        }
        return binding.root
    }

    private fun attachObservers(savedInstanceState: Bundle?) {
        // Each handler takes this fragment and turns one flow's values into UI calls; they are
        // created once per view and used by the collectors below.
        val responseHandler = ReportsFolderResponseHandler(this)
        val searchStatusHandler = SearchStatusHandler(this)
        val searchCollapseHandler = SearchCollapseHandler(this)
        val refreshHandler = RefreshHandler(this)
        val queriedFolderHandler = QueriedFolderHandler(this)
        // Collection is paused while the view is below STARTED and cancelled when the view is
        // destroyed, so handlers don't run against a destroyed view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The toolbar is set up only after the SDK reports it is initialised; a later true
            // rebuilds the menu and search but reuses the toolbar view.
            mViewModel.isSDKInitialized.collectLatest { isInitialized ->
                if (isInitialized) initializeToolbar(requireContext(), savedInstanceState)
            }
        }
        // Null responses are skipped; every other response goes to responseHandler.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.queriedFolders.collectLatest { response -> response?.let { responseHandler.handle(it) } } }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { mViewModel.searchStatusMessage.collectLatest { searchStatusHandler.handle(it) } }
        // Opening the report search collapses this one, so only one search is open at a time.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { parentViewModel.isReportSearchOpened.collectLatest { searchCollapseHandler.handle(it) } }
        // Refresh requests arrive through the parent view model, which also receives the
        // pull-to-refresh gesture below.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { parentViewModel.isRefreshTriggered.collectLatest { refreshHandler.handle(it) } }
        // The parent's selected folder goes to queriedFolderHandler.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { parentViewModel.selectedFolder.collectLatest { queriedFolderHandler.handle(it) } }
    }

    private fun initializeUI(context: Context) {
        // Pull to refresh is sent to the parent view model instead of reloading this list
        // directly.
        binding.swipeRefreshView.setOnRefreshListener { parentViewModel.refresh(true) }
        binding.reportsRecyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, rows change in place without animations when the adapter's data
        // set is replaced.
        binding.reportsRecyclerView.itemAnimator = null
        binding.reportsRecyclerView.adapter = mFolderAdapter
        // The selected folder is highlighted only in split-screen mode.
        mFolderAdapter.isSplitScreen = isSplitScreenMode()
        mFolderAdapter.showSelected = isSplitScreenMode()
        mFolderAdapter.onItemClickListener = { folder -> openFolder(folder) }
        // Once the adapter has new data, the progress bar and any error view are hidden.
        mFolderAdapter.onDataUpdated = { showContent() }
        binding.searchClearTextView.setOnClickListener {
            // Clearing recent searches also hides the clear button right away.
            mViewModel.clearRecentlySearchedFolders()
            binding.searchClearTextView.visibility = View.GONE
        }
        binding.reportsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for once the end is reached while more folders remain.
                if (!recyclerView.canScrollVertically(1) && mViewModel.hasMoreRecords && !mViewModel.isSearchFocused) {
                    // The flag is cleared before the request, so the many onScrolled calls made at
                    // the bottom ask for one page only: from page 1, a single call loads page 2.
                    mViewModel.hasMoreRecords = false
                    mViewModel.pageNo++
                    mViewModel.getFolders(fromCache = false)
                }
            }
        })
    }

    private fun initializeToolbar(context: Context, savedInstanceState: Bundle?) {
        // The old toolbar is reused only while it still sits in toolbarFrame. After the view is
        // recreated it belongs to a discarded frame, so a new themed Toolbar replaces whatever the
        // frame holds.
        val toolbar = toolbar?.takeIf { it.parent === binding.toolbarFrame } ?: Toolbar(context.getContextThemeWrapper()).also {
            binding.toolbarFrame.removeAllViews()
            binding.toolbarFrame.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            toolbar = it
        }
        toolbar.title = getString(R.string.zcrma_reports)
        // The menu is cleared before inflating, so repeated calls from the initialisation
        // collector don't duplicate the menu items.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.report_folder_menu)
        // The back arrow is shown except on a tablet in split-screen mode, and it goes through the
        // activity's back dispatcher.
        if (!(isTablet && displayMode == DisplayMode.SPLIT_SCREEN)) {
            toolbar.setNavigationIcon(R.drawable.zcrma_back_arrow)
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
        val searchMenuItem = toolbar.menu.findItem(R.id.report_folder_search)
        setupSearchView(searchMenuItem)
        // Run after the menu is inflated, because the visibility it sets applies to the freshly
        // inflated search item.
        invalidateToolbarMenu()
        // If a search was open before recreation, the action view is expanded again. The expand
        // listener sees isRestoring and skips a new search, and restoreSearchQuery puts the query
        // back in a coroutine.
        if (mViewModel.isSearchFocused) {
            searchMenuItem.expandActionView()
            lifecycleScope.launch { restoreSearchQuery(searchMenuItem, this@ReportsFolderFragment) }
        }
    }

    private fun setupSearchView(searchMenuItem: MenuItem) {
        // searchFolders calls go through this weak reference and are skipped if the view model is
        // no longer reachable.
        val viewModelRef = WeakReference(mViewModel)
        (searchMenuItem.actionView as? SearchView)?.apply {
            searchViewRef = WeakReference(this)
            // The hint is the search template filled in with the singular word for folder.
            queryHint = getString(R.string.zcrma_search_hint, getString(R.string.zcrma_folder_singular))
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Text set by the restored view during recreation is swallowed; after that,
                    // text changes search only while the search is expanded.
                    if (isRestoring) return true
                    if (mViewModel.isSearchFocused) {
                        mViewModel.searchQuery = newText
                        viewModelRef.get()?.searchFolders(newText)
                    }
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    if (mViewModel.isSearchFocused) {
                        mViewModel.searchQuery = query
                        viewModelRef.get()?.searchFolders(query)
                        // Focus is dropped after a submit, so the keyboard closes while the
                        // results stay.
                        clearFocus()
                    }
                    return true
                }
            })
        }
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Expanding disables pull to refresh, shows the search status area, tells the
                // parent, and repeats the search for the kept query unless restoring.
                mViewModel.isSearchFocused = true
                binding.swipeRefreshView.isEnabled = false
                binding.searchStatusLayout.visibility = View.VISIBLE
                parentViewModel.notifyFolderSearchUpdated()
                if (!isRestoring) viewModelRef.get()?.searchFolders(mViewModel.searchQuery)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // The query is reset to empty, so the next expansion starts blank; the status and
                // no-result views are hidden and the full folder list is restored.
                mViewModel.isSearchFocused = false
                mViewModel.searchQuery = ""
                binding.swipeRefreshView.isEnabled = true
                binding.searchStatusLayout.visibility = View.GONE
                binding.noResultLayout.root.visibility = View.GONE
                viewModelRef.get()?.backToFoldersPage()
                return true
            }
        })
    }

    private fun openFolder(folder: FolderData) {
        // Only user-defined folders opened from a search are added to the recent searches; default
        // categories are not.
        if (mViewModel.isSearchFocused && folder is FolderData.UserDefined)
            mViewModel.appendRecentlySearchedFolders(folder)
        // The parent view model opens the folder; the search view then loses focus.
        parentViewModel.openFolder(folder)
        searchViewRef.get()?.clearFocus()
    }

    /** The search item shows only when there are enough folders to search. */
    fun invalidateToolbarMenu() {
        // While a search is open the item stays visible even if the folder count falls below the
        // limit, so an open search is never hidden under the user.
        toolbar?.menu?.findItem(R.id.report_folder_search)?.isVisible =
            parentViewModel.isFolderSizeAboveMinimumLimit || mViewModel.isSearchFocused
    }

    /**
     * An empty list counts as an error only while a non-empty query is searched: searching "xyz"
     * with no match is flagged, but an empty unfiltered list is not. A preselected folder is
     * passed only if shouldShowSelectedFolderData accepts it; otherwise null is passed.
     */
    fun updateData(dataSet: ListDataSet<FolderData>, selectedFolder: FolderData?) {
        mFolderAdapter.updateDataSet(
            folderMetaState = dataSet,
            hasMoreRecords = dataSet.enableLoading,
            shouldShowFavoriteIcon = true,
            considerEmptyAsError = mViewModel.isSearchFocused && mViewModel.searchQuery.isNotEmpty(),
            preSelectedFolderData = selectedFolder?.takeIf { mViewModel.shouldShowSelectedFolderData(it) }
        )
    }

    fun showProgressBar() {
        // The swipe spinner is stopped so only the progress bar shows; the list turns INVISIBLE
        // rather than GONE and keeps its layout space.
        binding.swipeRefreshView.isRefreshing = false
        binding.errorLayoutFrame.visibility = View.GONE
        binding.reportsContentView.visibility = View.VISIBLE
        binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
        binding.reportsRecyclerView.visibility = View.INVISIBLE
    }

    private fun showContent() {
        binding.swipeRefreshView.isRefreshing = false
        binding.errorLayoutFrame.visibility = View.GONE
        binding.reportsContentView.visibility = View.VISIBLE
        binding.reportsRecyclerView.visibility = View.VISIBLE
        binding.progressBarViewStub.progressBar.visibility = View.GONE
    }

    /**
     * The frame is emptied first, so it holds one error view at a time, and the list content is
     * hidden behind it.
     */
    private fun showErrorView(errorView: View) {
        binding.swipeRefreshView.isRefreshing = false
        binding.errorLayoutFrame.removeAllViews()
        binding.errorLayoutFrame.addView(errorView)
        binding.errorLayoutFrame.visibility = View.VISIBLE
        binding.reportsContentView.visibility = View.GONE
        binding.progressBarViewStub.progressBar.visibility = View.GONE
    }

    fun handleErrorState(context: ComponentActivity, errorState: ZCRMAErrorState, isDataAvailable: Boolean) {
        // Errors already marked handled are skipped, so an error state delivered again is acted on
        // once.
        if (errorState.isHandled) return
        binding.swipeRefreshView.isRefreshing = false
        // The parent view model is told of every unhandled error before the SDK's exception
        // handler chooses how to present it.
        parentViewModel.handleError(errorState)
        val handler = ZCRMAnalyticsSDK.getInstance().exceptionHandler
        when (handler.getCustomErrorViewType(errorState.exception, analyticsActivity, module, isDataAvailable)) {
            CustomErrorViewType.DEFAULT -> handleDefaultError(errorState, context, isDataAvailable)
            CustomErrorViewType.ALERT -> handler.setCustomAlertView(context, errorState.exception, analyticsActivity, this).dialog.show()
            CustomErrorViewType.TOAST -> ToastHelper.showShortToast(context, handler.setCustomToastMsg(errorState.exception, analyticsActivity, this))
            CustomErrorViewType.LAYOUT -> showErrorView(handler.setCustomErrorLayout(context, errorState.exception, analyticsActivity, this, module).view)
            CustomErrorViewType.NO_ACTION -> handler.handleNoActionError(errorState.exception, analyticsActivity, this)
            // For these two types nothing is shown; only the spinner is stopped and the parent is
            // told.
            CustomErrorViewType.NO_VIEW, CustomErrorViewType.NO_ERROR -> {}
        }
    }

    /**
     * Built-in mapping of an error to a view; with folders already shown, a failure that has a
     * view keeps the list and only tells by a toast.
     */
    private fun handleDefaultError(error: ZCRMAErrorState, context: Context, isDataAvailable: Boolean) {
        // Retry actions get a weak reference, so an error view kept longer than the fragment does
        // not hold it alive.
        val fragmentRef = WeakReference(this)
        val errorView: View = when (error.exception) {
            ZCRMAnalyticsException.NoPermission,
            ZCRMAnalyticsException.PortalNotFound,
            ZCRMAnalyticsException.FeatureDisabled,
            ZCRMAnalyticsException.FeatureNotEnabled,
            ZCRMAnalyticsException.FeatureNotSupported,
            ZCRMAnalyticsException.NoPermissionDashboards,
            ZCRMAnalyticsException.NoPermissionDependantModule ->
                NoPermissionView(context).apply { setOnLogout { MarkHandledAndLogout(error).invoke() } }
            ZCRMAnalyticsException.FreeEdition ->
                FreeEditionView(context).apply { onLogout = { FreeEditionLogoutAction().invoke() } }
            // An expired session is handed to handleSessionExpired, which gets a callback that
            // marks the error handled; no error view is built.
            ZCRMAnalyticsException.InvalidToken,
            ZCRMAnalyticsException.InvalidLogin -> {
                handleSessionExpired(context) { MarkSessionExpiredHandled(error).invoke() }
                return
            }
            is ZCRMAnalyticsException.APIRequestFailure,
            ZCRMAnalyticsException.NoNetwork,
            ZCRMAnalyticsException.ConnectionLost,
            ZCRMAnalyticsException.SocketTimeout ->
                NetworkErrorView(context).apply { setOnRetry { RefreshOnClick(fragmentRef).invoke(this) } }
            // A failed refresh shows an alert instead of an error view, so the current list stays
            // on screen.
            ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                showAlert(context, getString(R.string.zcrma_no_network), getString(R.string.zcrma_unable_to_connect_try_again_later)) { MarkNoNetworkHandled(error).invoke() }
                return
            }
            // The empty-state message comes from the screen stored in the error state.
            ZCRMAnalyticsException.NoContent ->
                EmptyDashboardComponentErrorView(context).apply {
                    message = error.screen.getNoContentErrorMessage(context)
                    onRetry = RefreshReportsFolderAction(fragmentRef)
                }
            is ZCRMAnalyticsException.GeneralException,
            ZCRMAnalyticsException.InitializationException -> {
                showAlert(context, getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) { LogGeneralNonFatal(error).invoke() }
                return
            }
            else -> {
                // Any other exception gets the same alert and logging through LogUnknownNonFatal.
                showAlert(context, getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) { LogUnknownNonFatal(error).invoke() }
                return
            }
        }
        // With folders already shown, for example a NoNetwork error, only an unable-to-connect
        // toast appears and the list stays. NoPermission is excluded, so its view replaces the
        // list even when data is shown.
        if (isDataAvailable && error.exception != ZCRMAnalyticsException.NoPermission) {
            ToastHelper.showShortToast(context, context.getString(R.string.zcrma_unable_to_connect_try_again_later))
            return
        }
        showErrorView(errorView)
    }

    /** @return true if an open search was collapsed */
    fun collapseSearchView(): Boolean {
        // Returns false while there is no toolbar or search item yet, for instance before the SDK
        // has initialised.
        val item = toolbar?.menu?.findItem(R.id.report_folder_search) ?: return false
        return if (item.isActionViewExpanded) {
            // Collapsing runs onMenuItemActionCollapse, which clears the query and returns to the
            // full folder list.
            item.collapseActionView()
            true
        } else false
    }

    override fun refresh() {
        // Any error view is removed and the content shown again before the folders are reloaded.
        binding.errorLayoutFrame.removeAllViews()
        binding.errorLayoutFrame.visibility = View.GONE
        binding.reportsContentView.visibility = View.VISIBLE
        mViewModel.refreshFolders()
    }

    override fun back() {
    }

    override fun onResume() {
        super.onResume()
        // Screen-in and screen-out events are sent only once the SDK is initialised; from this
        // point, text changes search normally again.
        if (ZCRMAnalyticsSDK.isInitialized())
            onScreenChange(ZCRMAnalyticsScreen.ReportFolderScreen(ScreenEvent.SCREEN_IN))
        isRestoring = false
    }

    override fun onPause() {
        super.onPause()
        if (ZCRMAnalyticsSDK.isInitialized())
            onScreenChange(ZCRMAnalyticsScreen.ReportFolderScreen(ScreenEvent.SCREEN_OUT))
    }

    override fun renderUI() {
        binding.apply {
            // The toolbar is null until the SDK has initialised, and then its colour is not set
            // here.
            toolbar?.setBackgroundColor(zPageTheme.titleBarColor)
            root.setBackgroundColor(zPageTheme.backgroundColor)
            reportsContentView.setBackgroundColor(zPageTheme.backgroundColor)
        }
    }

    /**
     * Errors on this screen go through handleErrorState, so the base class's error hooks below do
     * nothing here.
     */
    override fun handleDefaultError(errorState: ErrorState) {
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleError(errorState: ErrorState, isDataAvailable: Boolean) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }
}
