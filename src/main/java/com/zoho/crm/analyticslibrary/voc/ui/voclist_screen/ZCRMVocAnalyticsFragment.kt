/*
 * Hosts the VoC dashboards list screen. It holds a dashboards child fragment and, on tablets in
 * split-screen mode, a component-list child fragment beside it, and resizes the two by animating
 * their LinearLayout weights. It acts as handler for both children: a picked dashboard either
 * updates the component pane in place or opens a separate component-list activity, whose result
 * flag goes back to the dashboards view model. onCreateView must resolve the module and the
 * binding before onViewCreated attaches or recovers the children, sets the handlers and starts the
 * cache-cleared observer. The expanded state lives in the view model, so a recreated screen
 * reapplies the layout without animation.
 */
package com.zoho.crm.analyticslibrary.voc.ui.voclist_screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.DashboardToolbarBinding
import com.zoho.crm.analyticslibrary.databinding.ZcrmAnalyticsFragmentBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.EmptyErrorView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.VocComponentsListActivity
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.VocComponentsListFragment
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * dashboardId, when given, is passed to the dashboards child fragment's constructor. It is only
 * applied when a new dashboards fragment is built, not when one is recovered from saved state.
 */
class ZCRMVocAnalyticsFragment(val dashboardId: Long? = null) : ZCRMAnalyticsBaseFragment<ZCRMVocAnalyticsViewModel, ZcrmAnalyticsFragmentBinding>(R.attr.dashboards), VocDashboardsFragment.Handler, VocComponentsListFragment.Handler, ZCRMAScreenAction {

    /**
     * Assigned only on tablets in split-screen mode, so reading it elsewhere throws. Call sites
     * guard it with isComponentFragmentCreated.
     */
    lateinit var mComponentsFragment: VocComponentsListFragment
    /**
     * Assigned in onViewCreated, either recovered by tag or newly attached. Every later use relies
     * on that having run.
     */
    internal lateinit var mVocDashboardsFragment: VocDashboardsFragment
    /**
     * Stays -1 until the first pre-draw pass of the dashboards layout records its width.
     */
    private var mDashboardsMaxWidth = -1
    /**
     * Assigned inside getViewBinding for both layouts, so it is set whenever that inflation has
     * run.
     */
    private lateinit var toolbarBinding: DashboardToolbarBinding
    /**
     * Filled only when the UI configs supply a custom dashboards toolbar for Module.VOC.
     */
    private var analyticsToolBar: Toolbar? = null
    private var analyticsCustomViewGroup: View? = null
    /**
     * Set in onCreateView and cleared in onDestroy.
     */
    private var analyticsFragmentRef: WeakReference<ZCRMVocAnalyticsFragment>? = null

