package com.zoho.crm.analyticslibrary.client

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.utils.ZCRMAnalyticsLocalisedStrings
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.controller.AnalyticsDataFetcher
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.home.HomeFragment
import com.zoho.crm.analyticslibrary.home.repository.HomepageRepository
import com.zoho.crm.analyticslibrary.home.repository.ResponseState
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.reports.screens.reportContainer.ReportContainerFragment
import com.zoho.crm.analyticslibrary.repository.ReportsRepository
import com.zoho.crm.analyticslibrary.repository.ResponseState as ReportResponseState
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.theme.ThemeUtils
import com.zoho.crm.analyticslibrary.utilities.getZiaChartView
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ZCRMAnalyticsFragment
import com.zoho.crm.analyticslibrary.view.searchPage.SearchActivity
import com.zoho.crm.analyticslibrary.view.searchPage.SearchFragment
import com.zoho.crm.analyticslibrary.voc.ui.voclist_screen.ZCRMVocAnalyticsFragment
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The entry point class to use ZCRMAnalytics
 * Use this instance to get UI class instances for all modules supported
 */
class ZCRMAnalyticsUIUtils private constructor(): ThemeUtils {

    companion object {
        private var instance: ZCRMAnalyticsUIUtils? = null
        @JvmStatic
        fun getInstance(): ZCRMAnalyticsUIUtils {
            // The SDK initialisation check runs on every call, not just the first, so using the
            // SDK before initialisation always throws.
            if (!ZCRMAnalyticsSDK.isInitialized()) {
                throw SDKInitializationException()
            }

            // Created lazily on first successful call and then kept. The sub-module instances
            // below, with their flows and the homepage cache, live as long as this instance.
            if (instance == null) {
                instance = ZCRMAnalyticsUIUtils()
            }
            return instance!!
        }
    }

    /**
     * Each module is created once per ZCRMAnalyticsUIUtils, so state set through one getInstance()
     * call is seen by later calls.
     */
    val analytics = Analytics.createInstance()

    val home = Home.createInstance()

    val voc = Voc.createInstance()

    val reports = Reports.createInstance()

    val search = Search.createInstance()

    val forecast = Forecast.createInstance()

    /**
     * Method to get the ZiaChartView.
     *
     * Builds the ZiaChartView directly from the component JSON.
     *
     * Clients can use this method to get the zia chart view if needed.
     *
     * @param context Android context instance
     * @param dashboardId Long id of dashboard
     * @param componentJSON JSONObject of component data
     * @param isClickable flag to enable or disable chart touch interaction (true by default)
     *
     * @return the view reference for chart
     */
    fun getChartView(
        context: Context,
        dashboardId: Long,
        componentJSON: JSONObject,
        isClickable: Boolean = true
    ): View {
      // Built synchronously from the given JSON, with no fetch and no callback.
      return getZiaChartView(context, dashboardId, componentJSON, isClickable)
    }

