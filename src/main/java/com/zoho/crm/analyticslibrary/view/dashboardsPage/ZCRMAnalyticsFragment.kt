/*
 * Hosts the dashboards list screen and coordinates the child fragments inside it. A
 * DashboardsFragment and a hidden SearchFragment share one container, and on tablet split screen a
 * ComponentsListFragment sits in a side pane. onCreateView resolves the module. onViewCreated then
 * gets the dao, sets up the toolbar filter, attaches or restores the children, sets their handlers
 * and starts the flow observers. Filter changes, from the header listener or from the SDK flow, go
 * through changeDashboardFilter, which stores the filter name in PreferenceManager and clears the
 * stored dashboard selection. Search expand and collapse swap the two list fragments, and the
 * dashboards view model's mSearchWord and isSearchViewIconified carry the search state across menu
 * and view recreation.
 */
package com.zoho.crm.analyticslibrary.view.dashboardsPage

import android.animation.LayoutTransition
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKUIConfigs
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.client.SearchState
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.getDashboardFilter
import com.zoho.crm.analyticslibrary.data.getDashboardFilterString
import com.zoho.crm.analyticslibrary.databinding.DashboardToolbarBinding
import com.zoho.crm.analyticslibrary.databinding.ZcrmAnalyticsFragmentBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.analyticslibrary.preference.LastOpenedStateMigrationHandler
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.uiComponents.toolbar.FilterEventListener
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.applyAnalyticsTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListActivity
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListFragment
import com.zoho.crm.analyticslibrary.view.searchPage.SearchFragment
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.sdk.android.common.CommonUtil.DashboardFilter
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * dashboardId is optional. When it is non-null, attachDashboardsFragment builds the
 * DashboardsFragment for that id; otherwise it uses the last stored filter.
 */
