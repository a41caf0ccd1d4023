/*
 * Loads and pages a deal table for a forecast. init stores the forecast, configuration, quota data
 * and deal kind, and builds the GetRecords loader from the field list. It then emits toolbar
 * titles and loads page one on the view model scope. Each getTableData overload turns a page
 * number and an optional open-category selection into GetParams and a category list. The
 * suspending overload fetches records and fields on IO, builds table sections with
 * DealsTableViewDataBuilder, rebuilds the tabs, and publishes results through the tableData, tabs
 * and notifyDataAppended flows. First pages of open deals are held in a map keyed by category,
 * later pages are appended to the held data, and lastRequestedPage ties together fetchNextPage,
 * selectTab, getTableData and onFailure.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.utils.getLabel
import com.zoho.crm.forecasts.domain.utils.isCustomFiscalYearConfigured
import com.zoho.crm.forecasts.presentation.fragments.DealsType
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import java.util.Locale
import android.annotation.SuppressLint
import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.charts.tableview.TableView
import com.zoho.crm.charts.zcrmatable.view.ZCRMARow
import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepository
import com.zoho.crm.forecasts.data.module_repository.ModuleRepositoryImpl
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.GetRecords
import com.zoho.crm.forecasts.domain.getOpenDealsLabel
import com.zoho.crm.forecasts.domain.queryhelper.DealListQueryHelper
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.domain.utils.getPredictionLastRanLabel
import com.zoho.crm.forecasts.domain.utils.getValueLabel
import com.zoho.crm.forecasts.domain.utils.ZCRMCriteriaHelper
import com.zoho.crm.forecasts.presentation.customviews.tablayout.DealsCategoryTabLayout.TabData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.table.DealsTableViewDataBuilder
import com.zoho.crm.forecasts.presentation.table.TableData
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetParams
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.GetRecordCountParams
import com.zoho.crm.sdk.android.crud.approvalState
import com.zoho.crm.sdk.android.crud.includeChild
import com.zoho.crm.sdk.android.crud.includeSubordinateChild
import com.zoho.crm.sdk.android.crud.ownerId
import com.zoho.crm.sdk.android.crud.ownerRoleId
import com.zoho.crm.sdk.android.crud.isReviewed
import com.zoho.crm.sdk.android.crud.territoryId
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import com.zoho.crm.sdk.android.setup.sdkUtil.getModuleDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.LinkedList

/**
 * Holds the state of one deal list screen. init must run before any other member is used, because
 * most properties are lateinit and are read without checks.
 */
internal class ForecastDealListViewModel : ViewModel() {

    companion object {
        /**
         * Page size sent with each paged request from fetchNextPage, and the default perPage of
         * both public getTableData overloads.
         */
        private const val PER_PAGE = 100
    }

    lateinit var configuration: ZCRMForecast.Configuration
        private set
    lateinit var forecast: ZCRMForecast
        private set

    internal lateinit var dealModule: Module
    /**
     * API names requested for each record, computed once in init from the deal kind and the
     * forecast type's field.
     */
    private lateinit var fieldsAPIName: List<String>
    private lateinit var forecastType: ForecastType
    /**
     * Field metadata for the deal module, loaded on the first getTableData and reused after that.
     * getRecordAndModuleInfo matches display names against it, and it is passed to the table
     * builder with the column order.
     */
    private lateinit var fields: List<ZCRMField>
    /**
     * Categories of the quota items, in item order. They are set inside the coroutine that init
     * launches, not in init's own body.
     */
    internal lateinit var forecastCategories: List<ZCRMForecast.Category>
    internal lateinit var getRecords: GetRecords
    private var predictionInfo: ZCRMForecast.PredictionInfo? = null

    /**
     * Page number of the request most recently started. fetchNextPage skips a page equal to it,
     * onFailure steps it back after a failed later page, and selectTab resets it to 1.
     */
    private var lastRequestedPage = 1
    /**
     * Either the API name of the open category whose rows are shown or the all-open-categories
     * key. onFailure and the first-page open-deals path compare a finished request against it, so
     * a result for a tab that is no longer selected is not shown.
     */
    lateinit var selectedOpenForecastCategoryAPIName: String
        internal set
    var scrollState: TableView.ScrollState? = null
        private set
    var selectedTab: TabData? = null
        private set
    lateinit var dealsType: DealsType
        private set

