/*
 * Backs the analytics homepage screen. It loads the homepage list, the components of one homepage,
 * per-component custom-view tables and the company image through HomepageRepository, and publishes
 * each result as a Response on its own flow. getAllHomepages feeds homepageResponse.
 * setCurrentHomepage then picks the active homepage from homepagesVsId and any pending deep link.
 * getHomepageComponents fills the widget and module lookups before mapping components, so those
 * lookups are current when the list is built. Tables are memoized per resource id in
 * CommonDataInteractor.zCustomViewTablesVsId, which getTableData reads first and
 * updateTableNotSupportedResponse evicts from.
 */
package com.zoho.crm.analyticslibrary.home

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.PreviewComponentInfo
import com.zoho.crm.analyticslibrary.client.configs.WidgetInfo
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsFeatureConfigs
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.home.builder.ZCRMATableDataBuilder
import com.zoho.crm.analyticslibrary.home.exceptionHandler.ZCRMBaseExceptionHandler
import com.zoho.crm.analyticslibrary.home.models.ZCRMATable
import com.zoho.crm.analyticslibrary.home.repository.HomepageRepository
import com.zoho.crm.analyticslibrary.home.repository.ResponseState
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.sdk.android.crud.ZCRMHomepage
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent
import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMWidget
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale

internal class HomepageViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {


    lateinit var moduleApiName : String
    var isRefreshing = false
    var isSearchViewIconified = true
    var componentsList: MutableList<HomepageComponentMeta>? =null
    /**
     * -111 marks "no homepage chosen yet"; setCurrentHomepage compares against -111L to decide
     * whether to fall back to the first homepage.
     */
    var mCurrentHomepageId:Long = -111
    var mCurrentHomepageFilter:String = ""
    var mSearchWord:String?=null
    var homepageVsLastErrorCodes: HashMap<Long,String> = HashMap()



    /**
     * Read by refresh and setCurrentHomepage. setCurrentHomepage stores homepage.id in
     * mCurrentHomepageId and later calls containsKey with it, so keys are expected to equal each
     * homepage's id.
     */
    var homepagesVsId: HashMap<Long, ZCRMHomepage> = HashMap()

    /**
     * Replaced on every getHomepageComponents call, keyed by module apiName; it becomes an empty
     * map when the module fetch throws ZCRMException.
     */
    var apiNameVsModule: Map<String, ZCRMModule> = mapOf()

    lateinit var componentName : String
    /**
     * -111 is the same "unset" value used for mCurrentHomepageId and componentId.
     */
    var resourceId: Long=-111
    var resourceName : String = ""
    var componentId : Long = -111

    var orgImage : ByteArray? = null
    /**
     * Only meaningful while isFromDeepLink is true; both are set together by
     * setDeepLinkHomeDashBoard.
     */
    private var deepLinkId: Long? = null

    /**
     * A getter rather than a stored value, so every access reads the SDK singleton's current
     * configs.
     */
    private val featureConfigs: ZCRMAnalyticsFeatureConfigs
        get() = ZCRMAnalyticsSDK.getInstance().mConfigs.featureConfigs
    private var isFromDeepLink = false
    var homepageComponentSize = 0
    var module : Module = Module.HOME
    /**
     * Must be refreshed before getSortedList runs, because widget components are matched against
     * this list by id.
     */
    private var widgets: List<ZCRMWidget> = listOf()

    var isAnalyticsComponent = false
    /**
     * State flows hold the latest result for late collectors and stay null until the first load
     * starts.
     */
    private val _homepageResponse: MutableStateFlow<Response<List<ZCRMHomepage>>?> = MutableStateFlow(null)
    val homepageResponse = _homepageResponse.asStateFlow()
    private val _homepageComponentsResponse: MutableStateFlow<Response<List<HomepageComponentMeta>>?> = MutableStateFlow(null)
    val homepageComponentsResponse = _homepageComponentsResponse.asStateFlow()
    /**
     * Shared by every table component on the page with no replay. Failures carry a componentId and
     * successes a (componentId, table) pair, so collectors can tell which component the result is
     * for. Results emitted while nothing is collecting are dropped.
     */
    private val _tableResponse = MutableSharedFlow<Response<Pair<Long, ZCRMATable>>>()
    val tableResponse = _tableResponse.asSharedFlow()
    private val _companyImageResponse = MutableStateFlow<Response<InputStream?>?>(null)
    val companyImageResponse = _companyImageResponse.asStateFlow()

