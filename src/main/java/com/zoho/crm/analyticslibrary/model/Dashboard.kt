package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.util.HashMap

/**
 * Dashboard class used for mapping dashboard from API response.
 *
 * @constructor to create reference of this class
 * @param id Unique identifier of the dashboard of type Long
 * @param name Name of the dashboard entity of type String
 *
 */
class Dashboard(id: Long, name: String) : BaseDashboard(id, name) {

    /**
     * Access type of dashboard of type String.
     */
    var accessType: String? = null

    /**
     * Flag used for indicating does this dashboard has trends.
     */
    var isTrends: Boolean = false

    /**
     * ZCRM SDK parent class reference of this object.
     */
    var superDashboard: ZCRMDashboard? = null
    /**
     * Every filter starts at DEFAULT. The keys are plain strings, so lookups must use exactly
     * these names or they get null.
     */
    internal val filterMap: HashMap<String, DashboardHistoryDBHelper.CacheState> = hashMapOf(
        Pair("isInCreatedByMe", DashboardHistoryDBHelper.CacheState.DEFAULT),
        Pair("isInSharedWithMe", DashboardHistoryDBHelper.CacheState.DEFAULT),
        Pair("isInPublic", DashboardHistoryDBHelper.CacheState.DEFAULT),
        Pair("isInPrivate", DashboardHistoryDBHelper.CacheState.DEFAULT),
        Pair("isInFavourite", DashboardHistoryDBHelper.CacheState.DEFAULT),
        Pair("isInAll", DashboardHistoryDBHelper.CacheState.DEFAULT)
    )

    /**
     * Used to request get dashboard from server with a new HashMap for details.
     *
     * @param dataCallback DataCallback<APIResponse, ZCRMDashboard> callback used to receive the response of the server.
     */
    fun refresh(dataCallback: DataCallback<APIResponse, ZCRMDashboard>) {
        // A Dashboard from mapDashboards has no SDK dashboard. In that case the callback fails
        // with INVALID_DATA instead of never being answered.
        superDashboard?.refresh(dataCallback) ?: dataCallback.failed(
            ZCRMException("INVALID_DATA", "There is no data in the response.")
        )
    }
}