    private lateinit var data: QuotaWithItems

    internal val forecastRepository: ForecastRepository = ZCRMForecastRepository
    internal val moduleRepository: ModuleRepository = ModuleRepositoryImpl
    /**
     * First pages of open deals, keyed by getCacheKey. Later pages for the same key are appended
     * into the stored holder, so a cached tab keeps every page loaded so far. onCleared empties
     * it.
     */
    internal val openCategoryTableDataCache = HashMap<String, TableDataHolder>()

    internal val _tableData = MutableStateFlow<UIState<TableDataHolder>>(UIState.Empty())
    val tableData = _tableData.asStateFlow()

    /**
     * Carries only a newly appended page's sections and its more-data flag, after they have been
     * added to the held holder. It has no replay, so a collector that subscribes after an emit
     * does not receive it.
     */
    private val _notifyDataAppended = MutableSharedFlow<Pair<List<TableCell.Section>, Boolean>>()
    val notifyDataAppended = _notifyDataAppended.asSharedFlow()

    private val _tabs = MutableStateFlow<UIState<List<TabData>>>(UIState.Empty())
    val tabs = _tabs.asStateFlow()

    /**
     * Title and subtitle pair, null until init's coroutine emits it.
     */
    private val _toolbarTitles = MutableStateFlow<Pair<String, CharSequence?>?>(null)
    val toolbarTitles = _toolbarTitles.asStateFlow()

    private suspend fun emitToolbarTitles(
        dealsType: DealsType,
        dealModule: Module,
        data: QuotaWithItems,
        context: Context,
        configuration: ZCRMForecast.Configuration,
        forecast: ZCRMForecast
    ) {
        // Prediction analysis shows only the module's plural label. Otherwise the title is the
        // first quota item's label for the hierarchy, or empty when it has none, and the subtitle
        // is the forecast period label. data.items must not be empty on that path, because first()
        // throws on an empty list.
        if (dealsType is DealsType.PredictionAnalysis)
            _toolbarTitles.emit(Pair(first = dealModule.pluralLabel, second = null))
        else
            _toolbarTitles.emit(
                Pair(
                    data.items.first().getLabel(context, configuration.hierarchy) ?: "",
                    LabelFormatter.getPeriodLabel(
                        forecast, context.getAsThemedContext(), Locale.ENGLISH,
                        configuration.isCustomFiscalYearConfigured(), false
                    )
                )
            )
    }

    fun init(
        context: Context,
        configuration: ZCRMForecast.Configuration,
        forecast: ZCRMForecast,
        forecastType: ForecastType,
        data: QuotaWithItems,
        dealModule: Module,
        dealsType: DealsType,
        predictionInfo: ZCRMForecast.PredictionInfo? = null
    ) {
        this.configuration = configuration
        this.forecast = forecast
        this.forecastType = forecastType
        this.dealModule = dealModule
        this.data = data
        this.dealsType = dealsType
        this.predictionInfo = predictionInfo

        // Must come after configuration, forecast and dealsType are assigned, since getFields
        // reads all three.
        this.fieldsAPIName = getFields()
        // Built once from these inputs, and called by the suspending getTableData for every page.
        getRecords = GetRecords(
            forecastRepository,
            moduleRepository,
            configuration,
            dealModule.apiName,
            fieldsAPIName,
            forecast,
            dealsType,
            Dispatchers.IO
        )

        viewModelScope.launch {
            // The category list and the default selection are set before the first load, because
            // getTableData and getTabData read both.
            forecastCategories = data.items.map { it.category }
            selectedOpenForecastCategoryAPIName = "ALL_OPEN_CATEGORIES-@\$1234"
            emitToolbarTitles(dealsType, dealModule, data, context, configuration, forecast)
            // The selection is still the all-open key here, so this load goes through the plain
            // overload's non-category path.
            getTableData(context, true)
        }
    }