    /**
     * Converts SDK components into HomepageComponentMeta one to one, keeping the input order.
     * Widget components get a WidgetInfo when a widget with the same id as the component's
     * resource exists. Kiosk components get a Kiosk preview info built from the resource id and
     * component name. All other types carry only the common fields.
     */
    private fun getSortedList(list: List<ZCRMHomepageComponent>): List<HomepageComponentMeta> {
        return list.map {
            if (it.type == ZCRMHomepageComponent.Type.WIDGET) {
                // widgets is empty when the widget fetch failed, so every widget component then
                // takes the null branch below.
                val widget = widgets.find { widget ->
                    widget.id == it.resource.id
                }
                val widgetInfo = if (widget != null) {
                    WidgetInfo(
                        widget.id,
                        WidgetInfo.Type.HOME_PAGE_DASHBOARD,
                        WidgetInfo.HostType.valueOf(
                            widget.hostType.toString().uppercase(Locale.getDefault())
                        ),
                        if (widget.startUrl == null) widget.baseUrl else widget.baseUrl + widget.startUrl,
                        widget.name,
                        mCurrentHomepageId,
                        it.id,
                        widget.isMobileCompatible,
                        widget.description
                    )
                } else {
                    // A widget component whose widget is not in the fetched list still appears,
                    // but with no WidgetInfo.
                    null
                }
                HomepageComponentMeta(
                    it.moduleApiName,
                    it.resource.dashboard?.id,
                    it.resource.id,
                    it.id,
                    it.name,
                    it.type,
                    it.resource.name,
                    widgetInfo
                )
            } else if (it.type == ZCRMHomepageComponent.Type.KIOSK) {
                // The kiosk id is the component's resource id, not the component id.
                val kioskInfo = PreviewComponentInfo.Kiosk(id = it.resource.id, name = it.name)
                HomepageComponentMeta(
                    it.moduleApiName,
                    it.resource.dashboard?.id,
                    it.resource.id,
                    it.id,
                    it.name,
                    it.type,
                    it.resource.name,
                    previewComponentInfo = kioskInfo
                )
            } else
                HomepageComponentMeta(
                    it.moduleApiName,
                    it.resource.dashboard?.id,
                    it.resource.id,
                    it.id,
                    it.name,
                    it.type,
                    it.resource.name
                )
        }
    }

    /**
     * Converts an SDK exception into the screen's error state. A live (non-cache) fetch that fails
     * with NoNetwork while isRefreshing is true reports NoNetworkOnRefresh instead, so the UI can
     * tell a failed pull-to-refresh from a failed first load. Cache reads never get this
     * substitution.
     */
    private fun getZCRMErrorState(exception: ZCRMException, fromCache: Boolean): ZCRMAErrorState {
        val zcrmAnalyticsActivity = ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY
        val e = ZCRMBaseExceptionHandler.getZCRMAnalyticsException(exception, zcrmAnalyticsActivity)
        return ZCRMAErrorState(
            if (!fromCache && e == ZCRMAnalyticsException.NoNetwork && isRefreshing)
                ZCRMAnalyticsException.NoNetworkOnRefresh
            else
                e, false, zcrmAnalyticsActivity, exception
        )
    }

    /**
     * Any non-SDK exception, including a NullPointerException from a !! below, collapses into a
     * generic SOMETHING_WENT_WRONG error.
     */
    private fun getZCRMException(exc: Exception): ZCRMException {
        return if (exc is ZCRMException) {
            exc
        } else {
            ZCRMException("SOMETHING_WENT_WRONG", "SOMETHING_WENT_WRONG")
        }
    }

