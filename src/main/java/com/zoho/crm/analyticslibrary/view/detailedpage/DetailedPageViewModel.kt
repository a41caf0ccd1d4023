/*
 * Backs the detail screen for one dashboard component: it loads or reuses the component's chart,
 * refreshes it, switches chart type or anomaly period, applies filters and produces a shareable
 * screenshot. Results reach the UI through three channels. zChartResponse carries the chart,
 * shareImageURI carries the image URI, and showComponentFilterProgress carries filter progress.
 * Network work runs on the inherited mIOScope through AnalyticsRepository and the callback objects
 * passed to it, and chart building runs on mDefaultScope. Because mComponent and mComponentMeta
 * are lateinit, methods that need them first call getDashboard when they are uninitialized and
 * continue in its onCompleted. init must run before the other methods, since it sets the ids,
 * module and dao.
 */
package com.zoho.crm.analyticslibrary.view.detailedpage

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.Charts
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.charts.SuccessZChart
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.charts.ZChartAnomalyDetector
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException.ComponentFilterFailure
import com.zoho.crm.analyticslibrary.controller.ZChartController
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.getExceptionCode
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuerySerializer
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.model.newCriteria.getAllCriteria
import com.zoho.crm.analyticslibrary.model.newCriteria.json
import com.zoho.crm.analyticslibrary.repository.AnalyticsRepository
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.Response
import com.zoho.crm.analyticslibrary.view.dashboardsPage.State
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

class DetailedPageViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application)  {
    /**
     * -111 marks an unset id; clear() writes it back, and filter and dashboard calls send whatever
     * value is current.
     */
    internal var dashboardId: Long = -111
    internal var componentId: Long = -111

    var optionFilter: String? = null
    var period: CommonUtil.Period? = null

    var isOpenShowDataCardEventRecorded = false
    var shouldEnableShareOption = true

    /**
     * Other methods read value?.data and cast it to Chart, Charts or ZChartAnomalyDetector, so the
     * payload must be a chart. clear() swaps in a new instance, so observers of the old one stop
     * receiving updates and must observe again.
     */
    var zChartResponse = MutableLiveData<Response<Any?>?>()
    var shareImageURI = MutableLiveData<Response<Any?>?>()

    lateinit var mComponent: ZCRMDashboardComponent
    lateinit var mComponentMeta: ZCRMBaseComponentMeta

    /**
     * Runs chart building on the main thread. It is cancelled in reset() and onCleared(), and
     * reset() replaces it because a cancelled scope starts no new coroutines.
     */
    private var mDefaultScope = CoroutineScope(Dispatchers.Main)
    var module: Module = Module.ANALYTICS
    private var dao: DashboardInfoDao? = null
    /**
     * Kept so cancelScreenShot() can stop a screenshot still in progress.
     */
    private var shareComponentChartJob: Job? = null

    var isFilterShowing = false

    /**
     * While a filter request runs, the payload is true; it becomes false once the request succeeds
     * or fails.
     */
    private val _showComponentFilterProgress = MutableStateFlow<Response<Any?>?>(null)

    val showComponentFilterProgress: StateFlow<Response<Any?>?> = _showComponentFilterProgress.asStateFlow()

    fun init(context: Context, dashboardId: Long, componentId: Long, module: Module) {
        // Both this FETCHING post and the SUCCESS post below use postValue, so observers may
        // receive only the later value if the two coalesce before the main thread runs.
        zChartResponse.postValue(Response(State.FETCHING, null, null, false))
        this.componentId = componentId
        this.module = module
        val dao = DashboardInfoDatabase.getInstance(context).dashboardInfoDao()
        this.dao = dao
        dao?.getDashboardInfo(module.name)
        this.dashboardId = dashboardId
        // Only the ANALYTICS module builds a chart here; for other modules the response stays
        // FETCHING until another call updates it.
        if (module == Module.ANALYTICS) {
            if (CommonDataInteractor.zChartsVsId.containsKey(componentId)) {
                // A chart already cached for this componentId is reused without a network call.
                zChartResponse.postValue(Response(State.SUCCESS, CommonDataInteractor.zChartsVsId[componentId]!!, null, true))
            } else {
                buildZChart(context)
            }
        }
    }

