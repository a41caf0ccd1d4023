/*
 * Loads forecast data for one forecast hierarchy and exposes it as a tree for a tree-view screen.
 * Callers first call init, which stores the forecast, configuration and user, and picks a UI data
 * builder by hierarchy type. They then call the non-suspending getForecastData for the whole tree
 * and the suspending overload to fill in a branch when it is expanded. The full load fetches user,
 * org, categories, territories, headers and associated user count in parallel. It seeds the
 * builder, appends child nodes along a route that depends on the hierarchy, and publishes results
 * through two StateFlows. Both flows start Empty.
 */
package com.zoho.crm.forecasts.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.crm.charts.treeview.TreeViewLayoutState
import com.zoho.crm.charts.treeview.model.Tree
import com.zoho.crm.charts.treeview.model.TreeBranch
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.forecast_repository.ForecastRepository
import com.zoho.crm.forecasts.data.forecast_repository.ZCRMForecastRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepository
import com.zoho.crm.forecasts.data.org_repository.OrgRepositoryImpl
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.data.users_repository.UsersRepository
import com.zoho.crm.forecasts.data.users_repository.UsersRepositoryImpl
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.domain.GetForecastData
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.domain.QuotaWithItems
import com.zoho.crm.forecasts.domain.isAdminUser
import com.zoho.crm.forecasts.domain.isUser
import com.zoho.crm.forecasts.domain.queryhelper.ReportingToHierarchyDataQueryHelper
import com.zoho.crm.forecasts.domain.utils.toQuotaVsItems
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.state.ForecastType
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.state.builder.ForecastTreeUIDataBuilder
import com.zoho.crm.forecasts.presentation.state.builder.ReportingToHierarchyUIDataBuilder
import com.zoho.crm.forecasts.presentation.state.builder.RoleHierarchyTreeUIDataBuilder
import com.zoho.crm.forecasts.presentation.state.builder.TerritoryHierarchyUIDataBuilder
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMTerritory
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ForecastHierarchyViewModel: ViewModel() {

    val treeViewLayoutState = TreeViewLayoutState()
    lateinit var forecast: ZCRMForecast
        private set
    lateinit var forecastType: ForecastType
        private set
    lateinit var configuration: ZCRMForecast.Configuration
        private set
    /**
     * Holds a single-element list when init received a header; it is null otherwise. Its presence
     * switches later loads to attach children beneath that header instead of at the root.
     */
    private var headersData: List<QuotaWithItems>? = null
    var isTablet: Boolean = false
        private set
    /**
     * Assigned only inside init's coroutine, and only for the three known hierarchy names; every
     * load method reads it, so init must run first.
     */
    private lateinit var forecastUIDataBuilder: ForecastTreeUIDataBuilder
    lateinit var currentUser : ZCRMUser
        private set

    /**
     * Inherits viewModelScope's Job, so work started here is cancelled with the ViewModel, but it
     * runs on the IO dispatcher.
     */
    private val ioScope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.IO)

    internal val forecastRepository: ForecastRepository = ZCRMForecastRepository
    internal val userRepository: UsersRepository = UsersRepositoryImpl
    internal val orgRepository: OrgRepository = OrgRepositoryImpl

    private val _forecastUIData =
        MutableStateFlow<UIState<Tree<ForecastData>>>(UIState.Empty())
    val forecastUIData: StateFlow<UIState<Tree<ForecastData>>> = _forecastUIData.asStateFlow()

    private val _forecastMoreDataState =
        MutableStateFlow<UIState<TreeBranch<ForecastData>>>(UIState.Empty())
    val forecastMoreDataState: StateFlow<UIState<TreeBranch<ForecastData>>> =
        _forecastMoreDataState.asStateFlow()

    internal lateinit var getForecastData: GetForecastData
    lateinit var userOrg: ZCRMCompanyInfo
        private set
    internal lateinit var territories: List<ZCRMTerritory>
    lateinit var forecastCategories: List<ZCRMForecast.Category>
        internal set

    fun getDealsModule(context: Context): Module {
        return GetModuleNameUseCase.getDealsModuleLabel(context)
    }

    /**
     * Captured before the coroutine starts, so a failed refresh can still hand back the tree shown
     * before Fetching was emitted.
     */
    fun getForecastData(fromCache: Boolean, context: Context) {
        val params = ZCRMQuery.Companion.GetParams()
        val oldData = _forecastUIData.value.optData()
        viewModelScope.launch {
            try {
                _forecastUIData.emit(UIState.Fetching())
                delay(2000)
                // The current user is refetched only on a network load; on a cache load the value
                // passed to init is kept.
                val currentUserDeferred = if (!fromCache) ioScope.async {
                    userRepository.getCurrentUser(fromCache)
                } else null
                // Cached org details and categories are reused when loading from cache
                val userOrgDeferred =
                    if (fromCache && this@ForecastHierarchyViewModel::userOrg.isInitialized) null
                    else ioScope.async { orgRepository.getCurrentOrganisation(fromCache) }
                // The assignment happens inside the async block, so forecastCategories is ready
                // only after this deferred is awaited below.
                val forecastCategoriesDeferred =
                    if (fromCache && this@ForecastHierarchyViewModel::forecastCategories.isInitialized) null
                    else ioScope.async {
                        forecastCategories = forecastRepository.getForecastCategories(fromCache)
                    }
                val headerDataDeferred = ioScope.async {
                    getForecastData.getForecastHeaderData(context, fromCache, params)
                }
                val associatedUserCountDeferred = ioScope.async {
                    getForecastData.getAssociatedUserCount(fromCache)
                }
                val territoriesDeferred = ioScope.async {
                    territories = orgRepository.getTerritories(fromCache)
                }
                // All deferreds are awaited before the builder is used. A failure in any of them
                // is rethrown here and handled by the catch block.
                currentUserDeferred?.await()?.let { currentUser = it }
                userOrgDeferred?.await()?.let { userOrg = it }
                territoriesDeferred.await()
                forecastCategoriesDeferred?.await()
                val associatedUserCount = associatedUserCountDeferred.await()
                val headerData = headerDataDeferred.await()

                // A header supplied through init takes priority over the freshly fetched list for
                // building the tree's header rows. items is still taken from the fetched data.
                val headers =  headersData ?: headerData
                // In the territory hierarchy the first non-user header is preferred
                val items = if (configuration.hierarchy.apiName != "Territory")
                    // first() throws on an empty header list, which ends the load in the catch
                    // block as a Failed state. For example, with a Territory header list of
                    // [userHeader, groupHeader], groupHeader is chosen; if every header is a user,
                    // the first one is used.
                    headerData.first()
                else
                    headerData.firstOrNull { !it.isUser() } ?: headerData.first()

                // The builder must be initialised with headers before any append call, since the
                // later steps read forecastUIDataBuilder.data.
                forecastUIDataBuilder.init(
                    items,
                    headers,
                    associatedUserCount,
                    context,
                    userOrg.name ?: "",
                    forecastCategories,
                    currentUser
                )

                if (configuration.hierarchy.apiName == "Reporting_To") {
                    getForecastDataForReportingToHierarchy(context, fromCache, headers)
                } else {
                    // With an init header, parent ids come from getParentItems on that header;
                    // otherwise they are the ids of the chosen items.
                    val parentIds = headersData?.let { getParentItems(context, it) }
                        ?: items.items.map { it.id.toString() }

                    val subGroupData = CoroutineScope(Dispatchers.IO).async {
                        getForecastData.getSubGroupData(
                            fromCache,
                            params,
                            parentIds
                        ).data
                    }
                    val subOrdinateData = CoroutineScope(Dispatchers.IO).async {
                        // Subordinate data is fetched only on tablets; phones get an empty list,
                        // so only sub-groups are shown there.
                        if (isTablet) {
                            getForecastData.getSubOrdinateData(
                                fromCache,
                                params,
                                parentIds
                            ).data
                        } else {
                            emptyList()
                        }
                    }
                    val subOrdinate = subOrdinateData.await()
                    val subGroup = subGroupData.await()

                    // With a header from init, children go under the header node: the first branch of
                    // the organization node, or the root branch itself when there is no such node.
                    // Otherwise they are appended at the root.
                    if (headersData != null) {
                        val firstTreeNode = forecastUIDataBuilder.data?.roots?.firstOrNull()
                            ?.rootBranches?.firstOrNull()?.let {
                                // When no such node exists, return@launch ends the coroutine
                                // without emitting a further state.
                                if (it.data.id == -1603L) it.branches.firstOrNull() else it
                            } ?: return@launch
                        // The node stays expandable when either list has entries, e.g. 0
                        // subordinates and 2 sub-groups gives (true && false).not() = true.
                        firstTreeNode.data.isExpandable =
                            (subOrdinate.isEmpty() && subGroup.isEmpty())
                                .not()
                        forecastUIDataBuilder.appendNodes(
                            context,
                            subGroup,
                            subOrdinate,
                            firstTreeNode
                        )
                    } else {
                        forecastUIDataBuilder.appendOnRoot(
                            context,
                            subGroup,
                            subOrdinate
                        )
                    }
                }
                // The non-null assertion relies on init having been called on the builder above.
                _forecastUIData.emit(UIState.Success(forecastUIDataBuilder.data!!))
            } catch (t: Throwable) {
                val ex = ExceptionMapper.run { t.asZCRMException }
                // A network error during a refresh that already had data keeps that data inside
                // the Failed state. Any other error, or a first load with no previous data, emits
                // a plain Failed state.
                if (ExceptionMapper.run { ex.isNetworkException() } && oldData != null) {
                    _forecastUIData.emit(
                        UIState.Failed(
                            ex,
                            ForecastException.NoNetworkOnRefresh,
                            oldData
                        )
                    )
                } else {
                    _forecastUIData.emit(UIState.Failed(t))
                }
            }
        }
    }

    /**
     * Loads the children of one expanded branch using the ids stored on the node. Returns true
     * after appending them and emitting Success, and false on any error. Only network errors emit
     * a Failed state on forecastMoreDataState; other errors are reported solely through the return
     * value.
     */
    suspend fun getForecastData(
        fromCache: Boolean,
        context: Context,
        node: TreeBranch<ForecastData>
    ): Boolean {
        try {
            val params = ZCRMQuery.Companion.GetParams()
            val ids = node.data.itemIds.map { it.toString() }

            val subGroup = CoroutineScope(Dispatchers.IO).async {
                getForecastData.getSubGroupData(fromCache, params, ids).data
            }

            val subOrdinate = CoroutineScope(Dispatchers.IO).async {
                if (isTablet) {
                    getForecastData.getSubOrdinateData(fromCache, params, ids).data
                } else {
                    emptyList()
                }
            }

            val subOrdinateData = subOrdinate.await()
            val subGroupsData = subGroup.await()

            // Worked example: 0 subordinates and 0 sub-groups gives (true && true).not() = false,
            // so the node is marked as a leaf after its empty append.
            val isExpandable = (subOrdinateData.isEmpty() && subGroupsData.isEmpty()).not()

            forecastUIDataBuilder.appendNodes(
                context,
                subGroupsData,
                subOrdinateData,
                node
            )

            node.data.isExpandable = isExpandable

            _forecastMoreDataState.emit(UIState.Success(node))
            return true
        } catch (t: Throwable) {
            val ex = ExceptionMapper.run { t.asZCRMException }
            if (ExceptionMapper.run { ex.isNetworkException() }) {
                _forecastMoreDataState.emit(
                    UIState.Failed(
                        ex,
                        ForecastException.NoNetworkOnFetchingMoreData
                    )
                )
            }
            return false
        }
    }

    /**
     * Used for the Reporting_To hierarchy when init supplied a header. It loads children for that
     * header's items and attaches them to the first branch beneath the first root branch. The
     * first() calls throw if the tree lacks that shape; the caller's catch turns this into a
     * Failed state.
     */
    private suspend fun getForecastDataForAParticularBranch(
        context: Context,
        fromCache: Boolean, headerData: List<QuotaWithItems>
    ) {
        val params = ZCRMQuery.Companion.GetParams()
        val ids = headerData.first().items.map { it.id.toString() }
        val subGroup = CoroutineScope(Dispatchers.IO).async {
            getForecastData.getSubGroupData(fromCache, params, ids).data
        }

        // On phones no subordinate request is started; the null deferred is replaced by an empty
        // list below.
        val subOrdinate = if (isTablet) {
            CoroutineScope(Dispatchers.IO).async {
                getForecastData.getSubOrdinateData(fromCache, params, ids).data
            }
        } else {
            null
        }

        val firstTreeNode =
            forecastUIDataBuilder.data!!.roots.first().rootBranches.first().branches.first()

        val subOrdinateData = subOrdinate?.await() ?: emptyList()
        val subGroupsData = subGroup.await()

        val isExpandable = (subOrdinateData.isEmpty() && subGroupsData.isEmpty()).not()

        // Here the flag is set before appending, whereas the other paths set it after; both use
        // the same rule of any child data.
        firstTreeNode.data.isExpandable = isExpandable

        forecastUIDataBuilder.appendNodes(
            context,
            subGroupsData,
            subOrdinateData,
            firstTreeNode
        )
    }

    /**
     * Builds the Reporting_To tree when no header came from init. Headers with a quota are queried
     * for direct hierarchy members. Headers without a quota are queried for non-reporting members,
     * but only for admin users. The branch holding the current user's direct reports is then
     * expanded and filled one level deeper.
     */
    private suspend fun getForecastDataForReportingToHierarchy(
        context: Context,
        fromCache: Boolean,
        headerData: List<QuotaWithItems>
    ) {
        if (headersData != null) {
            getForecastDataForAParticularBranch(context, fromCache, headerData)
            return
        }
        val params = ZCRMQuery.Companion.GetParams()
        // Only the first header of each kind is used; further headers with or without a quota are
        // ignored.
        val headerDataWithReportTo = headerData.firstOrNull { it.quota != null }
        val headerDataWithoutReportTo = headerData.firstOrNull { it.quota == null }
        val isAdminUse = currentUser.isAdminUser(context)

        val subOrdinate =
            if (headerDataWithReportTo != null) {
                CoroutineScope(Dispatchers.IO).async {
                    val query = ReportingToHierarchyDataQueryHelper.getDirectHierarchyMembersDataQuery(
                            forecast.id,
                            headerDataWithReportTo.items.map { it.id.toString() }
                        )
                    forecastRepository.getForecastData(fromCache, params, query).data
                }
            } else {
                null
            }

        // Members outside the reporting hierarchy are only loaded for admins
        val rootOfSubGroups =
            if (headerDataWithoutReportTo != null && isAdminUse) {
                CoroutineScope(Dispatchers.IO).async {
                    val query = ReportingToHierarchyDataQueryHelper.getNonReportingMembersDataQuery(
                            forecast.id,
                            headerDataWithoutReportTo.items.map { it.id.toString() }
                        )
                    forecastRepository.getForecastData(fromCache, params, query).data
                }
            } else {
                null
            }

        val rootViewNode = forecastUIDataBuilder.data!!

        var currentUserItemsWithReportTo = emptyList<String>()

        // Direct members are grouped by quota and appended under the first branch of the first
        // root, with no subordinate list.
        subOrdinate?.await()?.toQuotaVsItems()?.let { quotaVsItems ->
            forecastUIDataBuilder.appendNodes(
                context,
                quotaVsItems,
                emptyList(),
                rootViewNode.roots.first().rootBranches.first()
            )
            // Picks the group whose first item reports to the current user and keeps its item ids.
            // These ids drive the extra expansion below; an empty result skips it.
            currentUserItemsWithReportTo = quotaVsItems.firstOrNull {
                it.items.first().reportingTo?.id == currentUser.id
            }?.items?.map { it.id.toString() } ?: emptyList()

        }

        // The partition splits groups whose first item has a user from those that do not. Both
        // lists go under the second root, so roots[1] must exist when this result is non-null.
        rootOfSubGroups?.await()?.toQuotaVsItems()?.let { nonReportingUserOrUserList ->
            val pair = nonReportingUserOrUserList.partition { quotaVsItems ->
                quotaVsItems.items.first().user != null
            }
            val userList = pair.first
            val nonReportingUsersList = pair.second
            forecastUIDataBuilder.addBranches(
                context,
                rootViewNode.roots[1],
                nonReportingUsersList,
                userList
            )
        }

        // Without direct reports of the current user there is nothing further to expand.
        if (currentUserItemsWithReportTo.isEmpty()) {
            return
        }
        val branchWithCurrentUserItems =
            rootViewNode.roots.first().rootBranches.first().branches.firstOrNull {
                // A branch matches when every one of its item ids is in the current user's list; a
                // branch with no item ids also matches, because all() is true on an empty
                // collection.
                it.data.itemIds.all { itemId ->
                    currentUserItemsWithReportTo.contains(
                        itemId.toString()
                    )
                }
            } ?: return

        val subGroupData = CoroutineScope(Dispatchers.IO).async {
            getForecastData.getSubGroupData(
                fromCache,
                params,
                currentUserItemsWithReportTo
            ).data
        }

        val subOrdinateData = CoroutineScope(Dispatchers.IO).async {
            if (isTablet) {
                getForecastData.getSubOrdinateData(
                    fromCache,
                    params,
                    currentUserItemsWithReportTo
                ).data
            } else {
                emptyList()
            }
        }

        // The branch is expanded before its children are appended, so the tree view shows the
        // current user's reports opened on first load.
        branchWithCurrentUserItems.expand(false)
        forecastUIDataBuilder.appendNodes(
            context,
            subGroupData.await(),
            subOrdinateData.await(),
            branchWithCurrentUserItems
        )
    }

    /**
     * Chooses which header's item ids become parent ids for the first child fetch. Admins and
     * non-Territory hierarchies use the first header. Territory non-admins prefer the first header
     * whose first item has no user, falling back to the first header.
     */
    private fun getParentItems(context: Context, data: List<QuotaWithItems>): List<String> {
        val items = if (currentUser.isAdminUser(context)) {
            data.first()
        } else if (configuration.hierarchy.apiName == "Territory") {
            // Prefer the first header whose items are not tied to a user
            data.firstOrNull { it.items.firstOrNull()?.user == null } ?: data.first()
        } else {
            data.first()
        }
        return items.items.map { it.id.toString() }
    }

    /**
     * Must run before either getForecastData call, because it sets the lateinit fields those calls
     * read. A null headerData leaves any header stored by an earlier call in place. The layout
     * state is reset on every call.
     */
    fun init(
        context: Context,
        forecast: ZCRMForecast,
        forecastType: ForecastType,
        configuration: ZCRMForecast.Configuration,
        headerData: QuotaWithItems? = null,
        currentUser: ZCRMUser,
        isTablet: Boolean
    ) {
        this.forecast = forecast
        this.forecastType = forecastType
        this.configuration = configuration
        if (headerData != null) {
            headersData = listOf(headerData)
        }
        this.isTablet = isTablet
        this.currentUser = currentUser
        // viewModelScope dispatches on Main.immediate, and this block has no suspension point. So
        // when init is called on the main thread, the builder and use case are assigned before
        // init returns.
        viewModelScope.launch {
            getForecastData = GetForecastData(
                forecast.id,
                forecastRepository,
                userRepository,
                configuration,
                currentUser,
                Dispatchers.IO
            )

            // The builder is chosen by the hierarchy's apiName. Any other name is recorded as a
            // non-fatal exception and leaves the builder unassigned.
            forecastUIDataBuilder = when (configuration.hierarchy.apiName) {
                "Territory" -> {
                    TerritoryHierarchyUIDataBuilder(
                        forecastType,
                        configuration.hierarchy
                    )
                }

                "Roles" -> {
                    RoleHierarchyTreeUIDataBuilder(forecastType, configuration.hierarchy)
                }

                "Reporting_To" -> {
                    ReportingToHierarchyUIDataBuilder(forecastType, configuration.hierarchy)
                }

                else -> {
                    val exception = ExceptionMapper.getUnHandledForecastHierarchyException(
                        configuration.hierarchy.apiName
                    )
                    logger.recordNonFatalException(exception)
                    return@launch
                }
            }
        }
        treeViewLayoutState.reset()
    }

    /**
     * Hierarchies other than Territory always include the filter. For Territory, it is included
     * only when the territory with this id has a reportingTo value, so an unknown id returns
     * false. Territories are set during a load, so calling this earlier throws for Territory.
     */
    fun shouldIncludeHierarchyFilter(id: Long): Boolean {
        if (configuration.hierarchy.apiName != "Territory") {
            return true
        }
        return territories.firstOrNull { it.id == id }?.reportingTo != null
    }
}
