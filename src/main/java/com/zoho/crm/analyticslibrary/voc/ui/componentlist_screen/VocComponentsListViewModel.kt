/*
 * Backs a screen that lists the components of one VOC dashboard. It loads the component metadata,
 * queues a chart fetch for each component, records each outcome, and builds a read-only summary of
 * the dashboard's settings. init reads the current dashboard id and name from the local
 * dashboard-info store and creates the queue handler, so it must run before any component is
 * requested. The metadata list is published through componentMetaResponse, and the list then asks
 * for each card through getComponent. The queue handler reports back through onSuccess or
 * onFailed, which publish the component id through componentResponse. viewSummary builds a
 * VOCViewSummary from the dashboard list and publishes it through summaryResponse.
 */
package com.zoho.crm.analyticslibrary.voc.ui.componentlist_screen

import android.app.Application
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analytics.utils.domain.ZCRMCriteriaStringBuilder
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.toArrayList
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.queue.QueueHandler
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.analyticslibrary.voc.data.model.VOCViewSummary
import com.zoho.crm.analyticslibrary.voc.domain.repository.VocRepository
import com.zoho.crm.analyticslibrary.voc.domain.repository.state.Response
import com.zoho.crm.analyticslibrary.voc.util.queue.VOCMergedComponentMeta
import com.zoho.crm.analyticslibrary.voc.util.queue.VocComponentQueueHandler
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * Acts as the queue handler's callback, so chart results arrive here rather than at the caller of
 * getComponent.
 */