    /**
     * Emits Fetching first so the UI can show progress. It then reads either the server or the
     * local copy depending on fromCache, and echoes fromCache in every Response so collectors know
     * which source answered.
     */
    fun getAllHomepages(fromCache: Boolean) {
        viewModelScope.launch {
            _homepageResponse.emit(Response.Fetching(fromCache))
            val state = when (fromCache) {
                false -> HomepageRepository.getHomepagesFromServer()
                true -> HomepageRepository.getHomepages()
            }
            when (state) {
                is ResponseState.Success -> _homepageResponse.emit(Response.Success(ArrayList(state.item), fromCache))
                is ResponseState.Failed -> _homepageResponse.emit(Response.Failed(null, getZCRMErrorState(state.error, fromCache),fromCache))
            }
        }
    }

    /**
     * Launched in a standalone IO scope, so it keeps running after the view model is cleared. Only
     * ZCRMException is caught; any other exception is not turned into a Failed response.
     */
    internal fun getCompanyImage(){
        CoroutineScope(Dispatchers.IO).launch{
            try {
                val image = HomepageRepository.getCompanyImage()
                _companyImageResponse.emit(
                    Response.Success(
                        image,
                        false
                    )
                )
            }
            catch (e : ZCRMException){
                _companyImageResponse.emit(Response.Failed(null,getZCRMErrorState(e,false),false))
            }
        }
    }