    fun fetchNextPage(
        context: Context,
        fromCache: Boolean
    ) {
        // The next page is one past the holder's last fetched page; for example, lastFetchedPage 2
        // gives 3. When the current state yields no holder, nothing is fetched.
        val nextPage =
            (_tableData.value.optData() as TableDataHolder?)?.lastFetchedPage?.plus(1) ?: return
        // The page has already been requested, so repeated calls while scrolling do not ask for it
        // a second time.
        if (lastRequestedPage == nextPage) return
        val holder = _tableData.value.optData() as TableDataHolder

        // Stops at the last page the loader reported.
        if (!holder.hasMoreData) return
        // Open deals pass the selected category so the page keeps the tab's filter; other kinds
        // use the plain overload.
        if (dealsType is DealsType.OpenDeals) {
            getTableData(
                context,
                fromCache,
                selectedOpenForecastCategoryAPIName,
                nextPage,
                PER_PAGE
            )
        } else {
            getTableData(context, fromCache, nextPage, PER_PAGE)
        }
    }

    fun getDealModule(context: Context): Module {
        return GetModuleNameUseCase.getDealsModuleLabel(context)
    }

    fun getPredictionLastRanDateLabel(): String? {
        // Null when init received no prediction info.
        return predictionInfo?.let {
            return it.getPredictionLastRanLabel()
        } ?: return null
    }

    /**
     * Finds the record with the tapped id among the held records and pairs it with a module API
     * name to open. A row titled with the Account_Name field's display name gives that record's
     * Account_Name lookup under "Accounts"; any other case gives the record under the deals
     * module's API name. Returns null when there is no holder, no record list, no matching id, or
     * no lookup.
     */
    fun getRecordAndModuleInfo(
        context: Context,
        id: Long,
        sectionTitle: String,
        rowTitle: String?
    ): Pair<String, ZCRMRecordDelegate>? {
        val holder = (_tableData.value.optData() as TableDataHolder?) ?: return null
        val records = holder.records ?: return null
        val record = records.firstOrNull { it.id == id } ?: return null
        return if (rowTitle != null) {
            // Reads fields, which is only set after an earlier getTableData has loaded the field
            // metadata.
            val field = fields.firstOrNull { it.displayName == rowTitle }
            if (field != null && field.apiName == "Account_Name") {
                val zCRMRecordDelegate = record.getZCRMRecordDelegate("Account_Name") ?: return null
                "Accounts" to zCRMRecordDelegate
            } else {
                GetModuleNameUseCase.getDealsModuleLabel(context = context).apiName to record
            }
        } else {
            val field = fields.firstOrNull { it.displayName == sectionTitle }
            if (field != null && field.apiName == "Deal_Name") {
                val dealsModule =
                    GetModuleNameUseCase.getDealsModuleLabel(context = context).apiName
                dealsModule to record
            } else {
                GetModuleNameUseCase.getDealsModuleLabel(context = context).apiName to record
            }
        }
    }

    fun revertScrollState() {
        this.scrollState = null
    }

    fun saveScrollState(scrollState: TableView.ScrollState) {
        this.scrollState = scrollState
    }

    fun selectTab(
        context: Context,
        tab: TabData
    ) {
        // Resetting lastRequestedPage lets page 1 of the new tab through. fromCache true lets an
        // open-deals tab that was loaded before come straight from openCategoryTableDataCache.
        selectedTab = tab
        selectedOpenForecastCategoryAPIName = tab.apiName
        lastRequestedPage = 1
        getTableData(context, true, tab.apiName)
    }

