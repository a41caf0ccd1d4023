/*
 * Loads and holds the state for one forecast's detail screen: table data as a UIState flow, a
 * toolbar title, and a stream of changes from user images. init or setForecast must run before
 * getTableData, because forecast and forecastType are lateinit and are read when the load starts.
 * getTableData runs getForecastPreviewData, which emits Fetching and then either Success or
 * Failed. On a network failure during a non-cache load, Failed keeps the previous table.
 * getUserImage writes downloaded images into the current Success data and emits the pair that
 * addUserImage returns.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.GetForecastPreviewData
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.utils.isCustomFiscalYearConfigured
import com.zoho.crm.forecasts.presentation.components.UserImageQueueHandler
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.ForecastTableData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.crud.ZCRMFiscalPeriod
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Locale

internal class ForecastDetailViewModel : ViewModel() {

    /**
     * Starts as Empty. Each load replaces it with Fetching and then Success or Failed, except when
     * an unhandled type is thrown before Fetching is emitted.
     */
    private val _tableData: MutableStateFlow<UIState<ForecastTableData>> =
        MutableStateFlow(UIState.Empty())
    val tableData = _tableData.asStateFlow()

    /**
     * It has no replay and no buffer. Emit suspends until the collectors take the value, and a
     * pair emitted while nothing collects is lost.
     */
    private val _imageUpdatedIndices = MutableSharedFlow<Pair<Int, Int>>()
    val imageUpdatedIndices = _imageUpdatedIndices.asSharedFlow()

    /**
     * Holds the forecast group name and the formatted period label. It stays null until
     * setToolbarTitle succeeds.
     */
    private val _toolbarTitle: MutableStateFlow<Pair<String?, CharSequence?>?> =
        MutableStateFlow(value = null)
    val toolbarTitle = _toolbarTitle.asStateFlow()

    private val forecastRepository: ForecastRepository by lazy { ZCRMForecastRepository }

    private val userRepository: UsersRepository by lazy { UsersRepositoryImpl }

    private val userImageQueueHandler: UserImageQueueHandler by lazy { UserImageQueueHandler.getInstance("FORECAST") }

    /**
     * This scope is separate from viewModelScope, so downloads launched in it are not children of
     * viewModelScope and are not cancelled when the view model is cleared.
     */
    private val userImageDownloadScope by lazy { CoroutineScope(Dispatchers.IO) }

    /**
     * Set by init. It is fetched again during a load when it is not initialized or when the load
     * does not use the cache.
     */
    lateinit var currentUser: ZCRMUser

    lateinit var forecast: ZCRMForecast
        private set

    lateinit var forecastType: ForecastType
        private set

    var group: ForecastGroup? = null
        private set

    /**
     * Set by init or setConfiguration, or fetched during a load. If setToolbarTitle reads it
     * before it is set, the access throws, and the error is caught and logged there.
     */
    internal lateinit var configuration: ZCRMForecast.Configuration

    fun getConfiguration(): ZCRMForecast.Configuration = configuration

    fun setConfiguration(configuration: ZCRMForecast.Configuration) {
        this.configuration = configuration
    }

    /**
     * Reads forecast inside the coroutine, so init or setForecast must have run first.
     */
    fun getTableData(context: Context, fromCache: Boolean) {
        viewModelScope.launch {
            getForecastPreviewData(
                context = context,
                fromForecastCache = fromCache,
                forecastId = forecast.id,
                forecastType = forecastType,
                periodName = forecast.period.name
            )
        }
    }

    private suspend fun getForecastPreviewData(
        context: Context,
        fromForecastCache: Boolean,
        forecastId: Long,
        forecastType: ForecastType,
        periodName: String
    ) {
        // Captured before Fetching overwrites the state, so a network failure can put the last
        // table back.
        val oldData = _tableData.value.optData()

        try {
            // Checks the property, not the parameter. getTableData passes the property, so the two
            // always match on that path.
            if (this.forecastType is ForecastType.UnHandled) {
                throw ExceptionMapper.getUnHandledForecastTypeException(
                    typeLabel = this.forecastType.getLabel(context)
                )
            }

            // reset the state when data is refetched
            _tableData.emit(UIState.Fetching())

            // An unhandled period emits Failed without a mapped ForecastException and returns
            // early. The configuration and user fetches are skipped.
            val periodType = forecast.period.type
            if (periodType is ZCRMFiscalPeriod.Type.UnHandled) {
                _tableData.emit(
                    UIState.Failed(ExceptionMapper.getUnHandledForecastPeriodException(periodType.value))
                )
                return
            }

            // configuration required for the preview data
            if (!fromForecastCache || !::configuration.isInitialized) {
                // A cache load reuses an existing configuration. A non-cache load always fetches
                // it again.
                this.configuration = forecastRepository.getConfiguration(fromForecastCache)
            }

            // current user required for the preview data
            if (!fromForecastCache || !::currentUser.isInitialized) {
                this.currentUser = userRepository.getCurrentUser(fromForecastCache)
            }

            val getForecastPreviewData = GetForecastPreviewData(
                repository = forecastRepository,
                configuration = configuration,
                currentUser = currentUser,
                coroutineContext = Dispatchers.IO
            )

            // Only page 1 is requested, so the table holds at most PER_PAGE (100) rows.
            val result = getForecastPreviewData.get(
                context = context,
                page = 1,
                perPage = PER_PAGE,
                fromCache = fromForecastCache,
                forecastId = forecastId,
                type = forecastType,
                forecastPeriodLabel = periodName
            )
            if (result.isSuccess) {
                _tableData.emit(UIState.Success(result.getOrThrow()))
            } else {
                // A failed Result always holds an exception, so the !! cannot fail here. This path
                // sends the raw throwable with no mapped exception and no old data.
                result.exceptionOrNull()!!.let {
                    it.printStackTrace()
                    _tableData.emit(
                        UIState.Failed(
                            it
                        )
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Any throwable is turned into a ZCRMException and then mapped to a ForecastException.
            // For example, if a refresh (fromCache = false) fails with NoNetwork while a table is
            // shown, Failed carries oldData and the table stays visible. The same failure on a
            // cache load carries null.
            val exception = ExceptionMapper.run { throwable.asZCRMException }

            val mappedForecastException = ExceptionMapper.run { exception.transform() }
            val forecastTableData = if (mappedForecastException == ForecastException.NoNetwork ||
                mappedForecastException == ForecastException.NoNetworkOnRefresh
            ) {
                if (fromForecastCache) null else oldData
            } else {
                null
            }
            _tableData.emit(
                UIState.Failed(
                    exception,
                    mappedForecastException,
                    forecastTableData
                )
            )
        }
    }

    fun getDealsModule(context: Context): Module = GetModuleNameUseCase.getDealsModuleLabel(context)

    /**
     * The subscriber reads tableData when it is called, not when the request starts. If the state
     * is no longer Success by then, the image is dropped.
     */
    fun getUserImage(id: Long) {
        viewModelScope.launch {
            userImageDownloadScope.launch {
                try {
                    userImageQueueHandler
                        .getImage(id, subscriber = { _, userImage ->
                            val forecastTableData =
                                (tableData.value as? UIState.Success<ForecastTableData>)?.data
                                    ?: return@getImage
                            if (userImage == null) {
                                // A null image marks the user as having no image, and no change is
                                // emitted.
                                forecastTableData.markUserHasNoImage(id)
                            } else {
                                forecastTableData.addUserImage(id, userImage)?.let {
                                    // Emit is a suspend call, so it is launched on viewModelScope
                                    // from the subscriber callback.
                                    viewModelScope.launch {
                                        _imageUpdatedIndices.emit(it)
                                    }
                                }
                            }
                        })
                } catch (e: Throwable) {
                    // On any failure the user is marked as having no image, but only if Success
                    // data exists at that moment.
                    val forecastTableData =
                        (tableData.value as? UIState.Success<ForecastTableData>)?.data
                    forecastTableData?.markUserHasNoImage(id)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sets every piece of state at once and takes forecast from group.currentForecast. It does not
     * load the table; getTableData must be called afterwards.
     */
    fun init(
        context: Context,
        configuration: ZCRMForecast.Configuration,
        group: ForecastGroup,
        forecastType: ForecastType,
        user: ZCRMUser
    ) {
        this.configuration = configuration
        this.group = group
        this.forecast = group.currentForecast
        this.forecastType = forecastType
        this.currentUser = user
        setToolbarTitle(context, this.forecast)
    }

    /**
     * Checks only forecast. configuration and currentUser may still be unset.
     */
    fun isInitialized() = ::forecast.isInitialized

    /**
     * Does not reload the table. For an UnHandled type the title is left as it was, and the next
     * getTableData emits a Failed state.
     */
    fun setForecast(context: Context, forecast: ZCRMForecast, type: ForecastType) {
        this.forecast = forecast
        this.forecastType = type
        if (type !is ForecastType.UnHandled) {
            setToolbarTitle(context, forecast)
        }
    }

    fun setToolbarTitle(context: Context, forecast: ZCRMForecast) {
        viewModelScope.launch {
            try {
                val forecastModuleName = forecast.group.name

                // The locale is fixed to English. The date range is shown only when a custom
                // fiscal year is configured.
                val formattedPeriodLabel = LabelFormatter.getPeriodLabel(
                    forecast,
                    context = context.getAsThemedContext(),
                    locale = Locale.ENGLISH,
                    showDateRange = configuration.isCustomFiscalYearConfigured(),
                    appendCurrentPeriodString = true
                )
                _toolbarTitle.emit(Pair(forecastModuleName, formattedPeriodLabel))
            } catch (e: Throwable) {
                // A failure here is logged as non-fatal, and the previous title stays.
                logger.recordNonFatalException(e)
            }
        }
    }

    /**
     * Lets the screen push an error into the table state. If NoNetwork arrives while a table is
     * shown, it becomes NoNetworkOnRefresh with that table kept. Any other case replaces the state
     * with Failed and no data.
     */
    fun throwException(forecastException: ForecastException, exception: ZCRMException) {
        viewModelScope.launch {
            val data = _tableData.value.optData()
            // applicable only when user goes offline from online state
            if (forecastException == ForecastException.NoNetwork && data != null) {
                _tableData.emit(
                    UIState.Failed(
                        exception,
                        ForecastException.NoNetworkOnRefresh,
                        data
                    )
                )
            } else {
                _tableData.emit(UIState.Failed(exception, forecastException))
            }
        }
    }

    companion object {
        private const val PER_PAGE = 100
    }
}
