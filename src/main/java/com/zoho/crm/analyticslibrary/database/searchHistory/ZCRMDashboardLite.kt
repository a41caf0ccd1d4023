/*
 * A reduced dashboard holding an id, a name and a favourite flag, built from a ZCRMDashboard. It
 * also carries per-filter cache states that use the same keys as the history table's columns.
 */
package com.zoho.crm.analyticslibrary.database.searchHistory

import com.zoho.crm.sdk.android.crud.ZCRMDashboard

/**
 * Lightweight dashboard model with essential attributes
 */
internal data class ZCRMDashboardLite(val id: Long, val name: String, val isFavorite: Boolean) {

    /**
     * Every key starts at DEFAULT. The map is declared in the class body, so data-class equals,
     * hashCode and copy ignore it, and a copy gets a fresh map of DEFAULT values.
     */
    internal val filterMap = HashMap<String, DashboardHistoryDBHelper.CacheState>().apply {
        this["isInCreatedByMe"]  = DashboardHistoryDBHelper.CacheState.DEFAULT
        this["isInSharedWithMe"] = DashboardHistoryDBHelper.CacheState.DEFAULT
        this["isInPublic"]       = DashboardHistoryDBHelper.CacheState.DEFAULT
        this["isInPrivate"]      = DashboardHistoryDBHelper.CacheState.DEFAULT
        this["isInFavourite"]    = DashboardHistoryDBHelper.CacheState.DEFAULT
        this["isInAll"]          = DashboardHistoryDBHelper.CacheState.DEFAULT
    }

    companion object {

        internal fun getDashboardLite(dashboard: ZCRMDashboard): ZCRMDashboardLite {
            return ZCRMDashboardLite(dashboard.id, dashboard.name, dashboard.isFavorite)
        }

        /**
         * Keeps the input order, one lite object per dashboard, each with a new DEFAULT filter
         * map.
         */
        internal fun getDashboardLites(dashboards: List<ZCRMDashboard>): ArrayList<ZCRMDashboardLite> {
            val dashboardLites = arrayListOf<ZCRMDashboardLite>()
            for (dashboard in dashboards) {
                dashboardLites.add(ZCRMDashboardLite(dashboard.id, dashboard.name, dashboard.isFavorite))
            }
            return dashboardLites
        }
    }
}