    /**
     * Method to get the ZiaChartView
     *
     * Clients can use this method to get the zia chart view into their parent UI component.
     *
     * @param context Android context instance
     * @param dashboardId Long id of dashboard
     * @param componentId Long id of component
     * @param fromCache flag to enable caching
     * @param isClickable flag to enable or disable chart touch interaction
     * @param responseCallback view response interface to return the view or the error
     */
    fun getChartView(
        context: Context,
        dashboardId: Long,
        componentId: Long,
        fromCache: Boolean,
        isClickable: Boolean,
        responseCallback: ResponseCallback<View>
    ) {
        // The component is requested with the caller's fromCache, which also reaches the
        // chart-building step below.
        AnalyticsDataFetcher.getInstance().getComponent(
            dashboardId,
            componentId,
            fromCache,
            object : ResponseCallback<ZCRMDashboardComponent> {
                override fun completed(component: ZCRMDashboardComponent) {
                    // componentName is null here, unlike the home dashboard variant, which passes
                    // the dashboard's component name.
                    val view = AnalyticsController.getInstance().getChartView(
                        context,
                        fromCache,
                        isClickable,
                        null,
                        component
                    )
                    // The view is delivered through the callback, so callers must not expect a
                    // return value.
                    responseCallback.completed(
                        view
                    )
                }

                // The failure is logged before it is forwarded, so it is recorded even if the
                // callback throws.
                override fun failed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    responseCallback.failed(
                        exception
                    )
                }
            })
    }

    /**
     * Metod to get the ZiaChartView
     *
     * This variant of getChartView is used by the SDK only to render the Home Dashboards.
     *
     * This variant of getChartView is used when rendering default Home Dashboards in an activity or fragment.
     *
     * @param context Android context
     * @param dashboardId current Home Dashboard ID
     * @param componentId ID of the component
     * @param componentName Name of the component (Dashboard's component_id)
     * @param fromCache Flag to enable component data caching
     * @param isClickable Flag to enable interation
     * @param onViewBuilt lambda callback which would return the view
     * @param onRetry lambda callback which would be invoked only when an error view is rendered and is retried
     */
    internal fun getChartViewForHomeDashboards(
        context: Context,
        dashboardId: Long,
        componentId: Long,
        fromCache: Boolean,
        componentName: String,
        isClickable: Boolean,
        onViewBuilt: (View) -> Unit,
        onRetry: (() -> Unit)? = null,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    ) {
        AnalyticsDataFetcher.getInstance().getComponent(
            dashboardId,
            componentId,
            fromCache,
            object : ResponseCallback<ZCRMDashboardComponent> {
                override fun completed(component: ZCRMDashboardComponent) {
                    // Keep these flags in step with the failure bundle below.
                    val bundle = Bundle()
                    bundle.putBoolean("enableComponentRefresh", true)
                    bundle.putBoolean("reflectSystemThemeChange", true)
                    bundle.putBoolean("enableChangeChartView", true)
                    val view = AnalyticsController.getInstance().getChartView(
                        context,
                        fromCache,
                        isClickable,
                        componentName,
                        component,
                        bundle,
                        activityResultLauncher
                    )
                    onViewBuilt.invoke(view)
                }

                override fun failed(exception: ZCRMException) {
                    // These flags must match the success bundle above, so the error view and the
                    // chart view behave alike for refresh, theme change and chart switching.
                    val bundle = Bundle()
                    bundle.putBoolean("enableComponentRefresh", true)
                    bundle.putBoolean("reflectSystemThemeChange", true)
                    bundle.putBoolean("enableChangeChartView", true)
                    AnalyticsLogger.logFailureOf(exception)
                    // onRetry goes only to the error view, so it can fire only after a failed
                    // fetch.
                    val errorView = AnalyticsController.getInstance().getErrorChartView(
                        context, isClickable, componentName, dashboardId, componentId, exception, bundle, onRetry
                    )
                    // onViewBuilt receives a view on both success and failure, so the caller never
                    // gets an error object. Failures arrive as an error view instead.
                    onViewBuilt.invoke(errorView)
                }
            }
        )
    }

    /**
     * Get the localised messages from the SDK
     *
     * @param context Android context instance
     *
     * @return [ZCRMAnalyticsLocalisedStrings] object
     */
    fun getLocalisedErrorMsgs(context: Context): ZCRMAnalyticsLocalisedStrings {
        val componentNoAccessMsg =
            context.getString(
                R.string.zcrma_sorry_dashboard_tab_not_accissible_contact_admin
            )
        val noPermission =
            context.getString(
                R.string.zcrma_no_permission_to_view_this_component
            )
        val notAvailableTitle =
            context.getString(
                R.string.zcrma_sorry_dashboard_tab_not_available_in_this_edition
            )
        val sessionExpired =
            context.getString(
                R.string.zcrma_session_expired_please_login_again_to_continue
            )
        val unableToConnect =
            context.getString(R.string.zcrma_unable_to_connect_try_again_later)
        // The empty view title reuses the unable-to-connect string.
        val emptyViewTitle =
            context.getString(R.string.zcrma_unable_to_connect_try_again_later)
        val emptyViewDesc = context.getString(R.string.zcrma_no_data_available)
        val noAccessDesc =
            context.getString(R.string.zcrma_unable_to_access_contact_admin)
        return ZCRMAnalyticsLocalisedStrings(
            noPermission = componentNoAccessMsg,
            noPermissionForComponents = noPermission,
            freeEdition = notAvailableTitle,
            invalidToken = sessionExpired,
            noNetwork = unableToConnect,
            apiFailure = emptyViewTitle,
            emptyDashboard = emptyViewDesc,
            noCRMAccount = noAccessDesc,
            shareFailure = context.getString(
                R.string.zcrma_unable_to_share_component_try_later
            )
        )
    }

    /**
     * Sets the complete theme.
     *
     * @param context The context of the destination activity/fragment.
     * @param themeId The theme resource.
     * @param isNightMode Enable or disable night mode.
    */
    override fun setCustomTheme(context: Context, themeId: Int, isNightMode: Boolean) {
        ThemeManager.setCustomTheme(context, themeId, isNightMode)
    }

    /**
     * Toggle between night mode.
     *
     * @param context The context of the destination activity/fragment.
     * @param bool enable or disable night mode.
     *
     **/
    override fun toggleNightMode(context: Context, bool: Boolean) {
        ThemeManager.toggleNightMode(context, bool)
    }

    /**
     * Resets the font override to the default font
     *
     * @param context The context of the destination activity/fragment.
    */
    fun setDefaultFont(context: Context) {
        FontManager.clearFont(context)
    }

    /**
     * Sets the font override
     *
     * @param context The context of the destination activity/fragment.
     * @param regFontResID The resource id of the regular font; R.font.<<<FILE_NAME>>>
     * @param semiBoldFontResId The resource id of the semiBold font; R.font.<<<FILE_NAME>>>
     * @param boldFontResId The resource id of the bold font; R.font.<<<FILE_NAME>>>
     */
    fun setFont(context: Context, regFontResID: Int, semiBoldFontResId: Int, boldFontResId: Int) {
        FontManager.setFont(context, regFontResID, semiBoldFontResId, boldFontResId)
    }

    /**
     * Analytics UI module
     */
    class Analytics private constructor(){
        companion object {
            fun createInstance(): Analytics {
                return Analytics()
            }
        }

        /**
         * Dashboard filter flow to set and retrieve
         *
         * Updated through [setFilter]
         *
         * Make sure to collect this flow within a life cycle owner and add filter for flow values
         */
        internal val dashboardFilter = MutableStateFlow(CommonUtil.DashboardFilter.EVERYTHING)

        /**
         * Search query flow to hold and retrieve the SearchState
         *
         * Updated through [updateSearchState]
         *
         * Make sure to collect this flow within a lifecycle owner and add a filter for string
         */
        internal val dashboardSearchQuery = MutableStateFlow<SearchState?>(null)

        /**
         * Dashboard UI class reference
         *
         * Returns dashboards fragment for which the client can embed in their UI
         *
         * @param context Android application context
         * @param id id of the dashboard to initially fetch (optional)
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context, id: Long? = null): Fragment {
            // The theme is initialised before the fragment is built, so the fragment picks it up
            // on creation.
            ThemeManager.initTheme(context)
            // A null id leaves the initial dashboard choice to the fragment.
            val fragment = ZCRMAnalyticsFragment(id)
            val bundle = Bundle()
            // The "module" argument tells the shared fragment code which module it serves. Search
            // uses ANALYTICS too.
            bundle.putSerializable("module", Module.ANALYTICS)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * UI class reference to initialize the dashboard UI with the given filter
         *
         * Returns dashboards fragment for which the client can embed in their UI
         *
         * @param context Android application context
         * @param filter filter to be applied
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context, filter: CommonUtil.DashboardFilter): Fragment {
            // Same setup as the id variant, but the fragment starts with the given filter.
            ThemeManager.initTheme(context)
            val fragment = ZCRMAnalyticsFragment(filter)
            val bundle = Bundle()
            bundle.putSerializable("module", Module.ANALYTICS)
            fragment.arguments = bundle
            return fragment
        }

        fun getCurrentFilter(context: Context): String {
            return CommonUtils.getCurrentDashboardFilter(context)
        }

        /**
         * get current filter of DefaultDashboardFilterView
         *
         * @param context Android application context
         *
         * @return current [DashboardFilter]
         */
        fun getFilter(context: Context): CommonUtil.DashboardFilter{
            // When the default filter view is shown, the stored filter string is the source of
            // truth. Otherwise the in-memory flow set through setFilter is. valueOf throws
            // IllegalArgumentException if the stored string is not a DashboardFilter name.
            return if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDashboardFilterView(Module.ANALYTICS)){
                CommonUtil.DashboardFilter.valueOf(CommonUtils.getCurrentDashboardFilter(context))
            }else{
                dashboardFilter.value
            }
        }

        /**
         * Update the dashboard filter
         *
         * @param filter to update the filter
         */
        fun setFilter(filter: CommonUtil.DashboardFilter){
            // Setting the filter is rejected while the default filter view is enabled, because
            // that view owns the filter.
            if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDashboardFilterView(Module.ANALYTICS)){
                throw ZCRMException(
                    code = "INVALID_ACCESS",
                    message = "You are not allowed to do this action. Disable default dashboard filter view through configs."
                )
            }else{
                // The emit runs later on the main thread, so getFilter called right after this may
                // still return the previous filter.
                CoroutineScope(Dispatchers.Main).launch {
                    dashboardFilter.emit(filter)
                }
            }
        }

        /**
         * update the search state of dashboards
         *
         * @param searchState new SearchState wherein the search query and max intent count will be updated
         */
        fun updateSearchState(searchState: SearchState){
            // Search updates are rejected while the default menu items are shown, since the
            // built-in search owns the query.
            if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDefaultMenuItems()){
                throw ZCRMException(
                    code = "INVALID_ACCESS",
                    message = "You are not allowed to do this action. Disable default Home search through configs."
                )
            }else{
                // Delivered asynchronously on the main thread. dashboardSearchQuery stays null
                // until the first update arrives.
                CoroutineScope(Dispatchers.Main).launch {
                    dashboardSearchQuery.emit(searchState)
                }
            }
        }
    }

    /**
     * Home UI module
     */
    class Home private constructor(){
        companion object {
            fun createInstance(): Home {
                return Home()
            }
        }

        /**
         * Cache of all the Home Dashboards that are fetched upon request
         */
        private var homepages: MutableList<HomepageMeta>? = null

        /**
         * Search query flow to hold and retrieve the SearchState.
         *
         * Make sure to collect this flow within a lifecycle owner and add a filter for string
         */
        internal val searchQuery = MutableStateFlow<SearchState?>(null)

        /**
         * StateFlow to hold the current filter, e.g. the [HomepageMeta] set through [changeDashboard].
         *
         * Make sure to collect this flow within a lifecycle owner and add a filter for [HomepageMeta]
         */
        internal val currentFilter = MutableStateFlow<Any?>(null)

        /**
         * Notification flow to refresh the Dashboard in view.
         */
        internal val refreshHome = MutableSharedFlow<Unit>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        /**
         * Dashboard UI class reference
         *
         * Returns dashboards fragment for which the client can embed in their UI
         *
         * @param context Android application context
         * @param id id of the home dashboard to be fetched initially
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context, id: Long? = null): Fragment {
            ThemeManager.initTheme(context)
            // A null id leaves the initial home dashboard choice to the fragment.
            val fragment = HomeFragment(id)
            val bundle = Bundle()
            bundle.putSerializable("module", Module.HOME)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Dashboard UI class reference
         *
         * Returns dashboards fragment for which the client can embed in their UI
         *
         * @param context Android application context
         * @param homepageMeta homepage id meta
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context, homepageMeta: HomepageMeta): Fragment {
            ThemeManager.initTheme(context)
            val fragment = HomeFragment(homepageMeta)
            val bundle = Bundle()
            bundle.putSerializable("module", Module.HOME)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * change the current dashboard page via dashboard menu
         *
         * @param homepageMeta homepage data meta
         */
        fun changeDashboard(homepageMeta: HomepageMeta) {
            // This is written synchronously, unlike the search and filter setters. StateFlow does
            // not re-emit a value equal to the current one, so choosing the same dashboard again
            // does not notify collectors.
            currentFilter.value = homepageMeta
        }

        /**
         * to get all dashboard name and id
         *
         * @param fromCache flag to fetch dashboards from cache table
         *
         * @return homepage data meta list
         */
        suspend fun getAllDashboards(fromCache: Boolean): List<HomepageMeta> {
            // Only allowed when the default Home drop-down is disabled in configs. Otherwise this
            // throws before any fetch.
            if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDefaultHomeDropDownView()){
                throw ZCRMException(
                    code = "INVALID_ACCESS",
                    message = "You are not allowed to do this action. Disable default Home drop down through configs."
                )
            }else{
                // fromCache = false always goes to the server. Otherwise the repository's stored
                // homepages are used.
                val state = if(!fromCache){
                    HomepageRepository.getHomepagesFromServer()
                }else{
                    HomepageRepository.getHomepages()
                }
                return when(state){
                    is ResponseState.Success<List<ZCRMHomepage>> -> {
                        // On every successful fetch the cache is replaced, not appended to. On
                        // failure the previous cache is left untouched and the error is thrown.
                        val homepages: MutableList<ZCRMHomepage> = java.util.ArrayList()
                        homepages.addAll(state.item)
                        this.homepages = mutableListOf()
                        this.homepages!!.addAll(homepages.map {
                            HomepageMeta(
                                id = it.id,
                                name = it.name
                            )
                        })
                        this.homepages!!
                    }
                    is ResponseState.Failed -> {
                        throw state.error
                    }
                }
            }
        }

        /**
         * to get current dashboard name and id
         *
         * @return homepage data meta
         */
        fun getCurrentDashboard(): HomepageMeta?{
            // currentFilter is typed Any?, so this cast throws ClassCastException if anything
            // other than a HomepageMeta or null has been stored.
            return currentFilter.value as HomepageMeta?
        }

        /**
         * to reload the dashboard
         */
        suspend fun refresh(){
            // With replay = 1 and DROP_OLDEST this emit never suspends. A collector that
            // subscribes later still receives the latest refresh request.
            refreshHome.emit(Unit)
        }

        /**
         * update the search state of dashboards
         *
         * @param searchState new SearchState wherein the search query and max intent count will be updated
         */
        fun updateSearchState(searchState: SearchState){
            // Same rule as Analytics.updateSearchState: this throws while the default menu items
            // are enabled.
            if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDefaultMenuItems()){
                throw ZCRMException(
                    code = "INVALID_ACCESS",
                    message = "You are not allowed to do this action. Disable default Home search through configs."
                )
            }else{
                // Asynchronous, like the other setters: searchQuery is updated after this returns.
                CoroutineScope(Dispatchers.Main).launch {
                    searchQuery.emit(searchState)
                }
            }
        }
    }

    /**
     * Forecasts UI module
     */
    class Forecast private constructor(){
        companion object {
            fun createInstance(): Forecast {
                return Forecast()
            }
        }

        /**
         * Forecasts UI class reference
         *
         * Returns forecasts fragment for which the client can embed in their UI
         *
         * @param context Android application context
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context): Fragment {
            ThemeManager.initTheme(context)
            // Forecast UI is supplied by ZCRMForecastSDK. Only the theme is set up here.
            return ZCRMForecastSDK.getInstance().getFragment(context)!!
        }
    }

    /**
     * Reports UI module
     */
    class Reports private constructor(){
        companion object {
            fun createInstance(): Reports {
                return Reports()
            }
        }

        private val repository = ReportsRepository

        /**
         * Report UI class reference to download the report
         *
         * Exports the report and saves it into the given folder
         *
         * @param reportId id of the report to be downloaded
         * @param exportType type of file to be exported
         * @param filePath folder in which the file is saved; the file is named after the report with the export type's extension
         *
         * @return response state holding the downloaded [File]
         */
        suspend fun downloadReport(reportId: Long, exportType: ZCRMReport.ExportType, filePath: File): ReportResponseState<File>{
            val reportResponseState = repository.getReport(reportId, false)
            val report = when(reportResponseState){
                is ReportResponseState.Failed -> return ReportResponseState.Failed(reportResponseState.error)
                is ReportResponseState.Success -> reportResponseState.item
            }
            val reportDownloadResponse = repository.exportReport(report, exportType)
            return when(reportDownloadResponse){
                is ReportResponseState.Failed -> ReportResponseState.Failed(reportDownloadResponse.error)
                is ReportResponseState.Success -> {
                    // isDirectory is also false when the path does not exist, so a missing folder
                    // is rejected rather than created.
                    val fileName = File(filePath.path)
                    // The folder is validated only after a successful export. An invalid folder
                    // surfaces as a thrown ZCRMException, while fetch and export errors come back
                    // as Failed, so callers must handle both.
                    if(!fileName.isDirectory){
                        throw ZCRMException(
                            code = "INVALID_FOLDER",
                            message = "INVALID_FOLDER"
                        )
                    }
                    // The file is named after the report with the export type's extension. For
                    // example, a report "Q1 Sales" exported as pdf becomes "Q1 Sales.pdf". The
                    // report name is not sanitised here, so the canonical-path check below is what
                    // keeps the write inside the folder.
                    val filePathName = "${report.name}.${exportType.fileType.extension}"
                    val newFile = File(filePath, filePathName)
                    // Both paths are canonicalised, which resolves ".." segments and symbolic
                    // links, so the check compares where the file would really land. A report
                    // named "../x" exported as pdf gives "../x.pdf", which resolves to the parent
                    // of the folder and is rejected.
                    val baseFolder = filePath.canonicalFile.toPath()
                    val targetPath = newFile.canonicalFile.toPath()
                    // The target must lie strictly inside the folder. A target equal to the folder
                    // itself, or outside it, throws instead of writing.
                    if(targetPath == baseFolder || !targetPath.startsWith(baseFolder)){
                        throw ZCRMException(
                            code = "INVALID_FILE_NAME",
                            message = "INVALID_FILE_NAME"
                        )
                    }
                    // Both streams are closed even if the copy throws. An existing file with the
                    // same name is overwritten, because the output stream truncates it.
                    reportDownloadResponse.item.use { input ->
                        newFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    ReportResponseState.Success(newFile, hasMoreRecord = false)
                }
            }
        }

        /**
         * Report UI class reference
         *
         * Returns reports fragment for which the client can embed in their UI
         *
         * @param context Android application context
         * @param id id of the folder (unused; the last accessed folder is shown)
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context, id: Long? = null) : Fragment{
            ThemeManager.initTheme(context)
            // The id argument is ignored; the last accessed folder is always shown, the same as
            // getFragmentWithLastAccessedState.
            return ReportContainerFragment.newInstanceWithLastAccessedFolder()
        }

        /**
         * Report UI class reference
         *
         * Returns report fragment which can be embedded in client UI
         *
         * @param context Android application context
         *
         * @return [Fragment]
         */
        fun getFragmentWithLastAccessedState(context: Context): Fragment {
            ThemeManager.initTheme(context)
            return ReportContainerFragment.newInstanceWithLastAccessedFolder()
        }
    }

    /**
     * Vocs UI module
     */
    class Voc private constructor(){
        companion object {
            fun createInstance(): Voc {
                return Voc()
            }
        }

        /**
         * Vocs UI class reference
         *
         * Returns vocs fragment for which the client can embed in their UI
         *
         * @param context Android application context
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context): Fragment {
            ThemeManager.initTheme(context)
            // A null id opens the voc list without a preselected voc.
            val fragment = ZCRMVocAnalyticsFragment(null)
            val bundle = Bundle()
            bundle.putSerializable("module", Module.VOC)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Vocs UI class reference
         *
         * Returns vocs fragment for which the client can embed in their UI
         *
         * @param context Android application context
         * @param id id of the voc to initially fetch
         *
         * @return [Fragment]
         */
        fun openFragment(context: Context, id: Long): Fragment {
            ThemeManager.initTheme(context)
            val fragment = ZCRMVocAnalyticsFragment(id)
            val bundle = Bundle()
            bundle.putSerializable("module", Module.VOC)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Search query
     */
    class Search private constructor(){
        companion object {
            fun createInstance(): Search {
                return Search()
            }
        }

        /**
         * Search query flow to hold and retrieve the string query
         *
         * Updated through [searchDashboardInFragment]
         *
         * Make sure to collect this flow within a lifecycle owner and add a filter for string
         */
        internal val query = MutableStateFlow("")

        /**
         * get current query of default dashboard search field
         *
         * @return current dashboard search field query
         */
        fun getDashboardSearchQuery(): String{
            // Readable only when the default menu items are disabled. Otherwise this throws, even
            // though the query holds "" by default.
            if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDefaultMenuItems()){
                throw ZCRMException(
                    code = "INVALID_ACCESS",
                    message = "You are not allowed to do this action. Disable default dashboard search through configs."
                )
            }else{
                return query.value
            }
        }

        /**
         * Dashboard Search query UI class reference
         *
         * Returns search fragment for which the client can embed in their UI
         *
         * @param context of fragment
         *
         * @return [Fragment]
         */
        fun getFragment(context: Context): Fragment {
            ThemeManager.initTheme(context)
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putSerializable("module", Module.ANALYTICS)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Dashboard Search query UI class reference
         *
         * Opens search activity for which the client can embed in their UI
         *
         * @param context of activity
         */
        fun openActivity(context: Context) {
            ThemeManager.initTheme(context)
            val intent = Intent(context, SearchActivity::class.java)
            // Pass an Activity context. Starting an activity from other contexts requires
            // FLAG_ACTIVITY_NEW_TASK, which this intent does not add.
            context.startActivity(intent)
        }

        /**
         * update dashboard single level search result in view
         *
         * when search in analytics dashboard then updated result will be emitted using this function
         *
         * @param searchQuery updated result search query string
         */
        fun searchDashboardInFragment(searchQuery: String){
            // Rejected while default menu items are shown, matching getDashboardSearchQuery.
            if(ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.shouldShowDefaultMenuItems()){
                throw ZCRMException(
                    code = "INVALID_ACCESS",
                    message = "You are not allowed to do this action. Disable default dashboard search through configs."
                )
            }else{
                // The query is updated after this returns. getDashboardSearchQuery may briefly
                // return the previous value.
                CoroutineScope(Dispatchers.Main).launch {
                    query.emit(searchQuery)
                }
            }
        }
    }
}
