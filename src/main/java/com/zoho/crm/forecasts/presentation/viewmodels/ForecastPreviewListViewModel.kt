package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepositoryImpl
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.ForecastFeatureCheckUseCase
import com.zoho.crm.forecasts.domain.GetCurrentForecasts
import com.zoho.crm.forecasts.domain.GetForecastPreviewData
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.GetPrerequisiteData
import com.zoho.crm.forecasts.presentation.components.UserImageQueueHandler
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.ForecastListFilter
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ForecastPreviewListViewModel : ViewModel() {

    companion object {
        /**
         * Row count requested for each forecast preview table.
         */
        private const val PER_PAGE = 100
    }
    /**
     * Ids of groups whose preview was requested since the last successful list load.
     */
    val visitedForecastGroupIds = mutableListOf<Long>()
    private val _forecastGroups = MutableStateFlow<UIState<List<ForecastGroup>>>(UIState.Empty())
    val forecastGroups: StateFlow<UIState<List<ForecastGroup>>> = _forecastGroups.asStateFlow()

    private val _tableDataUpdatedPosition = MutableSharedFlow<Int>()
    val tableDataUpdatedPosition: SharedFlow<Int> = _tableDataUpdatedPosition.asSharedFlow()

    private val _imageUpdatedIndices = MutableSharedFlow<Triple<Int, Int, Int>>()
    val imageUpdatedIndices: SharedFlow<Triple<Int, Int, Int>> = _imageUpdatedIndices.asSharedFlow()

    private val forecastRepository: ForecastRepository by lazy { ZCRMForecastRepository }
    private val userRepository: UsersRepository by lazy { UsersRepositoryImpl }
    private val orgRepository: OrgRepository by lazy { OrgRepositoryImpl }
    private val getCurrentForecasts: GetCurrentForecasts by lazy {
        GetCurrentForecasts(forecastRepository, Dispatchers.IO)
    }

    private val userImageQueueHandler: UserImageQueueHandler by lazy {
        UserImageQueueHandler.getInstance(
            "FORECAST"
        )
    }

    private val getPrerequisiteData = GetPrerequisiteData(orgRepository, userRepository, Dispatchers.IO)
    /**
     * Shares viewModelScope's job, so work started here is cancelled with the ViewModel but runs
     * on IO.
     */
    private val ioScope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.IO)
    private val userImageDownloadScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    private val _filters = MutableStateFlow<List<ForecastListFilter>?>(null)
    val filterState = _filters.asStateFlow()

    private val _selectedFilter = MutableStateFlow<ForecastListFilter?>(null)
    val selectedFilter = _selectedFilter.asStateFlow()

    private var actualForecastGroupsList: List<ForecastGroup>? = null

    lateinit var configuration: ZCRMForecast.Configuration
        private set
    lateinit var currentUser: ZCRMUser
    private val mutex by lazy { Mutex() }

    var isPageRefreshed = false

    fun getForecastGroups(
        context: Context,
        fromCache: Boolean,
        filter: ForecastListFilter = _selectedFilter.value ?: ForecastListFilter.ALL_TYPES
    ) {
        viewModelScope.launch {
            // Read before Fetching replaces the state. onFailed uses it to keep showing the old
            // list when a refresh fails for network reasons.
            val oldData = forecastGroups.value.optData()
            _forecastGroups.emit(UIState.Fetching())
            try {
                // Configuration is reloaded on every non-cache fetch and loaded once otherwise.
                // The mutex serialises this with the load in getForecastPreviewData.
                if (fromCache.not() || ::configuration.isInitialized.not()) {
                    mutex.withLock {
                        // Runs the repository call on IO while the mutex is still held by this
                        // coroutine.
                        ioScope.async {
                            configuration = forecastRepository.getConfiguration(fromCache)
                        }.await()
                    }
                }
            } catch (t: Throwable) {
                val zcrmException = ExceptionMapper.run { t.asZCRMException }
                // NO_CONTENT is reported as forecast not configured
                val (forecastException, exception) = if (zcrmException.code == "NO_CONTENT") {
                    ForecastException.ForecastNotConfigured to ExceptionMapper.FORECAST_NOT_CONFIGURED_EXCEPTION
                } else {
                    ExceptionMapper.run { zcrmException.transform() } to zcrmException
                }
                // A known forecast exception is passed on directly, so onFailed does not map it a
                // second time.
                onFailed(oldData, exception, forecastException)
                return@launch
            }

            try {
                getPrerequisiteData.getAndStoreData(context, fromCache)
            } catch (e: Exception) {
                onFailed(oldData, e)
                return@launch
            }

            // currentUser is only set here. getForecastPreviewData reads it, and an uninitialised
            // read there ends in its catch block.
            if (fromCache.not() || ::currentUser.isInitialized.not())
                currentUser = userRepository.getCurrentUser(fromCache)

            val migrationStatus = ForecastFeatureCheckUseCase.isForecastMigrated(context)

            // The migration check happens after the prerequisite data has been stored. When it
            // fails, it ends the fetch without touching the previous list.
            if (migrationStatus.not()) {
                _forecastGroups.emit(UIState.Failed(ExceptionMapper.FORECAST_NOT_MIGRATED_EXCEPTION, ForecastException.ForecastNotMigrated))
                return@launch
            }

            getCurrentForecasts.getAll(fromCache, configuration)
                .onSuccess { result ->
                    onSuccess(context, fromCache, result, filter)
                }
                .onFailure { throwable ->
                    onFailed(oldData, throwable)
                }

        }
    }

    /**
     * Handles successful retrieval of forecast groups.
     *
     * This function:
     * 1. Initializes the filters and the selected filter the first time (if not already set).
     * 2. Stores the full forecast group list.
     * 3. Detects and marks unhandled forecast types as failed.
     * 4. Detects and marks unhandled forecast periods as failed.
     * 5. Emits the filtered result, with the failed groups marked in place.
     */
    private suspend fun onSuccess(context: Context,
                                  fromCache: Boolean,
                                  result: List<ForecastGroup>,
                                  filter: ForecastListFilter) {

        // Filters are built once. The first entry, ALL_TYPES, becomes the selected filter,
        // matching the default of getForecastGroups.
        if (_filters.value == null) {
            //initialize all the filters only when the filter state is null
            val allFilters = listOf(
                ForecastListFilter.ALL_TYPES,
                ForecastListFilter.DEAL_REVENUE,
                ForecastListFilter.DEAL_QUANTITY
            )

            _filters.emit(allFilters)

            _selectedFilter.emit(allFilters.first())
        }

        // Store full dataset for filtering later
        actualForecastGroupsList = result

        // Cleared on every success, including a re-filter from selectFilter, so previews are
        // recorded as visited again for the new list.
        visitedForecastGroupIds.clear()

        // Mark groups with unhandled forecast type
        val unHandledTypes = result.filter { it.type is ForecastType.UnHandled }.toSet().onEach {
            it.isFetching = false
            val label = (it.type as ForecastType.UnHandled).label
            it.tableException = ExceptionMapper.getUnHandledForecastTypeException(label)
        }

        // Mark groups with unhandled period
        val unHandledPeriods = result.filter {
            // Same treatment for periods whose fiscal type is not recognised, using the raw period
            // value in the exception.
            it.currentForecast.period.type is ZCRMFiscalPeriod.Type.UnHandled
        }.toSet().onEach {
            it.isFetching = false
            val value = (it.currentForecast.period.type as ZCRMFiscalPeriod.Type.UnHandled).value
            it.tableException = ExceptionMapper.getUnHandledForecastPeriodException(value)

        }

        // Marked groups are already part of the result
        emitData(result, filter)
    }

    /**
     * Emits the filtered forecast result list or an exception state if the list is empty.
     *
     * Nothing is emitted when the given filter is not the currently selected filter.
     * Otherwise the data is filtered with the given filter. If the filtered data is empty,
     * an exception state is emitted indicating no forecast created in the current filter.
     * Otherwise, the filtered data is emitted as a success state.
     *
     * @param data The list of forecast groups to be filtered and emitted.
     * @param filter The filter to be applied to the forecast groups.
     */
    private suspend fun emitData(data: List<ForecastGroup>, filter: ForecastListFilter) {
        // A fetch started under one filter can finish after the user has picked another. Its
        // result is dropped here so it cannot overwrite the list for the newer filter.
        if (filter != selectedFilter.value) {
            //if the emitted filter is not equal to the selected filter in state, return
            return
        }
        val result = filterList(data, filter)

        if (result.isNullOrEmpty().not()) {
            _forecastGroups.emit(UIState.Success(result))

        } else {

            _forecastGroups.emit(
                UIState.Failed(
                    exception = ExceptionMapper.NO_FORECAST_CREATED_IN_CURRENT_FILTER,
                    forecastException = ForecastException.ForecastEmptyForFilter
                )
            )
        }
    }


    /**
     * Filters a list of forecast groups based on the specified filter.
     *
     * This function filters the list of forecast groups according to the provided filter.
     * It returns a filtered list of groups that match the filter criteria.
     *
     * @param data The list of forecast groups to be filtered.
     * @param filter The filter to be applied to the forecast groups.
     * @return A filtered list of forecast groups that match the filter criteria.
     */
    private fun filterList(
        data: List<ForecastGroup>,
        filter: ForecastListFilter,
    ): List<ForecastGroup> {
        return when (filter) {
            ForecastListFilter.ALL_TYPES -> data
            ForecastListFilter.DEAL_REVENUE -> {
                data.filter { it.type is ForecastType.DealRevenue }
            }

            ForecastListFilter.DEAL_QUANTITY -> {
                data.filter { it.type is ForecastType.DealQuantity }
            }
        }
    }

    /**
     * Handles failure scenarios during forecast data fetching.
     *
     * 1. If the error is a **network-related issue** and previous data exists (i.e., a refresh scenario),
     *    it emits a failed UI state with a custom exception to indicate network failure during refresh.
     *
     * 2. For all other failures (non-network or initial fetch cases), it emits a failed UI state with
     *    the given forecast exception, or one mapped by `ExceptionMapper.run { ().transform() }`.
     *
     * @param oldData The previously loaded forecast data, if any (used to determine refresh case).
     * @param e The throwable that caused the failure.
     * @param forecastException The forecast exception to emit, if already known.
     */
    private suspend fun onFailed(oldData: List<ForecastGroup>?, e: Throwable, forecastException: ForecastException? = null) {
        // A network failure during a refresh keeps oldData in the failed state. A first load, or
        // any other error, emits a failure without data.
        if (ExceptionMapper.run { (ExceptionMapper.run { e.asZCRMException }).isNetworkException() } && oldData != null) {
            _forecastGroups.emit(UIState.Failed(e, ForecastException.NoNetworkOnRefresh, oldData))
        } else {
            _forecastGroups.emit(UIState.Failed(e, forecastException ?: ExceptionMapper.run { e.transform() }))
        }
    }

    fun getForecastPreviewData(
        context: Context,
        group: ForecastGroup,
        fromCache: Boolean
    ) {
        viewModelScope.launch {
            // Recorded before the fetch starts, so a preview counts as visited even if loading
            // fails.
            visitedForecastGroupIds.add(group.id)
            getForecastPreviewData(
                context,
                fromCache,
                group.currentForecastId,
                group.type,
                group.periodLabel
            )
        }
    }

    /**
     * Retrieves forecast preview data for a given forecast group and updates its status accordingly.
     *
     * This function:
     * 1. Fetches the global configuration (if not already initialized) before making any data call.
     * 2. Uses [GetForecastPreviewData] to retrieve the forecast's table data.
     * 3. Maps the result (success or failure) into table data or a corresponding exception.
     * 4. Updates the respective forecast group with either the fetched data or failure exception.
     * 5. Emits the updated group index to notify UI about the table data change.
     *
     * @param context The context used for accessing resources or preferences.
     * @param fromCache Whether to use cached data if available.
     * @param forecastId The ID of the forecast to retrieve data for.
     * @param type The type of forecast (e.g., Revenue or Quantity).
     */
    private suspend fun getForecastPreviewData(
        context: Context,
        fromCache: Boolean,
        forecastId: Long,
        type: ForecastType,
        periodLabel: String
    ) {
        try {
            // Initialize configuration only once
            if (::configuration.isInitialized.not()) {
                // Loads configuration when getForecastGroups has not set it yet. Unlike there, the
                // call runs on the caller's dispatcher.
                mutex.withLock {
                    configuration = forecastRepository.getConfiguration(fromCache)
                }
            }

            // Fetch forecast preview data
            val tableDataResult = GetForecastPreviewData(forecastRepository, configuration, currentUser, Dispatchers.IO).get(
                context,
                1,  // Start page
                PER_PAGE,
                fromCache,
                forecastId,
                type,
                periodLabel
            )

            // Update corresponding forecast group based on result
            if(tableDataResult.isSuccess) {
                val tableData = tableDataResult.getOrNull()
                (forecastGroups.value as? UIState.Success)?.data?.firstOrNull {
                    it.currentForecastId == forecastId
                }?.apply {
                    this.tableData = tableData
                    this.isFetching = false
                }
                (_forecastGroups.value as? UIState.Success)?.data?.let {
                    val index = it.indexOfFirst {
                        it.currentForecastId == forecastId
                    }
                    // If the forecast is not in the current list, for example after a filter
                    // change, the index is -1 and is still emitted.
                    _tableDataUpdatedPosition.emit(index)
                }
            }
            else {
                tableDataResult.onFailure { th ->
                    (forecastGroups.value as? UIState.Success)?.data?.firstOrNull {
                        it.currentForecastId == forecastId
                    }?.apply {
                        this.isFetching = false
                        this.tableException = ExceptionMapper.run { th.asZCRMException }
                    }
                    (_forecastGroups.value as? UIState.Success)?.data?.let {
                        val index = it.indexOfFirst { it.currentForecastId == forecastId }
                        _tableDataUpdatedPosition.emit(index)
                    }

                }
            }
        } catch (th: Throwable) {
            // Mark the matching group as failed and notify the UI
            (_forecastGroups.value as? UIState.Success)?.data?.run {
                val index = this.indexOfFirst { it.currentForecastId == forecastId }
                // getOrNull skips the update when the index is -1, but that -1 is still emitted
                // below.
                this.getOrNull(index)?.apply {
                    isFetching = false
                    tableException = ExceptionMapper.run { th.asZCRMException }
                }
                _tableDataUpdatedPosition.emit(index)
            }
        }
    }

    /**
     * Retrieves table data for a forecast preview associated with the given group.
     *
     * This function:
     * 1. Retrieves the current forecast list (`forecastGroups.value`) and finds the index of the provided `group`.
     * 2. Marks the group as "fetching" and clears any previous exceptions.
     * 3. Emits an update to notify observers about the changed group (for UI update).
     * 4. Calls [getForecastPreviewData] to fetch the actual table data.
     *
     * @param context The context used for resource or preference access.
     * @param fromCache Whether to use cached data if available.
     * @param group The forecast group for which table data should be fetched.
     */
    fun getForecastGroup(
        context: Context,
        fromCache: Boolean,
        group: ForecastGroup
    ) {
        viewModelScope.launch {
            // indexOf uses equality against the current list. A group that is not shown (-1) or a
            // state without data starts no fetch.
            val index = forecastGroups.value.optData()?.indexOf(group)
            index?.takeIf { it != -1 }?.let {
                group.apply {
                    tableException = null
                    isFetching = true
                }
                // The row is notified before the fetch so it can show its loading state with the
                // old exception cleared.
                _tableDataUpdatedPosition.emit(it)
                getForecastPreviewData(
                    context,
                    fromCache,
                    group.currentForecastId,
                    group.type,
                    group.periodLabel
                )
            }
        }

    }

    /**
     * Filters the forecast list based on the selected filter:
     * - The list is filtered and emitted.
     * - If no forecast list has been loaded yet, the previous state is emitted again.
     * - If the filtered list is empty, a failure state ([UIState.Failed]) is emitted.
     *
     * @param context The application context, passed down for additional component-level usage.
     * @param filter The filter criteria selected by the user.
     */
    fun selectFilter(context: Context, filter: ForecastListFilter) {
        viewModelScope.launch {
            val oldState = _forecastGroups.value

            // If no list has been loaded yet, the state captured before Fetching is restored so
            // the screen does not stay in Fetching.
            _forecastGroups.emit(UIState.Fetching())

            // The selected filter is updated before onSuccess runs, so the check in emitData
            // matches and the re-filtered list is emitted.
            _selectedFilter.emit(filter)

            val finalActualForecastGroupsList = actualForecastGroupsList
            if (finalActualForecastGroupsList == null) {
                _forecastGroups.emit(oldState)
            } else {
                onSuccess(context, true, finalActualForecastGroupsList, filter)
            }
        }
    }


    /**
     * Returns the deals module for the given context.
     */
    fun getDealModule(context: Context) = GetModuleNameUseCase.getDealsModuleLabel(context)

    /**
     * Downloads the user's profile image for the given user ID and updates the table data
     * of the loaded forecast groups.
     */
    fun getUserImage(id: Long) {
        viewModelScope.launch {
            // Runs in its own IO scope, so cancelling viewModelScope does not stop a download that
            // has already started.
            userImageDownloadScope.launch {
                runCatching {
                    userImageQueueHandler.getImage(id) { _, image ->
                        if (image == null) {
                            (forecastGroups.value as? UIState.Success)?.data?.let {
                                for (group in it) {
                                    group.tableData?.markUserHasNoImage(id)
                                }
                            }
                        } else {
                            (forecastGroups.value as? UIState.Success)?.data?.let {
                                it.forEachIndexed { index, group ->
                                    val idIndexList = group.tableData?.addUserImage(id, image)
                                    idIndexList?.let {
                                        // emit suspends and this callback runs outside a
                                        // coroutine, so each update is sent from a new
                                        // viewModelScope coroutine.
                                        viewModelScope.launch {
                                            _imageUpdatedIndices.emit(
                                                Triple(
                                                    index,
                                                    idIndexList.first,
                                                    idIndexList.second
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.onFailure { th ->
                    (forecastGroups.value as? UIState.Success)?.data?.let {
                        // A failed download is treated like a missing image, and the error is
                        // recorded as non-fatal.
                        for (group in it) {
                            group.tableData?.markUserHasNoImage(id)
                        }
                    }
                    logger.recordNonFatalException(th)
                }
            }
        }
    }
}
