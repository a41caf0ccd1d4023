/*
 * Shows the components of one VoC dashboard as cards in a vertical staggered grid, together with a
 * toolbar that offers component search and a dashboard summary dialog. Setup in onViewCreated
 * initialises the view model, builds the adapter and layout manager, the toolbar and the flow
 * collectors, and then asks for the dashboard. Results of componentMetaResponse pass through
 * onDashboardGetSuccess into the adapter, and componentUpdates rebind single cards, with unplaced
 * ids queued until a layout pass drains them. Errors from the base class become inline error
 * layouts, a swapped-in network view, alerts, toasts or Handler callbacks. The dashboard id -555L
 * suppresses fetches and is set by showChooseDashboard and the invalid-id path.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import java.lang.ref.WeakReference
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ActionMenuView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zoho.crm.analytics.utils.extensions.isNetworkAvailable
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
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
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.data.isVisible
import com.zoho.crm.analyticslibrary.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticslibrary.database.searchHistory.ZCRMDashboardLite
import com.zoho.crm.analyticslibrary.databinding.ComponentsFragmentBinding
import com.zoho.crm.analyticslibrary.databinding.ViewSummaryBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.CommonErrorLayout
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticslibrary.uiComponents.toolbar.setTitleTypeface
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getNoContentErrorMessage
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import com.zoho.crm.analyticslibrary.utilities.showAlert
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.voc.data.model.VOCViewSummary
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import com.zoho.crm.analyticslibrary.voc.ui.adapter.ItemEventClickListener
import com.zoho.crm.analyticslibrary.voc.ui.adapter.VocComponentsRecyclerViewAdapter
import com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen.subcomponent.ChartListFragment
import com.zoho.crm.analyticslibrary.voc.ui.detail_screen.VocDetailedComponent
import com.zoho.crm.analyticslibrary.voc.util.mapIds
import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.launch
import androidx.appcompat.R as AppCompatR

/**
 * The base fragment is typed by this view model and binding and given R.attr.components. The
 * fragment also serves as the adapter's ItemEventClickListener and as a ZCRMAScreenAction whose
 * back() forwards to the host activity.
 */
class VocComponentsListFragment : ZCRMAnalyticsBaseFragment<VocComponentsListViewModel, ComponentsFragmentBinding>(R.attr.components), ItemEventClickListener, ZCRMAScreenAction {

    /**
     * Host callbacks. Every call goes through ?., so when no handler is set, resize requests,
     * expand notices and forwarded error codes are dropped.
     */
    var handler: Handler? = null

    /**
     * onExpandActionView and onInvalidDashboardId have empty defaults, so implementers only need
     * onResizeClicked and onErrorCode. onErrorCode gets isFullScreen true from the feature and
     * permission codes in handleDefaultError, false from handlePassiveError, and the layout's own
     * flag from handleLayoutError.
     */
    interface Handler {
        fun onExpandActionView() {}
        fun onResizeClicked()
        fun onErrorCode(errorCode: ZCRMAnalyticsException, isFullScreen: Boolean, errorView: View?)
        fun onInvalidDashboardId() {}
    }

    /**
     * In split-screen tablets this is toggled by the navigation button and decides two columns
     * instead of one in tablet portrait. It is written to the saved state and read back both in
     * onCreateView and in onViewCreated.
     */
    var isExpanded: Boolean = false

    /**
     * Chooses the branch in refresh(Boolean): true keeps the cards and calls refreshDashboard,
     * while false empties the list and reloads it. Every swipe and retry path sets it to false
     * before calling refresh.
     */
    var mIsFromRecompute = false

    /**
     * Set when either network error page is shown. onNetworkAvailable reloads the dashboard only
     * while this is true, and removeNetworkErrorView clears it.
     */
    private var mIsNoNetworkPageShown = false

    /**
     * Created by attachLayoutManager during createAndAttachUI. updateDashboard checks
     * isInitialized because it can run before the view exists, while the other readers assume the
     * view has been created.
     */
    lateinit var layoutManager: StaggeredGridLayoutManager

    /**
     * Created in initRecyclerViewAdapter. Its filter, delete and visit callbacks are wired to this
     * fragment and the view model there.
     */
    lateinit var mChartRecyclerAdaptor: VocComponentsRecyclerViewAdapter

    /**
     * Holds the last query handed to showResult. It is saved and restored across recreation and
     * reapplied after each data load in updateContentUIWithData, and expanding or collapsing the
     * search resets it to an empty string. showChooseDashboard collapses the search only while it
     * is null.
     */
    var mSearchWord: String? = null

    /**
     * Guards against double taps in onClick. It is cleared on the first tap and by refresh, and
     * set again in onResume and onDashboardGetSuccess.
     */
    var mIsClickable: Boolean = true

    /**
     * While true, query changes do not filter the list. It also turns an API or network failure
     * into NoNetworkOnRefresh (an alert) instead of NoNetwork (the full network page).
     * onDashboardGetSuccess clears it.
     */
    var mIsRefreshing: Boolean = false

    /**
     * Set in onDestroy only when the host is finishing. After that, notifyChangeToAdapter ignores
     * late component updates.
     */
    private var mCancelAllRequest = false

    /**
     * The view put in place of componentsContentView on NoNetwork. removeNetworkErrorView takes it
     * out and puts the content back.
     */
    private var networkErrorView: NetworkErrorView? = null

    /**
     * If it has been set, onDestroy removes it from mHandler when the activity is finishing.
     */
    private var runnable: Runnable? = null

    /**
     * Assigned in setSearchView, which runs only when component search is enabled and the menu
     * item's action view is a SearchView. Each read here first checks isComponentSearchEnabled, or
     * sits in a listener attached by setSearchView.
     */
    lateinit var toolBarSearchView: SearchView

    /**
     * Mirrors the search item's expand and collapse listener. It hides the summary item while
     * searching and tags card opens as coming from search.
     */
    private var isSearchViewIconified = true

    /**
     * Resolved lazily so that the binding exists at first use.
     */
    internal val mProgressBar: ProgressBar by lazy { binding.progressBarViewStub.progressBar }

    /**
     * Read from the SDK feature configs on first access and kept for the fragment's lifetime.
     */
    internal val isComponentSearchEnabled: Boolean by lazy {
        ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.enableComponentSearch()
    }

    companion object {
        const val TAG = "VocComponentsListFragment"
        /**
         * Bundle key for the component id passed to ChartListFragment when a multi-chart card is
         * opened.
         */
        const val MULTI_CHART_ID = "MultiChartId"
    }

    /**
     * Clones the inflater onto a ContextThemeWrapper with the library theme, so theme attributes
     * in the layout resolve against it. The inflater must not be null.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ComponentsFragmentBinding {
        val themedInflater = inflater!!.cloneInContext(ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext())))
        return ComponentsFragmentBinding.inflate(themedInflater, container, false)
    }

    /**
     * Scoped to this fragment, so the view model and its cached responses survive configuration
     * changes. This is why onViewCreated can skip refetching on phones.
     */
    override fun getViewModel(): VocComponentsListViewModel {
        return ViewModelProvider(this)[VocComponentsListViewModel::class.java]
    }

    /**
     * Replaces whatever is in the error container with a new CommonErrorLayout, hides the content,
     * the no-components view and the choose-dashboard prompt, and routes the layout's retry to
     * updateCommonContentsErrorClick. This overload takes string resources for the header and
     * message.
     */
    private fun updateCommonContents(context: Context, @AttrRes iconDrawableAttr: Int, headerTextRes: Int?, msgRes: Int, isRefreshRequired: Boolean) {
        if (binding.noComponentsErrorView.isVisible()) {
            binding.noComponentsErrorView.visibility = View.GONE
        }
        val layout = CommonErrorLayout(context, iconDrawableAttr, headerTextRes, msgRes, isRefreshRequired) {
            updateCommonContentsErrorClick(context)
        }
        layout.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        // Chain type 0 is used when a retry is offered and 2 when it is not, which matches the
        // isRefreshRequired flag passed to the layout.
        layout.setChainType(if (isRefreshRequired) 0 else 2)
        toggleContentLayout(false)
        binding.componentsErrorContentView.removeAllViews()
        binding.componentsErrorContentView.addView(layout)
        binding.componentsErrorContentView.visibility = View.VISIBLE
        binding.chooseDashboardView.visibility = View.GONE
    }

    /**
     * Takes a ready message string instead of resources. The icon comes from the theme attribute
     * first, and the layout is built only when a drawable resolves; the container and visibility
     * steps are the same as in the other overload.
     */
    private fun updateCommonContents(context: Context, @AttrRes iconDrawableAttr: Int, msgString: String, isRefreshRequired: Boolean) {
        if (binding.noComponentsErrorView.isVisible()) {
            binding.noComponentsErrorView.visibility = View.GONE
        }
        val layout = context.getAttributeDrawable(iconDrawableAttr)?.let {
            CommonErrorLayout(context, it, null, msgString, isRefreshRequired) {
                updateCommonContentsErrorClick(context)
            }
        }
        layout?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        layout?.setChainType(if (isRefreshRequired) 0 else 2)
        toggleContentLayout(false)
        binding.componentsErrorContentView.removeAllViews()
        binding.componentsErrorContentView.addView(layout)
        binding.componentsErrorContentView.visibility = View.VISIBLE
        binding.chooseDashboardView.visibility = View.GONE
    }