internal class ZCRMAnalyticsFragment(val dashboardId: Long? = null):
    ZCRMAnalyticsBaseFragment<ZCRMAnalyticsBaseViewModel, ZcrmAnalyticsFragmentBinding>(R.attr.dashboards)
    , DashboardsFragment.Handler, ComponentsListFragment.Handler, SearchFragment.Handler,
    ZCRMAScreenAction {

    /**
     * Builds the fragment with no dashboardId and records the given filter in
     * mCurrentDashboardFilter.
     */
    internal constructor(filter: DashboardFilter): this() {
        this.mCurrentDashboardFilter = filter
    }

    private var mCurrentDashboardFilter: DashboardFilter? = null

    /**
     * This flag is true while the dashboards pane has its wide weights. It flips only when a show
     * or hide transition ends. It is saved under "isDashboardFragmentExpanded" and read back in
     * onViewCreated so that the pane state can be applied again with zero duration.
     */
    private var mIsDashboardsFragmentExpanded = true
    /**
     * Holds -1 until the first pre-draw of dashboardsLayout (set up in onViewCreated) records its
     * real width. DashboardsAnimation uses this value as the full pane width.
     */
    private var mDashboardsMaxWidth = -1

    /**
     * Assigned only on tablet split screen, and only when componentsLayout exists. Callers go
     * through isComponentFragmentCreated, which checks isInitialized before any use.
     */
    internal lateinit var mComponentsFragment: ComponentsListFragment

    /**
     * Set in getViewBinding from headerView's binding, so it is available before onCreateView
     * returns.
     */
    private lateinit var toolbarBinding: DashboardToolbarBinding

    /**
     * mDashboardsFragment and mSearchFragment live in the same container. After recreation they
     * are found again by the tags "DashboardFragment" and "SearchFragment".
     */
    internal lateinit var mDashboardsFragment: DashboardsFragment
    private lateinit var mSearchFragment: SearchFragment

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY

    /**
     * Paints the root with the page theme's background colour.
     */
    override fun renderUI() {
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
    }

    /**
     * EventListener for DashboardFilter Change
     */
    private var mSearchFilterEventListener : FilterEventListener? = object : FilterEventListener {
        // The filter string is turned into a DashboardFilter first. The stored ANALYTICS dashboard
        // info is then deleted, the change is logged with the filter under "FILTER", and a row
        // with id "-555" is inserted. After that, changeDashboardFilter persists the filter and
        // passes it to the children.
        override fun onFilterChange(filter: String) {
            val dashboardFilter = getDashboardFilter(requireContext(), filter)
            mCurrentDashboardFilter = dashboardFilter
            dao.deleteDashboardInfo(Module.ANALYTICS)
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.DashboardListFilterChange(hashMapOf("FILTER" to filter)))
            dao.insertDashboardInfo(DashboardInfo("ANALYTICS", "-555", ""))
            changeDashboardFilter(dashboardFilter)
        }
    }

    /**
     * Accessor pair used by the transition end listeners to record the pane state.
     */
    fun getMIsDashboardsFragmentExpanded() = mIsDashboardsFragmentExpanded
    fun setMIsDashboardsFragmentExpanded(mIsDashboardsFragmentExpanded: Boolean) {
        this.mIsDashboardsFragmentExpanded = mIsDashboardsFragmentExpanded
    }

    /**
     * Set only when uiConfigs supplies a custom dashboard toolbar. The menu lookups on it are
     * null-safe, so they do nothing when it is absent.
     */
    private var analyticsToolBar: Toolbar? = null
    /**
     * Assigned in setSearchView when the search menu item's action view is a SearchView.
     * showDashboards checks isInitialized before using it.
     */
    lateinit var toolBarSearchView : SearchView

    /**
     * The parent view of the custom toolbar. onViewCreated puts it in place of toolbarViewStub.
     */
    private var analyticsCustomViewGroup : View? = null

    /**
     * Set in onCreateView and cleared in onDestroy. The query text listener forwards text only
     * while this still resolves to a fragment.
     */
    private var analyticsFragmentRef : WeakReference<ZCRMAnalyticsFragment> ?= null

    /**
     * True only while setSearchView re-expands the search item to restore state. While it is true,
     * query changes fired by that expansion are not forwarded.
     */
    private var isSearchRestoring : Boolean = false
    /**
     * Assigned in onViewCreated from DashboardInfoDatabase. onActivityCreated, the filter
     * listener, changeDashboardFilter and onDashboardSelected all write through it.
     */
    private lateinit var dao: DashboardInfoDao
    /**
     * The base fragment's error hooks do nothing here. Error views for this screen are built in
     * onErrorCode.
     */
    override fun handleAlertError(
        alertDialog: ZCRMAnalyticsErrorDialog,
        errorState: ErrorState
    ) {

    }

    override fun handleDefaultError(errorState: ErrorState) {}

    override fun handleLayoutError(
        errorView: ZCRMAnalyticsErrorLayout,
        errorState: ErrorState
    ) {

    }

    override fun handleToastError(message: String, errorState: ErrorState) {

    }

    /**
     * Scopes the base view model to this fragment, so it lives as long as the fragment does.
     */
    override fun getViewModel(): ZCRMAnalyticsBaseViewModel {
        return ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]
    }

    /**
     * The inflater is force-unwrapped, so a null inflater throws. Split screen inflates the
     * default binding layout. Otherwise the single-screen layout is inflated and bound with the
     * same binding class, and both layouts expose headerView for the toolbar binding.
     */
    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): ZcrmAnalyticsFragmentBinding {

        val wrapperContentInflater = inflater!!.cloneInContext(
            ContextThemeWrapper(
                activity,
                ThemeManager.getThemeRes(requireContext())
            )
        ) /// [inflater] param has no theme set in it, so a clone of it is created which contains our theme

        val binding : ZcrmAnalyticsFragmentBinding?

        if(displayMode == DisplayMode.SPLIT_SCREEN) {

            binding = ZcrmAnalyticsFragmentBinding.inflate(
                wrapperContentInflater, container, false
            )

            toolbarBinding = binding.headerView.binding
        } else {

            // Binding the single-screen layout requires it to carry the same required view ids.
            // componentsLayout is nullable in the binding, and the pane-resizing code checks it
            // for null first.
            binding = ZcrmAnalyticsFragmentBinding.bind(
                wrapperContentInflater.inflate(
                    R.layout.zcrm_analytics_fragment_single_screen, container, false
                )
            )

            toolbarBinding = binding.headerView.binding
        }

        return binding
    }

    /**
     * Collapses the toolbar search action view if the custom toolbar exists, then returns to the
     * dashboard list through searchCollapse.
     */
    override fun onExpandActionView() {
        analyticsToolBar?.menu?.findItem(R.id.component_search)?.collapseActionView()
        searchCollapse()
    }

    /**
     * Does nothing when the layout has no componentsLayout, which leaves mComponentsFragment
     * uninitialized. Otherwise it creates a fresh ComponentsListFragment with the module argument
     * and replaces the pane with it under the tag module + "_ComponentsListFragment", the same tag
     * onViewCreated looks up after recreation.
     */
    private fun attachComponentsFragment(){

        binding.componentsLayout?.let { parentLayout ->

            mComponentsFragment = ComponentsListFragment()

            mComponentsFragment.arguments = Bundle().apply {
                putSerializable("module", module)
            }

            childFragmentManager.beginTransaction().apply {

                replace(
                    parentLayout.id,
                    mComponentsFragment,
                    module.toString() + "_ComponentsListFragment"
                )

            }.commit()

        }
    }

    /**
     * With no dashboardId, the filter comes from the stored last filter state through
     * DashboardFilter.valueOf. valueOf throws IllegalArgumentException if the stored string is not
     * a constant name.
     */
    private fun attachDashboardsFragment() {

        mDashboardsFragment = when {

            dashboardId != null -> {
                DashboardsFragment(dashboardId)
            } else -> {
                val currentFilter = PreferenceManager
                    .getInstance(requireContext())
                    .getLastDashboardFilterState()
                DashboardsFragment(DashboardFilter.valueOf(currentFilter))
            }

        }

        val fragmentArguments = Bundle().apply {
            putSerializable("module", module)
        }

        // A single transaction adds both fragments to the same container. The search fragment is
        // added second and hidden, so only the dashboard list shows until searchExpand swaps them.
        childFragmentManager.beginTransaction().apply {

            add(
                binding.dashboardsFragmentContainer.id,
                mDashboardsFragment,
                "DashboardFragment",
            )

            mSearchFragment = SearchFragment()

            mSearchFragment.arguments = Bundle().apply {
                putSerializable("module", module)
            }

            add(
                binding.dashboardsFragmentContainer.id,
                mSearchFragment,
                "SearchFragment",
            )

            hide(mSearchFragment)

        }.commit()

        // commit only schedules the transaction. The arguments set here are therefore in place
        // before the fragment is created.
        mDashboardsFragment.setArguments(fragmentArguments)
    }

    /**
     * All three coroutines run in the view lifecycle scope, so they stop when the view is
     * destroyed.
     */
    private fun attachObserver(){
        val lifecycleScope = viewLifecycleOwner.lifecycleScope

        lifecycleScope.launch {
            // Each true emission from the SDK's cache-cleared flow reloads the dashboard list.
            ZCRMAnalyticsSDK.getInstance().isCacheCleared.collectLatest { isCleared ->
                if (isCleared) {
                    mDashboardsFragment.refresh()
                }
            }
        }

        lifecycleScope.launch {

            // The condition is checked once at launch. When the in-screen filter view is shown,
            // this coroutine ends without collecting. When it is hidden, the SDK's dashboardFilter
            // flow drives the filter instead, and null emissions are ignored.
            if(!ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDashboardFilterView(Module.ANALYTICS)){
                ZCRMAnalyticsUIUtils.getInstance().analytics.dashboardFilter.collectLatest { filter ->
                    filter?.let { changeDashboardFilter(it) }
                }
            }
        }

        // launchWhenStarted suspends collection while the lifecycle is below STARTED, so search
        // queries are applied only to a visible screen.
        lifecycleScope.launchWhenStarted {
            ZCRMAnalyticsUIUtils.getInstance().analytics.dashboardSearchQuery.collectLatest { query ->
                // Only a search result carries a query word; expand and collapse carry none.
                showResult((query as? SearchState.Success)?.data)
            }
        }
    }


    /**
     * The order of steps matters. First the components pane's search is collapsed and the
     * choose-dashboard prompt shown. Then the filter name is persisted, which
     * attachDashboardsFragment and onViewCreated read back next time. Next the stored selection
     * for the module is deleted, so an old dashboard is not restored. Only then is the list
     * refetched.
     */
    internal fun changeDashboardFilter(filter : DashboardFilter){

        if (isComponentFragmentCreated()) {
            mComponentsFragment.collapseActionView()
            mComponentsFragment.showChooseDashboard()
        }

        PreferenceManager.getInstance(requireContext()).setLastDashboardFilterState(filter.name)
        dao.deleteDashboardInfo(module)
        mDashboardsFragment.changeDashboardFilter(filter)

    }

    /**
     * Get the icon with color [R.attr.toolbarMenuIconColor]
     */
    private fun getIconFromAttribute(@AttrRes drawableAttrRes: Int): Drawable? =
        context?.getContextThemeWrapper()?.let { themeContext ->
            val iconDrawable = this.getAttributeDrawable(drawableAttrRes)

            // A colour of 0 leaves the drawable untinted. LightingColorFilter(BLACK, c) multiplies
            // each RGB channel by zero and adds c, so every pixel's colour becomes c while its
            // alpha is kept. For example, (200, 50, 10) becomes c's (r, g, b).
            iconDrawable?.apply {

                val iconColor = themeContext.getAttributeColor(R.attr.toolbarMenuIconColor)

                if (iconColor != 0) {

                    colorFilter = LightingColorFilter(Color.BLACK, iconColor)
                }
            }
        }

    /**
     * Read anew from the SDK singleton on each access rather than cached.
     */
    private val uiConfigs: ZCRMAnalyticsSDKUIConfigs
        get() = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs



    /**
     * Runs only when the layout has a components pane. A duration of 0 applies the change without
     * visible animation, which onViewCreated uses when restoring.
     */
    private fun hideDashboards(duration: Long = 300) {
        if (binding.componentsLayout != null) {
            binding.componentsLayout?.let { componentsLayout ->

                val transition = ChangeBounds().apply {
                    this.duration = duration
                    interpolator = AccelerateDecelerateInterpolator()

                    addListener(object : Transition.TransitionListener{
                        override fun onTransitionStart(transition: Transition) {}

                        override fun onTransitionEnd(transition: Transition) {
                            // The flag and the alpha change only after the bounds animation
                            // finishes, so the pane stays visible while it moves.
                            setMIsDashboardsFragmentExpanded(false)
                            binding.dashboardsLayout.alpha = 0.0f
                            mComponentsFragment.onExpandCollapseAnimationCompleted()

                        }

                        override fun onTransitionCancel(transition: Transition) {}

                        override fun onTransitionPause(transition: Transition) {}

                        override fun onTransitionResume(transition: Transition) {}
                    })

                }

                // beginDelayedTransition must come before the layout params change. That lets
                // ChangeBounds capture the current bounds and animate to the ones produced on the
                // next layout pass.
                TransitionManager.beginDelayedTransition(binding.fragmentContainer,transition)

                context?.let {

                    (binding.dashboardsLayout.layoutParams as LinearLayout.LayoutParams).apply {
                        // Tablet landscape gives dashboards weight 4, and other cases give 8. The
                        // components pane gets weight 0.
                        weight = if (isTablet && isInLandscape) 4f else 8f
                    }

                    (componentsLayout.layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 0f
                    }

                    componentsLayout.requestLayout()
                }
            }
        }
    }

    /**
     * Reverse of openSearchFragment. It shows the dashboard list, hides the search list, and uses
     * the same two slide animations in swapped order.
     */
    private fun openCloseSearchFragment(){

        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_to_bottom_search,R.anim.slide_to_top_search)
            .show(mDashboardsFragment)
            .hide(mSearchFragment)
            .commit()


    }

    /**
     * Shows the search list over the same container and hides the dashboard list.
     */
    private fun openSearchFragment(){
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_to_top_search,R.anim.slide_to_bottom_search)
            .show(mSearchFragment)
            .hide(mDashboardsFragment)
            .commit()
    }

    /**
     * oldView must be attached, because its parent is cast to ViewGroup. newView is first detached
     * from any earlier parent, since addView throws when a view already has one. It is then given
     * a 16dp left padding and inserted at oldView's old index.
     */
    private fun replaceView(oldView : View, newView : View) {
        val parent = oldView.parent as ViewGroup
        val index: Int = parent.indexOfChild(oldView)
        parent.removeView(oldView)
        (newView.parent as? ViewGroup)?.removeView(newView)
        newView.setPadding(UI.Padding.dp16, 0, 0, 0)
        parent.addView(newView,index)
    }

    /**
     * Resizes the dashboards pane directly each frame instead of going through weights.
     */
    private inner class DashboardsAnimation (val showDashboards: Boolean) : Animation() {


        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {

            // For example, with mDashboardsMaxWidth 600 at interpolatedTime 0.25, showing gives
            // 150 and hiding gives 600 - 150 = 450. The components pane gets the root width minus
            // that value.
            val newWidth = if (showDashboards)
                (mDashboardsMaxWidth * interpolatedTime).toInt()
            else
                (mDashboardsMaxWidth + (-mDashboardsMaxWidth * interpolatedTime)).toInt()

            // Frames that compute a width of 0 or less are skipped. That covers the first frame
            // when showing and any frame while mDashboardsMaxWidth is still -1.
            if (newWidth > 0) {

                binding.dashboardsLayout.layoutParams.width = newWidth

                binding.componentsLayout!!.apply {
                    layoutParams.width = binding.root.width - newWidth
                }

                // Alpha follows the same progress: t when showing and 1 - t when hiding, so at t =
                // 0.25 it is 0.25 or 0.75.
                binding.dashboardsLayout.alpha = if (showDashboards) 1 * interpolatedTime else 1 + (-1 * interpolatedTime)

                binding.dashboardsLayout.requestLayout()
                binding.componentsLayout!!.requestLayout()
            }
        }

        /**
         * Tells the animation framework that this animation changes view bounds.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    /**
     * Mirror of hideDashboards, with the same guard, the same ChangeBounds setup and the same
     * zero-duration use on restore.
     */
    private fun showDashboards(duration: Long = 300) {
        if (binding.componentsLayout != null) {

            binding.componentsLayout?.let { componentsLayout ->

                val transition = ChangeBounds().apply {
                    this.duration = duration
                    interpolator = AccelerateDecelerateInterpolator()

                    addListener(object : Transition.TransitionListener{
                        override fun onTransitionStart(transition: Transition) {
                            // Alpha goes back to 1 at the start, so the pane is visible while it
                            // grows back from the hidden state.
                            binding.dashboardsLayout.alpha = 1.0f
                        }

                        override fun onTransitionEnd(transition: Transition) {
                            setMIsDashboardsFragmentExpanded(true)

                            mComponentsFragment.isExpanded = false
                            if(::toolBarSearchView.isInitialized) {
                                // setQuery with submit true re-sends the stored search word.
                                // Because the text equals mSearchWord, onQueryTextChange does not
                                // forward it again.
                                toolBarSearchView.setQuery(mDashboardsFragment.mViewModel.mSearchWord,true)
                            }
                            mComponentsFragment.onExpandCollapseAnimationCompleted()

                        }

                        override fun onTransitionCancel(transition: Transition) {}

                        override fun onTransitionPause(transition: Transition) {}

                        override fun onTransitionResume(transition: Transition) {}
                    })

                }

                TransitionManager.beginDelayedTransition(binding.fragmentContainer,transition)

                context?.let {

                    (binding.dashboardsLayout.layoutParams as LinearLayout.LayoutParams).apply {
                        // Tablet landscape splits the weighted space 3:1, so dashboards get 75%.
                        // Other cases split it 5:3, so dashboards get 62.5%.
                        weight = if (isTablet && isInLandscape) 3f else 5f
                    }

                    (componentsLayout.layoutParams as LinearLayout.LayoutParams).apply {
                        weight = if (isTablet && isInLandscape) 1f else 3f
                    }

                    componentsLayout.requestLayout()
                }
            }
        }

    }





    /**
     * Back and refresh requests to this container do nothing. Back handling is done by
     * handleOnBackPressed.
     */
    override fun back() {}

    override fun refresh() {}

    /**
     * The filter view is always made visible again. The components pane reloads only when it
     * exists and has a selected dashboard.
     */
    override fun onRefresh() {
        binding.headerView.binding.dashboardFilterView.visibility = View.VISIBLE
        if(isComponentFragmentCreated().not() || mComponentsFragment.getSelectedDashboard() == null) return
        mComponentsFragment.refresh(true)

    }

    /**
     * All three must hold. Phones and single screen always give false, and isInitialized is
     * checked last, so the lateinit field is never read uninitialized.
     */
    fun isComponentFragmentCreated()  = isTablet && displayMode == DisplayMode.SPLIT_SCREEN && ::mComponentsFragment.isInitialized

    /**
     * Marking the view model iconified stops setSearchView from re-expanding search when the menu
     * is rebuilt. The fragments are swapped back, the filter view returns, and the dashboard list
     * is updated.
     */
    private fun searchCollapse(){

        mDashboardsFragment.mViewModel.isSearchViewIconified = true

        if (context != null && isComponentFragmentCreated()) {
            mComponentsFragment.collapseActionView()
        }

        openCloseSearchFragment()
        toolbarBinding.dashboardFilterView.visibility = View.VISIBLE
        mDashboardsFragment.updateDashboard()
    }

    /**
     * The filter view is hidden while the search list is shown, and searchCollapse brings it back.
     */
    private fun searchExpand(){
        if (context != null && isComponentFragmentCreated()) {
            mComponentsFragment.collapseActionView()
        }
        openSearchFragment()
        toolbarBinding.dashboardFilterView.visibility = View.GONE

    }

    /**
     * Phones ignore resize. On tablets the current flag chooses the direction, and the matching
     * event is logged before the animation starts.
     */
    override fun onResizeClicked() {

        if (!isTablet)
            return

        if (mIsDashboardsFragmentExpanded){
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.CollapseDashboards)
            hideDashboards()
        }
        else{
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.ExpandDashboards)
            showDashboards()
        }
    }

    /**
     * Checks in priority order. The components pane may consume the press first. Next, a collapsed
     * dashboards pane is expanded. Last, a visible search list is closed. It returns false when
     * none applies, so the caller's default back handling runs.
     */
    internal fun handleOnBackPressed(): Boolean {

        var isBackHandled = false

        if (isComponentFragmentCreated()) {
            val isComponentFragmentConsumeBackPress = mComponentsFragment.handleOnBackPressed()

            if (isComponentFragmentConsumeBackPress)
                return true
        }

        if (mIsDashboardsFragmentExpanded.not()) {
            isBackHandled = true
            showDashboards()
        }
        else if (::mSearchFragment.isInitialized && mSearchFragment.isVisible) {
            isBackHandled = true
            searchCollapse()
        }

        return isBackHandled
    }


    /**
     * A null word is ignored. Otherwise the word is stored in the dashboards view model so it
     * survives menu rebuilds, then passed to the search fragment's query listener if one is set.
     */
    private fun showResult(searchWord : String?){
        if(searchWord != null){
            mDashboardsFragment.mViewModel.mSearchWord = searchWord
            WeakReference(mSearchFragment).get()?.searchQueryListener?.onEventChange(searchWord)
        }
    }

    /**
     * The view summary item is removed outright. Each remaining icon is mutated before tinting, so
     * the colour filter does not spread to other drawables that share its constant state.
     */
    private fun setToolbarIconTint(menu: Menu) {

        menu.removeItem(R.id.component_view_summary)
        for (i in 0 until menu.size()) {
            menu.getItem(i).apply {
                icon?.apply {
                    mutate()
                    val color = requireActivity().getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor)
                    colorFilter = LightingColorFilter(Color.BLACK, color)
                }
            }
        }

    }

    /**
     * Called from onPrepareOptionsMenu, so the listeners below are set again each time the menu is
     * prepared.
     */
    private fun setSearchView(themeContext: Context, menu: Menu){

        val searchItem = menu.findItem(R.id.component_search)

        searchItem?.icon.apply {
            this?.colorFilter = LightingColorFilter(Color.BLACK,themeContext.getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor))
        }

        menu.findItem(R.id.component_search)?.apply {

            setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                // Returning true lets the collapse proceed. Any text still in the search view is
                // forwarded, so mSearchWord keeps the last query.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    mDashboardsFragment.mViewModel.isSearchViewIconified = true
                    searchCollapse()
                    val searchQuery = toolBarSearchView.query
                    if(searchQuery != null && searchQuery.isNotEmpty()){
                        showResult(searchQuery.toString())
                    }
                    return true
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // The header's layout transition is switched off while the search view expands
                    // and put back on the next pre-draw of the search view.
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.ComponentSearch)
                    val headerContainer  = binding.headerView
                    headerContainer.layoutTransition = null
                    toolBarSearchView.viewTreeObserver.addOnPreDrawListener(
                        object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                toolBarSearchView.viewTreeObserver.removeOnPreDrawListener(this)
                                binding.headerView.layoutTransition = LayoutTransition()
                                return true
                            }
                        }
                    )
                    // Text already in the search view, for example after restoration, is forwarded
                    // before the search list is shown.
                    val searchQuery = toolBarSearchView.query
                    if(searchQuery != null && searchQuery.isNotEmpty()){
                        showResult(searchQuery.toString())
                    }
                    mDashboardsFragment.mViewModel.isSearchViewIconified = false
                    searchExpand()
                    return true
                }

            })
        }
        val searchView = menu.findItem(R.id.component_search)?.actionView as? SearchView
        searchView?.let { powerSearchView ->

            toolBarSearchView = powerSearchView
            with(powerSearchView){
                setPadding(0,0,8,0)
                gravity = Gravity.CENTER

                // The search manager is force-unwrapped. The searchable info comes from the
                // hosting activity's component.
                val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager?
                isIconified = false
                setSearchableInfo(searchManager!!.getSearchableInfo(requireActivity().componentName))
                applyAnalyticsTheme(binding.root.context, themeContext.getString(R.string.zcrma_search_dashboards))
                setOnQueryTextListener(
                    object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String): Boolean {
                            // Submitting is treated the same as a text change.
                            return onQueryTextChange(query)
                        }

                        override fun onQueryTextChange(query: String): Boolean {

                            val trimmedQuery = query.trim()

                            // Whitespace-only input is cleared. For example, "   " trims to "",
                            // and the view's query is replaced by "" and submitted, which calls
                            // this listener again with "". Other text is forwarded untrimmed, so
                            // "ab " stays "ab ".
                            if (trimmedQuery.isEmpty() && query.isNotEmpty()) {
                                toolBarSearchView.setQuery(trimmedQuery,true)
                                return true
                            }
                            // Text is forwarded only while the fragment is alive, when it differs
                            // from the stored word, and when no restore is in progress. This stops
                            // repeated callbacks with the same text from reaching the search list.
                            if (analyticsFragmentRef?.get() != null && (query != mDashboardsFragment.mViewModel.mSearchWord) && !isSearchRestoring()) {
                                showResult(query)
                            }

                            return true
                        }

                    }
                )
            }

            // The search view is reopened if the view model says it was open. isSearchRestoring is
            // held true only around expandActionView. The stored word is then set without
            // submitting and forwarded once, if it is non-empty.
            if (mDashboardsFragment.mViewModel.isSearchViewIconified.not()) {

                isSearchRestoring = true
                menu.findItem(R.id.component_search)?.expandActionView()
                isSearchRestoring = false
                with(powerSearchView) {

                    setQuery(mDashboardsFragment.mViewModel.mSearchWord, false)
                    mDashboardsFragment.mViewModel.mSearchWord?.let { query ->
                        if (query.isNotEmpty()) {
                            showResult(mDashboardsFragment.mViewModel.mSearchWord)
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs after onViewCreated. Unless the app is configured to reopen with the last state, the
     * stored dashboard selection for the module is deleted. An SDK initialization failure is
     * logged as non-fatal instead of crashing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null) {
            try {
                if (!uiConfigs.shouldAppOpenWithLastActivityState(requireContext().applicationContext)) {
                    dao.deleteDashboardInfo(module)
                }
            } catch (ex: SDKInitializationException) {
                AnalyticsLogger.handleNonFatalException(ex)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The weak reference is read by the query listener to confirm the fragment is still alive.
        analyticsFragmentRef = WeakReference(this)

        val wrapperContentInflater = inflater.cloneInContext(
            ContextThemeWrapper(
                activity,
                ThemeManager.getThemeRes(requireContext())
            )
        ) /// [inflater] param has no theme set in it, so a clone of it is created which contains our theme

        super.onCreateView(wrapperContentInflater, container, savedInstanceState)

        try {
            // The module comes from the arguments first and from saved state second. If both are
            // missing, a NullPointerException is thrown on purpose. That leads to logging, a
            // toast, finishing the activity and returning no view.
            module = arguments?.getSerializable("module") as Module?
                ?: savedInstanceState?.getSerializable("module") as Module?
                        ?: throw NullPointerException()
            // Enables onCreateOptionsMenu and onPrepareOptionsMenu for this fragment.
            setHasOptionsMenu(true)
            LastOpenedStateMigrationHandler(requireContext()).migrate()
        } catch (ex: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(ex)
            ToastHelper.showLongToast(this@ZCRMAnalyticsFragment.requireContext().applicationContext, R.string.zcrma_something_went_wrong)
            activity?.finish()
            return null
        } catch (ex: SDKInitializationException) {
            activity?.apply {
                supportFragmentManager.beginTransaction().remove(this@ZCRMAnalyticsFragment).commitAllowingStateLoss()
            }
        }

        // Default title. onViewCreated may replace it with a label from uiConfigs.
        toolbarBinding.dashboardTitleView.text = requireContext().getString(R.string.zcrma_dashboards)
        return binding.root
    }

    /**
     * These keys are the ones onViewCreated and onCreateView read back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isDashboardFragmentExpanded",mIsDashboardsFragmentExpanded)
        outState.putSerializable("module",module)
    }

    /**
     * The header's listener is cleared, so the header no longer holds a callback into this
     * fragment. The weak reference is dropped so that query text stops being forwarded.
     */
    override fun onDestroy() {
        mSearchFilterEventListener = null
        binding.headerView.setEventListener(null)
        analyticsFragmentRef = null
        super.onDestroy()
    }

    /**
     * In split screen the list also marks the selection, then the shared overload stores it and
     * routes to the components view.
     */
    override fun onDashboardSelected(dashboard: ZCRMBaseDashboard) {
        if(isComponentFragmentCreated()) {
            mDashboardsFragment.selectDashboard(dashboard)
        }
        onDashboardSelected(dashboard.id,dashboard.name)
    }

    /**
     * Does nothing when detached. Stores module name, id and name (or "" for null) through the
     * dao. In split screen the side pane shows the dashboard. Otherwise ComponentsListActivity is
     * started with the module extra and a slide transition.
     */
    override fun onDashboardSelected(id: Long, name: String?) {
        val activity: Activity = activity ?: return

        dao.insertDashboardInfo(DashboardInfo(module.name,id.toString(),name ?: ""))

        if (isComponentFragmentCreated()) {
            mComponentsFragment.updateDashboard(id,name)
        } else {
            val componentsActivityIntent = Intent(activity, ComponentsListActivity::class.java)
            componentsActivityIntent.putExtra("module",module)
            componentsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            ContextCompat.startActivity(
                activity,
                componentsActivityIntent,
                null
            )

            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
        }


    }

    override fun onDashboardGetSuccess(
        dashboardCount: Int,
        pageCount: Int,
        hasMoreRecords: Boolean,
        selectedDashboard: Long
    ) {

        // Search is offered only for more than 5 dashboards. A count of 5 hides it and 6 shows it.
        analyticsToolBar?.menu?.findItem(R.id.component_search)?.apply {
            isVisible = dashboardCount > 5
        }

        // Only the first page affects the components pane. An empty list shows its empty view. A
        // selected id equal to -555, the value the filter listener stores, hides that view and
        // asks the user to choose a dashboard.
        if(isComponentFragmentCreated() && pageCount == 1) {
            if (dashboardCount == 0) {

                mComponentsFragment.setEmptyDashboardErrorViewVisibility(View.VISIBLE)

            } else if (selectedDashboard == -555L) {
                mComponentsFragment.setEmptyDashboardErrorViewVisibility(View.GONE)
                mComponentsFragment.showChooseDashboard()
                mComponentsFragment.collapseActionView()
            }
        }
    }

    override fun onErrorCode(
        errorCode: ZCRMAnalyticsException,
        isFullScreen: Boolean,
        errorView: View?
    ) {

        // Search is hidden whenever any error is reported.
        analyticsToolBar?.menu?.findItem(R.id.component_search)?.apply {
            isVisible = false
        }


        if(errorView != null){

            // The view is added before its layout params are touched. A freshly built view has no
            // layout params until addView supplies them.
            binding.analyticsLayout.addView(errorView)

            errorView.apply {
                layoutParams.apply {

                    height = ConstraintLayout.LayoutParams.MATCH_PARENT
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                }
            }
            if(isFullScreen) {
                updateContentViewAsFullScreen()
            }
        } else {
            // The first branch yields no view for the six listed codes. Remaining codes go to the
            // inner when, where FreeEdition gives FreeEditionView, InvalidToken gives
            // NoPermissionView, NoContent gives an EmptyErrorView, NoNetwork updates the
            // components pane, and anything else shows a toast.
            val view = when {

                (errorCode == ZCRMAnalyticsException.NoPermission ||
                        errorCode == ZCRMAnalyticsException.NoPermissionVoC ||
                        errorCode == ZCRMAnalyticsException.NoPermissionDashboards ||
                        errorCode == ZCRMAnalyticsException.FeatureNotSupported ||
                        errorCode == ZCRMAnalyticsException.FeatureDisabled ||
                        errorCode == ZCRMAnalyticsException.FeatureNotEnabled) &&
                        errorCode != ZCRMAnalyticsException.FreeEdition -> {
                    null
                }
                else ->  {
                    when {
                        errorCode == ZCRMAnalyticsException.NoPermission -> {
                            context?.let { NoPermissionView(it) }
                        }
                        errorCode == ZCRMAnalyticsException.FreeEdition -> {
                            context?.let { FreeEditionView(it) }
                        }
                        errorCode == ZCRMAnalyticsException.InvalidToken -> {
                            context?.let { NoPermissionView(it) }
                        }
                        errorCode == ZCRMAnalyticsException.NoContent -> {
                            // The var is declared before the view is built so that the retry
                            // lambda can remove that same view. The lambda runs later on click,
                            // after the assignment.
                            var emptyErrorView: View? = null
                            context?.let {
                                emptyErrorView = EmptyErrorView(it, ZCRMAnalyticsActivity.DASHBOARD_LIST_ACTIVITY.getNoContentErrorMessage(it)) {
                                    binding.analyticsLayout.removeView(emptyErrorView)
                                    mDashboardsFragment.refresh()
                                }
                                if (isComponentFragmentCreated()) {
                                    mComponentsFragment.setEmptyDashboardErrorViewVisibility(View.VISIBLE)
                                }
                            }
                            emptyErrorView
                        }
                        errorCode == ZCRMAnalyticsException.NoNetwork -> {
                            // With no view to add, a network failure is shown in the components
                            // pane only when that pane exists.
                            context?.takeIf { isComponentFragmentCreated() }?.let{
                                mComponentsFragment.updateContentUIAsNetworkIssue(it, isRefreshRequired = false)
                            }
                            null
                        }
                        else -> {
                            context?.let {
                                ToastHelper.showShortToast(it, getString(R.string.zcrma_something_went_wrong))
                            }
                            null
                        }
                    }
                }


            }

            // A built error view fills analyticsLayout with a transparent background. When
            // isFullScreen is set, the base class also expands the content area.
            view?.let { viewTemp -> binding.analyticsLayout.addView(viewTemp)
                viewTemp.apply {

                    layoutParams.apply {

                        height = ConstraintLayout.LayoutParams.MATCH_PARENT
                        width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    }

                   setBackgroundColor(Color.TRANSPARENT)
                }
                if(isFullScreen) {
                    updateContentViewAsFullScreen()
                }
            }

        }

    }

    /**
     * The refresh and view summary items are always hidden. With default menu items enabled,
     * search is set up and icons are tinted; otherwise search is hidden.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        menu.findItem(R.id.component_refresh)?.apply {
            isVisible = false
        }

        menu.findItem(R.id.component_view_summary)?.apply {
            isVisible = false
        }

        if (uiConfigs.shouldShowDefaultMenuItems()) {

            setSearchView(requireContext().getContextThemeWrapper(), menu)
            setToolbarIconTint(menu)

        } else {
            menu.findItem(R.id.component_search)?.apply {
                isVisible = false
            }
        }
    }

    /**
     * Each resume re-checks connectivity and calls the base network callbacks to match the current
     * state.
     */
    override fun onResume() {
        super.onResume()
        try {
            context?.let {

                if (!CommonUtils.isNetworkAvailable(it)) {
                    onNetworkDisconnected()
                } else {
                    onNetworkAvailable()
                }
            }
        } catch (ex : Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Returns before super when the SDK is not initialized, so no children, observers or dao
        // are set up.
        if(!ZCRMAnalyticsSDK.isInitialized()) return

        val wrapperContent = ContextThemeWrapper (activity, ThemeManager.getThemeRes(requireContext()))

        super.onViewCreated(view, savedInstanceState)

        // The dao must be set before attachObserver and any selection callback, because they write
        // through it.
        dao = DashboardInfoDatabase.getInstance(requireContext()).dashboardInfoDao()
        uiConfigs.getDashboardsTitleLabel(requireContext(),module)?.let {
            binding.headerView.binding.dashboardTitleView.text = it
        }

        if(savedInstanceState != null) {
            mIsDashboardsFragmentExpanded = savedInstanceState.getBoolean("isDashboardFragmentExpanded")
        }

        toolbarBinding.let {toolbarBinding ->

            with(toolbarBinding.dashboardFilterView){
                val currentFilter = PreferenceManager.getInstance(requireContext()).getLastDashboardFilterState()
                // An invalid stored filter name falls back to EVERYTHING here, so the spinner
                // always has a selection.
                val dashboardFilter = try {
                    enumValueOf<DashboardFilter>(currentFilter)
                } catch (ex:Exception) {
                    DashboardFilter.EVERYTHING
                }
                // These six labels are the filter view's options. The second argument picks the
                // label that matches the current filter.
                setData(
                    listOf(
                        getString(R.string.zcrma_all),
                        getString(R.string.zcrma_favourites),
                        getString(R.string.zcrma_create_by_me),
                        getString(R.string.zcrma_shared_with_me),
                        getString(R.string.zcrma_public_scope),
                        getString(R.string.zcrma_other_user_dashboards)
                    ),
                    getDashboardFilterString(requireContext(), dashboardFilter)
                )
                adapter?.notifyDataSetChanged()
            }


            with(toolbarBinding) {

                dashboardTitleView.typeface =
                    FontManager.getFont(wrapperContent, FontManager.Style.SemiBold)


                binding.headerView.binding.dashboardTitleView.text = uiConfigs.getDashboardsTitleLabel(
                    requireContext(),
                    module
                )

                // The title view is taken out of the toolbar parent. The filter view is also
                // removed when the SDK flow drives the filter instead of the user.
                toolbarParent.removeView(dashboardTitleView)
                if (uiConfigs.shouldShowDashboardFilterView(Module.ANALYTICS).not()) {
                    toolbarParent.removeView(dashboardFilterView)
                }

            }
        }

        // Records the dashboards pane width once, on its first pre-draw, then removes the listener
        // so later layouts do not overwrite it.
        binding.dashboardsLayout.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.dashboardsLayout.viewTreeObserver.removeOnPreDrawListener(this);
                    mDashboardsMaxWidth = binding.dashboardsLayout.width;

                    return true
                }
            }
        )

        if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.analyticsLayout)
        }

        context?.let {

            // A custom toolbar from uiConfigs supplies both the toolbar whose menu this fragment
            // adjusts and the view group that replaces the toolbar stub.
            uiConfigs.getCustomDashboardToolbar(it,Module.ANALYTICS)
                ?.let { zcrmAnalyticsToolBar ->
                    analyticsToolBar = zcrmAnalyticsToolBar.toolbar
                    analyticsCustomViewGroup = zcrmAnalyticsToolBar.parentViewGroup
                }
        }

        analyticsCustomViewGroup?.let { customToolbarGroup ->
            replaceView(toolbarBinding.toolbarViewStub, customToolbarGroup)
            // On tablets the custom toolbar background is tinted with the theme's backgroundColor
            // attribute.
            if(isTablet){
                customToolbarGroup.background?.let {background ->

                    background.colorFilter = LightingColorFilter(
                        Color.BLACK,
                        requireContext().getContextThemeWrapper().getAttributeColor(R.attr.backgroundColor)
                    )
                }

            }
        }


        // On a fresh start the children are attached new. After recreation the FragmentManager has
        // already restored them, so they are found by tag, and they are attached anew only when
        // missing.
        if(savedInstanceState == null){
            attachDashboardsFragment()

           if(isTablet && displayMode == DisplayMode.SPLIT_SCREEN){
               attachComponentsFragment()
           }
        } else {

            val dashboardFragmentTemp  = childFragmentManager.findFragmentByTag("DashboardFragment") as? DashboardsFragment

            if(dashboardFragmentTemp != null){
                mDashboardsFragment = dashboardFragmentTemp
                // Both fragments are added in the same transaction, so when the dashboards
                // fragment is found, the search fragment is expected under its tag as well.
                mSearchFragment = childFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
            } else {
                attachDashboardsFragment()
            }

            if(isTablet && displayMode == DisplayMode.SPLIT_SCREEN){
                if(childFragmentManager.findFragmentByTag(
                        module.toString() + "_ComponentsListFragment") is ComponentsListFragment){
                    (childFragmentManager.findFragmentByTag(module.toString() + "_ComponentsListFragment") as? ComponentsListFragment)!!.let {

                        mComponentsFragment = it
                        mComponentsFragment.arguments = Bundle().apply {
                            putSerializable("module", module)
                        }
                    }
                } else {
                    attachComponentsFragment()
                }

                // The saved pane state is applied again with zero duration, so the restored layout
                // appears without animation.
                if (!mIsDashboardsFragmentExpanded) {
                    hideDashboards(0)
                } else {
                    showDashboards(0)
                }
            }
        }
        // These steps run only after both children are resolved, because
        // setupErrorHandlingFromComponents reads the lateinit fragment fields.
        binding.headerView.setEventListener(mSearchFilterEventListener)
        setupErrorHandlingFromComponents()
        attachObserver()

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Inflates the shared components menu, which onPrepareOptionsMenu then trims and
        // configures.
        inflater.inflate(R.menu.components_menu,menu)
    }

    /**
     * Public accessors for the restore flag checked by the query text listener.
     */
    fun setSearchRestoring(searchRestoring:Boolean){
        this.isSearchRestoring = searchRestoring
    }

    fun isSearchRestoring(): Boolean = this.isSearchRestoring

    /**
     * Shows or hides the header's filter view using the visible and gone extensions.
     */
    override fun changeFilterViewVisibility(isVisible: Boolean) {
        with(binding.headerView.binding.dashboardFilterView) {
            if (isVisible) {
                visible()
            } else {
                gone()
            }
        }
    }

    /**
     * This fragment is set as the handler only where none is set yet, so a handler assigned
     * elsewhere is kept. The components pane is included only when it exists.
     */
    private fun setupErrorHandlingFromComponents(){

        if(isComponentFragmentCreated()){
            mComponentsFragment.apply {
                if(handler == null){
                    handler = this@ZCRMAnalyticsFragment
                }
            }
        }

        if(mSearchFragment.handler == null){
            mSearchFragment.handler = this
        }

        if(mDashboardsFragment.handler == null){
            mDashboardsFragment.handler = this
        }


    }

    /**
     * Removing error views is a no-op for this screen.
     */
    override fun toRemoveAllErrorViews() {

    }


}