    /**
     * Each insert index counts the columns inserted before it, so the order of the add calls
     * matters. For open deals with a forecast field X, the result is Deal_Name,
     * Forecast_Category__s, Account_Name, X, Amount, Probability, Stage, Closing_Date,
     * Last_Activity_Time, Owner. Prediction analysis gives Deal_Name, Account_Name, Amount, X,
     * Stage, Expected_Revenue, Closing_Date, and so on. Closed-lost and achieved deals put X at
     * index 2, before Amount.
     */
    private fun getColumnOrder(): LinkedList<String> {
        val result = LinkedList<String>()
        result.add("Deal_Name")
        result.add("Account_Name")
        result.add("Amount")
        result.add("Stage")
        result.add("Closing_Date")
        result.add("Last_Activity_Time")
        result.add("Owner")
        // The forecast's group type must match a configured forecast type that has a field,
        // otherwise !! throws. The same lookup is repeated in getFields.
        val forecastType = configuration.forecastTypes.firstOrNull { it.id == forecast.group.type.id }!!
        val field = forecastType.field!!
        if (dealsType is DealsType.PredictionAnalysis) {
            result.add(4, "Expected_Revenue")
            // The forecast type's field becomes an extra column only when its API name is neither
            // id nor Amount.
            if (field.apiName != "id" && field.apiName != "Amount") {
                result.add(3, field.apiName)
            }
        } else if (dealsType is DealsType.ClosedLostDeals || dealsType is DealsType.AchievedDeals) {
            if (field.apiName != "id" && field.apiName != "Amount") {
                result.add(2, field.apiName)
            }
        } else {
            result.add(1, "Forecast_Category__s")
            result.add(4, "Probability")
            if (field.apiName != "id" && field.apiName != "Amount") {
                result.add(3, field.apiName)
            }
        }
        return result
    }

    /**
     * This list sets what is fetched, not the display order. It also asks for the currency and
     * approval-state fields. Prediction analysis shares the else branch with open deals, so it
     * requests Probability and Forecast_Category__s.
     */
    private fun getFields(): List<String> {
        val result = arrayListOf(
            "Owner",
            "Amount",
            "Deal_Name",
            "Closing_Date",
            "Account_Name",
            "Stage",
            "Last_Activity_Time",
            "\$currency_symbol",
            "Exchange_Rate",
            "Currency",
            "\$approval_state",
        )
        val forecastType = configuration.forecastTypes.firstOrNull { it.id == forecast.group.type.id }!!
        val field = forecastType.field!!
        if (dealsType is DealsType.ClosedLostDeals || dealsType is DealsType.AchievedDeals) {
            if (field.apiName != "id" && field.apiName != "Amount") {
                result.add(field.apiName)
            }
        } else {
            result.add("Probability")
            result.add("Forecast_Category__s")
            // Probability is excluded as well, because it was already added just above and would
            // otherwise appear twice.
            if (!(field.apiName == "Amount" || field.apiName == "id" || field.apiName == "Probability")) {
                result.add(field.apiName)
            }
        }
        return result
    }

    /**
     * Starts one record-count request per open category on IO before awaiting any of them, so the
     * counts run at the same time. The awaits then go in input order, so each pair lines up with
     * openCategories. If a count call throws, await rethrows the error here.
     */
    private suspend fun getRecordCountForOpenCategories(
        openCategories: List<ZCRMForecast.Category>,
        dealType: DealsType.OpenDeals
    ): List<Pair<ZCRMForecast.Category, Long>> {
        val moduleDelegate = ZCRMSDKUtil.getModuleDelegate(dealModule.apiName)
        return mutableListOf<Pair<ZCRMForecast.Category, Deferred<Long>>>().let { result ->
            openCategories.forEach { category ->
                val criteria =
                    DealListQueryHelper.getOpenDealsForACategoryDeals(category, forecast)
                val params = getRecordCountParams(criteria, dealType)
                val deferred = CoroutineScope(Dispatchers.IO).async {
                    moduleRepository.getRecordCount(params, moduleDelegate)
                }
                result.add(category to deferred)
            }
            result.map {
                it.first to it.second.await()
            }
        }
    }