    fun isDrillDownAvailable(): Boolean {
        // Drill-down is off for VOC, for anomaly-detector charts and whenever the SDK feature
        // configuration disables it.
        return module != Module.VOC && (zChartResponse.value?.data !is ZChartAnomalyDetector) && ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs.enableDrillDown()
    }

    fun getDashboardId(): Long? {
        // Returns null until init sets the dao, and again after clear() nulls it.
        return dao?.getDashboardInfo(module)?.currentId?.toLong()
    }

    private fun buildZChart(context: Context) {
        getDashboard(BuildZChartCallback(context, this))
    }

    fun buildChartData(context: Context, zcrmChart: ZCRMChart) {
        mDefaultScope.launch {
            buildChartDataAction(
                context, zcrmChart, this@DetailedPageViewModel
            )
        }
    }

    fun refresh(context: Context) {
        // Does nothing when there is no response yet or its data is null. The FETCHING post keeps
        // the old chart so the screen can keep showing it during the reload.
        zChartResponse.value?.let { response ->
            (response.data as Chart?)?.let {
                zChartResponse.postValue(Response(
                    State.FETCHING, it, null, false
                ))
                // The component is needed for refreshComponent, so the dashboard is loaded first
                // and the refresh continues in its onCompleted.
                if (!::mComponent.isInitialized) {
                    getDashboard(object : DataCallback<Unit> {
                        override fun onCompleted(data: Unit) {
                            refreshComponent(context)
                        }

                        override fun onFailed(exception: ZCRMException) {
                            handleException(context, it.id, it.name, exception)
                        }
                    })
                } else {
                    refreshComponent(context)
                }
            }
        }
    }

    fun changeAndBuildChartData(context: Context, type: HIChartType) {
        // Changes the chart type on the current Charts object in place, then rebuilds the chart
        // data from that same object; nothing happens if no chart is loaded.
        zChartResponse.value?.let { response ->
            response.data as Charts?
        }?.let {
            it.chartType = type
            buildChartData(context, it as ZCRMChart)
        }
    }

    fun getComponentScreenShot(context: Context, authorities: String) {
        // The job is stored so cancelScreenShot() can cancel it.
        shareComponentChartJob = mIOScope.launch {
            componentScreenShot(context, this@DetailedPageViewModel, authorities)
        }
    }

    fun getComponent(callback: DataCallback<Unit>) {
        mIOScope.launch {
            AnalyticsRepository.getComponent(mComponentMeta, period, true,
                GetComponentCallback(
                    this@DetailedPageViewModel, callback
                ))
        }
    }

    fun changeAndBuildAnomalyChartData(context: Context, period: CommonUtil.Period) {
        // Changes the state of the existing response object in place, then reposts the same object
        // so observers are notified. If there is no value, null is posted.
        zChartResponse.value?.let { response ->
            response.state = State.FETCHING
        }
        zChartResponse.postValue(zChartResponse.value)
        // Stored before any fetch because getComponentWithPeriodAndBuildChartData reads period
        // with a non-null assertion.
        this.period = period
        if (!::mComponentMeta.isInitialized) {
            getDashboard(object: DataCallback<Unit> {
                override fun onCompleted(data: Unit) {
                    getComponentWithPeriodAndBuildChartData(context)
                }

                override fun onFailed(exception: ZCRMException) {
                    AnalyticsLogger.logFailureOf(exception)
                    zChartResponse.value?.let { response ->
                        (response.data as Chart?)?.let {
                            handleException(context, it.id, it.name, exception)
                        }
                    }
                }

            })
        }
        else {
            getComponentWithPeriodAndBuildChartData(context)
        }
    }

    private fun refreshComponent(context: Context) {
        mIOScope.launch {
            AnalyticsRepository.refreshComponent(mComponent, ComponentResponseCallback(this@DetailedPageViewModel, context))
        }
    }

    private fun getComponentWithPeriodAndBuildChartData(context: Context) {
        (zChartResponse.value!!.data as ZChartAnomalyDetector).let {
            if (it.doesDataExist(period!!)) {
                buildChartData(context, it)
            }
            else {
                mIOScope.launch {
                    AnalyticsRepository.getComponent(mComponentMeta, period!!, false, ComponentWithPeriodCallback(
                        this@DetailedPageViewModel, context, it
                    ))
                }
            }
        }
    }

