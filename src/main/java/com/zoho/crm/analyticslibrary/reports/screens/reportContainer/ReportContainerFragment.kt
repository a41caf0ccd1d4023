/*
 * Hosts the reports navigation. The folder list sits in the left container. The meta list sits
 * beside it in the right container in split-screen mode, or is pushed over the folder list in
 * single-pane mode. The detailed and drill-down pages are pushed into a third container.
 * Navigation is driven by view model flows collected in attachObservers, and each pushed page adds
 * a named back stack entry and enables the back callback. The callback reads the topmost entry
 * name to decide what to pop and which screen-in event to report. onCreateView assigns the
 * fragment fields that onViewCreated reads, and it picks the starting folder only on first
 * creation.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportContainer

import com.zoho.crm.analyticslibrary.DataUnSelectCallback
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted

import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.databinding.ReportFragmentContainerLayoutBinding
import com.zoho.crm.analyticslibrary.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.reports.data.ReportDrillDownCriteria
import com.zoho.crm.analyticslibrary.reports.eventHandler.DetailedReportEventListener
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.ReportDetailedPage
import com.zoho.crm.analyticslibrary.reports.screens.drilldown.ReportDrillDownFragment
import com.zoho.crm.analyticslibrary.reports.screens.folders.ui.ReportsFolderFragment
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter.ReportMeta
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.ui.ReportMetaFragment
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.uiUtils.containsFragment
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.sdk.android.crud.ZCRMReport

import kotlinx.coroutines.flow.collectLatest

import java.lang.ref.WeakReference

/**
 * Hosts the reports folder list, the report meta list, the detailed report page and the drill-down page.
 * In split screen mode the folder list and the meta list are shown side by side.
 */