    private fun getRecordCountParams(
        criteria: ZCRMQuery.Companion.ZCRMCriteria,
        dealType: DealsType.OpenDeals
    ): GetRecordCountParams {
        // Only approved and reviewed records in the three listed approval states are counted.
        val params = GetRecordCountParams()
        params.isApproved = true
        params.isReviewed = true
        val approvalState = listOf(
            "approved",
            "approval_process_pending",
            "approval_process_rejected",
        )
        params.approvalState = approvalState
        // The category criteria are ANDed with the forecast group's criteria when the group has
        // any.
        val criteria = forecast.group.criteria?.let {
            ZCRMCriteriaHelper.and(criteria, it)
        } ?: criteria
        params.filters = criteria
        // Narrows the count to the configured hierarchy. Territory sets the territory id and
        // includes child territories only when no owner is given. Roles sets the role id with
        // subordinates. Reporting_To sets the owner with subordinates. For Territory and Roles, an
        // owner id adds an Owner-equals criterion to the filters. Any other hierarchy name keeps
        // only the criteria and the approval settings.
        when (configuration.hierarchy.apiName) {
            "Territory" -> {
                params.territoryId = dealType.hierarchyId
                params.includeChild = dealType.ownerId == null
                dealType.ownerId?.let { ownerId ->
                    params.filters = params.filters?.let { filters ->
                        ZCRMCriteriaHelper.and(
                            filters, ZCRMCriteriaHelper.equal(
                                "Owner", ownerId.toString()
                            )
                        )
                    }
                }
            }

            "Roles" -> {
                params.ownerRoleId = dealType.hierarchyId
                params.includeSubordinateChild = true
                dealType.ownerId?.let { ownerId ->
                    params.filters = params.filters?.let { filters ->
                        ZCRMCriteriaHelper.and(
                            filters, ZCRMCriteriaHelper.equal(
                                "Owner", ownerId.toString()
                            )
                        )
                    }
                }
            }

            "Reporting_To" -> {
                params.includeSubordinateChild = true
                params.ownerId = dealType.ownerId
            }
        }
        return params
    }

    /**
     * Deal quantity tabs show only the label. Revenue tabs put the count first: count 12 with
     * label "Open Deals" gives "12 Open Deals", and a null count gives "0 Open Deals". Any other
     * forecast type throws.
     */
    private fun getSubTitle(recordCount: Long?, categoryLabel: String): String {
        return when (forecastType) {
            is ForecastType.DealQuantity -> categoryLabel
            is ForecastType.DealRevenue -> "${recordCount ?: 0} $categoryLabel"
            else -> throw ExceptionMapper.FORECAST_UNHANDLED_TYPE_EXCEPTION
        }
    }

    /**
     * Builds the tab strip after a page has loaded, using the total count from recordsInfo. For
     * open deals it also fetches a record count for every open category.
     */
    private suspend fun getTabData(
        context: Context,
        categories: List<ZCRMForecast.Category>,
        recordsInfo: GetRecords.RecordsInfo
    ): List<TabData> {
        return when (dealsType) {
            is DealsType.OpenDeals -> {
                val openCategories = forecastCategories.openCategories
                val list = getRecordCountForOpenCategories(openCategories, dealsType as DealsType.OpenDeals)
                val tabs = ArrayList<TabData>()
                // A single-category load only replaces that category's tab with a copy carrying
                // the new total, at the same index, and keeps every other tab. If no tabs have
                // been emitted yet, it returns an empty list.
                if (categories.size == 1) {
                    val category = categories.first()
                    val tabList = _tabs.value.optData() ?: return emptyList()
                    tabs.addAll(tabList)
                    val currentTab = tabList.firstOrNull { it.apiName == category.apiName }
                    if (currentTab != null) {
                        val index = tabList.indexOf(currentTab)
                        if (index != -1) {
                            val updated = currentTab.copy(
                                subTitle = getSubTitle(
                                    recordsInfo.totalRecordCount,
                                    category.label
                                )
                            )
                            tabs.removeAt(index)
                            tabs.add(index, updated)
                        }
                    }
                    return tabs
                } else if (categories.size == openCategories.size) {
                    val tab = TabData(
                        data.getOpenDealsLabel(forecastType, openCategories),
                        getSubTitle(
                            recordsInfo.totalRecordCount, context.getString(
                                R.string.forecast_open_deals,
                                dealModule.getLabel(recordsInfo.totalRecordCount)
                            )
                        ),
                        "ALL_OPEN_CATEGORIES-@\$1234"

                    )
                    tabs.add(tab)
                    // The combined tab becomes the selected tab only while the all-open key is
                    // selected.
                    if (selectedOpenForecastCategoryAPIName == "ALL_OPEN_CATEGORIES-@\$1234") {
                        selectedTab = tab
                    }
                    list.forEach { (category, count) ->
                        val quotaItem =
                            data.items.firstOrNull { it.category.apiName == category.apiName }!!
                        tabs.add(
                            TabData(
                                quotaItem.getValueLabel(forecastType),
                                getSubTitle(count, category.label),
                                category.apiName,
                                getColor(category)
                            )
                        )
                    }
                    return tabs
                }
                // A category count that is neither one nor the full open set gives an empty list.
                tabs
            }

            is DealsType.AchievedDeals -> {
                // The Closed category and its quota item must both exist, or !! throws.
                val category = forecastCategories.firstOrNull { it.apiName == "Closed" }!!
                val quotaItem = data.items.firstOrNull { it.category.apiName == "Closed" }!!
                val categoryLabel = context.getString(
                    R.string.forecast_achieved_deals,
                    dealModule.getLabel(recordsInfo.totalRecordCount)
                )
                val tabLabel = getSubTitle(recordsInfo.totalRecordCount, categoryLabel)
                val tabData = listOf(
                    TabData(
                        quotaItem.getValueLabel(forecastType),
                        tabLabel,
                        "Closed",
                        getColor(category)
                    )
                )
                tabData
            }

            is DealsType.ClosedLostDeals -> {
                val categoryLabel = context.getString(
                    R.string.forecast_omitted_deals,
                    dealModule.getLabel(recordsInfo.totalRecordCount)
                )
                // The Omitted category must exist for its color, or !! throws. The value label
                // comes from the deal kind, with "-" when it is null.
                val category = forecastCategories.firstOrNull { it.apiName == "Omitted" }!!
                val tabLabel = getSubTitle(recordsInfo.totalRecordCount, categoryLabel)
                val tabData = listOf(
                    TabData(
                        (dealsType as DealsType.ClosedLostDeals).valueLabel ?: "-",
                        tabLabel,
                        "Omitted",
                        getColor(category)
                    )
                )
                tabData
            }

            else -> {
                // Any other deal kind, such as prediction analysis, gets no tabs.
                emptyList()
            }
        }
    }