    private fun getDashboard(callback: DataCallback<Unit>) {
        mIOScope.launch {
            // Loads by the current dashboardId, so init must have set it; DashboardCallback
            // forwards the result to the given callback.
            AnalyticsRepository.getDashboard(dashboardId, true, DashboardCallback(callback, this@DetailedPageViewModel))
        }
    }

    fun getFilters(): List<FilterField> {
        // Reads the cached chart for this component. A missing or non-success chart, a component
        // without filterFields, or JSON that fails to parse all give an empty list.
        if (CommonDataInteractor.zChartsVsId.containsKey(componentId)) {
            val component = (CommonDataInteractor.zChartsVsId[componentId] as? SuccessZChart)?.component
            component?.let {
                try {
                    // The saved preference supplies the criteria already applied, if any.
                    val analyticsQueryList = it.componentPreference?.let { preference ->
                        getAnalyticsQuery(
                            preference
                        )
                    }
                    // Each filter field is paired with the criterion that has the same apiName,
                    // and hidden fields are dropped. For example, fields A (visible) and B
                    // (hidden) with a saved criterion on A yield one FilterField holding A and
                    // that criterion.
                    return it.filterFields?.let { filterFields ->
                        getFilters(filterFields).map { field ->
                            FilterField(field, analyticsQueryList?.find { criteria -> criteria.field?.apiName == field.apiName })
                        }.filter { field -> field.field.visible == true }
                    } ?: listOf()
                }
                catch (e: Exception) {
                    // Unparsable filter metadata: no filters are offered
                }
            }
        }
        return listOf()
    }

    private fun getFilters(jsonString: String): List<Field> {
        // The filter metadata is a JSON array of Field objects.
        return json.decodeFromJsonElement(ListSerializer(Field.serializer()), json.parseToJsonElement(
            jsonString
        ))
    }

    // Flattens a saved component preference into the list of its criteria
    private fun getAnalyticsQuery(preference: String): List<CRMAnalyticsQuery.Criteria> {
        val query = json.decodeFromJsonElement(CRMAnalyticsQuerySerializer, json.parseToJsonElement(preference))
        // A single criterion becomes a one-item list. A group is walked by getAllCriteria, which
        // adds every criterion it finds to the list.
        val criteria = when(query) {
            is CRMAnalyticsQuery.Criteria -> {
                listOf(query)
            }
            is CRMAnalyticsQuery.Group -> {
                val list = mutableListOf<CRMAnalyticsQuery.Criteria>()
                getAllCriteria(query, list)
                list
            }
        }
        return criteria
    }

    fun getScreenShot(context: Context, authorities: String) {
        // FETCHING is posted at once so the UI can show progress while the component loads or the
        // screenshot is taken.
        shareImageURI.postValue(Response(State.FETCHING, null, null, false))
        // Without a loaded component, ScreenShotCallback receives the dashboard result; otherwise
        // the screenshot starts right away.
        if (!::mComponent.isInitialized) {
            mIOScope.launch {
                getDashboard(
                    ScreenShotCallback(this@DetailedPageViewModel,context, authorities)
                )
            }
        }
        else {
            getComponentScreenShot(context, authorities)
        }
    }

    fun applyFilters(query: CRMAnalyticsQuery) {
        mIOScope.launch {
            _showComponentFilterProgress.emit(Response(State.FETCHING,true,null,false))
            // The query is serialized with the same serializer that getAnalyticsQuery uses to read
            // saved preferences.
            val queryJson = json.encodeToJsonElement(CRMAnalyticsQuerySerializer,query).toString()
            try {
                AnalyticsRepository.applyDashboardComponentFilter(dashboardId, componentId, queryJson)
                _showComponentFilterProgress.emit(Response(State.SUCCESS,false,null,false))
                // On success the chart is reloaded with the application context so it shows the
                // filtered data.
                refresh(getApplication())
            } catch (e: Exception) {
                // Any other exception is wrapped in a ZCRMException whose code and message both
                // come from the original message, so ComponentFilterFailure always gets a code.
                val exception = if (e is ZCRMException) e else ZCRMException(
                    e.message.toString(),
                    e.message.orEmpty()
                )
                val state = ErrorState(exception, ComponentFilterFailure(exception.code))
                _showComponentFilterProgress.emit(Response(State.FAILED,false,state,false))
            }
        }
    }

