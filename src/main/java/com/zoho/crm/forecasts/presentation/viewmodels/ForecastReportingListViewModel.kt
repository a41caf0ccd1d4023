/*
 * Turns one forecast quota row into UI state for a reporting list. init stores the forecast, quota
 * row, type, configuration, categories and current user, and builds a GetForecastData use case.
 * getData uses that use case to fetch associated user counts and subordinate rows in parallel,
 * maps the rows to ForecastData and publishes them through subOrdinateData. getOverviewCardData
 * builds the summary card for the stored row into cardData. User images come from the shared
 * "FORECAST" UserImageQueueHandler and reach the UI through cardImage, or as a row index on
 * userImageUpdatedIndex.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.GetForecastData
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.getOpenDealsLabel
import com.zoho.crm.forecasts.domain.getUserId
import com.zoho.crm.forecasts.domain.isUser
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentage
import com.zoho.crm.forecasts.domain.utils.getAchievedPercentageLabel
import com.zoho.crm.forecasts.domain.utils.getCount
import com.zoho.crm.forecasts.domain.utils.getDefaultValue
import com.zoho.crm.forecasts.domain.utils.getHierarchyImage
import com.zoho.crm.forecasts.domain.utils.getLabel
import com.zoho.crm.forecasts.domain.utils.openCategories
import com.zoho.crm.forecasts.domain.utils.getTargetLabel
import com.zoho.crm.forecasts.domain.utils.getTargetValue
import com.zoho.crm.forecasts.domain.utils.getUserLabel
import com.zoho.crm.forecasts.domain.utils.getValueLabel
import com.zoho.crm.forecasts.domain.utils.hasZeroAchievement
import com.zoho.crm.forecasts.domain.utils.isTargetAchieved
import com.zoho.crm.forecasts.presentation.components.UserImageQueueHandler
import com.zoho.crm.forecasts.presentation.customviews.ForecastOverviewCardView
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.sdk.android.crud.ZCRMAssociatedUserCount
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class ForecastReportingListViewModel : ViewModel() {

    /**
     * Both repositories are fixed objects here, and init passes them on to GetForecastData.
     */
    private val forecastRepository: ForecastRepository = ZCRMForecastRepository
    private val userRepository: UsersRepository = UsersRepositoryImpl

    /**
     * Created on first use. The private card-image overload of getUserImage fetches the same
     * "FORECAST" instance directly instead of through this field.
     */
    private val userImageQueueHandler by lazy { UserImageQueueHandler.getInstance("FORECAST") }

    /**
     * These are set only by init. Reading any of them before init runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var forecast: ZCRMForecast private set
    lateinit var data: QuotaWithItems private set
    lateinit var forecastType: ForecastType private set
    lateinit var configuration: ZCRMForecast.Configuration private set
    lateinit var forecastCategories: List<ZCRMForecast.Category> private set
    lateinit var currentUser: ZCRMUser private set

    /**
     * Starts Empty, and getData moves it through Fetching to Success or Failed. The row-image
     * callback finds row indexes in its Success list.
     */
    private val _subOrdinateData = MutableStateFlow<UIState<List<ForecastData>>>(UIState.Empty())
    val subOrdinateData = _subOrdinateData.asStateFlow()

    private val _cardData = MutableStateFlow<UIState<ForecastOverviewCardView.Data>>(UIState.Empty())
    val cardData = _cardData.asStateFlow()

    private val _cardImage = MutableStateFlow<Bitmap?>(null)
    val cardImage = _cardImage.asStateFlow()

    /**
     * This has no replay or buffer, so an index emitted while nothing collects is dropped.
     */
    private val _userImageUpdatedIndex = MutableSharedFlow<Int>()
    val userImageUpdatedIndex = _userImageUpdatedIndex.asSharedFlow()

    private lateinit var getForecastData: GetForecastData
    /**
     * getData assigns this before mapping any row, because toUIData reads it through getCount.
     */
    private lateinit var associatedUserCounts: List<ZCRMAssociatedUserCount>

    fun init(
        context: Context, forecast: ZCRMForecast, data: QuotaWithItems,
        forecastType: ForecastType, forecastConfiguration: ZCRMForecast.Configuration,
        currentUser: ZCRMUser, forecastCategories: List<ZCRMForecast.Category>
    ) {
        this.forecast = forecast
        this.data = data
        this.forecastType = forecastType
        this.configuration = forecastConfiguration
        this.forecastCategories = forecastCategories
        this.currentUser = currentUser
        // getForecastData is assigned inside this coroutine, so the coroutine must have run before
        // getData calls into it.
        viewModelScope.launch {
            getForecastData = GetForecastData(
                forecast.id,
                forecastRepository,
                userRepository,
                configuration,
                currentUser, Dispatchers.IO
            )
        }
    }

    fun getData(fromCache: Boolean, context: Context) {
        viewModelScope.launch {
            // Captured before Fetching replaces the state, so the catch block can still offer the
            // earlier rows when a network refresh fails.
            val cachedData = _subOrdinateData.value.optData()
            _subOrdinateData.emit(UIState.Fetching())

            try {
                val params = ZCRMQuery.Companion.GetParams()
                val parentItems = data.items.map { it.id.toString() }

                // The count and row requests run at the same time on IO. Both are awaited before
                // mapping, which guarantees associatedUserCounts is set before toUIData reads it.
                val scope = CoroutineScope(Dispatchers.IO)

                val associatedUserCountCall = scope.async { getForecastData.getAssociatedUserCount(fromCache) }
                val responseCall = scope.async {
                    getForecastData.getSubOrdinateData(
                        fromCache, params, parentItems
                    ).data
                }

                associatedUserCounts = associatedUserCountCall.await()
                // A row is kept if it has a quota or any achievement. A row with no quota and zero
                // achievement is dropped.
                val transformedData = responseCall.await().mapNotNull {
                    if (it.quota != null || !it.hasZeroAchievement(forecastType)) {
                        it.toUIData(context)
                    } else null
                }

                _subOrdinateData.emit(UIState.Success(transformedData))
            } catch (e: Throwable) {
                val zcrmException = ExceptionMapper.run { e.asZCRMException }
                // With fromCache true, or a non-network error, or no earlier rows, the state gets
                // no data and the transformed error. A network failure during a non-cache refresh
                // with earlier rows keeps those rows and reports NoNetworkOnRefresh.
                val (data, throwable) = if (fromCache || !ExceptionMapper.run { zcrmException.isNetworkException() } || cachedData == null) {
                    Pair(null, ExceptionMapper.run { e.transform() })
                } else {
                    Pair(cachedData, ForecastException.NoNetworkOnRefresh)
                }

                _subOrdinateData.emit(UIState.Failed(zcrmException, throwable, data))
            }
        }
    }

    /**
     * Figures come from the item whose category apiName is "Closed". Without such an item, the
     * value falls back to getDefaultValue, achieved and target become "-", and the title becomes
     * an empty string.
     */
    private fun QuotaWithItems.toUIData(context: Context): ForecastData {
        val closedItem = items.find { it.category.apiName == "Closed" }
        val openDeals = this@toUIData.getOpenDealsLabel(
            forecastType, forecastCategories.openCategories
        )

        val value = closedItem?.getValueLabel(forecastType) ?: getDefaultValue(forecastType)
        val achieved = closedItem?.getAchievedPercentageLabel(forecastType) ?: "-"
        val target = closedItem?.getTargetLabel(forecastType) ?: "-"

        val label = closedItem?.let {
            // A user id of -1 gets the localized non-territory-members title instead of the user
            // label.
            if (it.user?.id == -1L) context.getString(R.string.forecast_non_territory_members)
            else it.getUserLabel()
        } ?: ""
        // The threshold is strictly above 100, so exactly 100 is false and 100.5 is true. The
        // overview card uses >= 100 instead.
        val isOverAchieved = closedItem?.getAchievedPercentage(forecastType).let {
            it != null && it > 100
        }

        // -555 marks a row that has no quota
        val quotaId = quota?.id ?: -555L
        // Keeps the ids of every item in this quota, in list order.
        val period = items.map { it.id }

        // firstNotNullOf picks the first item and throws NoSuchElementException when items is
        // empty. hasValidTarget is true only for a target value above zero, so a target of 0 gives
        // false.
        return ForecastData(
            id = quotaId,
            title = label,
            achieved = value,
            target = target,
            open = openDeals,
            achievedPercentage = achieved,
            isUser = true,
            isExpandable = false,
            itemIds = period,
            baseData = this@toUIData,
            associatedUserCount = associatedUserCounts.getCount(
                items.firstNotNullOf { it },
                configuration.hierarchy, true
            ),
            isStarPerformer = isOverAchieved,
            isDataLoaded = true,
            hasValidTarget = closedItem?.getTargetValue(forecastType)?.let { it > 0 } ?: false
        )
    }

    fun getDealsModule(context: Context): Module {
        return GetModuleNameUseCase.getDealsModuleLabel(context)
    }

    fun getOverviewCardData(context: Context) {
        viewModelScope.launch {
            _cardData.emit(UIState.Fetching())

            val closedItem = data.items.find { it.category.apiName == "Closed" }!!
            val openDeals = data.getOpenDealsLabel(forecastType, forecastCategories.openCategories)

            // A user row shows the noprofile image at first. The real photo is requested about 100
            // ms later and arrives separately on cardImage. A non-user row uses the hierarchy
            // image from the configuration.
            val initialImage = if (data.isUser()) {
                CoroutineScope(Dispatchers.IO).launch {
                    delay(100)
                    getUserImage(data)
                }

                ContextCompat.getDrawable(context, R.mipmap.noprofile)?.toBitmap()
            } else configuration.getHierarchyImage(context)?.toBitmap()

            val target = closedItem.getTargetLabel(forecastType)
            // getTargetLabel returns "-" when there is no target, and that hides the target on the
            // card.
            val showTarget = target != "-"

            val achievedValue = closedItem.getAchievedPercentage(forecastType)
            // Here exactly 100 percent counts as achieved, unlike isStarPerformer in toUIData.
            val achieved = achievedValue != null && achievedValue >= 100

            val targetAchieved = closedItem.isTargetAchieved(forecastType)

            // "-1" is used as the card id when getLabel returns null.
            val id = closedItem.getLabel(context, configuration.hierarchy) ?: "-1"

            val value = closedItem.getValueLabel(forecastType)
            val achievedPercentage = closedItem.getAchievedPercentageLabel(forecastType)

            // Deals can be viewed only when the closed item names a user or a reporting-to user.
            val viewDeals = closedItem.user != null || closedItem.reportingTo != null

            val dataViewData = ForecastOverviewCardView.Data(
                id, target, value, achievedPercentage, initialImage, openDeals,
                targetAchieved, null, null,
                achieved, viewDeals, showTarget
            )

            _cardData.emit(UIState.Success(dataViewData))
        }
    }

    /**
     * Does nothing when the row has no user id. Whatever bitmap the queue returns, including null,
     * is emitted to cardImage.
     */
    private suspend fun getUserImage(data: QuotaWithItems) {
        val userId = data.getUserId() ?: return

        UserImageQueueHandler.getInstance("FORECAST").getImage(userId) { _, bitmap ->
            viewModelScope.launch {
                _cardImage.emit(bitmap)
            }
        }
    }

    /**
     * The image is keyed by the first item's user id, falling back to its reportingTo id, and
     * nothing loads when both are absent. The matching row is found with indexOf, so a row missing
     * from the current Success list gets its image but no index is emitted.
     */
    suspend fun getUserImage(contextRef: WeakReference<Context>, data: ForecastData) {
        val id = data.baseData.items.first().user?.id ?: data.baseData.items.first().reportingTo?.id ?: return
        userImageQueueHandler.getImage(id) { _, bitmap ->
            if (bitmap != null) {
                data.image = bitmap

                val index = (_subOrdinateData.value as? UIState.Success)?.data?.indexOf(data)

                if (index == null || index == -1) return@getImage

                viewModelScope.launch { _userImageUpdatedIndex.emit(index) }
            } else {
                // Holding the Context weakly keeps this callback from retaining it. If the Context
                // is gone, the row keeps its old image and no update is emitted.
                val context = contextRef.get() ?: return@getImage
                val image = ContextCompat.getDrawable(
                    context, R.mipmap.noprofile
                )?.toBitmap()

                if (image != null) data.image = image

                val index = (_subOrdinateData.value as? UIState.Success)?.data?.indexOf(data)

                if (index == null || index == -1) return@getImage

                viewModelScope.launch { _userImageUpdatedIndex.emit(index) }
            }
        }
    }

}
