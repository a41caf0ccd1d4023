/*
 * Shows a drilldown report as a scrolling table that loads more rows page by page, with error and
 * empty views in place of the table when needed. onCreate checks the SDK state, builds the
 * toolbar, spinner and scroll-to-top button, then observes two view-model streams. A successful
 * componentResponse triggers getDrillDownChartData, and its pages arrive in reportsResponse, which
 * either builds the table, appends sections to it, or shows an empty or error view. Paging relies
 * on shouldWaitForMoreData and shouldBlockOnDataEndReachedCallBack: the table's more-data request
 * sets them, and updateTableView, handleDefaultError and onNetworkAvailable reset them. Table
 * scroll state is saved with the instance state and kept in zcrmaTableViewState until a table is
 * built again.
 */
package com.zoho.crm.analyticslibrary.view.reports

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.setPadding
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analytics.utils.extensions.isNetworkAvailable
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
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.data.removeAllAndAddView
import com.zoho.crm.analyticslibrary.data.handleSessionExpired
import com.zoho.crm.analyticslibrary.databinding.ReportsActivityBinding
import com.zoho.crm.analyticslibrary.drilldown.Reports
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView
import com.zoho.crm.analyticslibrary.uiComponents.errorviews.CommonErrorLayout
import com.zoho.crm.analyticslibrary.uiComponents.utility.ChartProgressBar
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableView
import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate

/**
 * Supplies the base class's error hooks (alert, default, layout, toast) and the screen actions
 * back and refresh; the view model and binding come from getViewModel and getViewBinding.
 */
internal class ReportsActivity : ZCRMAnalyticsBaseActivity<ReportsViewModel, ReportsActivityBinding>(R.attr.reports), ZCRMAScreenAction {


    //View
    private lateinit var mTableView: ZCRMATableView

    // Fields
    private var zcrmaTableViewState: Parcelable?  = null
    /**
     * Set true when the component loads and false once a report response succeeds.
     */
    private var shouldProcessData = false
    private var shouldFetchDrillDownChartData = true
    /**
     * Lazy, so attachProgressBar and refresh reuse the same spinner instance. A generated id is
     * needed because ConstraintSet addresses views only by id, and the elevation keeps it drawn
     * above sibling content views.
     */
    private val mProgressBar : ProgressBar by lazy {
        ChartProgressBar.getChartProgressBar(getContextThemeWrapper(this)).apply {
            id = View.generateViewId()
            elevation = 10f
        }
    }

    /**
     * Inflates with the activity's own layoutInflater; the parameters are not used.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ReportsActivityBinding = ReportsActivityBinding.inflate(layoutInflater)

    /**
     * Scoped to this activity, so the view model and its LiveData survive recreation; onCreate
     * relies on this when it skips getComponent if a componentResponse already exists.
     */
    override fun getViewModel(): ReportsViewModel = ViewModelProvider(this)[ReportsViewModel::class.java]

    /**
     * A width and height of 0 mean match-constraints, so centring on the parent in both directions
     * stretches the spinner over the whole content area.
     */
    private fun attachProgressBar() {
        mProgressBar.visibility = View.VISIBLE
        binding.contentView.addView(mProgressBar)
        ConstraintSet().apply {
            clone(binding.contentView)
            constrainWidth(mProgressBar.id,0)
            constrainHeight(mProgressBar.id,0)
            centerHorizontally(mProgressBar.id, ConstraintSet.PARENT_ID)
            centerVertically(mProgressBar.id, ConstraintSet.PARENT_ID)
            applyTo(binding.contentView)
        }
    }