    suspend fun onFailure(
        exp: Throwable,
        selectedCategory: String,
        openCategories: List<ZCRMForecast.Category>,
        params: GetParams
    ) {
        val dealsType = dealsType
        // A failure for an open-deals category that is no longer selected is dropped without
        // changing any state.
        if (dealsType is DealsType.OpenDeals && selectedCategory != selectedOpenForecastCategoryAPIName) return
        val zcrmException = with(ExceptionMapper) { exp.asZCRMException }
        val transformed =
            ExceptionMapper.run { zcrmException.transform() }.let {
                // A no-network error on a page after the first becomes NoNetworkOnRefresh, which
                // separates a failed later page from a failed first load.
                if (it == ForecastException.NoNetwork && (params.page ?: 1) > 1) {
                    return@let ForecastException.NoNetworkOnRefresh
                }
                return@let it
            }
        // Only network exceptions attach the current holder to the failed state; other errors
        // carry no data.
        val holder = if (with(ExceptionMapper) { zcrmException.isNetworkException() }) {
            _tableData.value.optData() as? TableDataHolder
        } else {
            null
        }
        // Steps back so the failed page can be requested again. For example, after page 3 fails,
        // lastRequestedPage goes from 3 to 2, and fetchNextPage's nextPage of 3 passes its check.
        if (lastRequestedPage > 1) {
            lastRequestedPage--
        }
        _tableData.emit(UIState.Failed(zcrmException, transformed, holder))
    }