    fun clearFilters() {
        mIOScope.launch {
            _showComponentFilterProgress.emit(Response(State.FETCHING,true,null,false))
            try {
                // Same flow as applyFilters, except an empty query string is sent instead of a
                // serialized query.
                AnalyticsRepository.applyDashboardComponentFilter(dashboardId, componentId, "")
                _showComponentFilterProgress.emit(Response(State.SUCCESS,false,null,false))
                refresh(getApplication())

            } catch (e: Exception) {
                val exception = if (e is ZCRMException) e else ZCRMException(
                    e.message.toString(),
                    e.message.orEmpty()
                )
                val state = ErrorState(exception, ComponentFilterFailure(exception.code))
                _showComponentFilterProgress.emit(Response(State.FAILED,false,state,false))
            }
        }
    }

    fun postErrorOnZChartResponse(analyticsException: ZCRMAnalyticsException, exception: ZCRMException?) {
        // The previous chart data is kept, so the screen can still show it next to the error.
        zChartResponse.postValue(Response(State.FAILED,zChartResponse.value?.data as Chart?,ErrorState(exception,analyticsException),false))
    }

    fun postErrorOnURIResponse(analyticsException: ZCRMAnalyticsException, exception: ZCRMException?) {
        // Keeps any URI already posted, attaching the error state to it.
        shareImageURI.postValue(Response(State.FAILED,shareImageURI.value?.data as Uri?,ErrorState(exception,analyticsException),false))
    }

    fun shouldShowFilterMenu(): Boolean {
        // True only when the cached chart is a success chart and at least one of its parsed filter
        // fields is visible.
        if (CommonDataInteractor.zChartsVsId.containsKey(componentId)) {
            (CommonDataInteractor.zChartsVsId[componentId] as? SuccessZChart).also {
                it?.component?.let {component ->
                    component.filterFields?.let {
                        return getFilters(it).any {
                            (it.visible == true)
                        }
                    }
                }
            }
        }
        return false
    }

    fun shouldShowBadgeForFilterMenu(): Boolean {
        // The badge shows whenever the cached component has a saved preference, which is where
        // applied filter criteria are read from.
        if (CommonDataInteractor.zChartsVsId.containsKey(componentId)) {
            (CommonDataInteractor.zChartsVsId[componentId] as? SuccessZChart).also {
                it?.component?.let {component ->
                    return component.componentPreference != null
                }
            }
        }
        return false
    }

    fun clear() {
        // Returns the state to what a new instance starts with. mComponent and mComponentMeta are
        // not reset, so later isInitialized checks still see the old component.
        dashboardId = -111
        componentId = -111
        period = null
        zChartResponse = MutableLiveData()
        shareImageURI = MutableLiveData()
        mDefaultScope = CoroutineScope(Dispatchers.Main)
        module = Module.ANALYTICS
        dao = null
        isFilterShowing = false
        optionFilter = null
    }

    override fun reset() {
        super.reset()
        // Cancels pending chart builds and then replaces the scope, so the view model stays usable
        // after a reset.
        mDefaultScope.coroutineContext.cancel()
        mDefaultScope = CoroutineScope(Dispatchers.Main)
    }

    override fun onCleared() {
        super.onCleared()
        mDefaultScope.coroutineContext.cancel()
    }

    fun cancelScreenShot() {
        // Posting null clears the screenshot state for observers before the running job is
        // cancelled.
        shareImageURI.postValue(null)
        shareComponentChartJob?.cancel()
    }

    fun handleException(context: Context, id: Long, name: String, exception: ZCRMException) {
        // The current response is marked FAILED in place and reposted, so the chart it holds stays
        // visible.
        zChartResponse.value?.let {
            it.state = State.FAILED
            it.errorState = ErrorState(exception)
        }
        zChartResponse.postValue(zChartResponse.value)
        // A missing permission, or a processing failure in the ANALYTICS module, is shown as an
        // error chart instead of only an error state.
        if ((exception.code == "NO_PERMISSION") || (exception.code == "CANNOT_PROCESS" && module == Module.ANALYTICS)
        ) {
            val zchart = ZChartController.getInstance().getErrorZChart(
                name,
                exception.getExceptionCode()
            ).also {
                it.id = componentId
            }
            // Caching the error chart under componentId means a later init for this component
            // posts it directly instead of fetching again.
            CommonDataInteractor.zChartsVsId[componentId] = zchart
            mDefaultScope.launch {
                NewChartBuilder(this@DetailedPageViewModel, context, zchart).run()
            }
        }
    }
}