    /**
     * Builds a fresh table each call from the first page of reportsResponse, or from the data
     * passed in. It requires reportsResponse.value.data to be non-null and non-empty, because both
     * lookups use !! and first().
     */
    private fun createAndAddTableView(data: ZCRMATableData? = null) {
        initTableView()
        mTableView.description = mViewModel.reportsResponse.value!!.data!!.first().description
        mTableView.data = data?:mViewModel.reportsResponse.value!!.data!!.first().zcrmaTableData
        mTableView.showBorder = false
        mTableView.descriptionAlignment = Gravity.CENTER
        // Only cells with a record id react. The record delegate is looked up with the current
        // title, or the initial title when that is null, and any exception is logged so a bad tap
        // does not crash the screen.
        mTableView.dataListener { initialTitle, _, _, title, _, _, _, recordId ->
            recordId?.let {
                try {
                    mViewModel.getZCRMRecordDelegate(it,(title?:initialTitle)!!)?.let { recordDelegate ->
                        delegateSelectedRecord(this, recordDelegate)
                    }
                } catch (exception: Exception) {
                    AnalyticsLogger.logFailureOf(exception)
                }
            }
        }
        // Paging is enabled only while the server reports more records and the view model has not
        // paused waiting, for example after an offline paging failure.
        mTableView.shouldWaitForMoreData = mViewModel.hasMoreRecords && mViewModel.shouldWaitForMoreData
        // While a page is loading, the block flag stops repeated end-of-list callbacks from
        // starting duplicate fetches; updateTableView or handleDefaultError clears it. When
        // offline, only a toast is shown and no request is made.
        mTableView.onRequestForMoreData {
            if(mTableView.shouldWaitForMoreData){
                if(this.isNetworkAvailable){
                    mTableView.shouldBlockOnDataEndReachedCallBack = true
                    mViewModel.getDrillDownChartData()
                }
                else ToastHelper.showShortToast(this,getString(R.string.zcrma_unable_to_connect_try_again_later))
            }
        }
        // Shows the button once the first visible row is past index 4; for example, position 5
        // shows it and position 4 hides it.
        mTableView.onScrollListener { _, _, _, firstVisiblePosition ->
            if(firstVisiblePosition >4) binding.reportsScrollToTop.show()
            else binding.reportsScrollToTop.hide()
        }
        binding.contentView.addView(mTableView)
        // A height of 0 with top and bottom constraints makes the table fill the space from 8dp
        // below the top of the parent down to the record count text.
        mTableView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        ConstraintSet().apply {
            clone(binding.contentView)
            connect(mTableView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, CommonUtils.dpToPx(8))
            connect(mTableView.id,ConstraintSet.LEFT, ConstraintSet.PARENT_ID,ConstraintSet.LEFT,CommonUtils.dpToPx(8))
            connect(mTableView.id,ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,ConstraintSet.RIGHT,CommonUtils.dpToPx(8))
            connect(mTableView.id,ConstraintSet.BOTTOM, binding.recordCountTextView.id,ConstraintSet.TOP)
            applyTo(binding.contentView)
        }
        // Restored after the table is attached and filled, so saved scroll state is applied to
        // real rows.
        restoreTableViewState()
    }

    /**
     * The content view must be set first because every later step works on views in the binding.
     * The spinner is attached before any data request, so it is visible until a response removes
     * it.
     */
    private fun createAndSetUI() {

        setContentView(binding.root)

        setScrollToTop()

        attachProgressBar()

        // Stays hidden until the scroll listener or the restored scroll position shows it.
        binding.reportsScrollToTop.visibility = View.INVISIBLE

        binding.reportsScrollToTop.setOnClickListener {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.ReportsTableScrollToTop)
            mTableView.scrollToPosition(0)
        }

        // The network status prompt is added only when the SDK's UI config enables it.
        if (ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowNetworkStatusBar()) {
            setNetworkPromptViewTo(parent = binding.reportsPage)
        }

        setToolbarMenuItems()