class ReportContainerFragment : ZCRMAnalyticsBaseFragment<ReportContainerViewModel, ReportFragmentContainerLayoutBinding>(R.attr.dashboards),
    DetailedReportEventListener, ZCRMBaseExceptionHandler, ZCRMAScreenAction {

    companion object {
        /**
         * Argument key; when true, onCreateView opens the last accessed folder, but only in
         * split-screen mode.
         */
        private const val FETCH_LAST_ACCESSED_FOLDER = "fetchLastAccessedFolder"
        /**
         * Argument key holding a ZCRMReport.Category name; newInstance(category) writes the same
         * literal, so the two must stay equal.
         */
        private const val FETCH_REPORT_FROM_CATEGORY = "fetchReportFromCategory"
        const val TAG = "ReportsSplitFragment"
        /**
         * The back stack names below are matched by handleOnBackPressed and onResume against the
         * topmost entry, so they must equal what the open methods pass to addToBackStack.
         */
        const val DETAILED_BACK_STACK = "DetailedBackStack"
        const val DRILLDOWN_BACK_STACK = "DrillDownBackStack"
        const val REPORT_META_BACK_STACK = "MetaBackStack"

        /**
         * onCreateView treats a stored id of -1 as no id; for example, newInstance(-1) opens the
         * EVERYTHING category instead.
         */
        fun newInstance(id: Long): ReportContainerFragment {
            val bundle = Bundle().apply {
                putLong("reportId", id)
            }
            return ReportContainerFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Only the enum name is stored; onCreateView turns it back into the category with valueOf.
         */
        fun newInstance(category: ZCRMReport.Category): ReportContainerFragment {
            val bundle = Bundle().apply {
                putString("fetchReportFromCategory", category.name)
            }
            return ReportContainerFragment().apply {
                arguments = bundle
            }
        }

        /**
         * With this flag set, single-pane mode opens no folder at start and shows only the folder
         * list.
         */
        fun newInstanceWithLastAccessedFolder(): ReportContainerFragment {
            val bundle = Bundle().apply {
                putBoolean(FETCH_LAST_ACCESSED_FOLDER, true)
            }
            return ReportContainerFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Assigned in onCreateView from the fragment the child manager restored under its tag, or a
     * new one, so a recreated container reuses the existing instance.
     */
    private lateinit var mFoldersFragment: ReportsFolderFragment
    private lateinit var mReportMetaFragment : ReportMetaFragment
    private lateinit var mReportDetailedFragmentRef: WeakReference<ReportDetailedPage>
    /**
     * Held weakly; openDrillDownPage rebuilds the reference when get() returns null.
     */
    private lateinit var mReportDrillDownFragmentRef: WeakReference<ReportDrillDownFragment>

    override val analyticsActivity: ZCRMAnalyticsActivity = ZCRMAnalyticsActivity.REPORTS_SPLIT_SCREEN

    override fun getViewModel(): ReportContainerViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives view
        // recreation and keeps isOnBackPressHandlerEnabled across it.
        return ViewModelProvider(this)[ReportContainerViewModel::class.java]
    }

    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): ReportFragmentContainerLayoutBinding {
        // Views inflated through the cloned inflater take the theme from ThemeManager; inflater
        // must be non-null or the !! throws.
        val themedContext = ContextThemeWrapper(
            activity, ThemeManager.getThemeRes(requireContext())
        )
        return ReportFragmentContainerLayoutBinding.inflate(
            inflater!!.cloneInContext(
                themedContext
            ), container, false
        )
    }


    override fun renderUI() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached context no child fragments, observers or back callback are set up.
        if (context != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // After recreation the child manager already holds the folder list under this tag, so
            // it is only added when absent.
            if (
                !childFragmentManager.containsFragment("ReportsFolderListFragment")
            ) {

                fragmentTransaction.replace(
                    binding.leftFragmentContainer.id, mFoldersFragment, "ReportsFolderListFragment"
                )
            }
            // In single-pane mode the meta list is not placed here; openMetaFragment pushes it
            // later over the folder list.
            if (isSplitScreenMode()) {
                if(!childFragmentManager.containsFragment("ReportsMetaListFragment")) {
                    fragmentTransaction.replace(
                        binding.rightFragmentContainer.id,
                        mReportMetaFragment,
                        "ReportsMetaListFragment"
                    )
                }
            }
            // Each collector uses launchWhenResumed, so none handles a value before the view
            // lifecycle reaches RESUMED.
            attachObservers()
            fragmentTransaction.commit()
            // Bound to the view lifecycle owner, so the callback is removed with the view and
            // registered again on the next onViewCreated.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                onBackPressedDispatcher
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val errorInterface = ZCRMAnalyticsSDK.getInstance()
        val isSplitScreenMode = this.isSplitScreenMode()
        // The network prompt is attached to the root only when the SDK UI configs ask for it.
        if (errorInterface.mConfigs.uiConfigs.shouldShowNetworkStatusBar()){
            setNetworkPromptViewTo(binding.root)
        }
        if (childFragmentManager.backStackEntryCount > 0) {
            val backStackEntry = childFragmentManager.getBackStackEntryAt(
                childFragmentManager.backStackEntryCount - 1
            ).name
            // The prompt stays hidden while a page covers the containers. The detailed and
            // drill-down pages always do. The meta list does only in single-pane mode, where it replaces the folder
            // list.
            if ((backStackEntry == DETAILED_BACK_STACK) || (backStackEntry == DRILLDOWN_BACK_STACK) || (!isSplitScreenMode && backStackEntry == REPORT_META_BACK_STACK)) {
                disableNetworkPromptView()
            }
        }
    }

    /**
     * The same errorLayoutFrame serves both full-screen and inline errors.
     */
    override fun getLayoutForError(isFullScreen: Boolean): ViewGroup {
        return binding.errorLayoutFrame
    }

    override fun onErrorLayoutDetached(isFullScreen: Boolean) {
    }

    /**
     * Both panes become INVISIBLE rather than GONE, which keeps their layout space while the error
     * frame shows.
     */
    override fun onErrorLayoutAttached(isFullScreen: Boolean) {
        binding.leftFragmentContainer.visibility = View.INVISIBLE
        binding.rightFragmentContainer.visibility = View.INVISIBLE
        binding.errorLayoutFrame.visibility = View.VISIBLE
    }

    override fun back() {
    }

    override fun refresh() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The status bar colour comes from the current page theme once the activity exists.
        activity?.let { it.window.statusBarColor = zPageTheme.statusBarColor }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The callback itself is built disabled, so its state is saved here and restored in
        // onCreateView after the view is recreated.
        mViewModel.isOnBackPressHandlerEnabled = onBackPressedDispatcher.isEnabled
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        module = Module.REPORTS
        val themedContext = ContextThemeWrapper(
            activity, ThemeManager.getThemeRes(requireContext())
        )
        super.onCreateView(inflater.cloneInContext(themedContext), container, savedInstanceState)
        // If the UI utilities are not initialised, the container detaches itself synchronously
        // with commitNow; the rest of this method still runs afterwards.
        try {
            ZCRMAnalyticsUIUtils.getInstance()
        } catch (e: SDKInitializationException) {
            activity?.supportFragmentManager?.beginTransaction()?.detach(this)?.commitNow()
        }
        onBackPressedDispatcher.isEnabled = mViewModel.isOnBackPressHandlerEnabled

        // findFragmentByTag returns instances restored after recreation, and a new fragment is
        // built only when none is found.
        mFoldersFragment = childFragmentManager.findFragmentByTag("ReportsFolderListFragment") as? ReportsFolderFragment ?: ReportsFolderFragment()
        mReportMetaFragment =(childFragmentManager.findFragmentByTag("ReportsMetaListFragment")  as? ReportMetaFragment) ?:  ReportMetaFragment()
        mReportDetailedFragmentRef = WeakReference((childFragmentManager.findFragmentByTag("ReportDetailedFragment") as? ReportDetailedPage) ?: ReportDetailedPage())
        mReportDrillDownFragmentRef = WeakReference((childFragmentManager.findFragmentByTag("ReportDrillDownFragment") as? ReportDrillDownFragment) ?: ReportDrillDownFragment())
        // Single pane gives the left container weight 1 and hides the right one. Split mode
        // divides width by weight: in landscape 0.25 and 0.75 give the folder list a quarter, and
        // in portrait 0.375 and 0.625.
        if(! isSplitScreenMode()){
            (binding.leftFragmentContainer.layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = 1f
            (binding.rightFragmentContainer.layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = 0f
            binding.rightFragmentContainer.visibility=View.GONE

        }
        else{
            if(isInLandscape){
                setWidthForFragments(.25f,.75f)
            }
            else{
                setWidthForFragments(0.375f,0.625f)
            }
        }

        // The starting folder is chosen only on first creation; after recreation
        // savedInstanceState is non-null and the view model already holds its selection.
        if (arguments != null) {
            if(savedInstanceState == null){
                // Order of precedence: the last-accessed flag, then reportId, then category, then
                // EVERYTHING in split mode only.
                if(requireArguments().getBoolean(FETCH_LAST_ACCESSED_FOLDER, false)){
                    //open last accessed folder if split screen mode is true
                    if(isSplitScreenMode()){
                        mViewModel.openLastAccessedFolder()
                    }
                }
                else if(requireArguments().containsKey("reportId")){
                    // -1 is returned when the stored value is -1, and the else branch then opens
                    // EVERYTHING.
                    val reportId = requireArguments().getLong("reportId",-1)
                    if(reportId !=-1L){
                        mViewModel.openFolder(reportId)
                    }
                    else{
                        mViewModel.openFolder(ZCRMReport.Category.EVERYTHING)
                    }
                }
                else if(requireArguments().containsKey(FETCH_REPORT_FROM_CATEGORY)){
                    // getString with a default returns "EVERYTHING" when the stored value is null;
                    // valueOf throws IllegalArgumentException for a name that is not a Category
                    // constant.
                    val category = ZCRMReport.Category.valueOf(
                        requireArguments().getString(
                            FETCH_REPORT_FROM_CATEGORY,
                            "EVERYTHING"
                        )!!
                    )
                    mViewModel.openFolder(category)
                }
                else{
                    if(isSplitScreenMode()){
                        mViewModel.openFolder(ZCRMReport.Category.EVERYTHING)
                    }
                }
            }
        }

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isRecreated",true)
    }

    override fun isRootContainer(): Boolean {
        return true
    }

    /**
     * Used in split mode, where onViewCreated already placed the meta list in the right container.
     */
    private fun attachMetaFragment(){
        childFragmentManager.beginTransaction()
            .apply {
                attach(mReportMetaFragment)
                commit()
            }
    }

    private fun attachObservers(){
        // collectLatest cancels the handling of a value still running when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            mViewModel.isFolderRefresh.collectLatest { refresh ->
                if (refresh) {
                    mReportMetaFragment.refresh()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // A null folder is skipped, so clearing the selection through deselectFolder opens
            // nothing.
            mViewModel.selectedFolder.collectLatest { folder ->
                folder ?: return@collectLatest
                if(isSplitScreenMode()){
                    attachMetaFragment()
                } else{
                    openMetaFragment()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Each emitted meta asks openDetailedPage to push the detailed page, which does
            // nothing if one is already present.
            mViewModel.selectedMeta.collectLatest { reportMeta ->
                openDetailedPage(reportMeta)
            }
        }
        
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // whenStarted holds the block until the view is started. Resetting the flag to false
            // afterwards stops a later collection from refreshing again, and the false value this
            // emits is ignored by the if.
            ZCRMAnalyticsSDK.getInstance().isCacheCleared.collectLatest {
                whenStarted {
                    if (it)
                        mViewModel.refresh(true)
                    ZCRMAnalyticsSDK.getInstance().isCacheCleared.value = false
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Each emitted criteria asks openDrillDownPage to push the drill-down page, with the
            // same already-present check.
            mViewModel.drillDownReport.collectLatest { reportDrillDownCriteria ->
                openDrillDownPage(reportDrillDownCriteria)
            }
        }
    }

    override fun handleDefaultError(errorState: ErrorState) {

    }

    override fun handleLayoutError(
        errorView: ZCRMAnalyticsErrorLayout,
        errorState: ErrorState
    ) {

    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    override fun handleAlertError(
        alertDialog: ZCRMAnalyticsErrorDialog,
        errorState: ErrorState
    ) {
    }

    override fun onExpandClickListener(isExpanded: Boolean, performOnComplete: DataUnSelectCallback) {
        return
    }

    /**
     * Pushes the detailed page into detailedFragmentContainer under DETAILED_BACK_STACK, passing
     * the meta's id as "reportId" and its name as "ReportName"; nothing happens if one is already
     * present.
     */
    private fun openDetailedPage(selectedMetaData: ReportMeta) {
        if(!childFragmentManager.containsFragment("ReportDetailedFragment")){
            if(mReportDetailedFragmentRef.get() == null){
                mReportDetailedFragmentRef = WeakReference((childFragmentManager.findFragmentByTag("ReportDetailedFragment") as? ReportDetailedPage) ?: ReportDetailedPage())
            }

            val reportDetailedPage = ReportDetailedPage()
            disableNetworkPromptView()
            val trans = childFragmentManager.beginTransaction()
            val reportDetailedArgs = Bundle()
            reportDetailedArgs.putLong("reportId", selectedMetaData.id)
            reportDetailedArgs.putString("ReportName", selectedMetaData.name)
            reportDetailedPage.arguments = reportDetailedArgs

            // The four animations are enter, exit, popEnter and popExit; the last two run when
            // this entry is popped by back.
            trans.setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            )
            trans.replace(
                binding.detailedFragmentContainer.id,
                reportDetailedPage, "ReportDetailedFragment"
            )
            trans.addToBackStack(DETAILED_BACK_STACK)
            trans.commit()
            // Enabled so that handleOnBackPressed, not the activity, handles the next back press.
            onBackPressedDispatcher.isEnabled = true
        }
    }

    private fun openDrillDownPage(drillDownCriteria:ReportDrillDownCriteria){
        if(!childFragmentManager.containsFragment("ReportDrillDownFragment")){
            if(mReportDrillDownFragmentRef.get() == null){
                mReportDrillDownFragmentRef = WeakReference((childFragmentManager.findFragmentByTag("ReportDrillDownFragment") as? ReportDrillDownFragment) ?: ReportDrillDownFragment())
            }

            // The criteria is passed as a parcelable argument, and the page is pushed under
            // DRILLDOWN_BACK_STACK with zoom animations.
            mReportDrillDownFragmentRef.get()?.let { drillDownFragment->
                disableNetworkPromptView()
                val trans = childFragmentManager.beginTransaction()
                val drillDownCriteriaArgs = Bundle()
                drillDownCriteriaArgs.putParcelable("ReportDrillDownCriteria", drillDownCriteria)
                drillDownFragment.arguments = drillDownCriteriaArgs

                trans.setCustomAnimations(
                    R.anim.zoom_in,
                    R.anim.zoom_out,
                    R.anim.zoom_in,
                    R.anim.zoom_out
                )
                trans.replace(
                    binding.detailedFragmentContainer.id,
                    drillDownFragment, "ReportDrillDownFragment"
                )
                trans.addToBackStack(DRILLDOWN_BACK_STACK)
                trans.commit()
                onBackPressedDispatcher.isEnabled = true
            }
        }
    }

    /**
     * In single pane a new meta list replaces the folder list in the left container and is stored
     * in mReportMetaFragment, so refresh reaches the visible instance. If the list is already
     * present it is only re-attached.
     */
    private fun openMetaFragment() {
        if (!childFragmentManager.containsFragment("ReportsMetaListFragment")) {
            val reportMetaFragment = ReportMetaFragment().also { mReportMetaFragment = it }
            disableNetworkPromptView()
            val trans = childFragmentManager.beginTransaction()
            trans.setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            )
            trans.replace(
                binding.leftFragmentContainer.id,
                reportMetaFragment, "ReportsMetaListFragment"
            )
            trans.addToBackStack(REPORT_META_BACK_STACK)
            trans.commit()
            onBackPressedDispatcher.isEnabled = true
        }
        else{
            childFragmentManager.beginTransaction()
                .apply {
                    attach(mReportMetaFragment)
                    commit()
                }
        }
    }

    /**
     * Weights divide the width between the two containers in proportion, for example 0.25 and 0.75
     * give 25% and 75%.
     */
    private fun setWidthForFragments(left:Float,right:Float) {
        (binding.leftFragmentContainer.layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = left
        (binding.rightFragmentContainer.layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = right
    }


    /**
     * Starts disabled and is enabled by each open method. It reads the topmost back stack entry,
     * so it relies on being enabled only while at least one entry exists.
     */
    private val onBackPressedDispatcher: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                val backStackName = childFragmentManager.getBackStackEntryAt(
                    childFragmentManager.backStackEntryCount - 1
                ).name
                if (isSplitScreenMode()) {
                    when (backStackName) {
                        // Disabling first lets the activity's onBackPressed reach the next handler
                        // instead of coming back to this callback.
                        REPORT_META_BACK_STACK -> {
                            onBackPressedDispatcher.isEnabled = false
                            requireActivity().onBackPressed()
                        }
                        // After the pop, both panes are visible again, so both screens report
                        // SCREEN_IN and the network prompt comes back.
                        DETAILED_BACK_STACK -> {
                            enableNetworkView()
                            onBackPressedDispatcher.isEnabled = false
                            childFragmentManager.popBackStack()
                            onScreenChange(ZCRMAnalyticsScreen.ReportFolderScreen(ScreenEvent.SCREEN_IN))
                            onScreenChange(ZCRMAnalyticsScreen.ReportMetaScreen(ScreenEvent.SCREEN_IN))
                        }
                        // The callback stays enabled, because the detailed entry below is still on
                        // the stack.
                        DRILLDOWN_BACK_STACK -> {
                            childFragmentManager.popBackStack()
                            onScreenChange(ZCRMAnalyticsScreen.ReportDetailedScreen(ScreenEvent.SCREEN_IN))
                        }
                    }
                }
                else{
                    when (backStackName) {
                        REPORT_META_BACK_STACK -> {
                            // If no meta list is found under its tag, the press is consumed
                            // without any change.
                            val reportMetaListFragment = (childFragmentManager.findFragmentByTag("ReportsMetaListFragment")
                                    as? ReportMetaFragment) ?: return
                            // A first back press closes an open search; only when
                            // collapseSearchView returns false does back pop to the folder list.
                            // deselectFolder then sets the selection that the selectedFolder
                            // observer skips as null.
                            if(!reportMetaListFragment.collapseSearchView()){
                                childFragmentManager.popBackStack()
                                mViewModel.deselectFolder()
                                enableNetworkView()
                                onBackPressedDispatcher.isEnabled = false
                                onScreenChange(ZCRMAnalyticsScreen.ReportFolderScreen(ScreenEvent.SCREEN_IN))
                            }
                        }

                        DETAILED_BACK_STACK -> {
                            // The prompt stays hidden because the meta list still covers the
                            // folder list, matching the rule in onResume.
                            disableNetworkPromptView()
                            childFragmentManager.popBackStack()
                            onScreenChange(ZCRMAnalyticsScreen.ReportMetaScreen(ScreenEvent.SCREEN_IN))
                        }

                        DRILLDOWN_BACK_STACK -> {
                            disableNetworkPromptView()
                            // Popping the drill-down entry shows the detailed page again, and the
                            // callback stays enabled for it.
                            childFragmentManager.popBackStack()
                            onScreenChange(ZCRMAnalyticsScreen.ReportDetailedScreen(ScreenEvent.SCREEN_IN))
                        }
                    }
                }
            }
        }
}
