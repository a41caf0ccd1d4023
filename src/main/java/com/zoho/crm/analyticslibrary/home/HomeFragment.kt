/*
 * Drives the analytics home screen: it loads the homepage list, shows the selected homepage's
 * components in a recycler list, and lets the user switch homepages from a popup dropdown, search
 * components, refresh or recompute, and open a component's detail page. Data arrives through
 * HomepageViewModel flows that attachObserver collects while the view is started, and through the
 * SDK's UI utils for host-driven search, filter and refresh requests. User actions write the
 * selection, search word and returned detail-page results into the ViewModel and then ask it to
 * fetch again. updateData rebinds the adaptor and all its callbacks each time components arrive.
 * When the SDK is not initialized, onCreateView returns an empty placeholder view and
 * onViewCreated and onResume return early.
 */
package com.zoho.crm.analyticslibrary.home

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.client.HomepageMeta
import com.zoho.crm.analyticslibrary.client.SearchState
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsCustomAssets
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsFeatureConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKUIConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsToolBar
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.databinding.DashboardToolbarBinding
import com.zoho.crm.analyticslibrary.databinding.HomepageFragmentBinding
import com.zoho.crm.analyticslibrary.home.adaptor.HomepageAdaptor
import com.zoho.crm.analyticslibrary.home.adaptor.OnItemClickListener
import com.zoho.crm.analyticslibrary.home.customviews.HomepageSelectorView
import com.zoho.crm.analyticslibrary.home.detailedCustomViewPage.DetailedCustomViewActivity
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMAExceptionDelegate
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.home.uiutils.HomePageDropDownMeasurer
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.preference.PreferenceManager
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.applyAnalyticsTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference

/**
 * Implements ZCRMBaseExceptionHandler so the exception delegate can place error layouts in
 * errorLayoutFrame, and ZCRMAScreenAction so back navigation can be forwarded to the host
 * activity. homeDashboardId is passed to the ViewModel as the deep-link homepage in onCreateView;
 * it is null when the fragment is built from a HomepageMeta.
 */
