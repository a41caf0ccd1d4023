/*
 * Shows the list of reports for the folder selected in a parent container fragment, with toolbar
 * search, recent searches, swipe-to-refresh, paging at the list's end and full-screen error views.
 * State comes from two view models: this fragment's own ReportMetaViewModel (list data, query,
 * paging, search focus) and the parent's ReportContainerViewModel (selected folder, refresh and
 * folder-search signals), whose flows are collected while the view is started. Expanding the
 * search action view enters search mode and collapsing it reloads the full list. Errors go through
 * the SDK exception handler, which picks a default, alert, toast, custom layout or no-action
 * presentation. On detach, a fragment result tells the parent whether the folder's report should
 * be removed.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.extensions.isNetworkAvailable
import com.zoho.crm.analytics.utils.presentation.hideSoftKeyboard
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analytics.utils.presentation.customviews.alert.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKUIConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.databinding.ReportMetaFragmentLayoutBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.folders.adapter.FolderData
import com.zoho.crm.analyticslibrary.reports.screens.reportContainer.ReportContainerViewModel
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportsMetaAdapter
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.CommonErrorLayout
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyDashboardComponentErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.uiComponents.toolbar.setTitleTypeface
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.applyAnalyticsTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.utilities.uiUtils.applyMenuIconTint
import com.zoho.crm.analyticslibrary.view.ItemDecorator
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.invisible
import com.zoho.crm.forecasts.presentation.utils.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class ReportMetaFragment : ZCRMAnalyticsBaseFragment<ReportMetaViewModel, ReportMetaFragmentLayoutBinding>(R.attr.components), ZCRMAScreenAction {
    /**
     * Scoped to the parent fragment, so this instance is shared with the container and its other
     * children; requireParentFragment throws if the fragment is not nested when the property is
     * first read.
     */
    internal val parentViewModel: ReportContainerViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )


    /**
     * Passed to the exception handler so it can choose an error presentation for this screen.
     */
    override val analyticsActivity: ZCRMAnalyticsActivity =
        ZCRMAnalyticsActivity.REPORTS_META_ACTIVITY
    /**
     * Held as a field, so the same adapter and its data outlive view recreation; setUpRecyclerView
     * attaches it to each new RecyclerView.
     */
    private var mMetaListAdaptor : ReportsMetaAdapter = ReportsMetaAdapter()

    private val mThresholdToPaginate = 6

    /**
     * Weak so the fragment does not keep the toolbar's SearchView alive after its view is gone; it
     * holds null until setupSearchView runs, so clearFocusAndHideKeyboard and the paging check
     * simply do nothing then.
     */
    internal var searchViewRef: WeakReference<SearchView> = WeakReference(null)

    /**
     * True while the view is rebuilt from saved state, so text that the SearchView restores does
     * not start a search; onResume resets it to false.
     */
    internal var isRestoring = false
    /**
     * Set in onDestroyView and cleared when the view is created again, so query callbacks fired
     * during teardown do nothing.
     */
    private var isFragmentBeingRemoved = false

    /**
     * The inflater is cloned with the analytics theme wrapper so theme attributes in the layout
     * resolve against that theme; a null inflater throws here.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ReportMetaFragmentLayoutBinding {
        return ReportMetaFragmentLayoutBinding.inflate(inflater!!.cloneInContext(requireContext().getContextThemeWrapper()), container, false)
    }

    /**
     * Scoped to this fragment, unlike parentViewModel, so the list state is private to this
     * screen.
     */
    override fun getViewModel(): ReportMetaViewModel {
        return ViewModelProvider(this)[ReportMetaViewModel::class.java]
    }

    /**
     * Each flow runs in its own coroutine on the view's lifecycle scope, so it pauses below
     * STARTED and is cancelled with the view; collectLatest drops an unfinished handler when a
     * newer value arrives. Null list responses are skipped, and savedInstanceState is handed to
     * the toolbar observer so a restored search can be rebuilt.
     */
    private fun attachObservers(savedInstanceState: Bundle?) {
        val lifecycleScope = viewLifecycleOwner.lifecycleScope
        lifecycleScope.launchWhenStarted { mViewModel.isSDKInitialized.collectLatest { observeToolbarState(it, savedInstanceState) } }
        lifecycleScope.launchWhenStarted { mViewModel.queriedReportMeta.collectLatest { response -> response?.let { observeResponse(it) } } }
        lifecycleScope.launchWhenStarted { mViewModel.searchStatusMessage.collectLatest { observeSearchStatus(it) } }
        lifecycleScope.launchWhenStarted { parentViewModel.isFolderSearchOpened.collectLatest { observeSearchClose(it) } }
        lifecycleScope.launchWhenStarted { parentViewModel.isRefreshTriggered.collectLatest { observeRefresh(it) } }
        lifecycleScope.launchWhenStarted { parentViewModel.selectedFolder.collectLatest { observeFolder(it) } }
    }

    private fun clearFocusAndHideKeyboard() {
        val searchView = searchViewRef.get()
        searchView?.let {
            if (it.hasFocus()) it.clearFocus()
            // A detached SearchView has no window token, so the keyboard is left alone in that
            // case.
            val windowToken = it.windowToken ?: return
            activity?.hideSoftKeyboard(windowToken)
        }
    }

    /**
     * Leaves search mode: reloads the unfiltered list, empties the query so updateData no longer
     * treats an empty list as a "no results" error, re-enables the swipe refresh that openSearch
     * turned off and hides the recent-search status bar.
     */
    internal fun closeSearch() {
        mViewModel.getReportMeta(true)
        mViewModel.searchQuery = ""
        mViewModel.isSearchFocused = false
        binding.swipeRefreshView.isEnabled = true
        binding.searchStatusLayout.visibility = View.GONE
    }

    /**
     * get UI configs from SDK
     */
    private val uiConfigs: ZCRMAnalyticsSDKUIConfigs get() = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs

    override fun handleDefaultError(errorState: ErrorState) {
    }

    /**
     * Builds the built-in error view for an error. Branches that return null deal with the error
     * themselves (alert, toast, session handling, leaving the screen), and the elvis return then
     * skips the layout swap at the end. Retry callbacks reach the fragment through a weak
     * reference. Example: NoNetwork gives a NetworkErrorView whose retry calls refresh, while
     * NoNetworkOnPagination only resets paging and shows a toast, keeping the list on screen.
     */
    private fun handleDefaultError(error: ZCRMAErrorState, context: Context) {
        val dataReference = WeakReference(this)
        val errorView = when (error.exception) {
            ZCRMAnalyticsException.NoPermission,
            ZCRMAnalyticsException.PortalNotFound,
            ZCRMAnalyticsException.FeatureDisabled,
            ZCRMAnalyticsException.FeatureNotEnabled,
            ZCRMAnalyticsException.FeatureNotSupported,
            ZCRMAnalyticsException.NoPermissionDashboards,
            ZCRMAnalyticsException.NoPermissionDependantModule -> {
                NoPermissionView(context).apply { setOnLogout { } }
            }

            ZCRMAnalyticsException.FreeEdition -> {
                FreeEditionView(context).apply { onLogout = { } }
            }

            ZCRMAnalyticsException.InvalidToken,
            ZCRMAnalyticsException.InvalidLogin -> {
                // Marking the state handled in the callback makes handleErrorState ignore the same
                // state if a flow emits it again.
                handleSessionExpired(context) { error.isHandled = true }
                null
            }

            is ZCRMAnalyticsException.APIRequestFailure,
            ZCRMAnalyticsException.NoNetwork,
            ZCRMAnalyticsException.ConnectionLost,
            ZCRMAnalyticsException.SocketTimeout -> {
                NetworkErrorView(context).apply { setOnRetry { dataReference.get()?.refresh() } }
            }

            ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                showAlert(context, getString(R.string.zcrma_no_network), getString(R.string.zcrma_unable_to_connect_try_again_later)) { error.isHandled = true }
                null
            }

            is ZCRMAnalyticsException.GeneralException,
            ZCRMAnalyticsException.InitializationException -> {
                showAlert(context, getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) { error.isHandled = true }
                null
            }

            ZCRMAnalyticsException.NoCRMAccount -> {
                showAlert(context, getString(R.string.zcrma_login_failed), getString(R.string.zcrma_unable_to_access_contact_admin)) { error.isHandled = true }
                null
            }

            // The message depends on which screen the error state belongs to.
            ZCRMAnalyticsException.NoContent ->{
                EmptyDashboardComponentErrorView(context).apply {
                    message = error.screen.getNoContentErrorMessage(context)
                    onRetry = { dataReference.get()?.refresh() }
                    // An empty click listener consumes taps so they do not reach views underneath
                    // the error view.
                    setOnClickListener{}
                }
            }
            ZCRMAnalyticsException.InvalidDashboardID -> {
                CommonErrorLayout(
                    context,
                    getAttributeDrawable(R.attr.commonErrorIcon)!!,
                    null,
                    getString(R.string.zcrma_dashboard_seems_to_be_deleted),
                    false
                ).apply {
                    layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                    setChainType(ConstraintLayout.LayoutParams.CHAIN_PACKED)
                }
            }
            // Flags the report for removal so onDetach reports the folder to the parent, then
            // shows a toast and calls back().
            ZCRMAnalyticsException.InvalidData -> {
                mViewModel.removeReportUponExit = true
                val message = context.getString(R.string.zcrma_dashboard_seems_to_be_deleted)
                ToastHelper.showShortToast(context, message)
                back()
                null
            }
            // Paging failed but the loaded list is still valid, so paging state is reset to let a
            // later scroll to the end retry.
            ZCRMAnalyticsException.NoNetworkOnPagination -> {
                mViewModel.resetPagination()
                val message = context.getString(R.string.zcrma_unable_to_connect_try_again_later)
                ToastHelper.showShortToast(context, message)
                null
            }
            else ->{
                showAlert(context, getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) { error.isHandled = true }
                null
            }
        } ?: return

        // The error view replaces the content, the spinner is hidden and every toolbar item is
        // hidden so search is not offered over an error.
        showErrorLayout(true)
        binding.errorLayoutFrame.removeAllViews()
        binding.errorLayoutFrame.addView(errorView)
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        hideToolbarMenu(false)
    }

    /**
     * States already marked handled are skipped, so an alert is not shown twice for one state. The
     * SDK handler chooses the presentation from the exception, this screen's activity tag, the
     * module and whether data is already shown; only DEFAULT uses the views built in
     * handleDefaultError, while ALERT, TOAST and LAYOUT show what the handler returns.
     */
    internal fun handleErrorState(context: ComponentActivity, errorState: ZCRMAErrorState, isDataAvailable: Boolean) {
        if (errorState.isHandled)
            return

        val handler = ZCRMAnalyticsSDK.getInstance().exceptionHandler
        val customView = handler.getCustomErrorViewType(errorState.exception, analyticsActivity, module, isDataAvailable)
        when(customView) {
            CustomErrorViewType.DEFAULT -> {
                handleDefaultError(errorState,context)
                return
            }
            CustomErrorViewType.ALERT -> {
                val alertDialog= handler.setCustomAlertView(
                    context, errorState.exception, analyticsActivity, this
                )
                alertDialog.dialog.show()
            }
            CustomErrorViewType.TOAST -> {
                ToastHelper.showShortToast(
                    context = context,
                    msg = handler.setCustomToastMsg(
                        errorState.exception, analyticsActivity, this
                    )
                )
            }
            CustomErrorViewType.LAYOUT -> {
                val errorLayoutView = handler.setCustomErrorLayout(
                    context, errorState.exception, analyticsActivity,
                    this, module
                )
                // The frame is cleared so only the handler's custom view is shown.
                binding.errorLayoutFrame.removeAllViews()
                showErrorLayout(true)
                binding.errorLayoutFrame.addView(errorLayoutView.view)
            }
            CustomErrorViewType.NO_ACTION -> {
                handler.handleNoActionError(errorState.exception, analyticsActivity, this)
            }
            CustomErrorViewType.NO_VIEW, CustomErrorViewType.NO_ERROR -> {}
        }
    }

    /**
     * Sets every toolbar item to the given visibility: true shows all of them, false hides all of
     * them.
     */
    internal fun hideToolbarMenu(shouldDisplay: Boolean) {
        binding.reportMetaToolbar.menu.apply {
            for (index in 0 until size()) {
                val menuItem = getItem(index)
                menuItem.isVisible = shouldDisplay
            }
        }
    }

    /**
     * Rebuilds the toolbar menu each time it runs: the old menu is cleared before inflating so
     * items are not duplicated. Each inflated icon is mutated so the tint does not change the
     * drawable's shared state, and LightingColorFilter(BLACK, color) multiplies each pixel's RGB
     * by zero and adds the color, so every visible pixel becomes exactly that color while alpha is
     * kept.
     */
    internal fun initializeToolbar(context: Context, savedInstanceState: Bundle?) {
        binding.reportMetaToolbar.apply {

            applyMenuIconTint(
                color = context.getContextThemeWrapper()
                    .getAttributeValue(R.attr.toolbarMenuIconColor)
            )

            setTitleTypeface(FontManager.getFont(context, FontManager.Style.SemiBold))
            menu.clear()
            inflateMenu(R.menu.report_meta_menu)
            context.getContextThemeWrapper()
                .run {
                    val color = getAttributeValue(R.attr.toolbarMenuIconColor)

                    for (index in 0 until menu.size()) {
                        val menuItem = menu.getItem(index)
                        val drawable = menuItem.icon
                        drawable?.let {
                            it.mutate()
                            it.colorFilter = LightingColorFilter(Color.BLACK, color)
                        }
                    }
                    // On a tablet in split-screen mode the back arrow is removed; in every other
                    // case the back arrow is shown, tinted like the menu icons.
                    if (mViewModel.isTablet && mViewModel.displayMode == DisplayMode.SPLIT_SCREEN){
                        navigationIcon = null
                    } else {
                        setNavigationIcon(R.drawable.zcrma_back_arrow)
                        setNavigationIconColor(color)
                    }
                }

            // Search setup needs the activity for the SearchManager, so it is skipped when the
            // fragment is detached. isSearchFocused lives in the view model and survives
            // recreation, so an open search is expanded again, which runs onMenuItemActionExpand
            // and so openSearch.
            activity?.apply {
                val searchMenuItem = menu.findItem(R.id.report_meta_search)
                setupSearchView(
                    context = context,
                    activity = this,
                    searchMenuItem = searchMenuItem,
                    savedInstanceState = savedInstanceState
                )
                if (mViewModel.isSearchFocused) {
                    binding.reportMetaToolbar.menu.findItem(R.id.report_meta_search).expandActionView()
                }
            }
            // Back goes through the dispatcher so that any registered back callbacks run first.
            setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
    }

    /**
     * The empty root click listener consumes taps so they do not fall through to views below this
     * fragment.
     */
    private fun initializeUI(context: Context) {
        setSwipeListener()
        setUpRecyclerView(context)
        binding.searchClearTextView.setOnClickListener { initializeUISearchClear(context) }
        binding.root.setOnClickListener {}
        binding.reportMetaRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag hides the keyboard so search results can be browsed.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    clearFocusAndHideKeyboard()
            }
            // canScrollVertically(1) is false at the bottom and also when the list is shorter than
            // the screen; RecyclerView also calls onScrolled after layout, so a short list can ask
            // for the next page at once. Paging happens only while the search view exists and is
            // collapsed, so search results are never paged, and it may be requested on every
            // scroll event at the bottom.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Paginate once the list can no longer scroll down while the search view is iconified
                if (!binding.reportMetaRecyclerView.canScrollVertically(1)){
                    searchViewRef.get()?.let {
                        if (it.isIconified){
                            if (this@ReportMetaFragment.isNetworkAvailable)
                                mViewModel.triggerPagination()
                            else {
                                ToastHelper.showShortToast(context, context.getString(R.string.zcrma_unable_to_connect_try_again_later))
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks for confirmation before clearing recent searches; the clear-history label is hidden
     * only if the user confirms.
     */
    private fun initializeUISearchClear(context: Context){
        clearFocusAndHideKeyboard()

        ZCRMAnalyticsAlertDialogBuilder(context.getContextThemeWrapper()).apply {
            setTitle(getString(R.string.zcrma_clear_search_history))
            setMessage(R.string.zcrma_report_meta_search_alert_message)
            setPositiveButton(R.string.zcrma_clear_all) { _, _ ->
                mViewModel.clearRecentlySearchedMeta()
                binding.searchClearTextView.visibility = View.GONE
            }
            setNegativeButton(R.string.zcrma_cancel){ _, _ -> }
            setOnDismissListener { d -> d.cancel() }
            setCancelable(true)
        }.also { it.show() }
    }

    /**
     * Opening is passed to the parent view model, and only when the host is an AppCompatActivity;
     * otherwise nothing happens and null is returned.
     */
    private fun openReport(meta : ReportMeta) = (activity as? AppCompatActivity)?.let { parentViewModel.openReportMeta(meta) }

    /**
     * Swipe refresh is turned off during search so a pull does not reload the folder list under
     * the results; the parent is notified that report search is open.
     */
    private fun openSearch(){
        mViewModel.isSearchFocused = true
        binding.swipeRefreshView.isEnabled = false
        parentViewModel.notifyReportSearchUpdated()
        binding.searchStatusLayout.visibility = View.VISIBLE
    }

    /**
     * Reaches the SearchView's inner EditText by the AppCompat view id; nothing happens if the
     * action view is not a SearchView or the field is missing.
     */
    internal fun setSearchHint(string: String?) {
        binding.reportMetaToolbar.menu.findItem(R.id.report_meta_search).let { it.actionView }.run { this as? SearchView }
            ?.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            ?.apply { hint = string }
    }

    private fun setSwipeListener() {
        with(binding.swipeRefreshView) {
            // The refresh is requested through the parent view model, which signals back through
            // isRefreshTriggered; an analytics event is logged for each pull.
            setOnRefreshListener {
                parentViewModel.refresh(true)
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Reports.ReportMetaRefresh)
            }
        }
    }

    /**
     * Also wires item clicks: while searching, the tapped report is first saved to recent
     * searches, then opened, then the keyboard is hidden.
     */
    private fun setUpRecyclerView(context: Context): ReportsMetaAdapter{
        val mAdaptor = mMetaListAdaptor
        binding.reportMetaRecyclerView.adapter = mAdaptor
        uiConfigs.getReportsUiConfigs()!!.reportMetaColumnCount(context)
        binding.reportMetaRecyclerView.addItemDecoration(
            ItemDecorator(
                requireContext().getContextThemeWrapper(),
                requireContext().getContextThemeWrapper().getAttributeValue(R.attr.itemDecoratorColor)
            ),
        )
        binding.reportMetaRecyclerView.layoutManager = LinearLayoutManager(context).also { it.orientation = RecyclerView.VERTICAL }
        // With no item animator, list updates and paging are applied without change animations.
        binding.reportMetaRecyclerView.itemAnimator = null
        mAdaptor.onItemClickListener = { reportMeta -> if(mViewModel.isSearchFocused) mViewModel.appendRecentlySearchedMeta(reportMeta); openReport(reportMeta); clearFocusAndHideKeyboard(); }
        return mAdaptor
    }

    private fun setupSearchView(context: Context, activity: FragmentActivity, searchMenuItem: MenuItem, savedInstanceState: Bundle?) {
        // The listeners below reach the view model through a weak reference.
        val viewModelRef = WeakReference(mViewModel)

        (searchMenuItem.actionView as? SearchView)?.apply {
            searchViewRef = WeakReference(this)

            applyAnalyticsTheme(
                binding.root.context,
                hint = context.getString(
                    R.string.zcrma_search_hint,
                    getString(R.string.zcrma_switch_folder)
                )
            )

            val searchManager =
                activity.getSystemService(Context.SEARCH_SERVICE) as? SearchManager
            if (searchManager != null) {
                setSearchableInfo(searchManager.getSearchableInfo(activity.componentName))
            }

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Changes are ignored during teardown and state restoration, when the
                    // SearchView can emit text it did not get from the user; returning true marks
                    // the event as consumed.
                    if (isFragmentBeingRemoved || isRestoring) return true
                    if (mViewModel.isSearchFocused){
                        viewModelRef.get()?.search(newText)
                    }
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Submitting runs the same search as typing but also hides the keyboard.
                    if (mViewModel.isSearchFocused){
                        viewModelRef.get()?.search(query)
                        clearFocusAndHideKeyboard()
                    }
                    return true
                }
            })
        }

        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // closeSearch runs only if the item still reports itself expanded; returning true
                // lets the collapse go ahead.
                if (item.isActionViewExpanded)
                    closeSearch()

                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Enters search mode and loads recent searches; focus is requested 200 ms later on
                // the main thread, after the action view has been expanded.
                openSearch()
                viewModelRef.get()?.getRecentlySearchedMeta()
                CoroutineScope(Dispatchers.Main).launch { delay(200); searchMenuItem.actionView?.requestFocus(); }
                return true
            }
        })

        (searchMenuItem.actionView as? SearchView)
            ?.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
            ?.setColorFilter(context.getContextThemeWrapper().getAttributeValue(R.attr.toolbarMenuIconColor))
    }

    /**
     * Stops the pull-to-refresh spinner and shows the list in place of the progress bar.
     */
    private fun showContent() {
        binding.swipeRefreshView.isRefreshing = false
        binding.reportMetaRecyclerView.visible()
        binding.progressBarViewStub.progressBar.gone()
    }

    /**
     * Swaps between the error frame and the content; showing clears any old error view first.
     */
    internal fun showErrorLayout(show: Boolean){
        if (show){
            binding.errorLayoutFrame.removeAllViews()
            binding.errorLayoutFrame.visible()
            binding.reportMetaContentView.gone()
        }
        else {
            binding.errorLayoutFrame.gone()
            binding.reportMetaContentView.visible()
        }
    }

    /**
     * The list is made invisible rather than gone, so it keeps its layout space while loading.
     */
    internal fun showProgressBar() {
        binding.swipeRefreshView.isRefreshing = false
        binding.progressBarViewStub.progressBar.visible()
        binding.reportMetaRecyclerView.invisible()
    }

    /**
     * Search is offered only with more than MAX_REPORT_FOR_SEARCH reports: 5 reports show the
     * menu, 4 hide it. An empty list counts as an error only while a query is entered, which gives
     * a "no results" state. After the adapter applies the data, a non-empty first page scrolls
     * back to the top and the content is shown.
     */
    internal fun updateData(reportsState : ListDataSet<ReportMeta>, hasMoreRecords : Boolean) {

        hideToolbarMenu(reportsState.data.size > MAX_REPORT_FOR_SEARCH)
        mMetaListAdaptor.apply {
            updateDataSet(
                reportMetaState = reportsState,
                hasMoreRecords = hasMoreRecords,
                shouldShowFavoriteIcon = mViewModel.shouldShowFavoriteIcon,
                considerEmptyAsError = mViewModel.searchQuery.isNotEmpty()
            ) {
                if (mViewModel.pageNo == 1 && !reportsState.data.isEmpty()) binding.reportMetaRecyclerView.scrollToPosition(
                    0
                )
                showContent()
            }
        }
    }

    override fun back() {
    }

    /**
     * @return true if the query search is closed from the searchView, false if already closed
     */
    internal fun collapseSearchView(): Boolean = try{
        (binding.reportMetaToolbar.menu.findItem(R.id.report_meta_search).actionView as? SearchView)
            ?.let {
                // A SearchView that is not iconified is open, so collapsing the menu item closes
                // it and runs the collapse listener.
                if (!it.isIconified) {
                    binding.reportMetaToolbar.menu.findItem(R.id.report_meta_search).collapseActionView()
                    true
                } else false
            }?: false
    } catch(_: NullPointerException){ false }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleError(errorState: ErrorState, isDataAvailable: Boolean) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    /**
     * The module is set and the teardown flag is cleared before the base class builds the view. A
     * fresh start initializes the view model; a restore only sets isRestoring, since the view
     * model already holds its state. The network status bar is attached only on phones, when the
     * UI configs allow it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        module = Module.REPORTS
        isFragmentBeingRemoved = false
        super.onCreateView(inflater, container, savedInstanceState)
        context?.let { context ->
            initializeUI(context)
            attachObservers(savedInstanceState)
            if (savedInstanceState == null)
                mViewModel.init(isTablet, displayMode, true)
            else
                isRestoring = true

            if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar() && !isTablet)
                setNetworkPromptViewTo(binding.reportMetaContentView)
        }
        return binding.root
    }

    /**
     * The result listener is tied to this fragment's lifecycle and removes a report deleted on the
     * detail page; getLong returns 0 when the key is missing, so 0 means nothing was deleted. The
     * saved list position is restored, and on phones leaving the folder screen is also reported.
     */
    override fun onResume() {
        super.onResume()
        parentFragmentManager.setFragmentResultListener("result_from_report_detailed_page", this) { _, bundle ->
            val deletedReportId = bundle.getLong("deletedReportId")
            if (deletedReportId != 0L) mViewModel.removeReportMeta(deletedReportId)
        }
        if (mViewModel.isSearchFocused)
            binding.searchStatusLayout.visibility = View.VISIBLE
        binding.reportMetaRecyclerView.scrollToPosition(mViewModel.selectedMetaPosition)
        if (ZCRMAnalyticsSDK.isInitialized()) {
            if (!isTablet) onScreenChange(ZCRMAnalyticsScreen.ReportFolderScreen(ScreenEvent.SCREEN_OUT))
            onScreenChange(ZCRMAnalyticsScreen.ReportMetaScreen(ScreenEvent.SCREEN_IN))
        }
        // Resuming ends restoration, so later text changes run searches again.
        if (isRestoring) {
            isRestoring = false
        }
    }

    override fun onPause() {
        super.onPause()
        if (ZCRMAnalyticsSDK.isInitialized())
            onScreenChange(ZCRMAnalyticsScreen.ReportMetaScreen(ScreenEvent.SCREEN_OUT))
    }

    /**
     * The flag is set after the base teardown so query callbacks fired from here on are ignored;
     * the parent is then told to refresh with false.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isFragmentBeingRemoved = true
        parentViewModel.refresh(false)
    }

    /**
     * A result is always sent to the parent. The bundle is empty unless the report was flagged for
     * removal and the folder is user defined, in which case it carries that folder's id under
     * DETACH_KEY_REMOVE_REPORT_META.
     */
    override fun onDetach() {
        super.onDetach()

        val mBundle =  Bundle()
        if (mViewModel.removeReportUponExit && mViewModel.folderData is FolderData.UserDefined) {
            val folderId = (mViewModel.folderData as FolderData.UserDefined).id
            mBundle.putLong(DETACH_KEY_REMOVE_REPORT_META, folderId)
        }
        parentFragmentManager.setFragmentResult(RESULT_FROM_REPORT_META_PAGE, mBundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Clears any error view and shows the content again before asking the view model to reload.
     */
    override fun refresh() {
        binding.errorLayoutFrame.removeAllViews()
        showErrorLayout(false)
        mViewModel.refresh()
    }

    /**
     * Applies the page theme's title bar and background colors.
     */
    override fun renderUI() {
        binding.apply {
            reportMetaToolbar.setBackgroundColor(zPageTheme.titleBarColor)
            root.setBackgroundColor(zPageTheme.backgroundColor)
            reportMetaContentView.setBackgroundColor(zPageTheme.backgroundColor)
        }
    }

    companion object {
        const val TAG = "ReportsMetaListFragment"
        const val FOLDER_NAME = "FolderName"
        const val DETACH_KEY_REMOVE_REPORT_META = "deletedFolderId"
        const val RESULT_FROM_REPORT_META_PAGE = "result_from_report_meta_page"
        /**
         * Report count the list must exceed for updateData to show the search menu.
         */
        const val MAX_REPORT_FOR_SEARCH = 4
    }
}
