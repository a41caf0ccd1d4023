/*
 * Shows one custom view as a sortable, paged table inside an activity backed by
 * DetailedPageViewModel. onCreate fills the view model from intent extras, or from its own fields
 * when they are already set. It then builds the toolbar and progress bar, asks for the first page
 * and starts collectors on tableResponse and tasksResponse. A Success response either builds a new
 * table through createTableUI or appends a page through updateTable, and a Failed response goes to
 * handleErrorState and the exception delegate. Sorting, refresh and the Tasks filter each reset
 * view-model state and call getTableData again, and finish hands the current identifiers back as
 * the activity result.
 */
package com.zoho.crm.analyticslibrary.home.detailedCustomViewPage

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.ScreenEvent
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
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
import com.zoho.crm.analyticslibrary.data.FULL_SCREEN_LAYOUT
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.data.setTypefaceForOverflowMenuItem
import com.zoho.crm.analyticslibrary.databinding.DashboardToolbarBinding
import com.zoho.crm.analyticslibrary.databinding.DetailedCustomviewActivityBinding
import com.zoho.crm.analyticslibrary.home.Response
import com.zoho.crm.analyticslibrary.home.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMAExceptionDelegate
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.home.models.ZCRMATable
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.uiComponents.toolbar.FilterEventListener
import com.zoho.crm.analyticslibrary.uiComponents.utility.ChartProgressBar
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The base activity is given R.attr.componentDetail, and the class also serves as its own
 * exception handler and as the screen-action target that refresh and back are routed to.
 */