    // List of {Widget/Kiosk/Resource}
    fun getHomepageComponents(
        filter: ZCRMHomepage,
        fromCache: Boolean
    ) {
        (viewModelScope + Dispatchers.IO).launch {
            // Modules are awaited before anything is emitted, so apiNameVsModule is filled by the
            // time collectors see the components.
            apiNameVsModule=CoroutineScope(Dispatchers.IO).async {
                try{
                    val response=HomepageRepository.getModules()
                    response.associateBy{it.apiName}
                }catch (exception: ZCRMException){
                    emptyMap()
                }
            }.await()
            _homepageComponentsResponse.emit(Response.Fetching(fromCache))
            // A server fetch discards the previously held components, while a cache read keeps
            // them.
            if (fromCache.not()) {
                componentsList = null
            }
            // A widget fetch failure is not fatal. The components still load, and widgets simply
            // get no WidgetInfo.
            val widgetState = try {
                HomepageRepository.getAllWidgets(fromCache)
            } catch (e: ZCRMException) {
                emptyList()
            }
            widgets = widgetState
            val state = when(fromCache) {
                false ->HomepageRepository.getHomepageComponentsFromServer(filter)
                true -> HomepageRepository.getHomepageComponents(filter)
            }
            when (state) {
                is ResponseState.Success -> {
                    // An empty result, or a result whose first component is named "SDK_NULL", is
                    // reported as NO_CONTENT rather than success.
                    if (state.item.isNotEmpty() && state.item[0].name != "SDK_NULL"){
                        val sortedList = getSortedList(state.item)
                        if (sortedList.isEmpty()) {
                            _homepageComponentsResponse.emit(
                                Response.Failed(
                                    null,
                                    getZCRMErrorState(
                                        ZCRMException("NO_CONTENT", "NO_CONTENT"),
                                        fromCache
                                    ),
                                    fromCache
                                )
                            )
                        } else
                            _homepageComponentsResponse.emit(Response.Success(sortedList, fromCache))
                    } else{
                        _homepageComponentsResponse.emit(
                            Response.Failed(
                                null,
                                getZCRMErrorState(
                                    ZCRMException(
                                        "NO_CONTENT",
                                        "NO_CONTENT"
                                    ), fromCache
                                ), fromCache
                            )
                        )
                    }
                }
                is ResponseState.Failed -> _homepageComponentsResponse.emit(Response.Failed(null, getZCRMErrorState(state.error, fromCache),fromCache))
            }
        }
    }
    /**
     * Loads the table behind one custom-view component and reports it on tableResponse tagged with
     * componentId. A table already in the shared cache for resourceId is answered from there, and
     * fromCache is ignored in that case. Otherwise the data is fetched, built, cached and checked
     * for support.
     */
    fun getTableData(context: Context,
                     fromCache: Boolean, homepageType: ZCRMHomepage.Type,
                     componentId: Long, resourceId: Long, moduleApiName: String, taskName: String? = null) {
        mIOScope.launch {
            _tableResponse.emit(Response.Fetching(fromCache))
            if (CommonDataInteractor.zCustomViewTablesVsId.containsKey(resourceId)) {
                val table = CommonDataInteractor.zCustomViewTablesVsId[resourceId]
                // Order matters: success needs both sufficient data and permission. Missing
                // permission is reported before insufficient data, and a null cache entry falls
                // through to NO_CONTENT.
                when {
                    table != null && table.isDataSufficient && table.isPermissionGranted -> _tableResponse.emit(
                        Response.Success(
                            Pair(
                                componentId,
                                table
                            ), fromCache
                        )
                    )

                    table != null && table.isPermissionGranted.not() -> _tableResponse.emit(
                        Response.Failed(
                            null,
                            getZCRMErrorState(ZCRMException("NO_PERMISSION", "NO_PERMISSION"), fromCache),
                            fromCache,
                            componentId
                        )
                    )

                    else -> {
                        _tableResponse.emit(
                            Response.Failed(
                                null,
                                getZCRMErrorState(
                                    ZCRMException("NO_CONTENT", "NO_CONTENT"),
                                    fromCache
                                ), fromCache, componentId
                            )
                        )
                    }
                }
            } else {
                try {
                    // Classic homepages look data up by taskName; every other homepage type uses
                    // resourceId. taskName must be non-null for CLASSIC_HOME, or the !! throws and
                    // the catch below reports a generic error.
                    val customViewReadResponse =when (homepageType != ZCRMHomepage.Type.CLASSIC_HOME) {
                        true -> {
                            HomepageRepository.getCustomViewData(
                                fromCache,
                                resourceId,
                                moduleApiName
                            )
                        }

                        false -> HomepageRepository.getClassicCustomViewData(
                            context,
                            fromCache,
                            taskName!!, moduleApiName
                        )
                    }!!

                        val zcrmaTableData =
                            ZCRMATableDataBuilder.getTableData(context, resourceId, customViewReadResponse)
                        // Cached before the support check; the unsupported path removes the entry
                        // again in updateTableNotSupportedResponse.
                        CommonDataInteractor.zCustomViewTablesVsId[resourceId] = zcrmaTableData
                        if (featureConfigs.customViewHandler
                                .isSupported(customViewReadResponse.customView)
                        )
                            // Same precedence as the cached branch: data and permission mean
                            // success, then NO_PERMISSION, then NO_CONTENT.
                            when {
                                zcrmaTableData.isDataSufficient && zcrmaTableData.isPermissionGranted -> _tableResponse.emit(
                                    Response.Success(Pair(componentId, zcrmaTableData), fromCache)
                                )

                                zcrmaTableData.isPermissionGranted.not() -> _tableResponse.emit(
                                    Response.Failed(
                                        null,
                                        getZCRMErrorState(
                                            ZCRMException(
                                                "NO_PERMISSION",
                                                "NO_PERMISSION"
                                            ), fromCache
                                        ),
                                        fromCache,
                                        componentId
                                    )
                                )

                                else -> _tableResponse.emit(
                                    Response.Failed(
                                        null,
                                        getZCRMErrorState(
                                            ZCRMException(
                                                "NO_CONTENT",
                                                "NO_CONTENT"
                                            ), fromCache
                                        ),
                                        fromCache,
                                        componentId
                                    )
                                )
                            }
                        else {
                            updateTableNotSupportedResponse(componentId , resourceId)
                        }

                } catch (e: Exception) {
                    _tableResponse.emit(
                        Response.Failed(
                            null, getZCRMErrorState(
                                getZCRMException(e)
                                , fromCache
                            ), fromCache,componentId
                        )
                    )
                }
            }
        }
    }
   /**
    * Returns an empty string both when the repository returns null and when it throws
    * ZCRMException, so callers never see null.
    */
   internal suspend fun getUserName(): String {

       return CoroutineScope(Dispatchers.IO).async{
            try {
                HomepageRepository.getUserName() ?: ""
            }
            catch (e:ZCRMException){
                ""
            }
        }.await()

   }
    /**
     * Does nothing unless the current homepage id is in homepagesVsId. On success it reloads the
     * homepage list from the server, which emits fresh Fetching and Success states. On failure the
     * error goes to homepageResponse with the caller's fromCache flag.
     */
    fun refresh(fromCache: Boolean) {
        if (homepagesVsId.containsKey(mCurrentHomepageId)) {
            CoroutineScope(Dispatchers.IO).async {
                val homepage = homepagesVsId[mCurrentHomepageId]!!

                val response = HomepageRepository.refresh(homepage)
                when(response){
                    is ResponseState.Success->getAllHomepages(false)
                    is ResponseState.Failed-> _homepageResponse.emit(Response.Failed(null, getZCRMErrorState(response.error, fromCache),fromCache))
                }
            }
        }
    }
    /**
     * Chooses the active homepage in three steps. A pending deep link wins if its id is found.
     * Otherwise an existing valid selection is kept. Otherwise the first homepage in homepagesVsId
     * is taken. homepagesVsId must not be empty when the last step is reached, since first()
     * throws NoSuchElementException.
     */
    fun setCurrentHomepage() {
        if (isFromDeepLink) {
            val homepage = homepagesVsId.asIterable().firstOrNull{ it.value.id == deepLinkId }?.value
            if (homepage!=null){
                mCurrentHomepageId = homepage.id
                mCurrentHomepageFilter = homepage.name ?: mCurrentHomepageFilter
                // The deep link is consumed only once it matches. If the id is not found, it stays
                // pending for the next call and the other steps run instead.
                isFromDeepLink = false
                return
            }
        }
        if (mCurrentHomepageId != -111L && homepagesVsId.containsKey(mCurrentHomepageId)) {
                // If any homepage still carries the remembered name, the selection is left as is.
                // Otherwise the name is re-read from the homepage with the current id, so a rename
                // on the server updates the filter text.
                if (homepagesVsId.asIterable().any{ it.value.name == mCurrentHomepageFilter }){
                    return
                }
            else{
                    mCurrentHomepageFilter = homepagesVsId.asIterable().firstOrNull{ it.value.id == mCurrentHomepageId }?.value?.name ?: ""
                    return
                }
        }
        // The fallback follows HashMap iteration order, not server order. The id is then found by
        // that name, so with two homepages of the same name the id may belong to whichever one is
        // met first.
        mCurrentHomepageFilter = homepagesVsId.values.first().name
        mCurrentHomepageId = homepagesVsId.asIterable().firstOrNull{ it.value.name == mCurrentHomepageFilter }?.value?.id ?: -111L
    }

    /**
     * A null id is ignored, so it neither sets nor clears a pending deep link.
     */
    fun setDeepLinkHomeDashBoard(id: Long?) {
        id?.let {
            isFromDeepLink = true
            deepLinkId= id
        }
    }
    /**
     * Evicts the cached table so the next getTableData call fetches again. It reports
     * CUSTOM_VIEW_NOT_SUPPORTED for this component, always marked as not from cache.
     */
    fun updateTableNotSupportedResponse(componentId: Long , resourceId: Long){
        CommonDataInteractor.zCustomViewTablesVsId.remove(resourceId)
                mIOScope.launch {
                    _tableResponse.emit(
                        Response.Failed(
                            null,
                            getZCRMErrorState(
                                ZCRMException(
                                    "CUSTOM_VIEW_NOT_SUPPORTED",
                                    "CUSTOM_VIEW_NOT_SUPPORTED"
                                ), false
                            ),
                            false,
                            componentId
                        )
                    )
                }
    }
}