    /**
     * Caps the search view width at the toolbar width minus its ActionMenuView and image-button children,
     * less a 4dp margin. It waits for pre-draw so the measured widths are real. Example: toolbar
     * 1080px, children 300px and 150px, 4dp at density 2 (8px), giving a max width of 622px. The
     * listener removes itself on its first call, so each call measures once.
     */
    private fun addPreDrawListenerForSearchView() {
        toolBarSearchView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val weakReference = WeakReference(this@VocComponentsListFragment)
                weakReference.get()?.let {
                    it.toolBarSearchView.viewTreeObserver.removeOnPreDrawListener(this)
                    var searchMaxAllowedWidth = 0
                    // Walks only the toolbar's direct children and sums those that are an
                    // ActionMenuView or an AppCompatImageButton. Title views and the SearchView
                    // itself are left out of the sum.
                    for (i in 0 until it.binding.componentsToolbar.childCount) {
                        val child = it.binding.componentsToolbar.getChildAt(i)
                        if (child is ActionMenuView || child is AppCompatImageButton) {
                            searchMaxAllowedWidth += child.measuredWidth
                        }
                    }
                    it.toolBarSearchView.setMaxWidth(it.binding.componentsToolbar.measuredWidth - searchMaxAllowedWidth - CommonUtils.dpToPx(4))
                }
                // Returning true lets the current frame draw. The width applies from the next
                // layout pass.
                return true
            }

        })
    }

    // Retry action of the error page
    private fun updateCommonContentsErrorClick(context: Context) {
        // Checks the network before leaving the error page. When offline it only shows a toast and
        // the error page stays up.
        if (CommonUtils.isNetworkAvailable(context)) {
            toggleContentLayout(true)
            mIsFromRecompute = false
            refresh()
        } else {
            ToastHelper.showLongToast(context, context.getString(R.string.zcrma_no_network))
        }
    }

    /**
     * Span count by device: tablet portrait uses 2 when expanded and 1 otherwise, phone portrait
     * uses 1, and every other case (landscape phone or tablet) uses 2. onDashboardGetSuccess and
     * calculateSpanCount may later override it.
     */
    private fun attachLayoutManager() {
        val recyclerView = binding.componentsRecyclerView
        val spanCount = if (DeviceDisplayType.isTabletPortrait(requireContext())) {
            if (isExpanded) {
                2
            } else {
                1
            }
        } else {
            if (DeviceDisplayType.isMobilePortrait(requireContext())) {
                1
            } else {
                2
            }
        }
        // An anonymous subclass, so each finished layout pass can drain updates that arrived
        // before their card had a position.
        layoutManager = object : StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // Gives queued component updates a chance to apply once positions are laid out
                // (posted: the adapter may not be notified while the list is still in its layout).
                recyclerView.post { checkForMissedOutUpdates() }
            }
        }
        recyclerView.layoutManager = layoutManager
    }


    /**
     * Fewer than three loaded components while the grid shows more than one column gives 1.
     * Otherwise the result is 2, except 1 in tablet portrait when not expanded. Example: tablet
     * landscape, 2 components, span 2 gives 1, and 5 components give 2. With span already 1, the
     * first rule does not apply, so landscape with 2 components gives 2.
     */
    private fun calculateSpanCount(): Int {
        if ((mViewModel.componentMetaResponse.value as? Response.Success)?.data != null) {
            val componentCount = (mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size
            // componentCount is non-null here because the enclosing check already found non-null
            // Success data.
            if (componentCount!! < 3 && layoutManager.spanCount > 1) {
                return 1
            }
        }
        return if (!DeviceDisplayType.isTabletPortrait(requireContext()) || isExpanded) 2 else 1
    }

    /**
     * Retries updates that componentUpdates could not place, because the response was not Success
     * yet or the id was not in the list. Each id found is notified and then dropped from
     * componentIds, and ids that are still missing stay queued for the next layout pass.
     */
    fun checkForMissedOutUpdates(){
        // toSet() iterates a copy, so removing from componentIds inside the loop does not disturb
        // the iteration, and duplicate ids are handled once.
        mViewModel.componentIds.toSet().forEach{
            val mergedId: Long = it.toLong()
            (mViewModel.componentMetaResponse.value as? Response.Success)?.data?.let{ data ->
                val position = data.mapIds().indexOf(mergedId)
                // indexOf gives -1 when the id is not in the current list, for example after a
                // refresh replaced the data.
                if(position != -1){
                    notifyChangeToAdapter(mergedId, position)
                    mViewModel.componentIds.remove(mergedId)
                }
            }
        }
    }

    /**
     * Builds the adapter and the layout manager, wires swipe-to-refresh and the no-components
     * retry, and shows the progress bar. The progress bar stays up until
     * updateUIOnDashboardSuccess or showChooseDashboard hides it.
     */
    private fun createAndAttachUI() {
        binding.componentsSwipeRefreshView.setDistanceToTriggerSync(CommonUtils.dpToPx(100))
        initRecyclerViewAdapter()
        // When online, a swipe does a full reload with mIsFromRecompute false. When offline, it
        // stops the spinner and hands NoNetworkOnRefresh to the view model instead of refreshing.
        binding.componentsSwipeRefreshView.setOnRefreshListener {
            WeakReference(this@VocComponentsListFragment).get()?.let { fragment ->
                if (CommonUtils.isNetworkAvailable(fragment.context)) {
                    fragment.mIsFromRecompute = false
                    fragment.refresh()
                } else {
                    binding.componentsSwipeRefreshView.isRefreshing = false
                    mViewModel.postErrorOnDashboardResponse(ZCRMAnalyticsException.NoNetworkOnRefresh, null)
                }
            }
        }

        attachLayoutManager()
        binding.chooseDashboardTextView.typeface = FontManager.getFont(requireContext(), FontManager.Style.Regular)

        // Retry on the empty-dashboard view. When online it shows the content and the spinner,
        // refreshes the adapter and reloads. When offline it raises NoNetworkOnRefresh through
        // handleError, which handleDefaultError turns into an alert.
        binding.noComponentsErrorView.onRetry = {
            WeakReference(this@VocComponentsListFragment).get()?.run {
                if (CommonUtils.isNetworkAvailable(context)) {
                    binding.componentsContentView.visibility = View.VISIBLE
                    binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
                    mChartRecyclerAdaptor.refresh()
                    mIsFromRecompute = false
                    // Passing false only sets the starting value. On the online non-recompute
                    // branch, refresh sets mIsRefreshing to true anyway before the fetch.
                    refresh(false)
                } else {
                    handleError(ErrorState(null, ZCRMAnalyticsException.NoNetworkOnRefresh))
                }
            }
        }
        binding.progressBarViewStub.visibility = View.VISIBLE
        mProgressBar.visibility = View.VISIBLE
    }

    /**
     * Returns the screen to the unfiltered state: no "no results" page, no results header, and the
     * swipe container visible.
     */
    private fun disableSearchResultsView() {
        binding.noResultLayout.root.visibility = View.GONE
        binding.componentsSwipeRefreshView.visibility = View.VISIBLE
        binding.searchResultsView.visibility = View.GONE
    }

    /**
     * Does nothing while the dashboard id is -555L, so no request goes out before a dashboard is
     * chosen.
     */
    private fun getDashboards(isFromCache: Boolean) {
        if (mViewModel.dashboardId != -555L)
            mViewModel.getDashboard(isFromCache)
    }

    /**
     * Returns null when the fragment has no context, no theme wrapper or no drawable for the
     * attribute. A non-zero toolbarMenuIconColor is applied with LightingColorFilter(BLACK,
     * color): the multiply by black zeroes the original RGB and the add sets it to the color, so
     * every visible pixel takes that color. Alpha is kept.
     */
    private fun getIconFromAttribute(@AttrRes resourceId: Int): Drawable? {
        val context = context ?: return null
        val contextThemeWrapper = context.getContextThemeWrapper() ?: return null
        val icon = getAttributeDrawable(resourceId) ?: return null
        val attrColor =  contextThemeWrapper.getAttributeColor(R.attr.toolbarMenuIconColor)
        if (attrColor != 0) {
            icon.colorFilter = LightingColorFilter(Color.BLACK, attrColor)
        }
        return icon
    }

    /**
     * Builds one row for the multi-value summary fields. Rows are at most two lines, ellipsized at
     * the end, 14sp and in the regular font, and each gets a generated id.
     */
    private fun getTextView(context: Context, value: CharSequence?): TextView {
        return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(CommonUtils.dpToPx(2), 0, CommonUtils.dpToPx(4), 0)
            text = value
            textSize = 14f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(context.getContextThemeWrapper().getAttributeColor(R.attr.primaryTextColor))
            typeface = FontManager.getFont(context, FontManager.Style.Regular)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Shows the deleted-dashboard toast and always returns true.
     */
    private fun handleInvalidDashboardId(context: Context): Boolean{
        ToastHelper.showLongToast(context.getContextThemeWrapper(), context.getContextThemeWrapper().getString(R.string.zcrma_dashboard_seems_to_be_deleted))
        return true
    }

    /**
     * Shows a given error layout in place of the content. Unlike handleLayoutError, it also hides
     * the summary item and the choose-dashboard prompt.
     */
    fun handleLayoutErrorForVoC(it: ZCRMAnalyticsErrorLayout) {
        val layout = it.view
        toggleContentLayout(false)
        binding.componentsToolbar.menu.findItem(R.id.component_search)?.isVisible = false
        binding.componentsToolbar.menu.findItem(R.id.component_view_summary)?.isVisible = false
        binding.componentsErrorContentView.removeAllViews()
        binding.componentsErrorContentView.addView(layout)
        binding.chooseDashboardView.visibility = View.GONE
        binding.componentsErrorContentView.visibility = View.VISIBLE
    }

    /**
     * Empties the error container without changing its visibility. Callers such as refresh and
     * showChooseDashboard set visibility themselves.
     */
    fun hideErrorViews() {
        binding.noDashboardsErrorView.visibility = View.GONE
        binding.noComponentsErrorView.visibility = View.GONE
        binding.componentsErrorContentView.removeAllViews()
    }

    /**
     * Creates the adapter and connects its callbacks for filtering, deleted components and visited
     * cells to this fragment and the view model.
     */
    private fun initRecyclerViewAdapter() {
        mChartRecyclerAdaptor = VocComponentsRecyclerViewAdapter()
        mChartRecyclerAdaptor.onItemClickListener = this
        // Runs after each filter pass with the filtered list. The header or no-result page is
        // updated only while the search item is expanded.
        mChartRecyclerAdaptor.setOnFilterChanged { componentMetas ->
            val menuItem = binding.componentsToolbar.menu.findItem(R.id.component_search)
            // An expanded search with an empty query falls back to the unfiltered view, even when
            // the filter returned no items.
            if (menuItem?.isActionViewExpanded == true) {
                if(isComponentSearchEnabled && toolBarSearchView.query.isEmpty()){
                    disableSearchResultsView()
                } else if (componentMetas.isEmpty()) {
                    showNoResultErrorAsTitle()
                } else {
                    showSearchResultAsTitle()
                }
            }
            // The ids of the filtered cards are kept for onExpandCollapseAnimationCompleted. When
            // the list is not an ArrayList, an empty list is stored.
            mViewModel.queriedComponentIds = (componentMetas as? ArrayList<VOCMergedComponentMeta>)?.map { it.parentMeta.id }?.toCollection(ArrayList()) ?: ArrayList()
        }
        // Acts only when the deleted position is the last index of the loaded list. For example,
        // with 5 components only pos 4 refetches. With no Success data the bound is -1, which no
        // position matches.
        mChartRecyclerAdaptor.onComponentDeleted = { pos, id ->
            if (pos == ((mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size ?: 0) - 1){
                // Marking the id INVALID_DATA after the refetch stops the same component from
                // triggering another server reload. refresh and updateDashboard reset the map.
                if(mViewModel.lastErrorCodes[id] != "INVALID_DATA"){
                    mViewModel.getDashboard(false)
                    mViewModel.lastErrorCodes[id] = "INVALID_DATA"
                }
            }
        }
        // When a card is visited, the view model fetches that component's data, provided the
        // fragment still has a context and a theme wrapper. The position argument is not used.
        mChartRecyclerAdaptor.onCellVisited = { pos, componentMeta ->
            context?.run {
                context?.getContextThemeWrapper()?.run {
                    mViewModel.getComponent(binding.root.context,componentMeta, true)
                }
            }
        }
        binding.componentsRecyclerView.adapter = mChartRecyclerAdaptor
    }

    /**
     * Enables the options menu and builds the toolbar items. The toolbar's setMenu callback (title
     * tap) logs an event and rebuilds the items only while the activity is alive and the fragment
     * is attached.
     */
    private fun initializeToolbar() {
        setHasOptionsMenu(true)
        setToolbarMenuItems()
        binding.componentsToolbar.setMenu {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.TitleTapped)
            if (activity != null && activity?.isDestroyed == false && !isDetached) {
                setToolbarMenuItems()
            }
        }
    }

    /**
     * Hands the context and the module to the view model. module is assigned in onCreateView, so
     * this must run after it.
     */
    private fun initializeViewModel(context: Context, savedInstanceState: Bundle?) {
        mViewModel.init(context, module)
    }

    /**
     * The search item follows shouldShowSearch, and refresh is always hidden. Relies on
     * layoutManager, so it must not be called before createAndAttachUI.
     */
    fun invalidateOptionsMenu(componentSize: Int) {
        val menu = binding.componentsToolbar.menu
        menu.findItem(R.id.component_search)?.let {
            it.isVisible = shouldShowSearch(componentSize)
        }
        menu.findItem(R.id.component_view_summary)?.let {
            // Summary is offered only when no search is open, the components loaded successfully
            // and a dashboard is selected.
            it.isVisible =
                (isSearchViewIconified && mViewModel.componentMetaResponse.value is Response.Success &&  mViewModel.dashboardId != -555L)
        }
        menu.findItem(R.id.component_refresh)?.isVisible = false
    }

    /**
     * Removes the id from the adapter's currentViewList and rebinds that position. Nothing happens
     * once onDestroy has set mCancelAllRequest.
     */
    fun notifyChangeToAdapter(componentId:Long, componentPosition:Int){
        WeakReference(this).get()?.let {
            if(it.mCancelAllRequest)
                return@let
            it.mChartRecyclerAdaptor.currentViewList.remove(componentId)
            it.mChartRecyclerAdaptor.notifyItemChanged(componentPosition)
        }
    }

    /**
     * Called for every Success emission. It shows the toolbar and list, hides the spinner, clears
     * mIsRefreshing, re-enables taps, sets the title, adjusts columns, fills the adapter and
     * refreshes the menu.
     */
    fun onDashboardGetSuccess(componentMeta: List<VOCMergedComponentMeta>) {
        binding.componentsRecyclerView.visibility = View.VISIBLE
        binding.componentsToolbar.visibility = View.VISIBLE
        mProgressBar.visibility = View.GONE
        // With search enabled and expanded, an empty query hides the list (GONE) and a non-empty
        // query shows it. In every other case the list is shown.
        binding.componentsRecyclerView.visibility = if (isComponentSearchEnabled) if (!toolBarSearchView.isIconified) (if (toolBarSearchView.query.isEmpty()) View.GONE else View.VISIBLE) else View.VISIBLE else View.VISIBLE
        if (binding.componentsSwipeRefreshView.visibility == View.GONE)
            binding.componentsSwipeRefreshView.visibility = View.VISIBLE
        if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN)
            binding.chooseDashboardView.visibility = View.GONE
        mIsRefreshing = false
        WeakReference(this).get()?.mIsClickable = true
        binding.componentsToolbar.title = mViewModel.dashboardName
        // One column for a phone in landscape with exactly one component, or a tablet with fewer
        // than three components while on more than one column. Otherwise, when expanded or on a
        // landscape phone, the span is recalculated. In any other case the current span is kept.
        if (shouldShowInSingleColumnForMobile(componentMeta) || shouldShowInSingleColumnForTablet(componentMeta)) {
            layoutManager.spanCount = 1
        } else if (isExpanded || DeviceDisplayType.isMobileLandscape(requireContext())) {
            layoutManager.spanCount = calculateSpanCount()
        }
        updateUIOnDashboardSuccess(componentMeta)
        invalidateOptionsMenu((mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size ?: 0)
    }

    /**
     * Only requests the summary; the summaryResponse collector shows the dialog. A Success already
     * held skips the request, and dismissing the dialog clears the held response.
     */
    private fun openVOCDashboardSummary() {
        if ( mViewModel.summaryResponse.value !is Response.Success) { mViewModel.viewSummary(requireContext()) }
    }

    private fun refreshZCRMDashboard() {
        mViewModel.refreshDashboard()
    }

    /**
     * Does nothing when no network view is present. Otherwise it removes that view, reattaches
     * componentsContentView if it has no parent, and clears the no-network state.
     */
    fun removeNetworkErrorView() {
        networkErrorView?.let {
            binding.contentLayout.run {
                removeView(it)
                // handleDefaultError detaches the content view when it shows the network page.
                // This puts it back only when needed, to avoid adding it a second time.
                if(binding.componentsContentView.parent == null)
                    addView(binding.componentsContentView)
            }
            mIsNoNetworkPageShown = false
            networkErrorView = null
        }
    }

    /**
     * Fills a freshly inflated summary binding (the collector inflates one per show), so rows
     * added here never stack up across shows. Containers whose data is absent are hidden, and
     * forecast and survey-comparison dashboards hide more at the end.
     */
    fun setDashboardSummary(popupViewBinding: ViewSummaryBinding, data: VOCViewSummary) {
        with(requireContext()) {
            setSummaryTypeFace(this, popupViewBinding)
            popupViewBinding.description.ellipsize = TextUtils.TruncateAt.END
            popupViewBinding.zohoSurveyPreferencesField.text = getString(R.string.zcrma_zoho_survey_preferences, getString(R.string.zcrma_zoho_survey))
            popupViewBinding.socialPreferencesField.text = getString(R.string.zcrma_social_preference)
            popupViewBinding.forecastNameField.text = getString(R.string.zcrma_forecast_name)

            popupViewBinding.dashboardTitle.text = data.title
            // Tablets show the subtitle inline after the title, with a "- " prefix. Phones show it
            // alone.
            popupViewBinding.dashboardSubTitle.text = if(DeviceOrientation.isTablet(this)) "- ${data.subTitle}" else data.subTitle
            popupViewBinding.description.text = data.description
            popupViewBinding.channelValue.text = data.channels
            popupViewBinding.dataTypeValue.text = data.dataType
            popupViewBinding.moduleValue.text = data.module
            popupViewBinding.timeframeValue.text = data.timeframe
            popupViewBinding.groupingValue.text = data.grouping

            popupViewBinding.excludedKeywordsValue.text = data.keywordsExcluded
            popupViewBinding.zohoSurveyPreferencesValue.text = data.zohoSurveyPreferences
            popupViewBinding.socialPreferencesValue.text = data.socialPreference
            // A null forecastName hides the whole forecast row instead of leaving it blank.
            data.forecastName?.let {
                popupViewBinding.forecastNameValue.text = data.forecastName
            }?:run{
                popupViewBinding.forecastNameContainer.visibility = View.GONE
            }

            // When a criteria pattern exists, every email preference gets a row, followed by one
            // row for the pattern. Example: preferences [A, B] with pattern P give rows A, B, P.
            // Without a pattern, only the first preference is shown, or the container is hidden
            // when the list is empty.
            data.emailCriteriaPattern?.let {
                data.emailPreferences.forEach {  emailPreferencesValues ->
                    popupViewBinding.emailPreferencesValue.addView(
                        getTextView(
                            this.getContextThemeWrapper(),
                            emailPreferencesValues
                        )
                    )
                }
                popupViewBinding.emailPreferencesValue.addView(
                    getTextView(
                        this.getContextThemeWrapper(),
                        data.emailCriteriaPattern ?: "-"
                    )
                )
            }?: kotlin.run {
                if (data.emailPreferences.isNotEmpty()) {
                    popupViewBinding.emailPreferencesValue.addView(
                        getTextView(
                            this.getContextThemeWrapper(),
                            data.emailPreferences.first()
                        )
                    )
                }else{
                    popupViewBinding.emailPreferencesContainer.visibility = View.GONE
                }
            }

            // Same rule as the email block. Without a pattern, a first entry that equals "-" is
            // treated as empty and hides the container.
            data.additionalCriteriaPattern?.let {
                data.additionalCriteria.forEach {  addCriteriaPreferencesValues ->
                    popupViewBinding.additionalCriteriaValue.addView(getTextView(this.getContextThemeWrapper(),addCriteriaPreferencesValues))
                }
                popupViewBinding.additionalCriteriaValue.addView(getTextView(this.getContextThemeWrapper(),data.additionalCriteriaPattern?:"-"))
            }?: kotlin.run {
                if(data.additionalCriteria.isNotEmpty() && data.additionalCriteria.first().toString() != "-"){
                    popupViewBinding.additionalCriteriaValue.addView(getTextView(this.getContextThemeWrapper(),data.additionalCriteria.first()))
                }else{
                    popupViewBinding.additionalCriteriaContainer.visibility = View.GONE
                }
            }

            // These run last, so their GONE overrides any row shown above, including the email and
            // criteria rows just filled.
            if(data.isForecastAnalysisDashboard)
                setLayoutsVisibilityForForecastDashboard(popupViewBinding)
            if(data.isSurveyComparisonDashboard)
                setLayoutsVisibilityForSurveyComparisonDashboard(popupViewBinding)
        }
    }

    /**
     * Resets the page for a new dashboard: scrolls to the top and clears the no-dashboards view
     * and the error container.
     */
    private fun setLayoutsVisibility() {
        binding.componentsRecyclerView.scrollToPosition(0)
        binding.noDashboardsErrorView.visibility = View.GONE
        binding.componentsErrorContentView.removeAllViews()
        binding.componentsErrorContentView.visibility = View.GONE
        // If contentLayout was taken out of the root, the root is emptied and contentLayout is put
        // back as its only child.
        if (binding.contentLayout.parent == null) {
            binding.root.removeAllViews()
            binding.root.addView(binding.contentLayout)
        }
    }

    /**
     * Forecast dashboards hide timeframe, grouping, survey, email and additional-criteria rows.
     */
    private fun setLayoutsVisibilityForForecastDashboard(popupViewBinding: ViewSummaryBinding) {
        popupViewBinding.timeframeContainer.visibility = View.GONE
        popupViewBinding.groupingContainer.visibility = View.GONE
        popupViewBinding.zohoSurveyPreferencesContainer.visibility = View.GONE
        popupViewBinding.emailPreferencesContainer.visibility = View.GONE
        popupViewBinding.additionalCriteriaContainer.visibility = View.GONE

    }
    /**
     * Survey-comparison dashboards hide the grouping, social and email rows.
     */
    private fun setLayoutsVisibilityForSurveyComparisonDashboard(popupViewBinding: ViewSummaryBinding) {
        popupViewBinding.groupingContainer.visibility = View.GONE
        popupViewBinding.socialPreferencesContainer.visibility = View.GONE
        popupViewBinding.emailPreferencesContainer.visibility = View.GONE
    }

    /**
     * Search additionally needs the feature enabled. Summary follows the argument alone.
     */
    fun setMenuVisible(isVisible: Boolean) {
        binding.componentsToolbar.menu.findItem(R.id.component_search)?.isVisible = isVisible && isComponentSearchEnabled
        binding.componentsToolbar.menu.findItem(R.id.component_view_summary)?.isVisible = isVisible
    }

    /**
     * Wires the search item's expand and collapse behaviour and styles the SearchView's internal
     * AppCompat parts. Runs only when component search is enabled.
     */
    private fun setSearchView(context: Context, menu: Menu) {
        menu.findItem(R.id.component_search).setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentSearch)
                // The toolbar's layout transition is removed while the search expands and restored
                // on collapse.
                binding.componentsToolbar.layoutTransition = null
                mSearchWord = ""
                isSearchViewIconified = false
                WeakReference(this@VocComponentsListFragment).get()?.let {
                    it.setMenuVisible(false)
                    it.disableSearchResultsView()
                    // The list stays INVISIBLE while the query is empty. onQueryTextChange shows
                    // it once text is typed, and an existing query is reapplied just below.
                    it.binding.componentsRecyclerView.visibility = View.INVISIBLE
                }
                handler?.onExpandActionView()
                toolBarSearchView.query?.let {
                    if (it.isNotEmpty()) {
                        showResult(it.toString())
                    }
                }
                return true
            }

            // Shows the menu items again, shows the list when a dashboard is selected, recomputes
            // the menu and clears the filter.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                binding.componentsToolbar.layoutTransition = LayoutTransition()
                isSearchViewIconified = true
                WeakReference(this@VocComponentsListFragment).get()?.let {
                    it.setMenuVisible(true)
                    it.disableSearchResultsView()
                    if(mViewModel.dashboardId != -555L)
                        it.binding.componentsRecyclerView.visibility = View.VISIBLE
                }
                invalidateOptionsMenu((mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size ?: 0)
                mSearchWord = ""
                // Rebinds all cards 100ms after the collapse.
                mHandler.postDelayed({ mChartRecyclerAdaptor.notifyDataSetChanged() }, 100)
                toolBarSearchView.query?.let {
                    // mSearchWord was just set to "", so this condition always holds. The collapse
                    // therefore always clears the filter with an empty query and scrolls back to
                    // the top.
                    if (it.isNotEmpty() || mSearchWord != null) {
                        showResult(mSearchWord) {
                            binding.componentsRecyclerView.scrollToPosition(0)
                        }
                    }
                }
                return true
            }
        })
        // Captures the SearchView for the rest of the fragment and styles it. The 500dp max width
        // is an initial cap; addPreDrawListenerForSearchView later narrows it to the room left in
        // the toolbar.
        menu.findItem(R.id.component_search)?.actionView?.let {
            if(it is SearchView){
                toolBarSearchView = it
                it.setPadding(0,0,0,0)
                it.gravity = Gravity.CENTER
                it.setMaxWidth(CommonUtils.dpToPx(500))
                val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager?
                it.isIconified = true
                // Needs the SEARCH_SERVICE SearchManager to be present; the searchable info comes
                // from the host activity's component name.
                it.setSearchableInfo(searchManager!!.getSearchableInfo(requireActivity().componentName))

                // Reaches into the AppCompat SearchView layout by its internal ids (text field,
                // edit frame, plate, magnifier and close buttons). Each lookup is forced non-null
                // or cast.
                val editText: EditText = it.findViewById<EditText>(AppCompatR.id.search_src_text)!!
                editText.setPadding(CommonUtils.dpToPx(8),0,0,0)
                editText.setHintTextColor(context.getAttributeColor(R.attr.hintTextColor))
                editText.setTextColor(context.getAttributeColor(R.attr.searchTextColor))
                editText.hint = context.getString(R.string.zcrma_search_components)
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.resources.getDimension(R.dimen.searchTextSize))
                editText.typeface = FontManager.getFont(context, FontManager.Style.Regular)
                val editFrame: LinearLayout = it.findViewById<LinearLayout>(AppCompatR.id.search_edit_frame)!!
                editFrame.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT

                val searchEditText: LinearLayout = it.findViewById<LinearLayout>(AppCompatR.id.search_plate)!!
                searchEditText.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                // When the theme attribute componentSearchBackground resolves to 0, the plate gets
                // an 8dp rounded fill with a 1dp border from theme colors. Otherwise its
                // background is set to null.
                val searchBg = if (context.getAttributeValue(R.attr.componentSearchBackground) == 0) {
                    GradientDrawable().also { drawable ->
                        drawable.cornerRadius = CommonUtils.dpToPx(8f).toFloat()
                        drawable.setColor(context.getContextThemeWrapper().getAttributeColor(R.attr.searchViewBackground))
                        drawable.setStroke(
                            CommonUtils.dpToPx(1),
                            context.getContextThemeWrapper().getAttributeColor(R.attr.searchActiveBorderColor)
                        )
                    }
                } else
                    null

                searchEditText.background = searchBg
                val searchIcon: ImageView = it.findViewById<View>(AppCompatR.id.search_mag_icon) as ImageView
                searchIcon.setImageDrawable(getIconFromAttribute(R.attr.searchIcon))
                val searchClose: ImageView = it.findViewById<View>(AppCompatR.id.search_close_btn) as ImageView
                searchClose.setImageDrawable(getIconFromAttribute(R.attr.closeIcon))
                it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return onQueryTextChange(query)
                    }

                    // Whitespace-only input such as "   " is replaced with an empty query and the
                    // call returns. setQuery then fires this listener again with "", which goes
                    // through the normal path.
                    override fun onQueryTextChange(value: String): Boolean {
                        val trimmedValue = value.trim().toString()
                        if(trimmedValue.isEmpty() && value.isNotEmpty()) {
                            toolBarSearchView.setQuery(trimmedValue, false)
                            return true
                        }
                        WeakReference(this@VocComponentsListFragment).get()?.run {
                            // Filters only when the text differs from the last applied word, and
                            // never while a refresh is in progress.
                            if (value != mSearchWord && !mIsRefreshing) {
                                showResult(value) {
                                    // back to the top by pixels once the removals are laid out (a scroll lays out pending
                                    // updates first; the post can run before the next frame): a pending scroll position in
                                    // the removals' layout anchors on a removed card and the grid lays out no card
                                    binding.componentsRecyclerView.post { binding.componentsRecyclerView.run { scrollBy(0, 0); scrollBy(0, -computeVerticalScrollOffset()) } }
                                }
                            }
                            // it is the SearchView from the enclosing let. An empty query in an
                            // expanded search hides the list and restores the unfiltered header
                            // state.
                            if (it.query.isEmpty() && !isSearchViewIconified) {
                                binding.componentsRecyclerView.visibility = View.GONE
                                disableSearchResultsView()
                            } else {
                                binding.componentsRecyclerView.visibility = View.VISIBLE
                            }
                        }
                        return true
                    }
                })
            }
        }
    }

    /**
     * Applies fonts to the summary popup. The subtitle is regular on tablets, where it sits inline
     * after the title, and semibold on phones.
     */
    private fun setSummaryTypeFace(context: Context,popupViewBinding: ViewSummaryBinding){
        popupViewBinding.dashboardTitle.typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
        popupViewBinding.dashboardSubTitle.typeface = FontManager.getFont(context, if(DeviceOrientation.isTablet(context)) FontManager.Style.Regular else FontManager.Style.SemiBold)
        popupViewBinding.description.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.channelValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.channelField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.dataTypeField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.dataTypeValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.moduleField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.moduleValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.timeframeField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.timeframeValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.groupingField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.groupingValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.forecastNameValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.forecastNameField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.excludedKeywordsField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.excludedKeywordsValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.zohoSurveyPreferencesField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.zohoSurveyPreferencesValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.socialPreferencesValue.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.socialPreferencesField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.additionalCriteriaField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        popupViewBinding.emailPreferencesField.typeface = FontManager.getFont(context, FontManager.Style.Regular)
    }

    /**
     * Inflates the toolbar menu, tints the overflow and item icons, sets the title and font, sets
     * up search, picks the navigation icon and installs the click handlers. Runs from
     * initializeToolbar and again on each title tap.
     */
    private fun setToolbarMenuItems() {
        val context = requireContext()
        val attrColor =
            context.getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor)
        binding.componentsToolbar.run {
            inflateMenu(R.menu.components_menu)
            menu.findItem(R.id.component_refresh)?.isVisible = false
            navigationIcon = getIconFromAttribute(R.attr.toolbarBackIcon)
            // mutate() gives each drawable its own state, so the color filter does not spread to
            // other users of the same resource.
            overflowIcon?.mutate()?.colorFilter = LightingColorFilter(Color.BLACK, attrColor)
            for (i in 0 until menu.size()) {
                val drawable = menu.getItem(i).icon
                if (drawable != null) {
                    drawable.mutate()
                    drawable.colorFilter = LightingColorFilter(Color.BLACK, attrColor)
                }
            }
            title = mViewModel.dashboardName
            setTitleTypeface(FontManager.getFont(this.context, FontManager.Style.SemiBold))

            if (isComponentSearchEnabled) {
                setSearchView(this.context, menu)
            }
            // setSearchView runs first because this reads toolBarSearchView. When search is
            // disabled, && stops before the read and both items are hidden.
            setMenuVisible(isComponentSearchEnabled && toolBarSearchView.isIconified)
            // An embedded split-screen tablet gets the expand icon. A tablet hosted elsewhere
            // keeps the back icon set above, and phones set the back icon again.
            if (isTablet) {
                if (displayMode == DisplayMode.SPLIT_SCREEN && activity !is VocComponentsListActivity)
                    navigationIcon = getIconFromAttribute(R.attr.componentListExpandIcon)
            } else {
                navigationIcon = getIconFromAttribute(R.attr.toolbarBackIcon)
            }
            setNavigationOnClickListener {
                setToolbarMenuItemsNavigationClick(it)
            }
            setOnMenuItemClickListener {
                setToolbarMenuItemsMenuClick(it)
            }
        }
    }

    private fun setToolbarMenuItemsNavigationClick(it: View?) {
        // In an embedded split-screen tablet, the button flips isExpanded, asks the handler to
        // resize and rebinds all cards. Otherwise it leaves the screen, resetting the view cache
        // first on phones and clearing the activity's view models.
        WeakReference(this@VocComponentsListFragment).get()?.let {
            it.context?.let { context ->
                if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN && activity !is VocComponentsListActivity) {
                    isExpanded = !isExpanded
                    handler?.onResizeClicked()
                    mChartRecyclerAdaptor.notifyDataSetChanged()
                } else {
                    if (DeviceDisplayType.isMobile(context)) AnalyticsController.getInstance().resetViewCache()
                    activity?.viewModelStore?.clear()
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Only the summary item has behaviour; when offline it shows an alert instead. The click is
     * reported as consumed for every item.
     */
    private fun setToolbarMenuItemsMenuClick(item: MenuItem): Boolean {
        if (WeakReference(this@VocComponentsListFragment).get() != null) {
            when (item.itemId) {
                R.id.component_refresh -> {}
                R.id.component_search -> {}
                R.id.component_view_summary -> {
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ViewSummary)
                    if (isNetworkAvailable) {
                        openVOCDashboardSummary()
                    }
                    else {
                        showAlert(requireActivity(), getString(R.string.zcrma_no_network), getString(R.string.zcrma_unable_to_connect_try_again_later))
                    }
                }
            }
        }
        return true
    }

    /**
     * Starts three collectors that run only while the view is at least STARTED and collect again
     * after each restart. They cover dashboard components, single-component updates and the
     * summary dialog.
     */
    private fun setViewModelObservers() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.componentMetaResponse.collect { response ->
                    if (response is Response.Success) {
                        onDashboardGetSuccess(response.data)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.componentUpdates.collect { componentId ->
                    val position = (mViewModel.componentMetaResponse.value as? Response.Success)?.data?.mapIds()?.indexOf(componentId) ?: -1
                    // A position of -1 means there is no Success yet or the id is not in the list.
                    // The id is then queued for checkForMissedOutUpdates, which runs after each
                    // grid layout.
                    if (position != -1) {
                        notifyChangeToAdapter(componentId, position)
                    } else {
                        mViewModel.componentIds.add(componentId)
                    }
                }
            }
        }
        // The builders and the dialog variables are created once and shared across all summary
        // emissions, so a new summary closes the previous dialog before showing its own.
        val context = requireContext()
        val loadingDialogBuilder = ZCRMAnalyticsAlertDialogBuilder(context)
        val summaryDialogBuilder = ZCRMAnalyticsAlertDialogBuilder(context)
        var loadingDialog: AlertDialog? = null
        var summaryDialog: AlertDialog? = null
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.summaryResponse.collect { response ->
                    if (response is Response.Success) {
                        loadingDialog?.dismiss()
                        summaryDialog?.dismiss()
                        // Inflated from the fragment's context for each emission, so the email and
                        // criteria rows start empty.
                        val popupViewBinding = ViewSummaryBinding.inflate(LayoutInflater.from(context))
                        setDashboardSummary(popupViewBinding, response.data)
                        summaryDialog = summaryDialogBuilder.setView(popupViewBinding.root).show()
                        // A closed summary is dropped, so a restart does not show it again unasked
                        // and the next tap fetches it anew.
                        summaryDialog?.setOnDismissListener { mViewModel.updateEmptySummaryResponse() }
                    }
                }
            }
        }
    }

    /**
     * True only for a phone in landscape with exactly one component.
     */
    private fun shouldShowInSingleColumnForMobile(componentMeta: List<VOCMergedComponentMeta>) =
        DeviceDisplayType.isMobileLandscape(binding.root.context) && componentMeta.size == 1

    /**
     * True for a tablet with fewer than three components while the grid has more than one column.
     */
    private fun shouldShowInSingleColumnForTablet(componentMeta: List<VOCMergedComponentMeta>) =
        isTablet && componentMeta.size < 3 && layoutManager.spanCount > 1

    /**
     * Two columns need more than 4 components, and one column needs more than 2 plus a selected
     * dashboard. Example: span 2 with 5 components shows search and span 2 with 4 does not; span 1
     * with 3 components and a real id shows it.
     */
    private fun shouldShowSearch(componentSize: Int): Boolean {
        return isComponentSearchEnabled && ((layoutManager.spanCount == 2 && componentSize > 4) || (layoutManager.spanCount == 1 && componentSize > 2 && mViewModel.dashboardId != -555L))
    }

    /**
     * Replaces the list with the no-result page. The header text is set only while a context is
     * attached.
     */
    private fun showNoResultErrorAsTitle() {
        binding.noResultLayout.root.visibility = View.VISIBLE
        binding.componentsSwipeRefreshView.visibility = View.GONE
        context?.let {
            binding.searchResultsView.visibility = View.VISIBLE
            binding.searchResultsView.text = getString(R.string.zcrma_no_matching_results)
        }
    }
    /**
     * Switches between the cards and the error container; exactly one of them is visible
     * afterwards.
     */
    fun toggleContentLayout(visible: Boolean) {
        if (visible) {
            binding.componentsContentView.visibility = View.VISIBLE
            binding.componentsErrorContentView.visibility = View.GONE
        } else {
            binding.componentsContentView.visibility = View.GONE
            binding.componentsErrorContentView.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the message template with the calls channel name. The page offers no refresh, as do
     * the other configuration errors below.
     */
    private fun updateContentUIAsCallConfigurationError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, context.getString(R.string.zcrma_channel_dependency_not_available, context.getString(
            R.string.zcrma_calls)), false)
    }

    private fun updateContentUIAsCompetitorConfigurationError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, context.getString(R.string.zcrma_feature_dependency_not_available, context.getString(
            R.string.zcrma_competitors)), false)
    }

    private fun updateContentUIAsCrossSellConfigurationError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, context.getString(R.string.zcrma_feature_dependency_not_available, context.getString(
            R.string.zcrma_recommendation)), false)
    }

    /**
     * The configure, missing and forecast errors pass resource ids with no header.
     */
    private fun updateContentUIAsDashboardConfigureError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, null, R.string.zcrma_voc_dashboard_configure_error, false)
    }

    private fun updateContentUIAsDashboardMissing(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, null, R.string.zcrma_dashboard_seems_to_be_deleted, false)
    }

    /**
     * Hides the menu, empties the adapter and shows noComponentsErrorView with the activity's
     * no-content message, while the list and the error container stay hidden.
     */
    private fun updateContentUIAsEmptyDashboard() {
        setMenuVisible(false)
        mChartRecyclerAdaptor.clearData()
        binding.componentsRecyclerView.visibility = View.INVISIBLE
        binding.chooseDashboardView.visibility = View.GONE
        binding.componentsContentView.visibility = View.GONE
        binding.noComponentsErrorView.visibility = View.VISIBLE
        binding.noComponentsErrorView.message = ZCRMAnalyticsActivity.VOC_DASHBOARDS_LIST_ACTIVITY.getNoContentErrorMessage(binding.root.context)
    }

    private fun updateContentUIAsForecastCompletedOrDeletedError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, null, R.string.zcrma_dashboard_forecast_completed_deleted_error, false)
    }

    private fun updateContentUIAsForecastConfigurationError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, null, R.string.zcrma_dashboard_forecast_not_configured, false)
    }

    /**
     * Offers refresh by default and sets mIsNoNetworkPageShown, so onNetworkAvailable reloads the
     * dashboard when the connection returns.
     */
    internal fun updateContentUIAsNetworkIssue(context: Context,isRefreshRequired:Boolean = true) {
        binding.chooseDashboardView.visibility = View.GONE
        mIsNoNetworkPageShown = true
        updateCommonContents(context, R.attr.networkErrorViewIcon, R.string.zcrma_oops, R.string.zcrma_unable_to_connect_try_again_later, isRefreshRequired)
    }

    /**
     * Uses the generic associated-module message without a feature name.
     */
    private fun updateContentUIAsNoPermissionConfigurationError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, context.getString(R.string.zcrma_associated_module_unavailable_message), false)
    }

    private fun updateContentUIAsSegmentationConfigurationError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, context.getString(R.string.zcrma_feature_dependency_not_available, context.getString(R.string.zcrma_segmentation)), false)
    }

    private fun updateContentUIAsSurveyConfigurationError(context: Context) {
        updateCommonContents(context, R.attr.commonErrorIcon, context.getString(R.string.zcrma_channel_dependency_not_available, context.getString(R.string.zcrma_zoho_survey)), false)
    }

    /**
     * Gives the adapter the components together with the last known per-component error codes,
     * then reapplies any non-empty search word to the new data.
     */
    private fun updateContentUIWithData(componentMeta: List<VOCMergedComponentMeta>) {
        mChartRecyclerAdaptor.setData(componentMeta, mViewModel.lastErrorCodes)
        mChartRecyclerAdaptor.refresh()
        // With more than one column, column assignments are invalidated a second later on the main
        // thread, so the staggered grid reassigns the cards to columns.
        if (layoutManager.spanCount > 1) {
            mHandler.postDelayed(
                {
                    runOnMain {
                        layoutManager.invalidateSpanAssignments()
                    }
                },
                1000
            )
        }
        mSearchWord?.let {
            if (it.isNotEmpty()) {
                showResult(it)
            }
        }
    }

    /**
     * An empty component list shows the empty-dashboard page instead of an empty grid.
     */
    private fun updateUIOnDashboardSuccess(componentMeta: List<VOCMergedComponentMeta>) {
        mProgressBar.visibility = View.GONE
        if (componentMeta.isEmpty()) {
            updateContentUIAsEmptyDashboard()
        } else {
            updateContentUIWithData(componentMeta)
        }
    }

    /**
     * Does nothing when the host activity is not a ZCRMAScreenAction.
     */
    override fun back() {
        (activity as? ZCRMAScreenAction)?.back()
    }

    /**
     * Collapses the search item only when search is enabled and currently expanded.
     */
    internal fun collapseActionView() {
        if (isComponentSearchEnabled) if (!toolBarSearchView.isIconified) binding.componentsToolbar.menu.findItem(R.id.component_search)?.collapseActionView()
    }

    override val analyticsActivity: ZCRMAnalyticsActivity get() {
        return ZCRMAnalyticsActivity.VOC_COMPONENT_LIST_ACTIVITY
    }

    /**
     * Null while no dashboard is chosen (-555L). Otherwise it wraps the current id and name.
     */
    internal fun getSelectedDashboard(): ZCRMDashboardLite? {
        return  if(mViewModel.dashboardId == -555L)
            null
        else
            ZCRMDashboardLite(mViewModel.dashboardId, mViewModel.dashboardName,false)
    }



    /**
     * Marks the error state cleared only when the dialog is dismissed.
     */
    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        alertDialog.dialog.setOnDismissListener {
            errorState.isCleared = true
        }
        alertDialog.show(requireActivity(), analyticsActivity)
    }

    /**
     * Maps an error to its page, dialog or callback. Type checks come first for
     * InvalidDashboardID, GeneralException and APIRequestFailure, then equality against single
     * exception objects, then the raw exception code in the else branch. analyticsException must
     * not be null.
     */
    override fun handleDefaultError(errorState: ErrorState) {
        val instance = ZCRMAnalyticsSDK.getInstance()
        val analyticsException = errorState.analyticsException!!
        when {
            // Resets the id to -555L and removes the stored dashboard info. The standalone list
            // activity finishes with isDashboardDeleted=true in an OK result; when embedded, the
            // handler is told and the choose-dashboard prompt appears.
            analyticsException is ZCRMAnalyticsException.InvalidDashboardID -> {
                mViewModel.dashboardId = -555L
                handleInvalidDashboardId(requireContext())
                mViewModel.deleteDashboardInfo()
                if (activity is VocComponentsListActivity) {
                    val intent = Intent()
                    intent.putExtra("isDashboardDeleted", true)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }else {
                    handler?.onInvalidDashboardId()
                    binding.chooseDashboardView.visibility = View.VISIBLE
                }
            }

            // Logs the underlying exception, or a placeholder when there is none, and alerts. The
            // state is cleared on the alert's callback.
            analyticsException is ZCRMAnalyticsException.GeneralException -> {
                AnalyticsLogger.handleNonFatalException(errorState.exception ?: ZCRMException("SOMETHING_WENT_WRONG", "SOMETHING_WENT_WRONG"))
                showAlert(requireContext(), getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) { errorState.isCleared = true }
            }

            analyticsException == ZCRMAnalyticsException.NoNetworkOnRefresh -> {
                showAlert(requireActivity(), getString(R.string.zcrma_no_network), getString(R.string.zcrma_unable_to_connect_try_again_later)) { errorState.isCleared = true }
            }

            // Rewrites the error and handles it again. Example: a failure during a swipe refresh
            // (mIsRefreshing true) becomes NoNetworkOnRefresh and an alert, while an initial load
            // becomes NoNetwork and the full network page.
            analyticsException is ZCRMAnalyticsException.APIRequestFailure -> {
                errorState.analyticsException = if (!mIsRefreshing) {
                    ZCRMAnalyticsException.NoNetwork
                } else {
                    ZCRMAnalyticsException.NoNetworkOnRefresh
                }
                handleDefaultError(errorState)
            }

            // NoContent shows the same empty page as an empty component list.
            analyticsException == ZCRMAnalyticsException.NoContent -> updateContentUIAsEmptyDashboard()

            // The configuration-specific VoC errors below each show an inline error page, and only
            // while a context is attached.
            analyticsException == ZCRMAnalyticsException.VoCDashboardForecastNotConfigured -> context?.let { context ->
                updateContentUIAsForecastConfigurationError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocDashboardForecastDeletedOrCompleted -> context?.let { context ->
                updateContentUIAsForecastCompletedOrDeletedError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocDashboardConfigureError -> context?.let { context ->
                updateContentUIAsDashboardConfigureError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocCompetitorDashboardNotConfigured -> context?.let { context ->
                updateContentUIAsCompetitorConfigurationError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocSurveysDashboardNotConfigured -> context?.let { context ->
                updateContentUIAsSurveyConfigurationError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocCrossSellDashboardNotConfigured -> context?.let { context ->
                updateContentUIAsCrossSellConfigurationError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocCallDashboardNotConfigured -> context?.let { context ->
                updateContentUIAsCallConfigurationError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocSegmentationDashboardNotConfigured -> context?.let { context ->
                updateContentUIAsSegmentationConfigurationError(context)
            }

            analyticsException == ZCRMAnalyticsException.VocNoPermissionDependantModule -> context?.let { context ->
                updateContentUIAsNoPermissionConfigurationError(context)
            }

            // Swaps componentsContentView out of contentLayout for a NetworkErrorView. The view's
            // retry only marks the state cleared, and the reload comes from onNetworkAvailable.
            analyticsException == ZCRMAnalyticsException.NoNetwork -> {
                requireContext().getContextThemeWrapper().let { context ->
                    val view = NetworkErrorView(context) {
                        errorState.isCleared = true
                    }
                    view.id = View.generateViewId()
                    binding.contentLayout.run {
                        removeView(binding.componentsContentView)
                        addView(view)
                    }
                    // 0x0 size with top and bottom constraints plus MATCH_CONSTRAINT width makes
                    // the view fill the area below the toolbar down to the parent's bottom.
                    view.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                    val set = ConstraintSet()
                    set.clone(binding.contentLayout)
                    set.connect(view.id,ConstraintSet.TOP,binding.componentsToolbar.id,ConstraintSet.BOTTOM)
                    set.connect(view.id,ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM)
                    set.constrainWidth(view.id,ConstraintSet.MATCH_CONSTRAINT)
                    set.applyTo(binding.contentLayout)
                    networkErrorView = view
                    mIsNoNetworkPageShown = true
                }
            }
            else -> {
                // Used for errors that match no case above, keyed on the raw exception code. Each
                // handled code returns at once, so the final generic toast only covers unknown
                // codes.
                when (errorState.exception?.code) {
                    "NO_CRM_ACCOUNT",
                    "SANDBOX_DISABLED" -> {
                        showAlert(requireContext(), getString(R.string.zcrma_login_failed), getString(R.string.zcrma_unable_to_access_contact_admin)){ errorState.isCleared = true }
                        return
                    }
                    "INVALID_ID" -> {
                        AnalyticsLogger.handleNonFatalException(errorState.exception ?: ZCRMException("SOMETHING_WENT_WRONG", "SOMETHING_WENT_WRONG"))
                        showAlert(requireContext(), getString(R.string.zcrma_something_went_wrong), getString(R.string.zcrma_please_try_again_after_sometime)) { errorState.isCleared = true }
                        return
                    }
                    "API Request Failed" -> {
                        showAlert(requireActivity(), getString(R.string.zcrma_no_network), getString(R.string.zcrma_unable_to_connect_try_again_later)){
                            errorState.isCleared = true
                        }
                        // Besides the alert, this marks a refresh in progress and blocks card
                        // taps. Taps come back in onResume or on the next successful load.
                        mIsRefreshing = true
                        mIsClickable = false
                        return
                    }
                    "INVALID_TOKEN" -> {
                        activity?.let {
                            handleSessionExpired(it) { errorState.isCleared = true }
                        }
                        return
                    }
                    "RESOURCE_NOT_FOUND" -> {
                        updateContentUIAsDashboardMissing(requireContext())
                        return
                    }
                    "NO_NETWORK_AVAILABLE" -> {
                        // Same rewrite as APIRequestFailure. The recursive call reaches the
                        // NoNetwork or NoNetworkOnRefresh branch.
                        errorState.analyticsException = if (!mIsRefreshing) {
                            ZCRMAnalyticsException.NoNetwork
                        } else {
                            ZCRMAnalyticsException.NoNetworkOnRefresh
                        }
                        handleDefaultError(errorState)
                        return
                    }

                    "FEATURE_NOT_ENABLED",
                    "FEATURE_DISABLED",
                    "FEATURE_NOT_SUPPORTED",
                    "NOT_SUPPORTED_FEATURE",
                    "INITIALIZATION_ERROR",
                    "NO_PERMISSION" -> {
                        // Feature, permission and initialization codes are forwarded to the
                        // handler as full-screen errors. Without a handler nothing is shown.
                        handler?.onErrorCode(errorState.analyticsException!!, true, null)
                        return
                    }

                    else ->{
                        // Unknown codes are logged, shown as a short toast and cleared
                        // immediately.
                        AnalyticsLogger.handleNonFatalException(errorState.exception ?: ZCRMException("SOMETHING_WENT_WRONG", "SOMETHING_WENT_WRONG"))
                        Toast.makeText(context, getString(R.string.zcrma_something_went_wrong), Toast.LENGTH_SHORT).show()
                        errorState.isCleared = true
                    }
                }
            }
        }

    }

    /**
     * The handler receives the layout only when one is set and the state carries a raw exception;
     * NoContent is used when there is no analytics exception. Otherwise the layout is shown inline
     * and only the search item is hidden.
     */
    override fun handleLayoutError(layout: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
        if (handler != null && errorState.exception != null) {
            handler?.onErrorCode(errorState.analyticsException ?: ZCRMAnalyticsException.NoContent, layout.isFullScreen, layout.view)
        } else {
            val errorContent = layout.view
            toggleContentLayout(false)
            binding.componentsToolbar.menu.findItem(R.id.component_search)?.isVisible = false
            binding.componentsErrorContentView.removeAllViews()
            binding.componentsErrorContentView.addView(errorContent)
            binding.componentsErrorContentView.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true (consumed) when it collapses an open search. Otherwise the caller handles back.
     */
    internal fun handleOnBackPressed(): Boolean {
        return if (isComponentSearchEnabled && !toolBarSearchView.isIconified) {
            binding.componentsToolbar.collapseActionView()
            true
        } else {
            false
        }
    }

    /**
     * Only permission, feature and free-edition exceptions are forwarded, as non-full-screen. Any
     * other passive error is ignored here.
     */
    override fun handlePassiveError(errorState: ErrorState) {
        if (errorState.analyticsException == ZCRMAnalyticsException.NoPermission || errorState.analyticsException == ZCRMAnalyticsException.NoPermissionVoC || errorState.analyticsException == ZCRMAnalyticsException.NoPermissionDashboards || errorState.analyticsException == ZCRMAnalyticsException.FeatureNotSupported || errorState.analyticsException == ZCRMAnalyticsException.FeatureDisabled || errorState.analyticsException == ZCRMAnalyticsException.FeatureNotEnabled || errorState.analyticsException == ZCRMAnalyticsException.FreeEdition) {
            handler?.onErrorCode(errorState.analyticsException ?: ZCRMAnalyticsException.NoContent, false, null)
        }
    }

    /**
     * Shows a long toast and clears the state at once.
     */
    override fun handleToastError(message: String, errorState: ErrorState) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        errorState.isCleared = true
    }

    /**
     * Opens the detail screen for a single chart, or the chart list for a multi-chart card. Taps
     * stay disabled until onResume or the next successful load, and also when no context is
     * attached.
     */
    override fun onClick(
        view: View,
        position: Int,
        dashboardId: Long,
        componentId: Long,
        isMultiChart: Boolean
    ) {
        // Ignores further taps while a previous one is still opening.
        if(!mIsClickable)
            return
        mIsClickable = false
        context?.run{
            if (!isMultiChart) {
                if(!isSearchViewIconified)
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentOpenedFromSearch)
                Intent(this, VocDetailedComponent::class.java).apply {
                    // The card is started from the fragment's context rather than an activity,
                    // with FLAG_ACTIVITY_NEW_TASK.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The id is written to the themePref preferences, where onResume finds the
                    // same card after returning from the detail page.
                    requireContext().getSharedPreferences("themePref", Context.MODE_PRIVATE).edit()
                        .putLong("currentVocComponentID", componentId).apply()
                    putExtras(VocDetailedComponent.getIntentBundle(VocDetailedComponent.IntentData(componentId, 0, module)))
                    ContextCompat.startActivity(this@run, this, null)
                    activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                }
            } else {
                // A multi-chart card passes its id under MULTI_CHART_ID, along with the module,
                // and slides up from the bottom.
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ShowMoreClicked)
                val intent = Intent(this, ChartListFragment::class.java)
                val bundle = Bundle()
                bundle.putSerializable(MULTI_CHART_ID, componentId)
                bundle.putSerializable("module",  module)
                intent.putExtras(bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextCompat.startActivity(this@run, intent, null)
                activity?.overridePendingTransition(R.anim.slide_from_bottom, R.anim.no_animation)
            }
        }
    }

    /**
     * Restores isExpanded and the search word, then inflates through the theme-cloned inflater.
     * Without an initialized SDK it returns an empty placeholder view with a generated id.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        savedInstanceState?.let { bundle ->
            isExpanded = bundle.getBoolean("isExpanded")
            mSearchWord = bundle.getString("searchWord")
        }
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext())))
        super.onCreateView(themedInflater, container, savedInstanceState)
        return if (!ZCRMAnalyticsSDK.isInitialized()) {
            View(context).apply { id = View.generateViewId() }
        } else {
            try {
                ZCRMAnalyticsUIUtils.getInstance()
                // The module comes from the arguments first, then from saved state. When both are
                // missing, a NullPointerException is thrown on purpose so the catch below takes
                // over.
                module = (
                    arguments?.getSerializable("module") as Module?
                        ?: savedInstanceState?.getSerializable("module") as Module?
                        ?: throw (NullPointerException())
                )
            } catch (e: NullPointerException) {
                // Without a module, the failure is logged, a toast is shown, the fragment is
                // removed and the activity finished, and no view is returned.
                AnalyticsLogger.handleNonFatalException(e)
                Toast.makeText(requireContext().applicationContext, R.string.zcrma_something_went_wrong, Toast.LENGTH_LONG).show()
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
                activity?.finish()
                return null
            } catch (e: SDKInitializationException) {
                // On an SDK initialization failure, the fragment is removed, allowing state loss,
                // and setup continues with the bound root.
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            }
            // The network status bar is attached only on phones or inside
            // VocComponentsListActivity, and only when the UI config asks for it.
            if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar() &&
                (DeviceDisplayType.isMobile(requireContext()) || activity is VocComponentsListActivity)
            ) {
                setNetworkPromptViewTo(binding.componentsRootLayout)
            }
            binding.chooseDashboardTextView.text = getString(R.string.zcrma_choose_component_from_left, getString(R.string.zcrma_dashboards))
            binding.root
        }
    }

    /**
     * Cleanup runs only when the host activity is finishing, not on a configuration change. Any
     * failure is logged and super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            val activity = context as? AppCompatActivity
            // The context is cast to AppCompatActivity, so a context of another type skips
            // cleanup.
            if (activity != null && activity.isFinishing) {
                runnable?.let { mHandler.removeCallbacks(it) }
                AnalyticsController.getInstance().resetAllZChartCache()
                mChartRecyclerAdaptor.clearData()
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

    override fun onErrorChartRetryTriggered(componentMeta: VOCMergedComponentMeta) {
        mViewModel.getComponentOnRetry(binding.root.context, componentMeta, true)
    }

    /**
     * Recomputes the search width and, on split-screen tablets, the columns. It then refreshes the
     * menu and the expand or collapse icon.
     */
    internal fun onExpandCollapseAnimationCompleted() {
        if (isComponentSearchEnabled) addPreDrawListenerForSearchView()
        if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
            // In tablet portrait expansion decides the columns, and fewer than three components
            // force one column afterwards in any orientation.
            if(DeviceDisplayType.isTabletPortrait(requireContext()))
                layoutManager.spanCount = if (isExpanded) 2 else 1
            val componentCount = (mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size
            if (componentCount != null && componentCount < 3 && layoutManager.spanCount > 1)
                layoutManager.spanCount = 1
        }
        invalidateOptionsMenu((mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size ?: 0)

        binding.componentsToolbar.navigationIcon = if (isExpanded) getIconFromAttribute(R.attr.componentListCollapseIcon) else getIconFromAttribute(R.attr.componentListExpandIcon)

        // When a filter result is held, the adapter's currentViewList is cleared and every
        // position is rebound.
        if(!mViewModel.queriedComponentIds.isNullOrEmpty()){
            mChartRecyclerAdaptor.currentViewList?.clear()
            mChartRecyclerAdaptor.componentMetas?.forEachIndexed { index, _ ->
                mChartRecyclerAdaptor.notifyItemChanged(index)
            }
        }
    }

    /**
     * Broadcasts NETWORK_CONNECTED locally. The dashboard is reloaded on the UI thread only if a
     * no-network page was shown and a dashboard is selected.
     */
    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("NETWORK_CONNECTED"))
        }
        if (mIsNoNetworkPageShown && mViewModel.dashboardId != -555L){
            activity?.runOnUiThread {
                removeNetworkErrorView()
                toggleContentLayout(true)
                mViewModel.getDashboard(false)
                mIsNoNetworkPageShown = false
            }
        }
    }

    override fun onNetworkErrorChartIntercepted(dashboardId: Long, componentId: Long) {}

    override fun onPause() {
        super.onPause()
        onScreenChange(ZCRMAnalyticsScreen.VocComponentsScreen(ScreenEvent.SCREEN_OUT))
    }

    /**
     * Logs the screen-in event and re-enables taps. After the detail page reports a change, it
     * rebinds the last opened card and scrolls to it. The change flag is always reset at the end.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onResume() {
        super.onResume()
        onScreenChange(ZCRMAnalyticsScreen.VocComponentsScreen(ScreenEvent.SCREEN_IN))
        mIsClickable = true
        val userPrefs = requireContext().getSharedPreferences("themePref", Context.MODE_PRIVATE)
        if (CommonDataInteractor.DetailPage.isComponentChanged) {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentCardChangeFilter)
            (mViewModel.componentMetaResponse.value as? Response.Success)?.data?.let { componentMetas ->
                val lastClickedComponentId = userPrefs.getLong("currentVocComponentID", 0)
                // The card is looked up by the id stored in onClick, which defaults to 0 when
                // nothing was stored.
                val result = componentMetas.findWithIndex { it.parentMeta.id == lastClickedComponentId }
                result.data?.parentMeta?.let { parentMeta ->
                    val componentId = parentMeta.id
                    // An empty vocIdsVsCharts is treated as the dependent module being
                    // unavailable, which shows that configuration error instead of rebinding.
                    if(CommonDataInteractor.vocIdsVsCharts.isEmpty()){
                        handleError(ErrorState(null, ZCRMAnalyticsException.NoPermissionDependantModule))
                    }
                    else if (CommonDataInteractor.vocIdsVsCharts[componentId] != null) {
                        // The card is rebound only when a chart exists for its id and the card is
                        // still in the adapter's list.
                        mChartRecyclerAdaptor.currentViewList.remove(componentId)
                        val position = mChartRecyclerAdaptor.componentMetas.findWithIndex { it.parentMeta.id == componentId }.index
                        if(position != -1)
                            mChartRecyclerAdaptor.notifyItemChanged(position)
                    }
                }
                // The list scrolls to the card found in the loaded data, even when the rebind was
                // skipped.
                binding.componentsRecyclerView.scrollToPosition(result.index)
            }
        }
        CommonDataInteractor.DetailPage.isComponentChanged = false
    }

    /**
     * isExpanded, module and searchWord are the keys onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isExpanded", isExpanded)
        outState.putParcelable("ComponentRecyclerViewState",binding.componentsRecyclerView.layoutManager?.onSaveInstanceState())
        outState.putSerializable("module", module)
        outState.putString("searchWord", mSearchWord)
        super.onSaveInstanceState(outState)
    }

    /**
     * Order matters: the view model needs the module from onCreateView, the toolbar and menu need
     * the adapter and layout manager, and observers are attached before the fetch starts. On split
     * tablets with no dashboard chosen, only the choose-dashboard prompt is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.run {
            initializeViewModel(this, savedInstanceState)
            createAndAttachUI()
            initializeToolbar()
            setViewModelObservers()
            renderUI()
            if (isTablet && displayMode == DisplayMode.SPLIT_SCREEN) {
                binding.chooseDashboardView.visibility = View.GONE
                if (mViewModel.dashboardId == -555L) {
                    binding.componentsToolbar.visibility = View.INVISIBLE
                    binding.componentsRecyclerView.visibility = View.INVISIBLE
                    binding.componentsToolbar.title = ""
                    binding.chooseDashboardView.visibility = View.VISIBLE
                }
            }
            if (isComponentSearchEnabled) addPreDrawListenerForSearchView()
            invalidateOptionsMenu(0)
            // Data is read from cache when the config says not to fetch components from the server
            // while online, or when offline. Example: fetch enabled and online gives false, so the
            // server is used.
            val shouldGetDataFromCache: Boolean = !ZCRMAnalyticsSDK.getInstance().mConfigs.shouldFetchMetaComponentsFromServerWhenOnline() || !CommonUtils.isNetworkAvailable(context)
            // Tablets always fetch. Phones fetch only when the view model holds no response yet,
            // so a recreated view reuses the data it already has.
            if(DeviceDisplayType.isTablet(requireContext())) getDashboards(shouldGetDataFromCache)
            else if (mViewModel.componentMetaResponse.value == null) getDashboards(shouldGetDataFromCache)
            // After recreation the expanded layout is applied again, and the chooser shows if
            // nothing has loaded.
            savedInstanceState?.let {
                isExpanded = savedInstanceState.getBoolean("isExpanded")
                if (context != null && isTablet && displayMode == DisplayMode.SPLIT_SCREEN && isExpanded) {
                    onExpandCollapseAnimationCompleted()
                }
                binding.chooseDashboardView.visibility = if (mViewModel.componentMetaResponse.value == null) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Any refresh started through the screen action counts as a user refresh.
     */
    override fun refresh() {
        refresh(true)
    }

    /**
     * Resets request and search state, then either recomputes or reloads the dashboard. Taps stay
     * disabled until the next successful load; offline, only the toolbar is redrawn.
     */
    internal fun refresh(isRefreshing: Boolean) {
        // The search is collapsed first, because its collapse listener clears the filter before
        // the data is replaced.
        binding.componentsToolbar.menu?.findItem(R.id.component_search)?.collapseActionView()
        mIsRefreshing = isRefreshing
        binding.componentsToolbar.invalidate()
        val progressBar = WeakReference(mProgressBar)
        val swipeRefresh = WeakReference(binding.componentsSwipeRefreshView)
        val weakRef = WeakReference(this@VocComponentsListFragment)
        progressBar.get()?.visibility = View.GONE
        // The pending component requests, the filtered ids, the component statuses and the shared
        // CommonDataInteractor data are all cleared before the reload.
        mViewModel.clearRequestQueue()
        mViewModel.queriedComponentIds?.clear()
        mViewModel.componentStatus.clear()
        CommonDataInteractor.clearData()
        weakRef.get()?.mIsClickable = false
        if(CommonUtils.isNetworkAvailable(context)){
            mViewModel.lastErrorCodes =  hashMapOf()
            hideErrorViews()
            // The recompute branch keeps the cards and hides the swipe container behind the
            // spinner.
            if (mIsFromRecompute) {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.DashboardRecompute)
                swipeRefresh.get()?.visibility = View.GONE
                progressBar.get()?.visibility = View.VISIBLE
                refreshZCRMDashboard()
                // Only here does the list keep its cards; a scroll pending on the emptied list below
                // left the grid's spans holding the removed cards, and the reloaded ones were never laid out.
                binding.componentsRecyclerView.scrollToPosition(0)
            } else {
                AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.DashboardRefresh)
                swipeRefresh.get()?.isRefreshing = false
                // The reload branch empties the adapter, hides the list, shows the spinner and
                // fetches from the server, skipping the fetch when no dashboard is chosen.
                mChartRecyclerAdaptor.clearData()
                binding.componentsRecyclerView.visibility = View.INVISIBLE
                progressBar.get()?.visibility = View.VISIBLE
                // This branch sets mIsRefreshing to true whatever the argument was, so query
                // changes do not filter until the load succeeds.
                mIsRefreshing = true
                if(mViewModel.dashboardId != -555L)
                    mViewModel.getDashboard(false)
            }
        }else{
            binding.componentsToolbar.invalidate()
        }
    }

    /**
     * Applies the page theme: background and title bar colors, the content background from the
     * titleBarColor attribute, and the regular font for the results header.
     */
    override fun renderUI() {
        super.renderUI()
        binding.run {
            root.setBackgroundColor(zPageTheme.backgroundColor)
            componentsToolbar.setBackgroundColor(zPageTheme.titleBarColor)
            context?.getContextThemeWrapper()?.let { componentsContentView.setBackgroundColor(it.getAttributeColor(R.attr.titleBarColor)) }
            searchResultsView.setTypeface(context?.let { it.getRegularTypeface() } )
        }
    }

    /**
     * Shows or hides the no-dashboards view with its refresh option, and hides the other error
     * views and the spinner. Showing it hides the menu, and hiding it recomputes the menu.
     */
    internal fun setEmptyDashboardErrorViewVisibility(visibility: Int,isRefreshRequired:Boolean = false) {
        binding.run {
            componentsErrorContentView.visibility = View.GONE
            noDashboardsErrorView.visibility = visibility
            noDashboardsErrorView.isRefreshRequired = isRefreshRequired
            chooseDashboardView.visibility = View.GONE
            progressBarViewStub.progressBar.visibility = View.GONE
            if(visibility == View.VISIBLE)
                setMenuVisible(false)
            else invalidateOptionsMenu((mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size ?: 0)
        }
    }

    /**
     * Keeps the view model's name in step, so later onDashboardGetSuccess and setToolbarMenuItems
     * use the same title.
     */
    internal fun setToolBarTitleView(title: String) {
        mViewModel.dashboardName = title
        binding.componentsToolbar.title = title
    }

    /**
     * Resets the view model, marks no dashboard (-555L) and shows only the choose-dashboard
     * prompt, clearing the cards, errors and network page.
     */
    internal fun showChooseDashboard() {
        mViewModel.dashboardId = -555L
        binding.chooseDashboardView.visibility = View.VISIBLE
        binding.componentsToolbar.visibility = View.INVISIBLE
        mChartRecyclerAdaptor.clearData()
        binding.componentsRecyclerView.visibility = View.GONE
        binding.componentsSwipeRefreshView.visibility = View.GONE
        mProgressBar.visibility = View.GONE
        mViewModel.reset()
        // An open search is collapsed only while mSearchWord is null.
        if (isComponentSearchEnabled && !toolBarSearchView.isIconified && mSearchWord == null) {
            binding.componentsToolbar.collapseActionView()
        }
        mChartRecyclerAdaptor.clearData()
        removeNetworkErrorView()
        hideErrorViews()
    }

    /**
     * A null word filters with an empty string. The callback goes to the adapter's filter and is
     * used for the scroll-to-top steps.
     */
    private fun showResult(searchWord: String?, onFilteringComplete: (() -> Unit)? = null) {
        mSearchWord = searchWord
        mChartRecyclerAdaptor.filter(searchWord ?: "", onFilteringComplete)
    }

    /**
     * Shows the results header above the filtered list.
     */
    private fun showSearchResultAsTitle() {
        binding.noResultLayout.root.visibility = View.GONE
        binding.componentsSwipeRefreshView.visibility = View.VISIBLE
        context?.let {
            binding.searchResultsView.visibility = View.VISIBLE
            binding.searchResultsView.text = getString(R.string.zcrma_search_results)
        }
    }

    /**
     * Switches the fragment to another dashboard, or to none with -555L. Error codes are always
     * reset and the last activity state always recorded, and a call with the same non-sentinel id
     * changes nothing else.
     */
    internal fun updateDashboard(id: Long, name: String?) {
        mViewModel.lastErrorCodes = hashMapOf()
        // A name change alone resets the shared view cache. The two branches below reset it again.
        if (mViewModel.dashboardName != name) AnalyticsController.getInstance().resetViewCache()
        when {
            // -555L clears the cards, hides the toolbar and menu, shows the chooser, collapses
            // search and removes the network page.
            id == -555L -> {
                mViewModel.reset()
                mViewModel.dashboardId = -555L
                binding.componentsRecyclerView.visibility = View.INVISIBLE
                mChartRecyclerAdaptor.clearData()
                binding.componentsRecyclerView.visibility = View.INVISIBLE
                binding.chooseDashboardView.visibility = View.VISIBLE
                setMenuVisible(false)
                binding.componentsToolbar.visibility = View.INVISIBLE
                if (isComponentSearchEnabled && !toolBarSearchView.isIconified) {
                    binding.componentsToolbar.collapseActionView()
                }
                removeNetworkErrorView()
                AnalyticsController.getInstance().resetViewCache()
                setLayoutsVisibility()
            }
            // A new id resets the view model and switches to the new dashboard. The span count is
            // recomputed only if the layout manager exists, because this can run before the view
            // is created.
            mViewModel.dashboardId != id -> {
                AnalyticsController.getInstance().resetViewCache()
                mViewModel.reset()
                mViewModel.dashboardId = id
                mViewModel.dashboardName = name ?: ""
                binding.componentsToolbar.title = name
                if (::layoutManager.isInitialized) {
                    layoutManager.spanCount = calculateSpanCount()
                    invalidateOptionsMenu((mViewModel.componentMetaResponse.value as? Response.Success)?.data?.size ?: 0)
                }
                toggleContentLayout(true)
                binding.componentsToolbar.visibility = View.VISIBLE
                binding.componentsRecyclerView.visibility = View.VISIBLE
                if (isComponentSearchEnabled && !toolBarSearchView.isIconified) {
                    binding.componentsToolbar.collapseActionView()
                }
                setLayoutsVisibility()
                // The new dashboard is requested with true, so cached data can be used first.
                mViewModel.getDashboard(true)
                removeNetworkErrorView()
            }
        }
        // Recorded on every call, including the -555L and same-id cases.
        PreferenceManager.getInstance(requireContext()).setLastActivityState(ZCRMAnalyticsActivity.VOC_COMPONENT_LIST_ACTIVITY)
    }
}