class VocComponentsListViewModel(application: Application) :
    ZCRMAnalyticsBaseViewModel(application), VocComponentQueueHandler.Callback {
    /**
     * This is lateinit and is only assigned in init. getComponent, getComponentOnRetry, onSuccess,
     * onFailed, clearRequestQueue and reset all touch it, and any of them called before init
     * throws.
     */
    private lateinit var vocComponentQueueHandler: VocComponentQueueHandler
    /**
     * Starts as null and goes back to null after postErrorOnDashboardResponse. A collector must
     * therefore treat null as "nothing to show" rather than as an error.
     */
    private val _componentMetaResponse =
        MutableStateFlow<Response<List<VOCMergedComponentMeta>>?>(null)
    val componentMetaResponse: StateFlow<Response<List<VOCMergedComponentMeta>>?> = _componentMetaResponse.asStateFlow()

    /**
     * Carries only the id of the component whose chart finished. Fetching is emitted with no id
     * before each request is queued.
     */
    private val _componentResponse = MutableStateFlow<Response<Long>?>(null)
    val componentResponse: StateFlow<Response<Long>?> = _componentResponse.asStateFlow()

    /**
     * Id of each component whose chart finished loading or failed, so the list can re-bind that card.
     */
    val componentUpdates: Flow<Long> = componentResponse.mapNotNull {
        // Fetching and the null start value both map to null and are dropped by mapNotNull. As a
        // result, only completed or failed loads reach the list.
        when (it) {
            is Response.Success -> it.data
            is Response.Failed -> it.data
            else -> null
        }
    }

    private var shouldFetchFromServer = false
    private val _summaryResponse = MutableStateFlow<Response<VOCViewSummary>?>(null)
    val summaryResponse: StateFlow<Response<VOCViewSummary>?> = _summaryResponse.asStateFlow()

    /**
     * Filled only in onSuccess, so it holds just the ids whose chart loaded at least once since
     * the last clear.
     */
    var componentIds = mutableSetOf<Long>()
    /**
     * An id missing from this map means no result has come back for it yet. getComponent relies on
     * that to avoid queuing the same card twice.
     */
    var componentStatus = hashMapOf<Long, State>()

    private var dao: DashboardInfoDao? = null
    private var networkErrorComponentIds = mutableSetOf<Long>()

    /**
     * The same -555L is used as the fallback in init and restored by reset.
     */
    var dashboardId = -555L
    var dashboardName = ""
    var queriedComponentIds: ArrayList<Long>? = null
    var spanCount = 1
    var visibleChartCount = 0

    /**
     * Rebuilt with a null entry per component on every metadata load. onFailed stores
     * "INVALID_DATA" here so that that error triggers only one server reload per component until
     * the next load replaces the map.
     */
    var lastErrorCodes = hashMapOf<Long, String?>()

    /**
     * With fromCache false, the metadata is loaded from the server rather than from cache.
     */
    fun getDashboard(fromCache: Boolean) {
        getAllVocComponentMeta(fromCache)
        if (!fromCache) {
            shouldFetchFromServer = true
        }
    }

    private fun getAllVocComponentMeta(fromCache: Boolean) {
        viewModelScope.launch {
            // Fetching is published first, so the screen can show progress before the repository
            // call suspends.
            _componentMetaResponse.emit(Response.Fetching(fromCache))
            try {
                val response = VocRepository.getAllVocComponentMeta(fromCache, dashboardId)
                // Each successful load resets every component's last error code to null, which
                // re-arms the INVALID_DATA reload in onFailed.
                lastErrorCodes = HashMap(response.associate { it.parentMeta.id to null })
                queriedComponentIds = response.map { it.parentMeta.id }.toArrayList()
                // An empty list is always published, because it has no first item to check.
                if (response.isEmpty()) {
                    _componentMetaResponse.emit(Response.Success(response, fromCache))
                } else if (response.first().parentMeta.dashboardId == dashboardId) {
                    _componentMetaResponse.emit(Response.Success(response, fromCache))
                }
            } catch (e: ZCRMException) {
                AnalyticsLogger.logFailureOf(e)
                _componentMetaResponse.emit(
                    Response.Failed(
                        data = null,
                        error = ErrorState(exception = e),
                        isFromCache = fromCache,
                    )
                )
            }
        }
    }

    /**
     * Unlike getComponent, this queues the work even when componentStatus already holds a result
     * for the component, so a failed card can be fetched again.
     */
    fun getComponentOnRetry(context: Context, meta: VOCMergedComponentMeta, fromCache: Boolean) {
        viewModelScope.launch {
            _componentResponse.emit(Response.Fetching(fromCache))
            // The work pairs the metadata with the cache flag. onSuccess and onFailed later look
            // the work up again by component id and flag.
            vocComponentQueueHandler.addWork(context, QueueHandler.Work(meta to fromCache))
        }
    }

    fun getComponent(context: Context, meta: VOCMergedComponentMeta, fromCache: Boolean) {
        // A card that is rebound after it has loaded or failed already has a status entry, so
        // scrolling does not queue a second request for it.
        if (componentStatus[meta.parentMeta.id] == null) {
            viewModelScope.launch {
                _componentResponse.emit(Response.Fetching(fromCache))
                vocComponentQueueHandler.addWork(context, QueueHandler.Work(meta to fromCache))
            }
        }
    }

    /**
     * This is the same as getDashboard(false).
     */
    fun refreshDashboard() {
        getAllVocComponentMeta(false)
        shouldFetchFromServer = true
    }

    /**
     * Emits a failed meta response carrying the given errors, then resets the meta response to null.
     */
    fun postErrorOnDashboardResponse(
        analyticsException: ZCRMAnalyticsException,
        exception: ZCRMException?
    ) {
        viewModelScope.launch {
            // This failure carries both the analytics-level exception and the optional SDK
            // exception, and it is always marked as not from cache.
            _componentMetaResponse.emit(
                Response.Failed(
                    data = null,
                    error = ErrorState(
                        exception = exception,
                        analyticsException = analyticsException
                    ),
                    isFromCache = false
                )
            )
        }
        viewModelScope.launch {
            _componentMetaResponse.emit(null)
        }
    }

    /**
     * Only removes the id from the network-error set when the shared chart map already holds a
     * chart for that component. Otherwise it does nothing.
     */
    fun checkIfTheComponentIsSuccess(componentId: Long) {
        // Check if zChart_list of common data contains a chart of the component
        if (CommonDataInteractor.zChartsVsId[componentId] != null) {
            networkErrorComponentIds.remove(componentId)
        }
    }

    /**
     * Must be called before any component is requested, because it creates the queue handler and
     * resolves which dashboard this screen shows.
     */
    fun init(context: Context, module: Module) {
        vocComponentQueueHandler = VocComponentQueueHandler(this)
        dao = DashboardInfoDatabase.getInstance(context).dashboardInfoDao()
        val currentDashboardInfo = dao?.getDashboardInfo(module)
        // If no stored info exists for the module, the id falls back to -555L and the name falls
        // back to an empty string.
        dashboardId = currentDashboardInfo?.currentId?.toLong() ?: -555L
        dashboardName = currentDashboardInfo?.currentName ?: ""
    }

    override fun onApiCallCompleted(componentId: Long, fromCache: Boolean) {
    }

    fun updateEmptySummaryResponse() {
        viewModelScope.launch {
            _summaryResponse.emit(null)
        }
    }

    /**
     * The order matters here. The status is recorded first, then the matching queued work is
     * handed to onWorkCompleted, and only then is the id published. That way a card that re-binds
     * on this emission already sees SUCCESS.
     */
    override fun onSuccess(context: Context, zChart: VOCChartData, fromCache: Boolean) {
        componentIds.add(zChart.id)
        componentStatus[zChart.id] = State.SUCCESS
        // The lookup uses both the id and the cache flag. A result whose work is no longer queued,
        // for example after reset, is still recorded and published.
        vocComponentQueueHandler.getWork(
            componentId = zChart.id,
            fromCache = fromCache
        )
            ?.also { vocComponentQueueHandler.onWorkCompleted(context, it) }
        viewModelScope.launch {
            _componentResponse.emit(Response.Success(zChart.id, fromCache))
        }
    }

    override fun onFailed(
        context: Context,
        componentId: Long,
        exception: ZCRMException,
        fromCache: Boolean
    ) {
        // An "INVALID_DATA" error reloads the whole metadata list from the server, but only the
        // first time that code is seen for the component since the last load. For example, two
        // INVALID_DATA failures for id 7 in a row trigger one reload. A third failure after that
        // reload has finished triggers another, because the load resets lastErrorCodes[7] to null.
        if (exception.code == "INVALID_DATA") {
            if (lastErrorCodes[componentId] != exception.code) {
                getDashboard(false)
                lastErrorCodes[componentId] = exception.code
            }
        }
        // The component is marked failed before it is published, so getComponent will not queue it
        // again until clearComponentData or a retry.
        componentStatus[componentId] = State.FAILED
        vocComponentQueueHandler.getWork(componentId, fromCache)
            ?.also { vocComponentQueueHandler.onWorkCompleted(context, it) }
        var noPermissionDependantModule: ZCRMAnalyticsException.NoPermissionDependantModule? = null
        // Only "NOT_ALLOWED" and "NO_PERMISSION" are checked to see whether the missing access
        // belongs to another module rather than to this feature.
        if (exception.code == "NOT_ALLOWED" ||
            exception.code == "NO_PERMISSION"
        ) {
            // The error details may name either modules or permissions. Only the first entry of
            // whichever array is present is inspected, and "modules" wins when both exist.
            val moduleObject = exception.errorDetails?.optJSONArray("modules")
            val permissionObject = exception.errorDetails?.optJSONArray("permissions")
            if (moduleObject != null) {
                val jsonObject = moduleObject[0]
                if (jsonObject is JSONObject) {
                    // A first module other than "voice_of_customer_NATIVE_CRM" is treated as a
                    // dependent module the user cannot access.
                    if (moduleObject.getJSONObject(0).getString("api_name") != "voice_of_customer_NATIVE_CRM") {
                        noPermissionDependantModule =
                            ZCRMAnalyticsException.NoPermissionDependantModule
                    }
                }
            } else if (permissionObject != null) {
                val permissionString = permissionObject.getString(0)
                // Any first permission other than the two dashboard view permissions listed is
                // likewise treated as a dependent-module permission.
                if (permissionString != "Crm_Implied_View_Dashboards" && permissionString != "Crm_Implied_View_Voice Of Customer") {
                    noPermissionDependantModule =
                        ZCRMAnalyticsException.NoPermissionDependantModule
                }
            }
        }
        if (noPermissionDependantModule != null) {
            // This local context shadows the parameter and is the application context, used only
            // to read the localized message.
            val context = this.getApplication<Application>().applicationContext
            val message =
                context.getString(R.string.zcrma_associated_module_unavailable_message)
            viewModelScope.launch {
                // The server's exception is replaced by a "NO_PERMISSION" error that carries the
                // localized message. The early return below keeps the raw error from being
                // published as well.
                _componentResponse.emit(
                    Response.Failed(
                        data = componentId,
                        error = ErrorState(
                            exception = ZCRMException(
                                code = "NO_PERMISSION",
                                message = message
                            )
                        ),
                        isFromCache = fromCache
                    )
                )
            }
            return
        }
        // All other failures are published with the original exception.
        viewModelScope.launch {
            _componentResponse.emit(
                Response.Failed(
                    data = componentId,
                    error = ErrorState(exception = exception),
                    isFromCache = fromCache
                )
            )
        }
    }

    /**
     * Does nothing if init has not set the dao yet.
     */
    fun deleteDashboardInfo() {
        dao?.deleteDashboardInfo(Module.VOC)
    }

    fun clearRequestQueue() {
        vocComponentQueueHandler.reset()
    }

    /**
     * Clears per-component state so that every card will be queued again on its next bind. It
     * leaves lastErrorCodes and the response flows as they are.
     */
    fun clearComponentData() {
        componentStatus.clear()
        queriedComponentIds = null
        componentIds.clear()
        networkErrorComponentIds.clear()
    }

    /**
     * Returns the screen to the state it had before init chose a dashboard: id -555L, an empty
     * name, no queued work and no component results. spanCount, lastErrorCodes and the three
     * response flows are not touched.
     */
    override fun reset() {
        super.reset()
        clearRequestQueue()
        dashboardId = -555L
        dashboardName = ""
        queriedComponentIds = null
        visibleChartCount = 0
        clearComponentData()
    }

    fun viewSummary(context: Context) {
        viewModelScope.launch {
            // The summary is always marked as from cache, matching the cached dashboard list that
            // getSummaryData reads.
            _summaryResponse.emit(Response.Fetching(true))
            try {
                val viewSummary = getSummaryData(context)
                _summaryResponse.emit(Response.Success(viewSummary, true))
            } catch (e: Exception) {
                _summaryResponse.emit(
                    Response.Failed(
                        data = null,
                        error = ErrorState(
                            exception = ZCRMException(
                                "INVALID_DATA",
                                e.message ?: ""
                            )
                        ), isFromCache = true
                    )
                )
            }
        }
    }

    /**
     * Returns null when there is no dashboard or no computation with a "Forecast" feature criteria
     * that has an id. Otherwise it returns the group name of the first such forecast.
     */
    private suspend fun getForecastValue(zcrmvocDashboard: ZCRMVOCDashboard?): String? {
        if (zcrmvocDashboard == null) return null
        // Computations are keyed by feature criteria id, so several computations pointing at the
        // same forecast collapse into one entry.
        val relatedCriteria = zcrmvocDashboard.computations
            .filter { it.featureCriteria?.type == "Forecast" && it.featureCriteria?.id != null }
            .associate { it.featureCriteria?.id to it.featureCriteria }
        if (relatedCriteria.isEmpty()) {
            return null
        } else {
            val criteria = relatedCriteria.values.first()
            // The forecast is always fetched with fromCache false, so opening the summary can make
            // a server call even though the dashboard list itself comes from cache.
            val featureGroup = ZCRMForecastRepository.getForecast(
                fromCache = false,
                criteria?.id!!,
                null
            )
            return featureGroup.group.name
        }
    }

    /**
     * With no survey criteria, this returns the "including all surveys" text. Otherwise it turns
     * the criteria's comma-separated ids into survey names.
     */
    private suspend fun getSurveyValue(
        context: Context,
        zcrmCriteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): String {
        if (zcrmCriteria == null) {
            return context.getString(R.string.zcrma_including_all_surveys)
        }
        // The criteria value text is split on ", ". For example, "12, 34" gives the ids "12" and
        // "34", and each is matched against the survey's value as a string.
        val surveyIds = getCriteriaValue(context, zcrmCriteria).second.split(", ")
        val surveyList = VocRepository.getSurveys(true)
        // Ids without a matching survey are dropped. If none match, the result is an empty string
        // rather than "-".
        val selectedSurveys = surveyIds.mapNotNull { id ->
            surveyList.firstOrNull { it.value.toString() == id }?.name
        }
        // The fold joins the names with ", " and then trims the trailing separator. For example,
        // [A, B] gives "A, B, " and then "A, B".
        return selectedSurveys.fold("") { acc, name ->
            "$acc$name, "
        }.removeSuffix(", ")
    }

    /**
     * Works the same way as getSurveyValue, but matches brand ids instead of survey values and
     * uses the "including all brands" text when there is no criteria.
     */
    private suspend fun getSocialValue(
        context: Context,
        zcrmCriteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): String {
        if (zcrmCriteria == null) {
            return context.getString(R.string.zcrma_including_all_brands)
        }
        val brandIds = getCriteriaValue(context, zcrmCriteria).second.split(", ")
        val brandList = VocRepository.getBrands(true)
        val selectedBrands = brandIds.mapNotNull { id ->
            brandList.firstOrNull { it.id.toString() == id }?.name
        }
        return selectedBrands.fold("") { acc, name ->
            "$acc$name, "
        }.removeSuffix(", ")
    }

    /**
     * Adds the mail filter lines to the summary. No criteria gives one "all mails" line. One
     * condition gives an unnumbered line with no pattern. Several conditions give numbered lines
     * plus the pattern, and an empty condition list adds nothing.
     */
    private fun getEmailLabel(
        context: Context,
        zcrmCriteria: ZCRMQuery.Companion.ZCRMCriteria?,
        vocViewSummary: VOCViewSummary
    ) {
        if (zcrmCriteria == null) {
            vocViewSummary.emailPreferences.add(SpannableString(context.getString(R.string.zcrma_all_mails)))
        } else {
            if (zcrmCriteria.relatedCriteria.size == 1) {
                val singleCriteria = zcrmCriteria.relatedCriteria.first()
                val criteriaValueWithComparator = getCriteriaValue(context, singleCriteria)
                val criteriaName = getMailCriteriaName(context, singleCriteria.apiName)
                vocViewSummary.emailPreferences.add(
                    getSummaryCriteria(
                        context,
                        criteriaName,
                        criteriaValueWithComparator.first,
                        criteriaValueWithComparator.second,
                        null
                    )
                )
            } else if (zcrmCriteria.relatedCriteria.size > 1) {
                // This sorts the dashboard's own condition list in place by seqNo, so the numbered
                // lines appear in the order the pattern refers to.
                zcrmCriteria.relatedCriteria.sortBy { it.seqNo }
                val criteriaList = zcrmCriteria.relatedCriteria
                criteriaList.forEach { criteria ->
                    val criteriaValueWithComparator = getCriteriaValue(context, criteria)
                    val displayName = getMailCriteriaName(context, criteria.apiName)
                    val string = getSummaryCriteria(
                        context,
                        displayName,
                        criteriaValueWithComparator.first,
                        criteriaValueWithComparator.second,
                        criteria.seqNo
                    )
                    vocViewSummary.emailPreferences.add(string)
                }
                // The pattern, for example "(1 and 2)", only makes sense when lines carry sequence
                // numbers, which is why it is set only for more than one condition.
                vocViewSummary.emailCriteriaPattern =
                    context.getString(R.string.zcrma_criteria_pattern) + ":\n" + zcrmCriteria.pattern
            }
        }
    }

    /**
     * Builds one summary line from a name, comparator and value, and colours the comparator so it
     * stands out.
     */
    private fun getSummaryCriteria(
        context: Context,
        name: String,
        comparator: String,
        value: String,
        seqNo: Int?
    ): SpannableString {
        // A space is added before the value only when there is a comparator. With an empty
        // comparator, the text becomes "name value" and the coloured range below is empty.
        val criteria =
            "${if (comparator.isNotEmpty()) " $value" else value}"
        // Text is "[seqNo ]name comparator value"; only the comparator is coloured
        val sequenceOrder = if (seqNo == null) {
            ""
        } else {
            "$seqNo "
        }
        val fullName = sequenceOrder + name
        val fullText = "$fullName $comparator$criteria"
        val summaryText = SpannableString(fullText)
        // The span starts just after "fullName " and covers the comparator. For example, seqNo 2,
        // "Subject", "contains" and "Hello" give "2 Subject contains Hello" (fullName is 9
        // characters), and characters 10 to 18 are coloured.
        summaryText.setSpan(
            ForegroundColorSpan(
                context.getContextThemeWrapper().getColor(R.color.networkStatusBarGreen)
            ),
            fullName.length + 1,
            fullName.length + comparator.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return summaryText
    }

    private fun getErrorChartPercentage(): Float {
        val componentMetaList =
            (componentMetaResponse.value as? Response.Success)?.data?.subList(0, visibleChartCount)
        return if (componentMetaList != null) {
            val metaIds = componentMetaList.map { it.parentMeta.id }
            val intersection = metaIds.intersect(networkErrorComponentIds)
            intersection.size / visibleChartCount.toFloat()
        } else {
            0f
        }
    }

    /**
     * Maps the four known mail field API names to localized labels. Any other name shows as "-".
     */
    private fun getMailCriteriaName(context: Context, apiName: String): String {
        return when (apiName) {
            "Email_From" -> context.getString(R.string.zcrma_from_camel)
            "Email_To" -> context.getString(R.string.zcrma_to)
            "Email_Cc" -> context.getString(R.string.zcrma_cc)
            "Subject" -> context.getString(R.string.zcrma_subject)
            else -> "-"
        }
    }

    private fun getChannelsValue(
        context: Context,
        zcrmCriteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): String {
        // Only the value text is used; the comparator label is ignored.
        return getCriteriaValue(context, zcrmCriteria).second
    }

    /**
     * Returns data type value based on VOC source.
     * @param basedOn The VOC source provided by [ZCRMVOCDashboard.BasedOn] object.
     */
    private fun getDataTypeValue(context: Context, basedOn: ZCRMVOCDashboard.BasedOn?): String? {
        return when (basedOn) {
            ZCRMVOCDashboard.BasedOn.CUSTOMER_COUNT -> context.getString(R.string.zcrma_customer_count)
            ZCRMVOCDashboard.BasedOn.ACCOUNT_COUNT -> context.getString(R.string.zcrma_account_count)
            ZCRMVOCDashboard.BasedOn.RESPONSE_COUNT -> context.getString(R.string.zcrma_response_count)
            else -> null
        }
    }

    /**
     * Returns grouping value based on VOC Date categorisation [ZCRMVOCDashboard.ViewCategory].
     * @param viewCategory [ZCRMVOCDashboard.ViewCategory]
     */
    private fun getGroupingValue(
        context: Context,
        viewCategory: ZCRMVOCDashboard.ViewCategory?
    ): String {
        return when (viewCategory) {
            ZCRMVOCDashboard.ViewCategory.DAY -> context.getString(R.string.zcrma_days)
            ZCRMVOCDashboard.ViewCategory.WEEK -> context.getString(R.string.zcrma_weeks)
            ZCRMVOCDashboard.ViewCategory.MONTH -> context.getString(R.string.zcrma_months)
            else -> "-"
        }
    }

    /**
     * Follows the same single-versus-several logic as getEmailLabel. The differences are that no
     * criteria adds a "-" line, and labels come from the criteria's display name.
     */
    private fun getAdditionalCriteriaValue(
        context: Context,
        zcrmCriteria: ZCRMQuery.Companion.ZCRMCriteria?,
        vocViewSummary: VOCViewSummary
    ) {
        if (zcrmCriteria != null) {
            if (zcrmCriteria.relatedCriteria.size == 1) {
                val criteria = zcrmCriteria.relatedCriteria.first()
                val criteriaValueWithComparator = getCriteriaValue(context, criteria)
                // Without a display name, the API name is shown with underscores turned into
                // spaces, so "Lead_Source" becomes "Lead Source".
                val displayName = criteria.displayName ?: criteria.apiName.replace("_", " ")
                vocViewSummary.additionalCriteria.add(
                    getSummaryCriteria(
                        context,
                        displayName,
                        criteriaValueWithComparator.first,
                        criteriaValueWithComparator.second,
                        null
                    )
                )
            } else if (zcrmCriteria.relatedCriteria.size > 1) {
                zcrmCriteria.relatedCriteria.sortBy { it.seqNo }
                val criteriaList = zcrmCriteria.relatedCriteria
                criteriaList.forEach { criteria ->
                    val criteriaValueWithComparator = getCriteriaValue(context, criteria)
                    val displayName = criteria.displayName ?: criteria.apiName.replace("_", " ")
                    val summaryCriteria = getSummaryCriteria(
                        context,
                        displayName,
                        criteriaValueWithComparator.first,
                        criteriaValueWithComparator.second,
                        criteria.seqNo
                    )
                    vocViewSummary.additionalCriteria.add(summaryCriteria)
                }
                vocViewSummary.additionalCriteriaPattern =
                    context.getString(R.string.zcrma_criteria_pattern) + ":\n" + zcrmCriteria.pattern
            }
        } else {
            vocViewSummary.additionalCriteria.add("-")
        }
    }

    /**
     * Builds the "initiated by" description from the first computation only. It returns "-" when
     * there is no dashboard or no computation.
     */
    private fun getModifiedValue(context: Context, zcrmvocDashboard: ZCRMVOCDashboard?): String {
        val sharedPref =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        // The stored date and time formats fall back to "MMM dd, yyyy" and "hh:mm a" both when the
        // key is missing and when getString returns null.
        val dateFormat = sharedPref.getString(
            "dateFormat",
            "MMM dd, yyyy"
        ) ?: "MMM dd, yyyy"
        val timeFormat = sharedPref.getString(
            "timeFormat",
            "hh:mm a"
        ) ?: "hh:mm a"
        val modificationValue =
            zcrmvocDashboard?.computations?.firstOrNull()?.let { computation ->
                context.getString(
                    R.string.zcrma_summary_description,
                    computation.initiatedBy?.fullName,
                    CommonUtil.getFormattedTime(
                        computation.initiatedTime,
                        dateFormat,
                        Locale.getDefault()
                    ),
                    CommonUtil.getFormattedTime(
                        computation.initiatedTime,
                        timeFormat,
                        Locale.getDefault()
                    )
                )
            }
        return modificationValue ?: "-"
    }

    /**
     * Returns the comparator label and the value text as a pair. No criteria gives ("-", "-"), and
     * a null label or value from the builder becomes an empty string.
     */
    private fun getCriteriaValue(
        context: Context,
        zcrmCriteria: ZCRMQuery.Companion.ZCRMCriteria?
    ): Pair<String, String> {
        return if (zcrmCriteria == null) {
            Pair("-", "-")
        } else {
            // The builder is given a formatter that renders values as currency before it composes
            // the comparator label and the value text.
            ZCRMCriteriaStringBuilder { value -> with(LabelFormatter) { value.asCurrency() } }.getComparatorLabelWithValue(
                context,
                zcrmCriteria
            ).let { (label, value) -> Pair(label.orEmpty(), value.orEmpty()) }
        }
    }

    /**
     * Every setting is read from the first computation of the dashboard whose id matches
     * dashboardId. If no dashboard matches, most fields fall back to "-", while surveys and brands
     * show their "including all" text.
     */
    private suspend fun getSummaryData(context: Context): VOCViewSummary {
        val viewSummary = VOCViewSummary()
        // Passing true here is why viewSummary marks the result as from cache.
        val dashboards = VocRepository.getVocDashboards(true)
        val currentDashboard = dashboards.firstOrNull { it.id == dashboardId }

        viewSummary.title = context.getString(R.string.zcrma_view_summary)
        viewSummary.subTitle = currentDashboard?.name ?: "-"
        viewSummary.description = getModifiedValue(context, currentDashboard)
        viewSummary.channels =
            getChannelsValue(context, currentDashboard?.computations?.firstOrNull()?.sourceCriteria)
        viewSummary.dataType =
            getDataTypeValue(context, currentDashboard?.computations?.firstOrNull()?.basedOn)
                ?: "-"
        // The module name is looked up by dashboardId even when no matching dashboard was found.
        viewSummary.module = VocRepository.getModuleName(dashboardId)
        viewSummary.timeframe = getCriteriaValue(
            context,
            currentDashboard?.computations?.firstOrNull()?.timeCriteria
        ).second
        viewSummary.grouping =
            getGroupingValue(context, currentDashboard?.computations?.firstOrNull()?.viewCategory)
        viewSummary.zohoSurveyPreferences = getSurveyValue(
            context,
            currentDashboard?.computations?.firstOrNull()?.surveyCriteria
        )
        viewSummary.socialPreference = getSocialValue(
            context,
            currentDashboard?.computations?.firstOrNull()?.socialCriteria
        )
        viewSummary.keywordsExcluded = getCriteriaValue(
            context,
            currentDashboard?.computations?.firstOrNull()?.keywordCriteria
        ).second
        viewSummary.forecastName = getForecastValue(currentDashboard)
        // These two flags come from fixed API names, so any other dashboard type leaves both
        // false.
        viewSummary.isForecastAnalysisDashboard =
            currentDashboard?.apiName == "voice_based_forecast_analysis"
        viewSummary.isSurveyComparisonDashboard =
            currentDashboard?.apiName == "survey_comparison_dashboard"
        // The email and additional criteria helpers append to the summary's lists instead of
        // returning values, so each must be called once per new VOCViewSummary.
        getEmailLabel(
            context,
            currentDashboard?.computations?.firstOrNull()?.mailCriteria,
            viewSummary
        )
        getAdditionalCriteriaValue(
            context,
            currentDashboard?.computations?.firstOrNull()?.additionalCriteria,
            viewSummary
        )
        return viewSummary
    }
}