        // Tapping the title logs an event and reapplies the toolbar items, unless the activity is
        // already destroyed.
        binding.reportsToolBar.setMenu {
            AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.TitleTapped)
            if(!this.isDestroyed)  setToolbarMenuItems()
        }

    }

    /**
     * The error argument is a response code string. INTERNAL_SERVER_ERROR gets the "try
     * refreshing" message and any other code gets "try again later". The layout replaces
     * everything in the content area.
     */
    private fun createErrorView(error:String) {
        val errorMsg =
            when (error) {
                APIConstants.ResponseCode.INTERNAL_SERVER_ERROR.toString() -> getString(R.string.zcrma_something_went_wrong)+" "+getString(R.string.zcrma_please_try_refreshing_the_component_and_check_again)
                else -> getString(R.string.zcrma_something_went_wrong)+" "+getString(R.string.zcrma_please_try_again_later)
            }
        // The !! requires the theme to define commonErrorIcon.
        val errorIcon = getAttributeDrawable(this,R.attr.commonErrorIcon)!!

        CommonErrorLayout(this,errorIcon,null,errorMsg,false).apply {
            setBackgroundColor(zPageTheme.backgroundColor)
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            binding.contentView.removeAllViews()
            binding.contentView.addView(this)
        }
    }

    /**
     * Logs a deeplink event, then hands the record's module API name and id to the SDK config's
     * handler, tagged with Module.ANALYTICS.
     */
    private fun delegateSelectedRecord(context: Context, recordDelegate: ZCRMRecordDelegate) {
        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.Analytics.DeeplinkRecord)
        ZCRMAnalyticsSDK.getInstance().mConfigs.handleSelectedRecord(context,recordDelegate.moduleAPIName,recordDelegate.id, Module.ANALYTICS)
    }

    /**
     * The intent extra takes precedence, then the view model's dashboard info; -555 is returned
     * when neither gives a value.
     */
    private fun getDashboardId(): Long {
        return if(intent.hasExtra("currentDashboardID")) intent.getLongExtra("currentDashboardID", -555)
        else mViewModel.dashboardInfo?.currentId?.toLong()?:-555
    }

    /**
     * Builds a centred vertical layout with the error icon and a "no data" message. It adds to the
     * content area without clearing it, so both callers remove the spinner before calling.
     */
    private fun handleEmptyData(){
        AnalyticsLogger.logInfo("Drilldown success with no records")
        val lvId = View.generateViewId()
        val lv = LinearLayout(this@ReportsActivity).apply {
            id = lvId
            this.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }

        val imgViewId = View.generateViewId()

        val imageView = ImageView(lv.context).apply {
            id = imgViewId
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            setImageDrawable(getAttributeDrawable(getContextThemeWrapper(this@ReportsActivity), R.attr.commonErrorIcon))
            setPadding(CommonUtils.dpToPx(16))
        }

        val txtViewId = View.generateViewId()

        val textView = TextView(lv.context).apply {
            id = txtViewId
            layoutParams = ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            text = context.getString(R.string.zcrma_no_data_available)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.errorMsg)
            )
            setTextColor(
                getAttributeColor(
                    this@ReportsActivity,
                    R.attr.primaryTextColor
                )
            )
            typeface = FontManager.getFont(context, FontManager.Style.Regular)
            setPadding(CommonUtils.dpToPx(16))
        }
        lv.addView(imageView)
        lv.addView(textView)
        binding.contentView.addView(lv)
    }

    /**
     * Creates a new table with the detail-view table theme; earlier instances are not reused.
     */
    private fun initTableView() {
        mTableView = ZCRMATableView(this, CommonUtils.getZCRMATableTheme(this, CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW))
    }

    /**
     * Does nothing unless onRestoreInstanceState stored a state, which is the only place
     * zcrmaTableViewState is set.
     */
    private fun restoreTableViewState(){
        zcrmaTableViewState?.let {
            mTableView.restoreTableViewState(it)
        }
    }

    /**
     * Clears the content area and shows a network error layout whose retry action calls refresh.
     */
    private fun setNoNetworkView() {
        binding.contentView.removeAllViews()
        val errorLayout = CommonErrorLayout(this, R.attr.networkErrorViewIcon,R.string.zcrma_oops, R.string.zcrma_unable_to_connect_try_again_later,true) {
            refresh()
        }
        errorLayout.setBackgroundColor(zPageTheme.backgroundColor)
        errorLayout.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT ,ConstraintLayout.LayoutParams.MATCH_PARENT)
        binding.contentView.addView(errorLayout)
    }

    /**
     * mutate() gives this button its own drawable state, so the colour filter does not tint other
     * users of the same drawable. SRC_ATOP tints only the icon's drawn pixels.
     */
    private fun setScrollToTop() {
        binding.reportsScrollToTop.drawable.also {
            it.mutate()
            it.colorFilter = PorterDuffColorFilter(getAttributeColor(this,R.attr.fabIconColor),
                PorterDuff.Mode.SRC_ATOP)
            binding.reportsScrollToTop.setImageDrawable(it)
        }
    }

    /**
     * The title is taken from the cached chart entry for componentId when one exists. The back
     * arrow finishes the activity, so it gets the exit animation defined in finish.
     */
    private fun setToolbarMenuItems() {
        val toolbarMenuIconColor = getAttributeColor(this,R.attr.toolbarMenuIconColor)
        binding.reportsToolBar.setTitleTypeFace(FontManager.getFont(this,FontManager.Style.SemiBold))
        CommonDataInteractor.zChartsVsId[mViewModel.componentId]?.let {
            binding.reportsToolBar.title = it.name
        }
        binding.reportsToolBar.setNavigationIcon(R.drawable.zcrma_back_arrow)
        binding.reportsToolBar.setNavigationIconColor(toolbarMenuIconColor)
        binding.reportsToolBar.setNavigationOnClickListener {
            finish()
        }
        binding.reportsToolBar.setBackgroundColor(zPageTheme.titleBarColor)
    }

    /**
     * Appends only the newest page's sections. It clears the block flag so the next end-of-list
     * can request again, and recomputes the wait flag so paging stops once hasMoreRecords is
     * false.
     */
    private fun updateTableView(zcrmaTableData: ZCRMATableData){
        mTableView.shouldBlockOnDataEndReachedCallBack = false
        mTableView.shouldWaitForMoreData = mViewModel.hasMoreRecords && mViewModel.shouldWaitForMoreData
        mTableView.appendSections(zcrmaTableData.sections)
    }

    override fun back() {
        this@ReportsActivity.finish()
    }

    /**
     * Every exit path, including the early finish in onCreate and back(), plays the
     * slide-to-bottom exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,R.anim.slide_to_bottom)
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.DRILLDOWN_ACTIVITY

    /**
     * Marking the error cleared on dismiss stops the componentResponse observer from showing the
     * same error again, because that observer checks isCleared.
     */
    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
        alertDialog.dialog.setOnDismissListener { errorState.isCleared = true }
        alertDialog.show(this, analyticsActivity)
    }

    /**
     * A paging failure while offline keeps the table: it shows a toast and unblocks the callback
     * so that scrolling to the end can retry. Other failures show the no-network view for network
     * errors, or pick a view from the exception code. The method requires errorState.exception to
     * be non-null, since it is logged with !! at the end.
     */
    override fun handleDefaultError(errorState: ErrorState) {
        if(errorState.analyticsException == ZCRMAnalyticsException.NoNetworkOnPagination){
            ToastHelper.showShortToast(this,getString(R.string.zcrma_unable_to_connect_try_again_later))
            mTableView.shouldBlockOnDataEndReachedCallBack = false
        }
        else {
            if(errorState.exception?.isNetworkError() == true) setNoNetworkView()
            else when(errorState.exception?.code){
                APIConstants.ResponseCode.INTERNAL_SERVER_ERROR.toString() -> {
                    createErrorView(APIConstants.ResponseCode.INTERNAL_SERVER_ERROR.toString())
                }
                "INVALID_TOKEN" -> {
                    // The session-expired handler's callback marks the error cleared so it is not
                    // handled twice.
                    handleSessionExpired(this@ReportsActivity) {
                        errorState.isCleared = true
                    }
                }
                "NO_CONTENT" ->{
                    // This error chart is added over the current content without clearing it, and
                    // the spinner is hidden instead of removed.
                    val errorView = ErrorChartView(
                        getContextThemeWrapper(this),
                        ErrorChart.getLocalizedMsg(getContextThemeWrapper(this),1),
                        CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW
                    ).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    mProgressBar.visibility = View.GONE
                    binding.contentView.addView(errorView)
                }
                APIConstants.ResponseCode.INTERNAL_SERVER_ERROR.toString() -> {
                    createErrorView(APIConstants.ResponseCode.INTERNAL_SERVER_ERROR.toString())
                }
                else -> createErrorView(errorState.exception!!.code)
            }
        }
        // Runs for every branch, including the offline paging toast.
        AnalyticsLogger.logFailureOf(errorState.exception!!)
    }

    /**
     * A full-screen error replaces everything under the root and notifies the base class;
     * otherwise only the content area is replaced.
     */
    override fun handleLayoutError(errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState) {
        if(errorView.isFullScreen) {
            binding.root.removeAllAndAddView(errorView.view)
            this@ReportsActivity.notifyFullScreenView()
        } else binding.contentView.removeAllAndAddView(errorView.view)
    }

    /**
     * Toast errors are cleared as soon as they are shown.
     */
    override fun handleToastError(message: String, errorState: ErrorState) {
        ToastHelper.showLongToast(this, message)
        errorState.isCleared = true
    }

    /**
     * Finishes at once when the SDK is not initialized, no charts are cached, or drilldown is
     * disabled in the feature config.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(!ZCRMAnalyticsSDK.isInitialized() || CommonDataInteractor.zChartsVsId.isEmpty() || !ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.enableDrillDown()) {
            finish()
            return
        }
        // Getting the UI utils instance can throw. A NullPointerException is reported as non-fatal
        // and shown as a toast, while SDKInitializationException finishes the screen silently.
        try {
            ZCRMAnalyticsUIUtils.getInstance()
            module = Module.ANALYTICS
        } catch (e: NullPointerException) {
            AnalyticsLogger.handleNonFatalException(e)
            ToastHelper.showLongToast(this, R.string.zcrma_something_went_wrong)
            this.finish()
            return
        } catch (e: SDKInitializationException) {
            this.finish()
            return

        }

        createAndSetUI()
        // The component id is read from the "themePref" preferences, with a default of 0. The
        // dashboard id comes from getDashboardId.
        val sharedPreferences = this.applicationContext.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        mViewModel.initDatabase()
        mViewModel.dashboardId = getDashboardId()
        mViewModel.componentId = sharedPreferences.getLong("currentComponentID", 0)
        // This local flag is false after recreation, because the retained componentResponse is
        // delivered again to the new observer and the retained reportsResponse already holds the
        // data. For example, after a rotation the first SUCCESS only sets the flag back to true,
        // and a later refresh fetches again.
        var shouldFetchDrillDownChartData = savedInstanceState == null
        mViewModel.componentResponse.observe(this) {
            with(it.state) {
                when (this) {
                    State.SUCCESS -> {
                        shouldProcessData = true
                        if(shouldFetchDrillDownChartData) mViewModel.getDrillDownChartData()
                        else shouldFetchDrillDownChartData = true
                    }
                    State.FAILED -> {
                        with(it.errorState!!){
                            if(!isCleared){
                                // Handled only while not yet cleared, along with whether the
                                // response still carries data.
                                handleError(this, it.data.isNotNull())
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
        mViewModel.reportsResponse.observe(this) { response ->
            with(response.state) {
                when (this) {
                    // Any success ends loading, so the spinner is removed before the data is
                    // inspected.
                    State.SUCCESS -> { binding.contentView.removeView(mProgressBar)
                        mViewModel.reportsResponse.value?.let {
                            if(it.data == null) handleEmptyData()
                            else if (!::mTableView.isInitialized || mTableView.parent == null) {
                                binding.contentView.removeView(mProgressBar)
                                createAndAddTableView()
                            }
                            else updateTableView(it.data!!.last().zcrmaTableData)
                        }
                        shouldProcessData = false
                    }
                    State.FAILED -> {
                        binding.contentView.removeView(mProgressBar)
                        // An empty failure, other than offline paging, shows the empty view.
                        // Otherwise a table is built if none exists yet, and in every case the
                        // error is still passed to handleError.
                        if(response.data == null && response.errorState?.analyticsException != ZCRMAnalyticsException.NoNetworkOnPagination) handleEmptyData()
                        else if(!this@ReportsActivity::mTableView.isInitialized){
                            binding.contentView.removeView(mProgressBar)
                            createAndAddTableView()
                        }
                        with(response.errorState!!) {
                            handleError(this, response.data.isNotNull())
                        }
                    }
                    else -> {}
                }
            }
        }

        // Runs only when chart metadata is cached for componentId. It fetches the component only
        // when the view model holds no response yet, which is the first creation, and then applies
        // the theme.
        CommonDataInteractor.zChartsVsId[mViewModel.componentId]?.apply {
            binding.reportsToolBar.title = name
            if(mViewModel.componentResponse.value == null) mViewModel.getComponent()
            renderUI()
        }

        // The record count label is shown only when Reports returns text for it, and hidden
        // otherwise.
        with(binding.recordCountTextView){
            val recordCountInfo = Reports.getInstance().getRecordCountData(this@ReportsActivity)
            visibility = recordCountInfo?.let {
                text = it
                View.VISIBLE
            } ?: View.GONE
            // recordCountPosition values 0, 1 and 2 map to start, centre and end; any other value
            // gives 0, meaning no gravity flags.
            gravity =  when(getAttributeValue(this@ReportsActivity,R.attr.recordCountPosition)){
                0 -> Gravity.START
                1 -> Gravity.CENTER
                2 -> Gravity.END
                else -> 0
            }
            textAlignment = when(getAttributeValue(this@ReportsActivity,R.attr.recordCountPosition)){
                0 -> View.TEXT_ALIGNMENT_VIEW_START
                1 -> View.TEXT_ALIGNMENT_CENTER
                2 -> View.TEXT_ALIGNMENT_TEXT_END
                else -> 0
            }
        }
        // Defaults to false when the intent or the extra is missing.
        shouldReflectSystemThemeChange = intent?.getBooleanExtra("IS_FROM_COMPONENT_PAGE",false) ?:false
    }


    /**
     * When the connection returns, paging is resumed. The table is unblocked only if more records
     * remain and it has already been created.
     */
    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
        mViewModel.shouldWaitForMoreData = true
        if(mViewModel.hasMoreRecords && ::mTableView.isInitialized){
            mTableView.shouldBlockOnDataEndReachedCallBack = false
            mTableView.shouldWaitForMoreData = true
        }
    }

    override fun onPause() {
        super.onPause()
        onScreenChange(ZCRMAnalyticsScreen.DrillDownScreen(ScreenEvent.SCREEN_OUT))
    }

    /**
     * API 33 and above use the typed getParcelable; older versions use the untyped call. The
     * stored state waits until createAndAddTableView applies it, and the button is shown when the
     * saved first visible position is 4 or more.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        zcrmaTableViewState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            savedInstanceState.getParcelable("TABLE_VIEW_STATE", Parcelable:: class.java)
        else savedInstanceState.getParcelable("TABLE_VIEW_STATE")
        if(savedInstanceState.getInt("FIRST_VISIBLE_ITEM_POSITION")>=4) binding.reportsScrollToTop.show()
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        onScreenChange(ZCRMAnalyticsScreen.DrillDownScreen(ScreenEvent.SCREEN_IN))
    }

    /**
     * Saved only once a table exists; otherwise the restore reads null and position 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::mTableView.isInitialized) {
            with(mTableView) {
                outState.putParcelable("TABLE_VIEW_STATE", getTableViewState())
                outState.putInt("FIRST_VISIBLE_ITEM_POSITION",getFirstVisibleItemPosition())
            }
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Clears the content, shows the spinner and reloads the component; its success then triggers a
     * new drilldown fetch through the componentResponse observer.
     */
    override fun refresh() {
        binding.contentView.removeAllViews()
        attachProgressBar()
        mViewModel.getComponent()
    }

    /**
     * Runs after the base class rendering and then applies the record count font and the page
     * background colour.
     */
    override fun renderUI() {
        super.renderUI()
        with(binding.recordCountTextView){
            typeface = FontManager.getFont(this@ReportsActivity,FontManager.Style.SemiBold)
        }
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
    }
}