class DetailedCustomViewActivity :
    ZCRMAnalyticsBaseActivity<DetailedPageViewModel, DetailedCustomviewActivityBinding>(R.attr.componentDetail),
    ZCRMBaseExceptionHandler, ZCRMAScreenAction {
    /**
     * Receives errors that handleErrorState has not marked handled; it is registered with this
     * activity in onCreate before any data is requested.
     */
    private val exceptionDelegate = ZCRMAExceptionDelegate()
    /**
     * Modal shown while a sort request runs; createTableUI and handleErrorState dismiss it, so it
     * stays up until the sorted page or an error arrives.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Stays null until the first Success builds it in createTableUI; later pages are appended to
     * this same instance until a page-one or refresh response replaces it.
     */
    private var mTableView: ZCRMATableView? = null
    /**
     * Filled in onRestoreInstanceState and reapplied by restoreTableViewState after the table is
     * rebuilt, so the scroll position survives recreation.
     */
    private var zcrmaTableViewState: Parcelable? = null
    /**
     * lateinit, so it must be assigned in getViewBinding before any filter or title view in the
     * header is touched.
     */
    private lateinit var toolbarBinding: DashboardToolbarBinding
    /**
     * Holds whether the overflow menu was open at the previous focus change, so landscape full
     * screen is put back only after that menu closes.
     */
    private var shouldHideStatusBar = false

    /**
     * Runs when a filter name is picked in the header dropdown: it clears the table, error frame,
     * sort state and record count, then turns the chosen display name into an API name and id
     * before loading page one.
     */
    private val filterEventListener = object : FilterEventListener{
        override fun onFilterChange(filter: String) {
            // Sets the shared isComponentChanged flag, as refresh, sortTable and the
            // ComponentNotFound path also do.
            CommonDataInteractor.DetailPage.isComponentChanged = true
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.CustomViewFilterChange)
            binding.chartContainerLayout.removeAllViews()
            binding.chartContainerLayout.visibility = View.GONE
            binding.errorLayoutFrame.visibility = View.GONE
            mViewModel.currentSortOrder = hashMapOf()
            mViewModel.currentSortTitle = null
            mProgressBar.visibility = View.VISIBLE
            // With isRefreshing false and page one coming back, the Success branch still goes to
            // createTableUI, because pageNumber equals 1.
            mViewModel.isRefreshing = false
            binding.recordsCountTextView.visibility = View.GONE
            mViewModel.componentName=filter
            mViewModel.currentTaskDisplayName=filter
            // Matches on display name; with no match, resourceName and currentTaskApiName become
            // empty. Example: picking "Open" where an entry has displayName "Open", name
            // "open_tasks" and id 42 gives both names "open_tasks" and resourceId 42.
            mViewModel.resourceName = mViewModel.taskCustomViews.find { it.displayName==mViewModel.componentName }?.name?:""
            mViewModel.currentTaskApiName = mViewModel.taskCustomViews.find { it.displayName==mViewModel.componentName }?.name?:""
            // Looks up by the API name set on the line above, so the two assignments must stay in
            // this order; with no match the id falls back to -111.
            mViewModel.resourceId = mViewModel.taskCustomViews.find { it.name==mViewModel.currentTaskApiName }?.id?:-111
            mViewModel.getTableData(true, getContextThemeWrapper(), mViewModel.resourceId)
        }
    }

    /**
     * Ignores the inflater and container it is given and inflates with the activity's own
     * layoutInflater.
     */
    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): DetailedCustomviewActivityBinding {
        val binding =  DetailedCustomviewActivityBinding.inflate(layoutInflater)
        // Captured here because toolbarBinding is lateinit and is read as soon as the UI is built.
        toolbarBinding=binding.headerView.binding
        return binding
    }

    /**
     * Scoped to this activity, so the view model outlives configuration changes, which is what
     * lets onCreate reuse its fields.
     */
    override fun getViewModel(): DetailedPageViewModel {
        return ViewModelProvider(this)[DetailedPageViewModel::class.java]
    }

    /**
     * Called from handleErrorState only for errors already marked handled. Only NoContent gets the
     * empty-data view; any other exception gets the no-permission view.
     */
    private fun attachErrorView(errorState: ZCRMAErrorState) {
        if (errorState.exception == ZCRMAnalyticsException.NoContent) {
            attachNoContentErrorView()
        } else {
            attachNoPermissionErrorView()
        }
    }

    private fun attachNoContentErrorView() {
        // Refresh stays visible so the user can retry from the empty state.
        binding.detailedPageToolBar.menu.findItem(R.id.component_refresh)?.isVisible =
            true
        binding.detailedPageToolBar.title = mViewModel.componentName

        mProgressBar.visibility = View.GONE
        binding.errorLayoutFrame.visibility= View.VISIBLE
        val view = ErrorChartView(getContextThemeWrapper(),ErrorChart.getLocalizedMsg(getContextThemeWrapper(),8,mViewModel.moduleDisplayName), CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW)
        view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // The filter dropdown appears only for the classic_home Tasks case, so the user can still
        // switch to another view from the error screen.
        toolbarBinding.dashboardFilterView.visibility=
            if(mViewModel.homepageType=="classic_home" && mViewModel.moduleApiName == "Tasks")View.VISIBLE else View.GONE
        // Cleared first so the frame never holds more than one error view.
        binding.errorLayoutFrame.removeAllViews()
        binding.errorLayoutFrame.addView(view)

    }

    private fun attachNoPermissionErrorView() {
        // Stores a table marked isPermissionGranted = false in the shared cache under the current
        // resource id.
        ZCRMATable(mViewModel.resourceId).apply {
            isPermissionGranted = false
            CommonDataInteractor.zCustomViewTablesVsId[mViewModel.resourceId] = this
        }
        binding.detailedPageToolBar.menu.findItem(R.id.component_refresh)?.isVisible =
            true
        binding.detailedPageToolBar.title = mViewModel.componentName
        mProgressBar.visibility = View.GONE
        binding.errorLayoutFrame.visibility= View.VISIBLE
        val view = ErrorChartView(getContextThemeWrapper(),ErrorChart.getLocalizedMsg(getContextThemeWrapper(),2), CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW)
        view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        toolbarBinding.dashboardFilterView.visibility=if(mViewModel.homepageType=="classic_home" && mViewModel.moduleApiName == "Tasks")View.VISIBLE else View.GONE
        binding.errorLayoutFrame.removeAllViews()
        binding.errorLayoutFrame.addView(view)
    }

    /**
     * Starts two collectors in lifecycleScope. collectLatest drops the handling of an older
     * emission when a newer one arrives, and a null value is skipped.
     */
    private fun attachObservers() {
        lifecycleScope.launch {
            mViewModel.tableResponse.collectLatest {
                if (it == null) return@collectLatest
                when (it) {
                    is Response.Success -> {
                        binding.detailedPageToolBar.menu.findItem(R.id.component_refresh)?.isVisible =
                            true
                        binding.errorLayoutFrame.visibility = View.GONE
                        binding.detailedPageToolBar.title = mViewModel.componentName
                        binding.contentView.visibility = View.VISIBLE
                        // The container is emptied in every case and the table is added back at
                        // the addView below, so the same view is reattached rather than added
                        // twice.
                        binding.chartContainerLayout.removeAllViews()
                        binding.chartContainerLayout.visibility = View.VISIBLE
                        val response = it.data as ZCRMATable?
                        if (mTableView != null && (response == null || response.pageNumber != 1) && !mViewModel.isRefreshing) {
                            if (response != null) {
                                updateTable(response)
                            }
                        } else {
                            if (response != null) {
                                createTableUI(response)
                            }
                        }
                        binding.chartContainerLayout.addView(mTableView!!)
                        // Cleared after drawing so the pages that follow are appended instead of
                        // rebuilding the table.
                        mViewModel.isRefreshing = false
                        mProgressBar.visibility = View.GONE
                        // The count label is hidden when totalCount is null. The theme attribute
                        // recordCountPosition sets gravity and text alignment: 0 for start, 1 for
                        // center, 2 for end, and any other value gives 0 for both.
                        binding.recordsCountTextView.run {
                            this.visibility =
                                when (response?.totalCount) {
                                    null -> View.GONE
                                    else -> View.VISIBLE
                                };  text =
                                getContextThemeWrapper().getString(R.string.zcrma_record_count) + " : " + response?.totalCount; typeface =
                                this.context.getSemiBoldTypeface(); gravity =
                                when (this@DetailedCustomViewActivity.getAttributeValue(R.attr.recordCountPosition)) {
                                    0 -> Gravity.START
                                    1 -> Gravity.CENTER
                                    2 -> Gravity.END
                                    else -> 0
                                };
                            textAlignment =
                                when (
                                    this@DetailedCustomViewActivity.getAttributeValue(R.attr.recordCountPosition)
                                ) {
                                    0 -> View.TEXT_ALIGNMENT_VIEW_START
                                    1 -> View.TEXT_ALIGNMENT_CENTER
                                    2 -> View.TEXT_ALIGNMENT_TEXT_END
                                    else -> 0
                                }
                        }


                    }
                    is Response.Failed -> {
                        binding.detailedPageToolBar.menu.findItem(R.id.component_refresh)?.isVisible =true
                        // Tells the delegate whether the failed response still carries data, which
                        // decides how it reports the error.
                        handleErrorState(it.error, it.data.isNotNull())
                    }

                    is Response.Fetching -> {
                        // While a fetch is running the scroll button is hidden and refresh is
                        // removed from the menu, so refresh cannot be tapped until Success or
                        // Failed shows it again.
                        if (binding.dataScrollToTop.isShown) binding.dataScrollToTop.hide()
                        binding.detailedPageToolBar.menu.findItem(R.id.component_refresh)?.isVisible =false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Fills the header dropdown with each custom view's display name, or its API name when
            // that is null, preselects currentTaskDisplayName and hides the plain title. Fetching
            // and Failed hide the dropdown.
            mViewModel.tasksResponse.collectLatest {
                if (it == null) return@collectLatest
                when (it) {
                    is Response.Success -> {
                        toolbarBinding.dashboardFilterView.visibility = View.VISIBLE
                        toolbarBinding.dashboardTitleView.visibility = View.GONE
                        (toolbarBinding.dashboardFilterView).run {
                            setData(mViewModel.taskCustomViews.map { it.displayName ?: it.name }, mViewModel.currentTaskDisplayName)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    is Response.Fetching -> {
                        toolbarBinding.dashboardFilterView.visibility = View.GONE
                    }
                    is Response.Failed -> {
                        toolbarBinding.dashboardFilterView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Created on first use, with a generated id so ConstraintSet can refer to it, and raised to
     * elevation 10 so it draws above the table.
     */
    private val mProgressBar: ProgressBar by lazy {
        val chartProgressBar = ChartProgressBar.getChartProgressBar(getContextThemeWrapper())
        chartProgressBar.id = View.generateViewId()
        chartProgressBar.elevation = 10f
        return@lazy chartProgressBar
    }


    /**
     * The bar must be a child of contentView before the cloned ConstraintSet constrains it to fill
     * and center in its parent.
     */
    private fun attachProgressBar() {
        binding.contentView.addView(mProgressBar)
        ConstraintSet().run {
            clone(binding.contentView)
            constrainHeight(mProgressBar.id, MATCH_CONSTRAINT)
            constrainWidth(mProgressBar.id, MATCH_CONSTRAINT)
            centerHorizontally(mProgressBar.id, ConstraintSet.PARENT_ID)
            centerVertically(mProgressBar.id, ConstraintSet.PARENT_ID)
            applyTo(binding.contentView)
        }
    }

    /**
     * The content view is set before the toolbar and menu are configured. The setMenu callback
     * redoes the menu items unless the activity is already destroyed.
     */
    private fun createAndAttachUI() {
        setContentView(binding.root)
        setScrollToTop()
        setToolbarMenuItems()
        binding.dataScrollToTop.hide()

        binding.detailedPageToolBar.setMenu {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.TitleTapped)
            if (!this@DetailedCustomViewActivity.isDestroyed)
                setToolbarMenuItems()
        }
        val isFromClassicHome = mViewModel.homepageType == "classic_home"

        // Both branches request the first page with true as the first argument; refresh is the
        // only caller here that passes false.
        if (isFromClassicHome && mViewModel.moduleApiName == "Tasks") {
            mViewModel.getTableData(true, getContextThemeWrapper(), mViewModel.resourceId)
            toolbarBinding.dashboardTitleView.visibility = View.GONE
        } else {
            toolbarBinding.dashboardTitleView.visibility = View.GONE
            if(mViewModel.homepageType=="classic_home" && mViewModel.moduleApiName == "Tasks")
                toolbarBinding.dashboardFilterView.visibility = View.VISIBLE
            mViewModel.getTableData(true, getContextThemeWrapper(), mViewModel.resourceId)
        }

        attachProgressBar()

        ConstraintSet().run {
            clone(binding.contentView)
            constrainHeight(mProgressBar.id, MATCH_CONSTRAINT)
            constrainWidth(mProgressBar.id, MATCH_CONSTRAINT)
            applyTo(binding.contentView)
        }
        // The network status prompt is attached to detailPage only when the UI config asks for it.
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(binding.detailPage)
        }
    }

    /**
     * Builds a new table view every time, which drops earlier listeners and appended sections. It
     * loads the page's headers and sections, redraws the icon of any active sort column, wires
     * scroll, tap and paging callbacks, and restores saved scroll state last.
     */
    fun createTableUI(it: ZCRMATable) {
        initTableView()
        binding.chartContainerLayout.visibility = View.VISIBLE
        binding.chartContainerLayout.removeAllViews()
        mTableView!!.data = ZCRMATableData(it.tableHeaders, it.sections)
        loadingDialog?.dismiss()
        if (mViewModel.currentSortTitle != null) {
            // The !! relies on setCurrentSortOrder having stored an entry for currentSortTitle
            // whenever that title is non-null.
            val sortOrder = mViewModel.currentSortOrder[mViewModel.currentSortTitle]!!
            val title =
                mTableView!!.data!!.headers
                    .find { title -> title.title == mViewModel.currentSortTitle?.title }
            if (sortOrder == CommonUtils.Companion.SortOrder.ASC) {
                title?.let { mTableView!!.modifyAscendingIconVisibility(it, false) }
            } else {
                title?.let { mTableView!!.modifyDescendingIconVisibility(it, false) }
            }
        }
        mViewModel.headersVsAPINames = it.headerVsAPINames
        mTableView!!.onScrollListener { _, _, _, firstVisiblePosition ->
            if (firstVisiblePosition > 4) { binding.dataScrollToTop.show() } else binding.dataScrollToTop.hide()
            binding.dataScrollToTop.setOnClickListener { AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.CustomViewTableScrollToTop); mTableView!!.scrollToPosition(0) } }
        // The tap callback captures this page's table, so taps resolve against its
        // recordDelegates; updateTable rebinds it for each appended page.
        mTableView!!.dataListener { _, _, _, selectedTitle, _, _, id, _ ->handleCellTap(it, selectedTitle, id) }
        mViewModel.hasMoreRecords = it.hasMoreRecords

        updateData(it)
        mProgressBar.visibility = View.GONE
        restoreTableViewState()
    }

    /**
     * Builds a string key from the tapped ids, so a sectionId of 7 gives "7" and a null id gives
     * "null". A record opens only when that key is in the page's recordDelegates.
     */
    private fun handleCellTap(it: ZCRMATable, selectedTitle: ZCRMATableTitle?, id: ZCRMATableView.CellId?) {
        // Without a title the record is looked up by the section id, otherwise by the cell id
        val key = if (selectedTitle == null) id?.sectionId.toString() else id?.cellId.toString()
        if (it.recordDelegates.isNotEmpty() && it.recordDelegates.containsKey(key)) {
            val recordDelegate = it.recordDelegates[key]
            recordDelegate?.let { record -> delegateSelectedRecord(record) }
        }
    }

    /**
     * Hands the tapped record to the SDK's handleSelectedRecord. The module name is mapped through
     * apiNameVsModule and falls back to the record's raw API name when it has no entry.
     */
    fun delegateSelectedRecord(recordDelegate: ZCRMRecordDelegate) {
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.CustomViewTableDeeplinkRecord)
        ZCRMAnalyticsSDK.getInstance().mConfigs.handleSelectedRecord(
                    context = getContextThemeWrapper(),
                    recordModuleAPIName =
                        mViewModel.apiNameVsModule[recordDelegate.moduleAPIName]?.name ?: recordDelegate.moduleAPIName,
                    recordId = recordDelegate.id,
                    analyticsModuleName = Module.HOME) }

    /**
     * Converts the UI sort order to the SDK's CommonUtil.SortOrder. For ASC and DESC it sets
     * isRefreshing so the reply rebuilds the table, drops the cached table and refetches by
     * currentSortColumnAPIName; UN_SORT fetches nothing.
     */
    private fun getSortedTableData(sortOrder: CommonUtils.Companion.SortOrder) {
        when (sortOrder) {
            CommonUtils.Companion.SortOrder.ASC -> {
                mViewModel.isRefreshing = true
                CommonDataInteractor.zCustomViewTablesVsId.remove(mViewModel.resourceId)
                mViewModel.getTableData(true, getContextThemeWrapper(),mViewModel.resourceId, sortOrder = CommonUtil.SortOrder.ASC, sortColumnApiName = mViewModel.currentSortColumnAPIName)
            }
            CommonUtils.Companion.SortOrder.DESC -> {
                mViewModel.isRefreshing = true
                CommonDataInteractor.zCustomViewTablesVsId.remove(mViewModel.resourceId)
                mViewModel.getTableData(true, getContextThemeWrapper(),mViewModel.resourceId,  sortOrder = CommonUtil.SortOrder.DESC, sortColumnApiName = mViewModel.currentSortColumnAPIName)
            }
            CommonUtils.Companion.SortOrder.UN_SORT -> {}
        }
    }

    /**
     * Dismisses any sort dialog and resets isRefreshing. A NoPermission error clears the table.
     * Errors not yet handled go to the exception delegate, and handled ones draw an error view in
     * place. ComponentNotFound also drops the cache entry and closes the screen.
     */
    fun handleErrorState(it: ZCRMAErrorState, isDataAvailable: Boolean) {
        loadingDialog?.dismiss()
        if (it.exception is ZCRMAnalyticsException.NoPermission) binding.chartContainerLayout.removeAllViews()
        mViewModel.isRefreshing = false
        if (!it.isHandled) {
            mProgressBar.visibility = View.GONE
            // Pagination errors stop further page requests until onNetworkAvailable turns them
            // back on; the !! assumes a table was already built.
            if (it.exception is ZCRMAnalyticsException.NoNetworkOnPagination || it.exception is ZCRMAnalyticsException.NoContentOnPagination) { mViewModel.shouldWaitForMoreData = false; mTableView!!.shouldWaitForMoreData = false }

            exceptionDelegate.handleError(it, this, this, isDataAvailable)
            mViewModel.isRefreshing = false
        } else attachErrorView(it)

        if (it.exception is ZCRMAnalyticsException.ComponentNotFound) run { CommonDataInteractor.DetailPage.isComponentChanged = true; CommonDataInteractor.zCustomViewTablesVsId.remove(mViewModel.resourceId); finish() }
    }

    /**
     * The table is themed for the detail view and is sortable. Tapping the column already sorted
     * passes the stored currentSortTitle instead of the freshly tapped title, so its existing sort
     * state carries over.
     */
    private fun initTableView() {
        mTableView = ZCRMATableView(this, CommonUtils.getZCRMATableTheme(this, CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW))
        mTableView?.isSortable = true
        mTableView?.onSortButtonSelect {
            val columnToBeSorted = if (mViewModel.currentSortColumn == it.title && mViewModel.currentSortTitle != null) mViewModel.currentSortTitle!! else it
            sortTable(columnToBeSorted)
        }

        val drawable: Drawable? =
            ContextCompat.getDrawable(getContextThemeWrapper(), R.drawable.expand_down)
        drawable?.let {
            // LightingColorFilter multiplies by black, which zeroes the source RGB, and then adds
            // the arrow color, so the icon shows exactly arrow_icon_color while its alpha is kept.
            it.colorFilter =
                LightingColorFilter(
                    Color.BLACK,
                    getContextThemeWrapper().getAttributeColor(R.attr.arrow_icon_color)
                )
            mTableView?.setAscendingIcon(it)
        }
    }

    private fun invalidateToolbar() {
        binding.detailedPageToolBar.invalidate()
    }

    /**
     * Does nothing when no saved state exists, such as on a first launch.
     */
    private fun restoreTableViewState() {
        zcrmaTableViewState?.let { mTableView!!.restoreTableViewState(it) }
    }

    /**
     * The dialog cannot be dismissed by touching outside it; only a response or an error closes
     * it.
     */
    private fun setLoadingDialog() {
        loadingDialog =
            ZCRMAnalyticsAlertDialogBuilder(getContextThemeWrapper())
                .setLoadingLayout(getContextThemeWrapper().getString(R.string.zcrma_loading))
                .show()
        loadingDialog?.setCanceledOnTouchOutside(false)
    }

    private fun setScrollToTop() {
        binding.dataScrollToTop.drawable.run {
            // mutate keeps the tint from spreading to other drawables that share this one's state;
            // SRC_ATOP tints only the drawable's opaque pixels.
            mutate()
            this.colorFilter =
                PorterDuffColorFilter(
                    getAttributeColor(R.attr.fabIconColor),
                    PorterDuff.Mode.SRC_ATOP
                )
            binding.dataScrollToTop.setImageDrawable(this)

        }
    }

    /**
     * Inflates the menu, removes share and keeps refresh visible. Refresh is shown as a themed
     * action icon unless the config wraps it into the overflow. Every item icon and the overflow
     * icon get toolbarMenuIconColor, refresh clicks call refresh(), and the back arrow calls
     * finish().
     */
    private fun setToolbarMenuItems() {
        val menuIconColor = getAttributeColor(R.attr.toolbarMenuIconColor)
        val menuItem = R.menu.detailed_page_menu
        binding.detailedPageToolBar.inflateMenu(menuItem)
        binding.detailedPageToolBar.setNavigationIcon(R.drawable.zcrma_back_arrow)
        binding.detailedPageToolBar.setNavigationIconColor(menuIconColor)
        binding.detailedPageToolBar.overflowIcon?.mutate()?.colorFilter =
            LightingColorFilter(
                Color.BLACK,
                menuIconColor
            )
        binding.detailedPageToolBar.title = mViewModel.componentName
        binding.detailedPageToolBar.menu.removeItem(R.id.component_share)
        binding.detailedPageToolBar.menu.findItem(R.id.component_refresh)?.isVisible =
            true
        binding.detailedPageToolBar.menu.findItem(R.id.component_refresh)?.let {
            setTypefaceForOverflowMenuItem(it)
            if (!ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.wrapRefreshInOverflowIcon()) {
                it.icon =
                    getAttributeDrawable(R.attr.toolbarRefreshIcon)
                it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        // Each icon is mutated before tinting so the filter stays on this toolbar's copy.
        for (i in 0 until binding.detailedPageToolBar.menu.size()) {
            binding.detailedPageToolBar.menu.getItem(i)?.icon?.let { drawable ->
                drawable.mutate()
                drawable.colorFilter =
                    LightingColorFilter(Color.BLACK, menuIconColor)
            }
        }
        invalidateToolbar()

        binding.detailedPageToolBar.run {
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.component_refresh -> refresh()
                }
                true
            }
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    /**
     * Sorting needs a network connection; without one only a toast is shown. With one, the new
     * order is stored, the sorted first page is requested, and the header icon is updated at once
     * for the title setCurrentSortOrder left as current.
     */
    private fun sortTable(it: ZCRMATableTitle) {
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.CustomViewTableSort)
        if (CommonUtils.isNetworkAvailable(getContextThemeWrapper())) {
            CommonDataInteractor.DetailPage.isComponentChanged = true
            setLoadingDialog()
            mViewModel.setCurrentSortOrder(it)
            val sortOrder = mViewModel.currentSortOrder[it]!!
            getSortedTableData(sortOrder)
            val currentSortOrder = mViewModel.currentSortOrder[mViewModel.currentSortTitle]!!
            if (currentSortOrder == CommonUtils.Companion.SortOrder.ASC) {
                mTableView!!.modifyAscendingIconVisibility(mViewModel.currentSortTitle!!, false)
            } else {
                mTableView!!.modifyDescendingIconVisibility(mViewModel.currentSortTitle!!, false)
            }
        } else {
            ToastHelper.showShortToast(getContextThemeWrapper(), applicationContext.getString(R.string.zcrma_unsort_error))
        }
    }

    /**
     * The table asks for more data only when the view model has more records and paging has not
     * been stopped. The callback checks both flags again, blocks further end-of-list callbacks,
     * and requests the next page with this page's number and token. Example: at the end of page 2,
     * getTableData gets pageNumber 2 and page 2's token, and page 3 then arrives through
     * updateTable.
     */
    private fun updateData(it: ZCRMATable) {
        mTableView!!.shouldWaitForMoreData = mViewModel.hasMoreRecords && mViewModel.shouldWaitForMoreData
        mTableView!!.onRequestForMoreData {
                if (mTableView!!.shouldWaitForMoreData) {
                    if (mViewModel.shouldWaitForMoreData) {
                        mTableView!!.shouldBlockOnDataEndReachedCallBack = true
                        mViewModel.getTableData(true, getContextThemeWrapper(), mViewModel.resourceId, it, it.pageNumber, pageToken = it.pageToken)
                    }
                }
            }
    }

    /**
     * Re-allows end-of-list callbacks, rebinds taps to the new page's delegates and appends its
     * sections. hasMoreRecords is copied into shouldWaitForMoreData so paging stops once the last
     * page has loaded.
     */
    fun updateTable(it: ZCRMATable) {
        mTableView!!.shouldBlockOnDataEndReachedCallBack = false
        mTableView!!.dataListener { _, _, _, selectedTitle, _, _, id, _ ->handleCellTap(it, selectedTitle, id) }
        mTableView!!.appendSections(it.sections)
        mViewModel.shouldWaitForMoreData = it.hasMoreRecords

        updateData(it)
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.CUSTOM_VIEW_ACTIVITY

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }

    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    /**
     * Error layouts always go into errorLayoutFrame, whatever the full-screen flag says.
     */
    override fun getLayoutForError(isFullScreen: Boolean): ViewGroup  = binding.errorLayoutFrame

    override fun isRootContainer(): Boolean { return false }

    /**
     * The screen-in event and exception registration happen before the SDK checks, so a missing
     * SDK or a SDKInitializationException from the UI utils closes the screen before any intent
     * extra is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        module = Module.HOME
        onScreenChange(ZCRMAnalyticsScreen.HomeDetailScreen(ScreenEvent.SCREEN_IN))
        exceptionDelegate.registerExceptionHandler(this, ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY, this, this, false)
        if (!ZCRMAnalyticsSDK.isInitialized()) { finish(); return }
        try { ZCRMAnalyticsUIUtils.getInstance() } catch (e: SDKInitializationException) { finish(); return }
        val extras = intent
        val moduleApiName = extras.getStringExtra("moduleApiName") ?: ""
        val componentName = extras.getStringExtra("componentName") ?: ""

        val homepageType = extras.getStringExtra("homepageType") ?: ""
        val resourceName = extras.getStringExtra("resourceName") ?:""
        val moduleDisplayName = extras.getStringExtra("moduleDisplayName") ?: ""

        // -111 is used when the caller did not put the id in the intent.
        val resourceId = extras.getLongExtra("resourceId", -111)
        val componentId = extras.getLongExtra("componentId", -111)

        // Empty fields mean a fresh view model, which is filled from the intent. Otherwise its
        // retained fields are reused, with currentTaskDisplayName as the component name, so a
        // filter choice survives recreation.
        if (mViewModel.componentName.isEmpty() || mViewModel.moduleApiName.isEmpty()) {
            mViewModel.init(
                resourceId,
                componentId,
                moduleApiName,
                componentName,
                homepageType,
                resourceName,
                moduleDisplayName
            )
        } else {
            mViewModel.init(
                mViewModel.resourceId,
                mViewModel.componentId,
                mViewModel.moduleApiName,
                mViewModel.currentTaskDisplayName,
                mViewModel.homepageType,
                mViewModel.resourceName,
                mViewModel.moduleDisplayName
            )
        }
        // The UI and first request come before the collectors are attached, and the filter
        // listener is attached last.
        createAndAttachUI()
        attachObservers()
        binding.headerView.setEventListener(filterEventListener)

    }

    /**
     * Hides the table and clears the frame. A full-screen error pins the frame's top to the
     * parent's top (id 0); otherwise it lines up with the top of contentView.
     */
    override fun onErrorLayoutAttached(isFullScreen: Boolean) {
        binding.chartContainerLayout.visibility = View.GONE
        binding.errorLayoutFrame.removeAllViews()
        if(isFullScreen) {
            ConstraintSet().run {
                clone(binding.root)
                connect(
                    binding.errorLayoutFrame.id,
                    TOP,
                    0,
                    TOP
                )
                applyTo(binding.root)
            }
        }else{
            ConstraintSet().run {
                clone(binding.root)
                connect(
                    binding.errorLayoutFrame.id,
                    TOP,
                    binding.contentView.id,
                    TOP
                )
                applyTo(binding.root)
            }
        }
        binding.errorLayoutFrame.visibility = View.VISIBLE
    }

    override fun onErrorLayoutDetached(isFullScreen: Boolean) {
        binding.chartContainerLayout.visibility = View.VISIBLE
        // INVISIBLE rather than GONE, so the frame keeps its place in the layout.
        binding.errorLayoutFrame.visibility = View.INVISIBLE
    }

    /**
     * Undoes the paging stop set for pagination errors. The table's own flags are reopened only
     * when more records remain.
     */
    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
        mViewModel.shouldWaitForMoreData = true
        if (mViewModel.hasMoreRecords) {
            mTableView?.run {
                shouldBlockOnDataEndReachedCallBack = false
                shouldWaitForMoreData = true
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Kept until createTableUI rebuilds the table, since the table may not exist yet at this
        // point.
        zcrmaTableViewState = savedInstanceState.getParcelable("TABLE_VIEW_STATE")
        // A saved position of 4 or more shows the scroll-to-top button right away.
        if (savedInstanceState.getInt("FIRST_VISIBLE_ITEM_POSITION") >= 4) {
            binding.dataScrollToTop.show()
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The theme is reapplied on every resume, and phones in landscape go back to the
        // full-screen layout.
        renderUI()
        if(DeviceDisplayType.isMobileLandscape(this))
            window.decorView.systemUiVisibility = FULL_SCREEN_LAYOUT
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved only when a table exists, under the same keys that onRestoreInstanceState reads.
        mTableView?.run {
            outState.putParcelable("TABLE_VIEW_STATE", this.getTableViewState())
            outState.putInt("FIRST_VISIBLE_ITEM_POSITION", this.getFirstVisibleItemPosition())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (DeviceDisplayType.isMobileLandscape(this)) {
            if (shouldHideStatusBar && !binding.detailedPageToolBar.isOverflowMenuShowing) {
                window.decorView.systemUiVisibility = FULL_SCREEN_LAYOUT
            }
        }
        // Stored after the check so the next focus change can tell that the overflow menu has just
        // closed.
        shouldHideStatusBar = binding.detailedPageToolBar.isOverflowMenuShowing
    }

    //region ZCRMAScreenAction

    override fun refresh() {
        // With a network connection it hides content and drops the cached table. In every case it
        // marks a refresh, so the reply rebuilds the table, and requests data with false as the
        // first argument.
        CommonDataInteractor.DetailPage.isComponentChanged = true
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Home.CustomViewRefresh)
        if (CommonUtils.isNetworkAvailable(getContextThemeWrapper())) {
            binding.errorLayoutFrame.visibility = View.GONE
            binding.chartContainerLayout.visibility = View.GONE
            CommonDataInteractor.zCustomViewTablesVsId.remove(mViewModel.resourceId)
        }
        mViewModel.isRefreshing = true
        mViewModel.getTableData(false, getContextThemeWrapper(), mViewModel.resourceId)
        mProgressBar.visibility = View.VISIBLE
    }

    override fun back() {
    }

    override fun finish() {
        // Clears the shared navigation flag and returns the current ids and names with RESULT_OK,
        // so the caller sees any filter change. The slide transition is set after super.finish.
        CommonDataInteractor.DetailPage.isNavigationInProcess = false
        val returnIntent = Intent().apply {
            putExtra("resourceId", mViewModel.resourceId)
            putExtra("componentId", mViewModel.componentId)
            putExtra("moduleApiName", mViewModel.moduleApiName)
            putExtra("componentName", mViewModel.componentName)
            putExtra("resourceName", mViewModel.resourceName)

        }
        setResult(Activity.RESULT_OK,returnIntent)
        onScreenChange(ZCRMAnalyticsScreen.HomeDetailScreen(ScreenEvent.SCREEN_OUT))
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    //endregion

    override fun renderUI() {
        // After the base rendering, applies the semibold title typeface and the page theme's
        // background and title bar colors.
        super.renderUI()
        binding.run {
            detailedPageToolBar.setTitleTypeFace(getSemiBoldTypeface())
            root.setBackgroundColor(zPageTheme.backgroundColor)
            detailedPageToolBar.setBackgroundColor(zPageTheme.titleBarColor)
        }
    }

}