    /**
     * When the component-list activity returns RESULT_OK, its "isDashboardDeleted" extra is copied
     * onto the dashboards view model. Missing data or a missing extra gives false, and any other
     * result code leaves the flag as it was.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            mVocDashboardsFragment.mViewModel.isDashboardDeleted =
                result.data?.getBooleanExtra(
                    "isDashboardDeleted",
                    false
                ) ?: false
        }
    }

    /**
     * Both branches produce the same binding class. The single-screen layout is bound with bind(),
     * so it must carry the view ids the binding expects. Nullable views such as componentsLayout
     * may be absent.
     */
    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): ZcrmAnalyticsFragmentBinding {
        val ctx = ContextThemeWrapper(
            activity,
            ThemeManager.getThemeRes(requireContext())
        )
        // Throws if the inflater is null. Cloning it onto the theme wrapper makes the inflated
        // views pick up the analytics theme.
        val themedInflater = inflater!!.cloneInContext(ctx)

        // Split screen inflates the binding's own layout; any other display mode inflates the
        // single-screen layout.
        return if (displayMode == DisplayMode.SPLIT_SCREEN) {
            val sBinding = ZcrmAnalyticsFragmentBinding.inflate(themedInflater, container, false)
            toolbarBinding = sBinding.headerView.binding
            sBinding
        } else {
            val view = themedInflater.inflate(
                R.layout.zcrm_analytics_fragment_single_screen,
                container,
                false
            )
            val sBinding = ZcrmAnalyticsFragmentBinding.bind(view)
            toolbarBinding = sBinding.headerView.binding
            sBinding
        }
    }

    /**
     * Scoped to this fragment, so the view model and its expanded flag outlive configuration
     * changes.
     */
    override fun getViewModel(): ZCRMVocAnalyticsViewModel {
        return ViewModelProvider(this)[ZCRMVocAnalyticsViewModel::class.java]
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.VOC_DASHBOARDS_LIST_ACTIVITY

    /**
     * Does nothing when the layout has no componentsLayout. The tag includes the module so
     * onViewCreated can find the same fragment again after recreation.
     */
    private fun attachComponentsFragment() {
        binding.componentsLayout?.let {
            mComponentsFragment = VocComponentsListFragment()
            mComponentsFragment.arguments = Bundle().apply {
                putSerializable("module", module)
            }
            // replace() removes any fragment already in that container before the new one is
            // added.
            childFragmentManager.beginTransaction()
                .replace(
                    it.id,
                    mComponentsFragment,
                    "${module}_VocComponentsListFragment"
                ).commit()
        }
    }

    /**
     * Uses add() under the fixed tag "VocDashboardFragment", which onViewCreated looks up on
     * restore to avoid adding a second copy.
     */
    private fun attachDashboardsFragment() {
        mVocDashboardsFragment = dashboardId?.let {
            VocDashboardsFragment(it)
        } ?: VocDashboardsFragment()
        val args = Bundle()
        args.putSerializable("module", module)
        childFragmentManager.beginTransaction()
            .add(
                binding.dashboardsFragmentContainer.id,
                mVocDashboardsFragment,
                "VocDashboardFragment"
            ).commit()
        mVocDashboardsFragment.arguments = args
    }


    /**
     * Runs for the view's lifetime. collectLatest cancels a block that is still waiting in
     * whenStarted if a newer value arrives, so only the latest value is handled once the view
     * reaches STARTED.
     */
    private fun attachObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // On true, the dashboards are refreshed, and the components too when their pane
            // exists.
            ZCRMAnalyticsSDK.getInstance().isCacheCleared.collectLatest { cleared ->
                whenStarted {
                    if (cleared) {
                        mVocDashboardsFragment.refresh(true)
                        if (isComponentFragmentCreated()) {
                            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.DashboardRefresh)
                            mComponentsFragment.refresh(true)
                        }
                    }
                    // The shared flag is reset to false after every value, handled or not.
                    ZCRMAnalyticsSDK.getInstance().isCacheCleared.value = false
                }
            }
        }
    }

    /**
     * Animates the weight change with ChangeBounds over the fragment container. The view model
     * flag and the dashboards alpha change only when the transition ends, so they reflect the
     * settled layout.
     */
    private fun hideDashboards(animationDuration: Long = 300L) {
        if (binding.componentsLayout != null) {
            binding.componentsLayout?.let { componentsLayout ->
                val transition = ChangeBounds()
                transition.duration = animationDuration
                transition.interpolator = AccelerateDecelerateInterpolator()
                transition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionResume(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}
                    override fun onTransitionEnd(transition: Transition) {
                        mViewModel.mIsDashboardsFragmentExpanded = false
                        binding.dashboardsLayout.alpha = 0F
                        mComponentsFragment.onExpandCollapseAnimationCompleted()
                    }

                    override fun onTransitionStart(transition: Transition) {}

                })
                // Must run before the weights change so the transition can capture the starting
                // bounds.
                TransitionManager.beginDelayedTransition(binding.fragmentContainer, transition)
                // Sets dashboards weight to 4 in tablet landscape, else 8, and components weight
                // to 0. The components layout therefore gets none of the extra space shared out by
                // weight.
                context?.let {

                    (binding.dashboardsLayout.layoutParams as LinearLayout.LayoutParams).weight =
                        if (isTablet && isInLandscape) 4f else 8f
                    (componentsLayout.layoutParams as LinearLayout.LayoutParams).weight = 0f

                    componentsLayout.requestLayout()
                }
            }
        }
    }


    /**
     * True only on a tablet, in split-screen mode, once mComponentsFragment has been assigned.
     * Guards every access to the component pane.
     */
    fun isComponentFragmentCreated(): Boolean {
        return isTablet && displayMode == DisplayMode.SPLIT_SCREEN && this::mComponentsFragment.isInitialized
    }

    /**
     * Phones ignore the resize control. On tablets it toggles between the two layouts according to
     * the view model's expanded flag.
     */
    override fun onResizeClicked() {
        if (isTablet) {
            if (mViewModel.mIsDashboardsFragmentExpanded) {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.CollapseDashboards)
                hideDashboards()
            } else {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ExpandDashboards)
                showDashboards()
            }
        }
    }


    /**
     * Puts newView at oldView's index in oldView's parent. oldView's parent must be a ViewGroup or
     * the cast throws.
     */
    private fun replaceView(oldView: View, newView: View) {
        val parentView = oldView.parent as ViewGroup
        val indexOfOldView = parentView.indexOfChild(oldView)
        parentView.removeView(oldView)
        // A view can have only one parent, so newView is detached from any current parent before
        // it is added.
        val newParentView = newView.parent as? ViewGroup
        newParentView?.removeView(newView)
        // Left padding is 16dp; top, right and bottom padding are set to 0.
        newView.setPadding(UI.Padding.dp16, 0, 0, 0)
        parentView.addView(newView, indexOfOldView)
    }

    /**
     * Registers this fragment as handler only where none is set, so an existing handler is kept.
     * mVocDashboardsFragment must already be assigned, or reading it throws.
     */
    private fun setupErrorHandlingFromComponents() {
        if (isComponentFragmentCreated() && mComponentsFragment.handler == null) {
            mComponentsFragment.handler = this
        }
        if (this.mVocDashboardsFragment.handler == null) {
            this.mVocDashboardsFragment.handler = this
        }
    }


    /**
     * The reverse of hideDashboards. Dashboards opacity is restored as the transition starts; the
     * expanded flag and the components' isExpanded update when it ends.
     */
    private fun showDashboards(animationDuration: Long = 300L) {
        binding.componentsLayout?.let { componentsLayout ->
            val transition = ChangeBounds()
            transition.duration = animationDuration
            transition.interpolator = AccelerateDecelerateInterpolator()
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionEnd(transition: Transition) {
                    mViewModel.mIsDashboardsFragmentExpanded = true
                    mComponentsFragment.isExpanded = false
                    mComponentsFragment.onExpandCollapseAnimationCompleted()
                }

                override fun onTransitionStart(transition: Transition) {
                    binding.dashboardsLayout.alpha = 1F
                }

            })
            // In tablet landscape the weights are dashboards 3 and components 1, so dashboards
            // take 3/4 of the weighted space. Otherwise they are 5 and 3, so dashboards take 5/8
            // and components 3/8.
            TransitionManager.beginDelayedTransition(binding.fragmentContainer, transition)
            context?.let {
                (binding.dashboardsLayout.layoutParams as LinearLayout.LayoutParams).weight =
                    if (isTablet && isInLandscape) 3f else 5f
                (componentsLayout.layoutParams as LinearLayout.LayoutParams).weight =
                    if (isTablet && isInLandscape) 1f else 3f

                componentsLayout.requestLayout()
            }
        }
    }

    override fun back() {
    }

    override fun handleAlertError(
        alertDialog: ZCRMAnalyticsErrorDialog,
        errorState: ErrorState
    ) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }

    override fun handleLayoutError(
        errorView: ZCRMAnalyticsErrorLayout,
        errorState: ErrorState,
    ) {
    }


    /**
     * Returns true when the back press is consumed. The component pane gets the first chance.
     * After that, collapsed dashboards are shown again and the press is consumed. Only when the
     * dashboards are already expanded does it return false, leaving the caller to handle back.
     */
    internal fun handleOnBackPressed(): Boolean {
        if (isComponentFragmentCreated() && mComponentsFragment.handleOnBackPressed()) {
            return true
        }

        return if (!mViewModel.mIsDashboardsFragmentExpanded) {
            showDashboards()
            true
        } else {
            false
        }
    }

    /**
     * The status bar takes its color from this page's theme.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.window?.statusBarColor = this.zPageTheme.statusBarColor
    }

    /**
     * Drops the header's event listener and the weak self-reference before the base teardown.
     */
    override fun onDestroy() {
        binding.headerView.setEventListener(null)
        analyticsFragmentRef = null
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        analyticsFragmentRef = WeakReference(this)
        val ctx = ContextThemeWrapper(
            activity,
            ThemeManager.getThemeRes(requireContext())
        )
        val themedInflater = inflater.cloneInContext(ctx)

        // The base call receives the themed inflater. binding and toolbarBinding must exist after
        // it, since the title is set on toolbarBinding below.
        super.onCreateView(themedInflater, container, savedInstanceState)
        try {

            if (false) throw SDKInitializationException()

            // The module comes from the arguments first, then from saved state. If neither has it,
            // the NullPointerException sends control to the catch block.
            module = this.arguments?.getSerializable("module") as Module? ?: savedInstanceState?.getSerializable("module") as Module? ?: throw NullPointerException()
        } catch (e: NullPointerException) {
            // Without a module the screen cannot work: the error is logged, a toast is shown, the
            // host activity is finished, and a null view is returned.
            AnalyticsLogger.handleNonFatalException(e)
            Toast.makeText(
                requireContext().applicationContext,
                R.string.zcrma_something_went_wrong,
                Toast.LENGTH_LONG
            ).show()
            activity?.finish()
            return null
        } catch (_: SDKInitializationException) {
            activity?.supportFragmentManager?.beginTransaction()?.remove(
                this
            )?.commitAllowingStateLoss()
        }

        // This default title may be replaced in onViewCreated by the configured label.
        toolbarBinding.dashboardTitleView.text =
            requireContext().getString(R.string.zcrma_voc_title)
        return binding.root
    }

    override fun refresh() {
    }

    /**
     * An invalid dashboard id makes the dashboards list reload with refresh(true).
     */
    override fun onInvalidDashboardId() {
        this.mVocDashboardsFragment.refresh(true)
    }

    /**
     * An error view supplied by a child is shown as-is at full size. Otherwise this method builds
     * a view from the error code, or changes the component pane, or shows a toast.
     */
    override fun onErrorCode(errorCode: ZCRMAnalyticsException, isFullScreen: Boolean, errorView: View?) {
        if (errorView != null) {
            binding.analyticsLayout.addView(errorView)
            errorView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            errorView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (isFullScreen) {
                updateContentViewAsFullScreen()
            }
        }
        else
        {
            // Example: FeatureDisabled with no errorView fails the test below. view stays null, so
            // nothing is added and no toast appears.
            var view: View? = null
            // Permission and feature errors other than the free edition show no view here
            if (
                !((errorCode == ZCRMAnalyticsException.NoPermission || errorCode == ZCRMAnalyticsException.NoPermissionVoC || errorCode == ZCRMAnalyticsException.NoPermissionDashboards
                        || errorCode == ZCRMAnalyticsException.FeatureNotSupported || errorCode == ZCRMAnalyticsException.FeatureDisabled || errorCode == ZCRMAnalyticsException.FeatureNotEnabled)
                        && errorCode != ZCRMAnalyticsException.FreeEdition)
            ) {
                if (errorCode == ZCRMAnalyticsException.NoPermission) {
                    context?.let {
                        view = NoPermissionView(it)
                    }
                } else if (errorCode == ZCRMAnalyticsException.FreeEdition) {
                    context?.let {
                        view = FreeEditionView(it)
                    }
                } else if (errorCode == ZCRMAnalyticsException.InvalidToken) {
                    // An invalid token shows the same no-permission view.
                    context?.let {
                        view = NoPermissionView(it)
                    }
                } else if (errorCode == ZCRMAnalyticsException.NoContent) {
                    // The empty view's retry action removes the view itself and reloads the
                    // dashboards. On split-screen tablets the component pane also shows its
                    // empty-dashboard state.
                    context?.let { context ->
                        view = EmptyErrorView(
                            context,
                            ZCRMAnalyticsActivity.VOC_DASHBOARDS_LIST_ACTIVITY.getNoContentErrorMessage(
                                context
                            )
                        ) {
                            binding.analyticsLayout.removeView(view)
                            mVocDashboardsFragment.refresh()
                        }
                        if (isComponentFragmentCreated()) {
                            mComponentsFragment.setEmptyDashboardErrorViewVisibility(visibility = View.VISIBLE)
                        }
                    }
                } else if (errorCode == ZCRMAnalyticsException.NoNetwork) {
                    // No view is built for a network error. Only the component pane, if present,
                    // is switched to its network-issue state.
                    context?.let { context ->
                        if (isComponentFragmentCreated()) {
                            mComponentsFragment.updateContentUIAsNetworkIssue(context, false)
                        }
                    }
                } else {
                    // Every other error code shows a short generic toast.
                    Toast.makeText(
                        context,
                        getString(R.string.zcrma_something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // A built view fills analyticsLayout and has a transparent background. Full-screen
            // errors also switch the content view to full screen.
            view?.let { populatedView ->
                binding.analyticsLayout.addView(populatedView)

                populatedView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                populatedView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                populatedView.setBackgroundColor(Color.TRANSPARENT)

                if (isFullScreen) {
                    updateContentViewAsFullScreen()
                }
            }
        }
    }

    /**
     * The selection is stored only while the fragment is attached to an activity.
     */
    override fun onDashboardSelected(
        id: Long,
        name: String?,
        isSystemGenerated: Boolean
    ) {
        activity?.let {
            // Saves the selected id and whether it is system generated to the private "themePref"
            // preferences. These are two separate apply() calls, each written asynchronously.
            requireContext().getSharedPreferences("themePref", Context.MODE_PRIVATE)
                .edit()
                .putLong("currentVocDashboardID", id).apply()

            requireContext().getSharedPreferences("themePref", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(
                    "isCurrentDashboardSystemGenerated",
                    isSystemGenerated
                ).apply()

            // Split-screen tablets update the component pane in place. Other devices open
            // VocComponentsListActivity with a slide transition, and its result comes back through
            // activityResultLauncher.
            if (isComponentFragmentCreated()) {
                mComponentsFragment.updateDashboard(
                    id,
                    name
                )
            } else {
                // The intent carries only the module extra.
                val intent = Intent(it, VocComponentsListActivity::class.java).apply {
                    putExtra("module", module)
                }
                activityResultLauncher.launch(intent)
                it.overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
                )
            }
        }
    }

    /**
     * The component pane's title is always refreshed, with an empty string when there is no name.
     */
    override fun onDashboardGetSuccess(
        dashboardCount: Int,
        pageCount: Int,
        hasMoreRecords: Boolean,
        selectedDashboard: Long,
        selectedDashboardName: String?,
    ) {
        if (isComponentFragmentCreated()) {
            mComponentsFragment.setToolBarTitleView(selectedDashboardName ?: "")
        }
        // Only the first page changes the empty state. Zero dashboards shows the empty view. A
        // selected id of -555L hides it, prompts the user to choose a dashboard and collapses the
        // action view. Later pages only update the title.
        if (isComponentFragmentCreated() && pageCount == 1) {
            if (dashboardCount == 0) {
                mComponentsFragment.setEmptyDashboardErrorViewVisibility(visibility = View.VISIBLE)
            } else if (selectedDashboard == -555L) {
                mComponentsFragment.setEmptyDashboardErrorViewVisibility(visibility = View.GONE)
                mComponentsFragment.showChooseDashboard()
                mComponentsFragment.collapseActionView()
            }
        }
    }

    /**
     * The component pane refreshes only when it exists and has a selected dashboard.
     */
    override fun onRefresh() {
        if (isComponentFragmentCreated() && mComponentsFragment.getSelectedDashboard() != null) {
            mComponentsFragment.refresh(true)
        }
    }

    /**
     * Each resume re-checks connectivity and calls the matching network callback, so state changes
     * made while paused are picked up.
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
        } catch (_: Exception) {
            // Failures while checking the network state are ignored.
        }
    }

    /**
     * Runs after the base rendering, so the theme's page background color is applied last.
     */
    override fun renderUI() {
        super.renderUI()
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The module is saved under the same "module" key read at startup.
        outState.putSerializable("module", module)
    }
    /**
     * If the SDK is not initialized, the method returns before the base call, and no child
     * fragments, handlers or observer are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!ZCRMAnalyticsSDK.isInitialized()) return
        val ctx = ContextThemeWrapper(
            activity,
            ThemeManager.getThemeRes(requireContext())
        )
        super.onViewCreated(view, savedInstanceState)
        val uiConfigs = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs

        // A configured title label overrides the default set in onCreateView.
        uiConfigs.getDashboardsTitleLabel(requireContext(), module)?.let {
            binding.headerView.binding.dashboardTitleView.text = it
        }

        toolbarBinding.dashboardTitleView.typeface =
            FontManager.getFont(ctx, FontManager.Style.SemiBold)

        binding.headerView.binding.dashboardTitleView.text =
            uiConfigs.getDashboardsTitleLabel(requireContext(), module)

        // Both the title and the filter view are removed from the toolbar parent, so the header
        // shows neither.
        toolbarBinding.toolbarParent.removeView(toolbarBinding.dashboardTitleView)
        toolbarBinding.toolbarParent.removeView(toolbarBinding.dashboardFilterView)

        // The listener removes itself at once so it runs on only one draw pass. It returns true so
        // that draw continues.
        binding.dashboardsLayout.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    binding.dashboardsLayout.viewTreeObserver.removeOnPreDrawListener(this)

                    mDashboardsMaxWidth = binding.dashboardsLayout.width
                    return true
                }
            }
        )

        if (uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.analyticsLayout)
        }

        // A custom VoC toolbar from the UI configs is used only if one is provided.
        context?.let { ctx ->
            val customToolbar = uiConfigs.getCustomDashboardToolbar(ctx, Module.VOC)

            customToolbar?.let {
                analyticsToolBar = it.toolbar
                this.analyticsCustomViewGroup = it.parentViewGroup
            }
        }

        // The custom toolbar's view group replaces the toolbar stub at the same position.
        this.analyticsCustomViewGroup?.let {
            val oldView = toolbarBinding.toolbarViewStub
            replaceView(oldView, it)
            if (isTablet) {
                val backgroundDrawable = it.background
                if (backgroundDrawable != null) {
                    // LightingColorFilter multiplies by black, which zeroes every color channel,
                    // then adds the theme background color. Each pixel's color becomes that
                    // background color while its alpha is kept.
                    backgroundDrawable.colorFilter = LightingColorFilter(
                        Color.BLACK,
                        requireContext().getContextThemeWrapper().getAttributeColor(
                            R.attr.backgroundColor
                        )
                    )
                }
            }
        }

        // After recreation, the fragment manager may already hold the children. They are looked up
        // by tag so no duplicates are added.
        if (savedInstanceState != null) {
            (childFragmentManager.findFragmentByTag("VocDashboardFragment") as? VocDashboardsFragment)?.let {
                this.mVocDashboardsFragment = it
            } ?: run {
                attachDashboardsFragment()
            }
            // The component fragment is found by its module tag or newly built. The saved expanded
            // flag is then reapplied with zero duration, so no animation plays.
            if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                mComponentsFragment =
                    (childFragmentManager.findFragmentByTag("${module}_VocComponentsListFragment") as? VocComponentsListFragment)
                        ?: VocComponentsListFragment()
                mComponentsFragment.arguments = Bundle().apply {
                    putSerializable("module", module)
                }

                if (!mViewModel.mIsDashboardsFragmentExpanded) {
                    hideDashboards(0L)
                } else {
                    showDashboards(0L)
                }
            }
        } else {
            // On a fresh start the dashboards are always attached, and the component pane is
            // attached only on split-screen tablets.
            attachDashboardsFragment()
            if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                attachComponentsFragment()
            }
        }
        // Must follow the fragment assignment above. The observer starts last, once both children
        // can be refreshed.
        setupErrorHandlingFromComponents()
        attachObserver()
    }
}