internal class HomeFragment(private val homeDashboardId: Long? = null) : ZCRMAnalyticsBaseFragment<HomepageViewModel, HomepageFragmentBinding>(
    R.attr.home), ZCRMBaseExceptionHandler, ZCRMAScreenAction {

    /**
     * initializeAndAttachUI copies this homepage's name and id into the ViewModel; onCreateView
     * then replaces that id with the stored last-selected id.
     */
    constructor(homepageMeta: HomepageMeta) : this() {
        mCurrentHomepage = homepageMeta
    }

    /**
     * Created in initializeAndAttachUI, so it is never created when the SDK was not ready;
     * onResume checks isInitialized before using it.
     */
    lateinit var mHomepageAdaptor: HomepageAdaptor

    private var mCurrentHomepage: HomepageMeta? = null

    /**
     * Assigned from the search item's action view in setSearchView; the filter callback checks
     * isInitialized before reading its query.
     */
    lateinit var toolBarSearchView: SearchView

    /**
     * Holds the HomeLayoutManager from attachLayoutManager; its span count is fixed when it is
     * created.
     */
    lateinit var layoutManager: StaggeredGridLayoutManager
    /**
     * Null until the dropdown is first opened; each opening builds a new window and replaces this
     * reference.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Target angle of the dropdown arrow, flipped between 0 and 180 degrees by
     * animateHomepageContainerFor.
     */
    private var homepageArrowRotation = 0f

    /**
     * Taken from the header view in getViewBinding, so it is ready before onViewCreated removes
     * toolbar children and swaps in the custom toolbar.
     */
    private lateinit var toolbarBinding: DashboardToolbarBinding

    /**
     * Custom toolbar from uiConfigs, set in onViewCreated; while it is null, every menu visibility
     * update made through it is skipped.
     */
    var analyticsToolBar: ZCRMAnalyticsToolBar? = null

    /**
     * Registered with this fragment as its handler in onCreateView; handleErrorState passes it
     * only errors that are not already marked handled.
     */
    private var exceptionDelegate = ZCRMAExceptionDelegate()

    /**
     * Width of dashboardsLayout, captured on its first pre-draw; it stays -1 until then.
     */
    private var mDashboardsMaxWidth: Int = -1

    /**
     * Set to false before a forced network reload, and to the current network availability on a
     * swipe or a refresh.
     */
    var mIsCache = true
    /**
     * Weak reference to this fragment, set in onCreateView and cleared in onDestroy; the view
     * helpers that go through it do nothing once it is null.
     */
    var homeFragmentRef: WeakReference<HomeFragment>? = null

    /**
     * True only while setSearchView re-expands the search item, so onQueryTextChange does not
     * filter during that restore; setSearchView filters explicitly afterwards.
     */
    var isSearchRestoring = false

    /**
     * Resolved once, on first use, from the binding, so it must not be read before onCreateView
     * has built the view.
     */
    internal val mProgressbar by lazy {
        binding.progressBarViewStub.progressBar
    }

    /**
     * Registered as a property initializer so that it exists before the fragment is created, as
     * the Activity Result API requires. On RESULT_OK it copies the edited component's details into
     * the ViewModel for onResume to apply. Missing ids become -111L, the same value onResume
     * treats as no pending change. Any other result code leaves the ViewModel untouched.
     */
    internal val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                mViewModel.componentId = data?.getLongExtra("componentId", -111L) ?: -111L
                mViewModel.resourceId = data?.getLongExtra("resourceId", -111L) ?: -111L
                mViewModel.componentName = data?.getStringExtra("componentName") ?: ""
                mViewModel.moduleApiName = data?.getStringExtra("moduleApiName") ?: ""
                mViewModel.resourceName = data?.getStringExtra("resourceName") ?: ""
                mViewModel.isAnalyticsComponent = data?.getBooleanExtra("isAnalyticsComponent", false) ?: false
            }
        }

    companion object {
        const val TAG = "HomepageFragment"
    }

    /**
     * Inflates through a themed clone of the inflater so that theme attributes in the layout
     * resolve against the analytics theme. The inflater must be non-null. The toolbar binding is
     * cached here for the toolbar edits made later.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): HomepageFragmentBinding {
        val binding = HomepageFragmentBinding.bind(
            inflater!!.cloneInContext(
                context?.getContextThemeWrapper()
            ).inflate(
                R.layout.homepage_fragment, container, false)
        )
        toolbarBinding = binding.headerView.binding

        return binding
    }

    /**
     * Scoped to this fragment, so the selection, search word and returned component details held
     * in the ViewModel outlive recreation of the view.
     */
    override fun getViewModel(): HomepageViewModel = ViewModelProvider(this)[HomepageViewModel::class.java]

    /**
     * Toggles the dropdown. A popup that is showing is dismissed, and its dismiss listener turns
     * the arrow back. Otherwise a fresh popup is built from the current homepages, the arrow
     * turns, the selected background is applied, and the popup is shown 5 dp below the selector
     * with TOP or END gravity.
     */
    val homepageSelectorOnClickListener = View.OnClickListener { view ->
        if (popupWindow == null) {
            createPopupWindow()
            animateHomepageContainerFor(true)
            popupWindow?.showAsDropDown(view, 0, CommonUtils.dpToPx(5), Gravity.TOP or Gravity.END)
        } else if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        } else {
            createPopupWindow()
            animateHomepageContainerFor(true)
            popupWindow?.showAsDropDown(view, 0, CommonUtils.dpToPx(5), Gravity.TOP or Gravity.END)
        }
    }

    /**
     * Flips the arrow from whatever angle it has now, so opening and dismissing must alternate to
     * keep the arrow in step: 0 becomes 180 on opening and goes back to 0 on dismissal. selected
     * only picks the background drawable.
     */
    private fun animateHomepageContainerFor(selected: Boolean) {
        homepageArrowRotation = if (binding.homepageSelector.getDropDownRotation() == 180f) 0f else 180f
        binding.homepageSelector.setDropDownAnimateRotation(homepageArrowRotation)
        if(selected) {
            binding.homepageSelector.background = ContextCompat.getDrawable(requireContext().getContextThemeWrapper(), R.drawable.homepage_selector_container_selected_background)
        } else {
            binding.homepageSelector.background = ContextCompat.getDrawable(
                requireContext()
                    .getContextThemeWrapper(), R.drawable.homepage_selector_container_background)
        }
    }

    /**
     * Uses one column in portrait and two in landscape, and always two on tablets; the anonymous
     * object only holds the changeable value. This manager replaces the LinearLayoutManager that
     * setUpRecyclerView sets, so it must run after it.
     */
    private fun attachLayoutManager() {
        binding.componentsRecyclerView.also {
            val spanCount = object {
                var value = if (DeviceDisplayType.isPortrait(requireContext())) {
                    1
                } else {
                    2
                }
            }
            if (isTablet) {
                spanCount.value = 2
            }
            layoutManager = HomeLayoutManager(spanCount.value)
            it.layoutManager = layoutManager
        }
    }

    /**
     * Returns null instead of throwing when the UI utils are not initialized, so the collectors
     * that depend on them end without collecting.
     */
    private fun uiUtilsOrNull() = try {
        ZCRMAnalyticsUIUtils.getInstance()
    } catch (e: SDKInitializationException) {
        null
    }

    /**
     * Starts one collector per flow, each active only while the view lifecycle is at least
     * STARTED. collectLatest cancels a handler still running when a newer value arrives. Null
     * values are skipped for homepage, component, search and company image responses; the table,
     * filter and refresh handlers receive every value.
     */
    private fun attachObserver() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mViewModel
                .homepageResponse
                .collectLatest(
                    { it?.let { response -> onHomepagesResponse(response) } }
                )
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mViewModel.homepageComponentsResponse
                .collectLatest(
                    { it?.let { response -> onComponentsResponse(response) } }
                )
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mViewModel.tableResponse.collectLatest(
                { onComponentChangeResponse(it) }
            )
        }

        // Host-driven search state; when the UI utils are not initialized the flow is null and
        // this collector ends at once.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            uiUtilsOrNull()?.home?.searchQuery?.collectLatest(
                { it?.let { state -> onSearchState(state) } }
            )
        }
        // A successful response loads the org image first; every non-null response, successful or
        // not, is then passed to UserNameResponseObserver.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            mViewModel.companyImageResponse.collectLatest(
                {
                    it?.let { response ->
                        if (response is Response.Success) loadOrgImage(response)
                        UserNameResponseObserver(this@HomeFragment)(response)
                    }
                }
            )
        }

        // The cast allows null, so a cleared filter still reaches HomepageMetaObserver.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            uiUtilsOrNull()?.home?.currentFilter?.collectLatest(
                { HomepageMetaObserver(this@HomeFragment)(it as HomepageMeta?) }
            )
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            uiUtilsOrNull()?.home?.refreshHome?.collectLatest(
                { RefreshObserver(this@HomeFragment)(it) }
            )
        }
    }

    /**
     * Copies the whole stream into memory in reads of up to 8192 bytes, writing only the bytes
     * each read returned; for example, 20000 bytes read in full chunks go as 8192, 8192 and 3616.
     * The stream is read to its end but not closed here.
     */
    internal fun convertInputStreamToByteArray(inputStream: InputStream): ByteArray {
        val bufferSize = 8192
        val buffer = ByteArray(bufferSize)
        val byteArrayOutputStream = ByteArrayOutputStream()

        var bytesRead: Int
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead)
        }

        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Rebuilds the whole dropdown each time it opens. It first resets the selector's text, font,
     * ellipsis and padding to match the current homepage, then adds one row per homepage in
     * homepagesVsId order. Padding is given in dp and converted with densityDpi/160; at 480 dpi,
     * 12 dp and 4 dp become 36 and 12 pixels.
     */
    internal fun createPopupWindow() {
        binding.homepageSelector.also {
            it.setHomepageText(mViewModel.mCurrentHomepageFilter)
            it.background = ContextCompat.getDrawable(
                requireContext()
                    .getContextThemeWrapper(), R.drawable.homepage_selector_container_background)
            it.setTypeFace(FontManager.getFont(requireContext().getContextThemeWrapper(), FontManager.Style.SemiBold))
            it.setDropDownVisibility(true)
            it.setTextEllipsizeAtEnd()
            // dp values converted to pixels with the system display density
            it.setTextPadding(
                (Resources.getSystem().displayMetrics.densityDpi / 160f * 12).roundToInt(),
                (4 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
            )
        }
        // The layout must be a ConstraintLayout whose first child is a ScrollView that wraps a
        // LinearLayout, or the casts below throw ClassCastException.
        val popupView = layoutInflater.cloneInContext(context?.getContextThemeWrapper())
            .inflate(R.layout.homepage_dropdown, null, false)
        val dropdownLayout = popupView as ConstraintLayout
        val scrollView =
            dropdownLayout.getChildAt(0) as ScrollView
        val linearLayout =
            scrollView.getChildAt(0) as LinearLayout

        // Every row gets the same text width, measured over all homepage names, so the rows line
        // up. The row whose id equals the current id is marked as selected.
        for ((index, homepage) in mViewModel.homepagesVsId.values.withIndex()) {
            HomepageSelectorView(binding.root.context.getContextThemeWrapper()).also {
                it.setTextWidth(
                    HomePageDropDownMeasurer.getWidth(
                        context = binding.root.context,
                        homepages = mViewModel.homepagesVsId.values.map { homepage -> homepage.name },
                        isTablet = isTablet,
                        isInLandscape = isInLandscape
                    )
                )
                it.setHomepageText(homepage.name)
                it.setTextPadding(
                    (Resources.getSystem().displayMetrics.densityDpi / 160f * 2).roundToInt(),
                    (2 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()
                )
                // Each row except the last shows a separator; with three homepages, rows 0 and 1
                // show one.
                if (index != (mViewModel.homepagesVsId.size - 1)) {
                    it.setItemSeparatorToVisible()
                }
                linearLayout.addView(it, index)
                val isSelected = homepage.id == mViewModel.mCurrentHomepageId
                it.setHomepageSelection(isSelected)
                // Tapping the homepage already shown does nothing and leaves the popup open.
                // Otherwise the choice is saved as the last selected dashboard, the selector text
                // and padding are updated, and the list is hidden until new components arrive. The
                // ViewModel's id, name and component count are reset, and then the new homepage's
                // components are fetched.
                it.setOnClickListener { _ ->
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.HomepageSelection)
                    if (mViewModel.mCurrentHomepageId != homepage.id) {
                        hideErrorViews()
                        PreferenceManager.getInstance(requireContext()).setLastSelectedHomeDashBoard(homepage.id)
                        binding.homepageSelector.setHomepageText(homepage.name)
                        binding.homepageSelector.setTextPadding(
                            (12 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt(),
                            (8 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()

                        )
                        binding.componentsRecyclerView.visibility = View.GONE
                        it.setHomepageSelection(true)
                        mViewModel.mCurrentHomepageFilter = homepage.name
                        // The id is looked up again in homepagesVsId, with -111L as the fallback;
                        // since homepage came from that map the lookup finds it, and the !! lookup
                        // below relies on that.
                        mViewModel.mCurrentHomepageId = mViewModel.homepagesVsId.values.find {
                                    homepageLocal ->
                                homepageLocal.id == homepage.id
                            }?.id
                                ?: -111L
                        // Zeroing the count makes the size-based menu rules treat the new homepage
                        // as empty until the count is set again.
                        mViewModel.homepageComponentSize = 0
                        mHomepageAdaptor.fromCache = true
                        mViewModel.getHomepageComponents(
                            mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]!!,
                            true
                        )
                        popupWindow?.dismiss()
                    }
                }
            }
        }

        // Twelve dp of padding on the left and right, and none at the top or bottom.
        dropdownLayout.setPadding(
            (Resources.getSystem().displayMetrics.densityDpi / 160f * 12).roundToInt(),
            (Resources.getSystem().displayMetrics.densityDpi / 160f * 0).roundToInt(),
            (12 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt(),
            (0 * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt())

        // Created focusable and outside-touchable, so a tap outside dismisses it and runs the
        // dismiss listener. With the static-width feature enabled, the width comes from
        // HomePageDropDownMeasurer; otherwise the window keeps the WRAP_CONTENT width it was built
        // with.
        popupWindow = PopupWindow(
            dropdownLayout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            contentView = dropdownLayout
            width = if (featureConfigs.enableHomePageStaticDropDownWidth()) {
                HomePageDropDownMeasurer.getWidth(
                    context = binding.root.context,
                    homepages = mViewModel.homepagesVsId.values.map { homepage -> homepage.name },
                    isTablet = isTablet,
                    isInLandscape = isInLandscape
                )
            } else {
                width
            }
            // Restores the arrow and the unselected background however the popup closes.
            setOnDismissListener {
                animateHomepageContainerFor(false)
            }
        }
    }

    /**
     * Returns to the plain component list: the no-result layout and the results title are hidden
     * and the swipe-refresh container is shown.
     */
    private fun disableSearchResultsView() {
        homeFragmentRef?.get()?.let {
            it.binding.noResultLayout.root.visibility = View.GONE
            it.binding.componentsSwipeRefreshView.visibility = View.VISIBLE
            it.binding.searchResultsView.visibility = View.GONE
        }
    }

    private val featureConfigs: ZCRMAnalyticsFeatureConfigs
        get() = ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs

    /**
     * Returns null when the fragment has no context. A LightingColorFilter with a black multiplier
     * zeroes the drawable's own colour and adds the theme's toolbar icon colour, so the icon is
     * drawn in that solid colour with its alpha kept; a transparent theme colour leaves it
     * untinted.
     */
    private fun getIconFromAttribute(attributeId: Int): Drawable? {
        return context?.getContextThemeWrapper()?.let { theme ->
            getAttributeDrawable(attributeId)?.also { drawable ->
                val menuIconColor =
                    theme.getAttributeColor(R.attr.toolbarMenuIconColor)

                if (menuIconColor != Color.TRANSPARENT) {
                    drawable.colorFilter = android.graphics.LightingColorFilter(0xFF000000.toInt(), menuIconColor)
                }
            }
        }
    }

    internal val uiConfigs: ZCRMAnalyticsSDKUIConfigs
        get() = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs

    /**
     * The refresh item shows when the error is not NoNetwork and at least one component exists, or
     * when it is NoContent. For example, NoNetwork with 3 components hides it, and NoContent
     * always shows it. The search item shows only when the error is not NoNetwork and there are
     * more than 5 components. isDataAvailable is passed on to the exception delegate.
     */
    internal fun handleErrorState(
        errorState: ZCRMAErrorState,
        isDataAvailable: Boolean
    ) {
        mProgressbar.visibility = View.GONE
        if (uiConfigs.shouldShowDefaultMenuItems()) {
            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_refresh)
                ?.setVisible(
                    !(errorState.exception == ZCRMAnalyticsException.NoNetwork) && mViewModel.homepageComponentSize != 0
                            || errorState.exception == ZCRMAnalyticsException.NoContent
                )

            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_search)
                ?.setVisible(
                    !(errorState.exception == ZCRMAnalyticsException.NoNetwork || mViewModel.homepageComponentSize <= 5)
                )
        }

        // An invalid dashboard id discards all known homepages and the current selection, then
        // reloads the homepage list.
        if (errorState.exception == ZCRMAnalyticsException.InvalidDashboardID) {
            binding.componentsSwipeRefreshView.visibility = View.GONE
            mViewModel.homepagesVsId.clear()
            mViewModel.mCurrentHomepageId = -111L
            mViewModel.mCurrentHomepageFilter = ""
            mViewModel.getAllHomepages(false)
        }
        // Errors already marked handled skip the delegate; nothing is delegated while the fragment
        // has no activity.
        if (!errorState.isHandled) {
            activity?.let {
                exceptionDelegate.handleError(errorState, it, this, isDataAvailable)
            }
        }
    }

    private fun hideErrorViews() {
        binding.errorLayoutFrame.visibility = View.GONE
        binding.errorLayoutFrame.removeAllViews()
    }

    /**
     * Sets up the screen before the observers attach. It shows the progress bar, reports the
     * screen-in event, and starts loading homepages, plus the company image when none is held. A
     * homepage passed to the constructor becomes the current selection. setUpRecyclerView must
     * come before attachLayoutManager.
     */
    private fun initializeAndAttachUI() {
        mProgressbar.visibility = View.VISIBLE
        onScreenChange(
            ZCRMAnalyticsScreen.HomeComponentsScreen(
                ScreenEvent.SCREEN_IN))
        // Homepages and the company image are only fetched when the UI utils are initialized
        run initialize@{
            try {
                ZCRMAnalyticsUIUtils.getInstance()
            } catch (e: SDKInitializationException) {
                return@initialize
            }
            // Passes true on this first load; the reloads in handleErrorState and refresh pass
            // false.
            mViewModel.getAllHomepages(true)

            if (mViewModel.orgImage == null) {
                mViewModel.getCompanyImage()
            }
        }

        mCurrentHomepage?.let {
            mViewModel.mCurrentHomepageFilter = it.name
            mViewModel.mCurrentHomepageId = it.id
        }
        mHomepageAdaptor = HomepageAdaptor()
        setUpRecyclerView()
        attachLayoutManager()
        setSwipeListener()
    }

    /**
     * The refresh and search items are hidden first, before either path runs.
     */
    private fun recompute() {
        binding.componentsSwipeRefreshView.isRefreshing = false
        // Recompute procedure:
        // - If network is available: hide the homepage selector, user details and components,
        //   show the progress bar, clear previous data and refresh with network.
        // - If network is not available: refresh without network.
        val itemRefresh =
            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_refresh)
        itemRefresh?.isVisible = false

        val searchItem = analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_search)
        searchItem?.isVisible = false

        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.Recompute)
        if (CommonUtils.isNetworkAvailable(context)) {
            // Clearing the last error codes also re-arms the one-time refetch in
            // onComponentDeleted.
            mViewModel.homepageVsLastErrorCodes.clear()
            mIsCache = false
            binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
            CommonDataInteractor.clearData()
            binding.homepageSelector.visibility = View.GONE
            mViewModel.isRefreshing = false
            mViewModel.refresh(true)
            binding.userName.visibility = View.GONE
            binding.companyIcon.visibility = View.GONE
            mViewModel.orgImage = null
            mViewModel.getCompanyImage()
            hideErrorViews()
            binding.componentsSwipeRefreshView.visibility = View.GONE
            // Table fetches started by the adaptor now pass fromCache as false.
            mHomepageAdaptor.fromCache = false
        } else {
            mViewModel.refresh(false)
            mViewModel.isRefreshing = true
        }
    }

    /**
     * Puts newView in oldView's place at the same index. newView is first removed from any parent
     * it has, since a view that already has a parent cannot be added again. It also gets
     * UI.Padding.dp16 of left padding.
     */
    private fun replaceView(oldView: View, newView: View) {
        val parent = oldView.parent as ViewGroup
        val index = parent.indexOfChild(oldView)
        parent.removeView(oldView)
        (newView.parent as? ViewGroup)?.removeView(newView)
        newView.setPadding(UI.Padding.dp16, 0, 0, 0)
        parent.addView(newView, index)
    }

    /**
     * Restores the normal layout after search closes. Swipe refresh is enabled again, the header
     * shows, the results title is cleared and the filter is reset to an empty word. The list
     * becomes visible, and the homepage selector shows only when the default dropdown is enabled.
     */
    internal fun searchCollapse() {
        binding.componentsSwipeRefreshView.isEnabled = true
        binding.scrollableUserLayout.visibility = View.VISIBLE
        disableSearchResultsView()
        showResult("")
        homeFragmentRef?.get()?.let {
            it.binding.componentsRecyclerView.visibility = View.VISIBLE
            it.binding.headerView.layoutTransition = LayoutTransition()
            if (uiConfigs.shouldShowDefaultHomeDropDownView()) {
                it.binding.homepageSelector.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Prepares the layout for typing. Swipe refresh is disabled so a pull cannot start a reload,
     * the header and selector are hidden, and the list stays invisible until a query is entered.
     */
    internal fun searchExpand() {
        binding.componentsSwipeRefreshView.isEnabled = false
        binding.componentsSwipeRefreshView.isRefreshing = false
        binding.scrollableUserLayout.visibility = View.GONE
        homeFragmentRef?.get()?.let {
            it.disableSearchResultsView()
            it.binding.componentsRecyclerView.visibility = View.INVISIBLE
            it.binding.homepageSelector.visibility = View.GONE
        }
    }

    /**
     * Inflates components_menu; onPrepareOptionsMenu then decides which items are shown.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.components_menu, menu)
    }

    /**
     * Sets up the toolbar search: visibility by component count, icon tint, expand and collapse
     * handling, query handling, and reopening a search that was open before the menu was rebuilt.
     * With 4 components the item stays hidden; with 5 it shows.
     */
    private fun setSearchView(context: Context, menu: Menu) {

        // Show search icon if there are at least 5 components
        val itemSearch = analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_search)
        itemSearch?.isVisible = (mViewModel.homepageComponentSize >= 5)
        val searchItem = menu.findItem(R.id.component_search)
        searchItem?.icon?.colorFilter = LightingColorFilter(0xFF000000.toInt(),context.getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor))
        menu.findItem(R.id.component_search)
            ?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                // On collapse the refresh item returns and the search is marked iconified.
                // searchCollapse has already set the stored word to an empty string, so the
                // following showResult with SearchCollapseCallback runs whenever the query is
                // non-null.
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_refresh)?.isVisible = true
                    mViewModel.isSearchViewIconified = true
                    searchCollapse()

                    toolBarSearchView.query?.let {
                        if (it.isNotEmpty() || mViewModel.mSearchWord != null) {
                            showResult(
                                mViewModel.mSearchWord,
                                SearchCollapseCallback(this@HomeFragment)
                            )
                        }
                    }

                    return true
                }

                // On expand the header's layout transition is removed before the toolbar padding
                // shifts by -24 dp, and the refresh item is hidden. A pre-draw listener is added
                // to the search view. An existing query is filtered again before the expanded
                // layout is applied.
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.ComponentSearch)
                    binding.headerView.layoutTransition = null

                    toolbarBinding.toolbarParentViewStub.setPadding(
                        CommonUtils.dpToPx(-24),
                        CommonUtils.dpToPx(0),
                        CommonUtils.dpToPx(0),
                        CommonUtils.dpToPx(0),
                    )

                    analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_refresh)?.isVisible = false

                    toolBarSearchView.viewTreeObserver.addOnPreDrawListener(SearchExpandPreDrawListener(this@HomeFragment, context))

                    toolBarSearchView.query?.let {
                        if (it.isNotEmpty()) {
                            showResult(it.toString())
                        }
                    }

                    mViewModel.isSearchViewIconified = false
                    searchExpand()
                    return true
                }
            })
        (menu.findItem(R.id.component_search)?.actionView as? SearchView)?.let {
            toolBarSearchView = it
            toolBarSearchView.setPadding(0, 0, 8, 0)
            toolBarSearchView.gravity = Gravity.CENTER

            // Gives the search view the hosting activity's searchable configuration.
            val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager

            toolBarSearchView.isIconified = false
            toolBarSearchView.setSearchableInfo(
                searchManager
                    .getSearchableInfo(
                        requireActivity()
                            .componentName))

            toolBarSearchView.applyAnalyticsTheme(binding.root.context, context.getString(R.string.zcrma_search_components))

            // A query of only whitespace is replaced by an empty string and submitted, which calls
            // this listener again with the empty value. Otherwise the adaptor is filtered only
            // when the text differs from the stored word and no restore is running. The list stays
            // hidden while the expanded search has no text.
            toolBarSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newValue: String): Boolean {
                    val newLocalValue = newValue.trim()
                    if (newLocalValue.isEmpty() && newValue.isNotEmpty()) {
                        toolBarSearchView.setQuery(newLocalValue, true)
                    } else {
                        homeFragmentRef?.get()?.let {
                            if (newValue != mViewModel.mSearchWord && !isSearchRestoring)
                                showResult(
                                    newValue,
                                    SearchQueryScrollCallback(this@HomeFragment)
                                )
                            if ((toolBarSearchView.query.isNullOrEmpty()) && !mViewModel.isSearchViewIconified) {
                                it.binding.componentsRecyclerView.visibility = View.GONE
                                it.disableSearchResultsView()
                            } else {
                                it.binding.componentsRecyclerView.visibility = View.VISIBLE
                            }
                        }
                    }

                    return true
                }

                // Submitting a query behaves exactly like changing its text.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return onQueryTextChange(query)
                }

            })

            // When the ViewModel records an open search, the item is expanded again with
            // isSearchRestoring set so that the query listener does not filter during expansion.
            // The stored word is then put back without submitting and filtered once directly.
            if (!mViewModel.isSearchViewIconified) {
                isSearchRestoring = true
                menu.findItem(R.id.component_search)?.expandActionView()
                isSearchRestoring = false

                if (!mViewModel.mSearchWord.isNullOrEmpty()) {
                    toolBarSearchView.setQuery(mViewModel.mSearchWord, false)
                    showResult(mViewModel.mSearchWord)
                }
            }
        }
    }

    /**
     * The theme attribute homeSwipeToRefreshAction picks the behaviour: 0 reloads the current
     * homepage, 1 recomputes, and any other value does nothing. mIsCache records whether the
     * network was available at the time of the pull.
     */
    private fun setSwipeListener() {
        binding.componentsSwipeRefreshView.setOnRefreshListener {
            binding.componentsSwipeRefreshView.isRefreshing = true
            mIsCache = CommonUtils.isNetworkAvailable(context)
            when (requireContext().getContextThemeWrapper().getAttributeValue(R.attr.homeSwipeToRefreshAction)) {
                0 -> swipeToRefresh()
                1 -> recompute()
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Removes the view-summary item, then tints every remaining icon in the toolbar icon colour.
     * mutate() gives each icon its own drawable state, so the filter does not spread to other
     * users of the same resource.
     */
    private fun setToolbarIconTint(menu: Menu) {
        menu.removeItem(R.id.component_view_summary)
        val count = menu.size()
        for (i in 0 until count) {
            menu.getItem(i).icon?.let { icon ->
                icon.mutate()
                val menuIconColor =
                    requireActivity().getContextThemeWrapper().getAttributeColor(
                        R.attr.toolbarMenuIconColor)

                icon.colorFilter = android.graphics.LightingColorFilter(0xFF000000.toInt(),menuIconColor)
            }
        }
    }

    /**
     * Attaches the adaptor with a vertical LinearLayoutManager; in initializeAndAttachUI,
     * attachLayoutManager replaces that manager straight after.
     */
    private fun setUpRecyclerView(): HomepageAdaptor {
        binding.componentsRecyclerView.also {
            it.adapter = mHomepageAdaptor
            it.layoutManager = LinearLayoutManager(requireContext().getContextThemeWrapper()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            it.setHasFixedSize(true)
        }

        return mHomepageAdaptor
    }

    /**
     * Called when components are ready. With default menu items, search shows from 5 components.
     * The progress bar is hidden, the adaptor is attached again and the list is shown.
     */
    internal fun showContent() {
        if (uiConfigs.shouldShowDefaultMenuItems()) {
            analyticsToolBar?.toolbar?.menu?.findItem(R.id.component_search)
                ?.isVisible = (mViewModel.homepageComponentSize >= 5)
        }
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        binding.componentsRecyclerView.adapter = mHomepageAdaptor
        binding.componentsRecyclerView.setHasFixedSize(true)
        binding.componentsRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Shows the no-result layout and its title, and hides the list container; does nothing once
     * homeFragmentRef is cleared.
     */
    private fun showNoResultErrorAsTitle() {
        homeFragmentRef?.get()?.let {
            it.binding.noResultLayout.root.visibility = View.VISIBLE
            it.binding.componentsSwipeRefreshView.visibility = View.GONE
            it.binding.searchResultsView.also { v ->
                v.visibility = View.VISIBLE
                v.text = getString(R.string.zcrma_no_matching_results)
            }
        }
    }

    /**
     * Stores the word in the ViewModel and filters the adaptor with it; a null word filters as an
     * empty string.
     */
    internal fun showResult(searchWord: String?, onFilteringComplete: (() -> Unit)? = null) {
        mViewModel.mSearchWord = searchWord
        mHomepageAdaptor.filter(mViewModel.mSearchWord.orEmpty(), onFilteringComplete)
    }

    /**
     * Shows the results title above a visible list; it is the counterpart of
     * showNoResultErrorAsTitle.
     */
    private fun showSearchResultAsTitle() {
        homeFragmentRef?.get()?.let {
            it.binding.noResultLayout.root.visibility = View.GONE
            it.binding.componentsSwipeRefreshView.visibility = View.VISIBLE
            it.binding.componentsRecyclerView.visibility = View.VISIBLE
            it.binding.searchResultsView.also { v ->
                v.visibility = View.VISIBLE
                v.text = getString(R.string.zcrma_search_results)
            }
        }
    }

    /**
     * Reloads only the current homepage's components, never the homepage list. Both paths fetch
     * with false and skip the fetch when the current id is not in homepagesVsId. When online, the
     * caches, custom view tables and error views are cleared first and the progress bar replaces
     * the list; when offline, only isRefreshing is set.
     */
    private fun swipeToRefresh() {
        binding.componentsSwipeRefreshView.isRefreshing = false
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.Refresh)
        mIsCache = false
        mHomepageAdaptor.fromCache = false
        if (CommonUtils.isNetworkAvailable(context)) {
            CommonDataInteractor.clearData()
            hideErrorViews()
            mViewModel.isRefreshing = false
            CommonDataInteractor.zCustomViewTablesVsId.clear()
            binding.componentsSwipeRefreshView.visibility = View.GONE
            binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
            mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]?.let {
                mViewModel.getHomepageComponents(it, false)
            }
        } else {
            mViewModel.isRefreshing = true
            mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]?.let {
                mViewModel.getHomepageComponents(it, false)
            }
        }
    }

    /**
     * Rebinds the adaptor whenever components arrive. It chooses the data set, refreshes the
     * module names and reinstalls every callback, then redraws the list and reapplies an open
     * search.
     */
    internal fun updateData(homepageComponents: List<HomepageComponentMeta>) {
        mHomepageAdaptor.clearData()

        // For a homepage whose type prints as classic_home, the first list received is kept in
        // componentsList and reused by later calls even when a different list is passed; any other
        // type clears it, so the passed list is shown. For example, a classic homepage first
        // loaded with list A keeps showing A when called again with list B.
        when {
            mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]?.type.toString() == "classic_home" && mViewModel.componentsList == null -> {
                mViewModel.componentsList = homepageComponents as MutableList<HomepageComponentMeta>
            }
            mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]?.type.toString() != "classic_home" -> {
                mViewModel.componentsList = null
            }
        }

        if (mViewModel.componentsList == null) {
            mHomepageAdaptor.updateDataSet(
                homepageComponents.toMutableList(),
                mViewModel.homepageVsLastErrorCodes[mViewModel.mCurrentHomepageId]
            )
        } else {
            mHomepageAdaptor.updateDataSet(
                mViewModel.componentsList!!,
                mViewModel.homepageVsLastErrorCodes[mViewModel.mCurrentHomepageId]
            )
        }

        // Maps each module api name to its plural label, using an empty string when the module has
        // none.
        mHomepageAdaptor.moduleDisplayNames = mViewModel.apiNameVsModule.keys.associateWith { mViewModel.apiNameVsModule[it]?.pluralLabel ?: "" }

        // Table data is requested only for modules that the custom view handler supports. The
        // homepage type defaults to USER_HOME when the current homepage is unknown. Unsupported
        // modules get a not-supported response instead.
        mHomepageAdaptor.onCustomViewCellVisited = { resID, cviewID, moduleApiName, resourceName ->
            if (featureConfigs.customViewHandler.isModuleSupported(moduleApiName)) {
                mViewModel.getTableData(
                    binding.root.context.getContextThemeWrapper(),
                    mHomepageAdaptor.fromCache,
                    mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]?.type
                        ?: ZCRMHomepage.Type.USER_HOME,
                    cviewID,
                    resID,
                    moduleApiName,
                    resourceName
                )
            } else {
                mViewModel.updateTableNotSupportedResponse(cviewID, resID)
            }
        }

        // When the deleted index is the last one, for example index 5 with 6 components, the
        // current homepage's components are fetched again once. The INVALID_DATA mark stops repeat
        // fetches until recompute clears the error codes.
        mHomepageAdaptor.onComponentDeleted = {
            mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]
                ?.let { homepage ->
                    if (it == (mViewModel.homepageComponentSize - 1) &&
                        mViewModel.homepageVsLastErrorCodes[mViewModel.mCurrentHomepageId] != "INVALID_DATA") {
                        mViewModel.getHomepageComponents(homepage, false)
                        mViewModel.homepageVsLastErrorCodes[mViewModel.mCurrentHomepageId] = "INVALID_DATA"
                    }
                }
        }

        // There are two search modes. When default menu items are off and the host's search state
        // is Success, the stored word drives the title. Otherwise the toolbar search drives it,
        // and only while it is expanded. In both modes an empty filtered list shows the no-result
        // view and a non-empty one shows the results title.
        mHomepageAdaptor.onFilterChanged = { filteredList ->
            if (!uiConfigs.shouldShowDefaultMenuItems() && ZCRMAnalyticsUIUtils.getInstance().home.searchQuery.value is SearchState.Success) {
                when {
                    !mViewModel.mSearchWord.isNullOrEmpty() -> if (filteredList.isEmpty()) {
                        showNoResultErrorAsTitle()
                    } else {
                        showSearchResultAsTitle()
                    }

                    else -> disableSearchResultsView()
                }
            } else {
                if (!mViewModel.isSearchViewIconified) {
                    if ((this::toolBarSearchView.isInitialized && toolBarSearchView.query.isNullOrEmpty())) {
                        disableSearchResultsView()
                    } else if (filteredList.isEmpty()) {
                        showNoResultErrorAsTitle()

                    } else {
                        showSearchResultAsTitle()
                    }
                }
            }
        }

        mHomepageAdaptor.onActivityResultLauncher = activityResultLauncher

        // Widgets open through customWidgetHandler, and components with preview info open through
        // previewComponentHandler. Any other component opens DetailedCustomViewActivity for a
        // result, which activityResultLauncher stores in the ViewModel. Each path uses the
        // slide-in-from-right transition.
        mHomepageAdaptor.onItemClickListener = object : OnItemClickListener {
            override fun onClick(homepageComponent: HomepageComponentMeta) {
                // for widget
                if(homepageComponent.type == ZCRMHomepageComponent.Type.WIDGET){
                    with(homepageComponent.widgetInfo) {
                        if (this != null) {
                            homeFragmentRef?.get()?.context?.let {
                                featureConfigs.customWidgetHandler.openWidget(it.getContextThemeWrapper(), this)
                                homeFragmentRef?.get()?.activity?.overridePendingTransition(
                                    R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left
                                )
                            }
                        }
                    }
                }
                else{
                    with (homepageComponent.previewComponentInfo) {
                        if (this != null) {
                            val fragment = homeFragmentRef?.get()
                            val fragmentContext = fragment?.context
                            val fragmentActivity = fragment?.activity
                            if (fragmentContext != null && fragmentActivity != null) {
                                featureConfigs.previewComponentHandler.openComponent(
                                    fragmentContext.getContextThemeWrapper(),
                                    this)
                                fragmentActivity.overridePendingTransition(
                                    R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left
                                )
                            }
                        } else {
                            homeFragmentRef?.get()?.apply {
                                if (!mViewModel.isSearchViewIconified) {
                                    AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.ComponentOpenedFromSearch)
                                }
                                val intent = Intent(
                                    context,
                                    DetailedCustomViewActivity::class.java
                                )
                                intent.putExtra("resourceId", homepageComponent.resourceId)
                                intent.putExtra("componentId", homepageComponent.componentId)
                                intent.putExtra("moduleApiName", homepageComponent.moduleApiName)
                                intent.putExtra("componentName", homepageComponent.componentName)
                                intent.putExtra(
                                    "homepageType",
                                    mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]?.type.toString()
                                )
                                intent.putExtra("resourceName", homepageComponent.resourceName)
                                intent.putExtra(
                                    "moduleDisplayName",
                                    mViewModel.apiNameVsModule[homepageComponent.moduleApiName]?.pluralLabel
                                )

                                // The shared navigation flag blocks a second launch while one is
                                // in progress, for example from a double tap; it is set right
                                // after launching.
                                if (!CommonDataInteractor.DetailPage.isNavigationInProcess) {
                                    activityResultLauncher.launch(intent)
                                    CommonDataInteractor.DetailPage.isNavigationInProcess = true
                                    getActivity()?.overridePendingTransition(
                                        R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        mHomepageAdaptor.notifyDataSetChanged()

        // Filtering again after the redraw keeps an open search showing only the matching
        // components.
        if (!mViewModel.isSearchViewIconified) {
            mViewModel.mSearchWord?.let {
                mHomepageAdaptor.filter(it)
            }
        }
    }

    /**
     * Forwards back to the activity only when it implements ZCRMAScreenAction; inside with, back()
     * resolves against the activity, not against this fragment.
     */
    override fun back() {
        with(activity) {
            if(this is ZCRMAScreenAction){
                back()
            }
        }
    }

    override val analyticsActivity get() = ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY
    /**
     * The delegate's error layouts go into errorLayoutFrame whether or not they are full screen.
     */
    override fun getLayoutForError(isFullScreen: Boolean): ViewGroup {
        return binding.errorLayoutFrame
    }

    /**
     * The four handle callbacks are empty, so errors routed to them cause no further action in
     * this fragment.
     */
    override fun handleAlertError(
        alertDialog: ZCRMAnalyticsErrorDialog,
        errorState: ErrorState
    ) {
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }

    override fun handleLayoutError(
        errorView: ZCRMAnalyticsErrorLayout,
        errorState: ErrorState
    ) {
    }

    override fun handleToastError(
        message: String,
        errorState: ErrorState
    ) {
    }

    override fun isRootContainer(): Boolean = false

    /**
     * Sets the module and the self-reference. When the SDK is not initialized, it then returns an
     * empty view with a generated id and skips all setup. Otherwise it builds the view with the
     * themed inflater, registers error handling and sets up the UI. It restores the last selected
     * homepage id from preferences and looks up that homepage's name, using an empty name when the
     * homepage is not found. Finally it records any deep-link id and starts collecting the
     * ViewModel flows.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        module = Module.HOME
        homeFragmentRef = WeakReference(this)
        val inflatedInflater = inflater.cloneInContext(
            ContextThemeWrapper(
                activity,
                ThemeManager.getThemeRes(requireContext())
            )
        )
        if (!ZCRMAnalyticsSDK.isInitialized()) {
            return View(context).apply { id = View.generateViewId() }
        }
        setHasOptionsMenu(true)
        super.onCreateView(inflatedInflater, container, savedInstanceState)
        exceptionDelegate.registerExceptionHandler(
            this,
            ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY,
            this,
            this,
            false
        )
        initializeAndAttachUI()
        mViewModel.mCurrentHomepageId = PreferenceManager
                .getInstance(
                    requireContext())
                .getLastSelectedHomeDashboard()

        mViewModel.mCurrentHomepageFilter = mViewModel.homepagesVsId.values.find {
                it.id == mViewModel.mCurrentHomepageId
            }?.name
                ?: ""


        mViewModel.setDeepLinkHomeDashBoard(homeDashboardId)

        attachObserver()

        return binding.root
    }

    /**
     * Clears the chart cache only when the activity is not being recreated for a configuration
     * change, so a rotation keeps the cached charts. A showing popup is dismissed so that its
     * window is not leaked, the self-reference is dropped and a screen-out event is reported.
     */
    override fun onDestroy() {
        super.onDestroy()
        val activityCxt = activity
        if (activityCxt != null && !activityCxt.isChangingConfigurations) {
            ZCRMAnalyticsSDK.getInstance().clearChartCache()
        }
        popupWindow?.run {
            if (isShowing) {
                dismiss()
            }
        }


        homeFragmentRef = null
        onScreenChange(
            ZCRMAnalyticsScreen.HomeComponentsScreen(
                ScreenEvent.SCREEN_OUT))
    }

    /**
     * Removes any earlier error view and hides the list, so that only the error frame is visible.
     */
    override fun onErrorLayoutAttached(isFullScreen: Boolean) {
        binding.errorLayoutFrame.removeAllViews()
        binding.componentsSwipeRefreshView.visibility = View.GONE
        binding.componentsRecyclerView.visibility = View.GONE
        binding.errorLayoutFrame.visibility = View.VISIBLE
    }

    override fun onErrorLayoutDetached(isFullScreen: Boolean) {
        binding.componentsSwipeRefreshView.visibility = View.VISIBLE
        binding.componentsRecyclerView.visibility = View.VISIBLE
        binding.errorLayoutFrame.visibility = View.GONE
    }

    /**
     * Runs NetworkConnectedHandler in the fragment's lifecycle scope, so the handler is cancelled
     * when the fragment is destroyed; nothing runs while the fragment has no context.
     */
    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
        context?.let {
            lifecycleScope.launch {
                NetworkConnectedHandler(it)()
            }
        }
    }

    /**
     * Only the refresh item is handled here, through recompute; other items return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.component_refresh) {
            recompute()
            true
        } else {
            false
        }
    }

    /**
     * Reports screen-out on every pause, while screen-in is reported from initializeAndAttachUI.
     */
    override fun onPause() {
        super.onPause()
        onScreenChange(
            ZCRMAnalyticsScreen.HomeComponentsScreen(
                ScreenEvent.SCREEN_OUT))
    }

    /**
     * With default menu items, the search view and icon tints are set up each time the menu is
     * prepared; otherwise the search, refresh and summary items are hidden.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (uiConfigs.shouldShowDefaultMenuItems()) {
            setSearchView(requireContext().getContextThemeWrapper(), menu)
            setToolbarIconTint(menu)
        } else {
            menu.findItem(R.id.component_search)?.isVisible = false
            menu.findItem(R.id.component_refresh)?.isVisible = false
            menu.findItem(R.id.component_view_summary)?.isVisible = false
        }
    }

    /**
     * Applies changes made on a detail page after the launcher has stored them. Analytics
     * components are refreshed in place. Classic components are also refreshed in place when no
     * list is kept or their resource is unchanged. A classic component whose resource changed
     * makes the data rebuild from componentsList, and that item is then updated with the returned
     * name, resource and module. The flag and componentId are reset afterwards, so each change is
     * applied once.
     */
    override fun onResume() {
        super.onResume()
        // Skipped when onCreateView returned early and no adaptor was created.
        if (!this::mHomepageAdaptor.isInitialized) return
        mHomepageAdaptor.fromCache = true
        if (mViewModel.componentId != -111L && CommonDataInteractor.DetailPage.isComponentChanged) {
            if (!mViewModel.isAnalyticsComponent) {
                // notify only classic component
                if (mViewModel.componentsList
                        ?.find { it.componentId == mViewModel.componentId }?.resourceId == mViewModel.resourceId
                    || mViewModel.componentsList == null
                ) {
                    mHomepageAdaptor.notifyComponentItemChange(mViewModel.componentId)
                } else {
                    updateData(mViewModel.componentsList ?: listOf())

                    mHomepageAdaptor.notifyClassicComponentItemChange(
                        mViewModel.componentId,
                        mViewModel.componentName,
                        mViewModel.resourceId,
                        mViewModel.moduleApiName,
                        mViewModel.resourceName
                    )
                }
            } else {
                // notify analytics component
                mHomepageAdaptor.notifyComponentItemChange(
                    mViewModel.componentId,
                    true
                )
            }
            CommonDataInteractor.DetailPage.isComponentChanged = false
            mViewModel.componentId = -111L
        }
    }

    /**
     * Returns early when the SDK is not initialized, in step with the placeholder view from
     * onCreateView. Otherwise it applies a custom no-result image, removes the title and filter
     * views from the shared toolbar layout, records the dashboards layout width and installs the
     * custom toolbar.
     */
    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!ZCRMAnalyticsSDK.isInitialized()) {
            return
        }
        super.onViewCreated(view, savedInstanceState)
        val noResultImage = ZCRMAnalyticsCustomAssets.searchNoResultResId
        if (noResultImage != null) {
            val drawableRes = noResultImage.toInt()
            binding.noResultLayout.noResultImage.setImageResource(drawableRes)
        }

        setHasOptionsMenu(true)

        toolbarBinding.toolbarParent.removeView(toolbarBinding.dashboardTitleView)
        toolbarBinding.root.removeView(
            toolbarBinding.dashboardFilterView)


        // The listener removes itself on the first pre-draw, so the width is read once, after
        // layout has given it a real value.
        binding.dashboardsLayout.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.dashboardsLayout.viewTreeObserver.removeOnPreDrawListener(this)

                mDashboardsMaxWidth = binding.dashboardsLayout.width
                return true
            }
        })

        // Set up the network prompt and the custom toolbar.
        context?.let {
            ZCRMAnalyticsSDK.getInstance()
            if(uiConfigs.shouldShowNetworkStatusBar()) {
                setNetworkPromptViewTo(binding.homeLayout)
            }
            // The custom toolbar takes the stub's place; its navigation and overflow icons get the
            // same solid toolbar icon colour as the menu icons, and the overflow icon is mutated
            // first.
            analyticsToolBar = uiConfigs.getCustomDashboardToolbar(it, Module.HOME)
            analyticsToolBar
                ?.let { toolbar ->
                    replaceView(toolbarBinding.toolbarViewStub, toolbar.toolbar)
                    toolbar.toolbar.also {
                        it.navigationIcon?.run {
                            colorFilter = LightingColorFilter(0xFF000000.toInt(),
                                requireContext().getContextThemeWrapper().getAttributeColor(
                                    R.attr.toolbarMenuIconColor))
                        }
                        it.overflowIcon?.mutate()?.run {
                            colorFilter = LightingColorFilter(0xFF000000.toInt(),
                                requireContext().getContextThemeWrapper().getAttributeColor(
                                    R.attr.toolbarMenuIconColor))
                        }
                    }
                }
        }
    }

    /**
     * Refresh requested by the host. With no homepages known, the whole homepage list is reloaded
     * without cache. Otherwise the current homepage's components are fetched, which requires the
     * current id to be present in homepagesVsId. In both cases the error frame shows only when
     * offline.
     */
    override fun refresh() {
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.Refresh)
        binding.componentsRecyclerView.visibility = View.GONE
        if (mViewModel.orgImage == null) {
            mViewModel.getCompanyImage()
        }

        if (mViewModel.homepagesVsId.isEmpty()) {
            binding.errorLayoutFrame.visibility =
                if (!CommonUtils.isNetworkAvailable(context)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            mIsCache = false
            mViewModel.getAllHomepages(false)
            mHomepageAdaptor.fromCache = false
            mViewModel.isRefreshing = true
        } else {
            mViewModel.isRefreshing = true
            mIsCache = CommonUtils.isNetworkAvailable(context)
            binding.errorLayoutFrame.visibility =
                if (!CommonUtils.isNetworkAvailable(context)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            mViewModel.getHomepageComponents(
                mViewModel.homepagesVsId[mViewModel.mCurrentHomepageId]!!,
                false
            )
        }
    }

    /**
     * Applies the page background and sizes the user layout to 80% of the screen width, or 45% on
     * tablets; for example, 1080 pixels give 864 and 1600 pixels give 720. On tablets the user
     * layout is pinned to the top, bottom and left of homeUserDropDownLayout. The homepage
     * selector starts after the user layout, and bias 1.0 pushes it right against a 16-pixel right
     * margin. Its constrained width keeps it from overflowing.
     */
    override fun renderUI() {
        binding.apply {
            root.setBackgroundColor(zPageTheme.backgroundColor)
            scrollableUserLayout.setBackgroundColor(zPageTheme.backgroundColor)

            scrollableUserLayout.layoutParams.width = (binding.root.context.resources.displayMetrics.widthPixels * 0.8).toInt()

            if (isTablet) {
                scrollableUserLayout.layoutParams.width = (binding.root.context.resources.displayMetrics.widthPixels * 0.45).toInt()
                val set = ConstraintSet()
                set.also {
                    it.clone(binding.homeUserDropDownLayout)

                    it.connect(
                        scrollableUserLayout.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )

                    it.connect(
                        scrollableUserLayout.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )

                    it.connect(scrollableUserLayout.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                    it.constrainedWidth(homepageSelector.id, true)

                    it.connect(
                        homepageSelector.id,
                        ConstraintSet.START,
                        scrollableUserLayout.id,
                        ConstraintSet.END
                    )


                    it.connect(
                        homepageSelector.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )

                    it.connect(
                        homepageSelector.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )

                    it.connect(
                        homepageSelector.id,
                        ConstraintSet.RIGHT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.RIGHT,
                        16
                    )

                    it.setHorizontalBias(homepageSelector.id, 1.0f)

                    it.applyTo(binding.homeUserDropDownLayout)
                }
            }
        }
    }
}