    internal suspend fun getTableData(
        context: Context,
        fromCache: Boolean,
        params: GetParams,
        openCategories: List<ZCRMForecast.Category>
    ) {
        // Set before any suspension, so fetchNextPage sees this page as requested while the call
        // is still running.
        lastRequestedPage = params.page ?: 1
        // Captured now and compared in onFailure with the selection current when the request ends.
        // Before init's coroutine sets a selection, it falls back to the all-open key.
        val selectedCategory = if (::selectedOpenForecastCategoryAPIName.isInitialized) {
            selectedOpenForecastCategoryAPIName
        } else {
            "ALL_OPEN_CATEGORIES-@\$1234"
        }
        // Only first pages of open deals with fromCache set can come from the map, after a 100 ms
        // delay. An empty category list misses, and the call falls through to a network load.
        val cache =
            if (dealsType is DealsType.OpenDeals && lastRequestedPage == 1 && fromCache) {
                delay(100)
                getCache(openCategories)
            } else null
        if (cache != null) {
            _tableData.emit(UIState.Success(cache))
            return
        }
        // Records and, until fields has been set, field metadata load at the same time on IO; both
        // are awaited before the table is built.
        val recordsCall = viewModelScope.async(Dispatchers.IO) {
            getRecords(fromCache, params, openCategories)
        }
        if (!::fields.isInitialized) {
            val fieldCall = viewModelScope.async(Dispatchers.IO) {
                moduleRepository.getFields(fromCache, dealModule.apiName)
            }
            fieldCall.await()?.let {
                fields = it
            }
        }
        val recordResult = recordsCall.await()
        if (recordResult.isFailure) {
            onFailure(
                recordResult.exceptionOrNull()!!,
                selectedCategory,
                openCategories,
                params
            )
            return
        }
        val recordsInfo = recordResult.getOrThrow()
        val order = getColumnOrder()
        // An empty first page becomes a NoContent failure instead of an empty table. An empty
        // later page is still built and appended.
        if (recordsInfo.records.isEmpty() && params.page == 1) {
            _tableData.emit(
                UIState.Failed(
                    ExceptionMapper.FORECAST_EMPTY_DATA_EXCEPTION, ForecastException.NoContent
                )
            )
            return
        }
        val tableData = DealsTableViewDataBuilder(forecastCategories).let {
            it.build(context, fields, order, recordsInfo.records)
        }
        // Tabs are rebuilt and re-emitted for every page, including later ones.
        val updatedTabs = getTabData(context, openCategories, recordsInfo)
        // When only one tab exists, as for achieved or closed-lost deals, it becomes selected if
        // nothing was selected yet.
        if (selectedTab == null && updatedTabs.size == 1) {
            selectedTab = updatedTabs.first()
        }
        _tabs.emit(UIState.Success(updatedTabs))
        // Records are copied into an ArrayList so records from later pages can be appended to the
        // same holder.
        val holder = TableDataHolder(
            tableData,
            lastFetchedPage = params.page ?: 1,
            hasMoreData = recordsInfo.hasMoreRecords,
            recordsInfo.records.toCollection(ArrayList())
        )
        // A later open-deals page is appended on the main dispatcher into the cached holder for
        // its key. That holder is the same object emitted for that tab, so the held state grows
        // too. Only the new sections are then announced, tableData is not re-emitted, and the
        // announcement happens even if the key has no cached holder.
        if (holder.lastFetchedPage > 1) {
            if (dealsType is DealsType.OpenDeals) {
                val cacheKey = getCacheKey(openCategories)
                    CoroutineScope(Dispatchers.Main).async {
                        openCategoryTableDataCache[cacheKey]?.let { cachedHolder ->
                            cachedHolder.tableData.appendData(holder.tableData.sections)
                            cachedHolder.records?.addAll(holder.records.orEmpty())
                            cachedHolder.lastFetchedPage = holder.lastFetchedPage
                            cachedHolder.hasMoreData = holder.hasMoreData
                        }
                    }.await()
                _notifyDataAppended.emit(holder.tableData.sections to holder.hasMoreData)
                return
            } else {
                // If the current state holds no data, nothing is appended here and the page
                // falls through to be emitted on its own as a fresh holder.
                val currentTableData = _tableData.value.optData() as? TableDataHolder
                // The append runs on the main dispatcher and is awaited, so the sections are in
                // the held table before collectors are told about them.
                currentTableData?.let { currentHolder ->
                    CoroutineScope(Dispatchers.Main).async {
                        currentHolder.tableData.appendData(holder.tableData.sections)
                        currentHolder.records?.addAll(recordsInfo.records)
                        currentHolder.lastFetchedPage = holder.lastFetchedPage
                        currentHolder.hasMoreData = holder.hasMoreData
                    }.await()
                    _notifyDataAppended.emit(holder.tableData.sections to holder.hasMoreData)
                    return
                }
            }
        } else if (dealsType is DealsType.OpenDeals) {
            // First pages of open deals are always stored, even for a tab the user has already
            // left, but they are emitted only when their key still matches the selection.
            val cacheKey = getCacheKey(openCategories)
            openCategoryTableDataCache[cacheKey] = holder
            if (cacheKey != selectedOpenForecastCategoryAPIName) {
                return
            }
        }
        _tableData.emit(UIState.Success(holder))
    }

    // The new page's rows are already in this table's column order, so its sections are added as they are.
    private fun TableData.appendData(sections: List<TableCell.Section>) {
        this.sections.addAll(sections)
    }

    private fun ZCRMATableData.appendData(sections: List<ZCRMASection>) {
        val headers = this.headers
        val mappedSections = sections.map { section ->
            val mappedRows = section.rowList.map { row ->
                val newRow = ZCRMARow()
                for ((key, value) in row.dataMap) {
                    headers.find {
                        it.title == key.title
                    }?.let { header ->
                        newRow.addValue(header, value)
                    }
                }
                newRow
            }
            section.copy(rowList = mappedRows)
        }
        this.sections.addAll(mappedSections)
    }

    /**
     * getCacheKey calls first() on a list of one or fewer, so the empty check has to come before
     * it.
     */
    private fun getCache(openCategories: List<ZCRMForecast.Category>): TableDataHolder? {
        if (openCategories.isEmpty()) return null
        val key = getCacheKey(openCategories)
        return openCategoryTableDataCache[key]
    }

    // Several categories share the "all open categories" entry; a single one is keyed by its API name.
    private fun getCacheKey(openCategories: List<ZCRMForecast.Category>): String {
        return if (openCategories.size > 1) "ALL_OPEN_CATEGORIES-@\$1234" else openCategories.first().apiName
    }

    /**
     * A specific open-category selection is sent to the category overload so every page keeps that
     * tab's filter. Otherwise open deals load all open categories, and other kinds pass an empty
     * list, which also skips the cache.
     */
    fun getTableData(
        context: Context,
        fromCache: Boolean,
        page: Int = 1,
        perPage: Int = PER_PAGE
    ) {
        if (::selectedOpenForecastCategoryAPIName.isInitialized &&
            selectedOpenForecastCategoryAPIName != "ALL_OPEN_CATEGORIES-@\$1234"
        ) {
            getTableData(context, fromCache, selectedOpenForecastCategoryAPIName, page, perPage)
            return
        }
        val params = GetParams()
        params.page = page
        params.perPage = perPage
        viewModelScope.launch {
            val openCategories = if (dealsType is DealsType.OpenDeals) {
                forecastCategories.openCategories
            } else {
                emptyList()
            }
            getTableData(context, fromCache, params, openCategories)
        }
    }

    /**
     * Expands the category key into the categories to load. The all-open key gives every open
     * category; any other name gives only the matching one, or an empty list if none matches.
     */
    fun getTableData(
        context: Context,
        fromCache: Boolean,
        openCategory: String,
        page: Int = 1,
        perPage: Int = PER_PAGE
    ) {
        val params = GetParams()
        params.page = page
        params.perPage = perPage
        viewModelScope.launch {
            val openCategories = forecastCategories.openCategories.let { categories ->
                if (openCategory == "ALL_OPEN_CATEGORIES-@\$1234") {
                    categories
                } else {
                    categories.filter { it.apiName == openCategory }
                }
            }
            getTableData(context, fromCache, params, openCategories)
        }
    }

    @SuppressLint("ResourceType")
    private fun getColor(category: ZCRMForecast.Category): Int? {
        // A category without a color gives null. "transparent" maps to Color.TRANSPARENT, and any
        // other value goes to Color.parseColor, which throws IllegalArgumentException on a string
        // it cannot parse.
        return category.color?.let {
            if (it == "transparent") {
                Color.TRANSPARENT
            } else {
                Color.parseColor(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops every cached open-category holder when the view model is destroyed.
        openCategoryTableDataCache.clear()
    }
}
