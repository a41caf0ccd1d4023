/*
 * Keeps the search screen's current query and gives access to the stored DashboardInfo row for
 * ANALYTICS through a Room DAO, which initDatabase opens.
 */
package com.zoho.crm.analyticslibrary.view.searchPage

import android.app.Application
import com.zoho.crm.analyticslibrary.room.DashboardInfo
import com.zoho.crm.analyticslibrary.room.DashboardInfoDao
import com.zoho.crm.analyticslibrary.room.DashboardInfoDatabase
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseViewModel

class SearchViewModel(application: Application) : ZCRMAnalyticsBaseViewModel(application) {
    var isSearchPageShown = false
    var mSearchWord: String? = null
    private var dashboardInfo: DashboardInfo? = null
    private var dao: DashboardInfoDao? = null

    fun getDashboardInfo(): DashboardInfo? {
        return dashboardInfo
    }

    /**
     * Does nothing until initDatabase has set dao, and it leaves the cached dashboardInfo
     * unchanged.
     */
    fun setDashboardInfo(dashboardInfo: DashboardInfo) {
        dao?.insertDashboardInfo(dashboardInfo)
    }

    /**
     * Reads the row once, when called; later inserts are not reflected in what getDashboardInfo
     * returns.
     */
    fun initDatabase() {
        dao = DashboardInfoDatabase.getInstance(getApplication<Application>().applicationContext).dashboardInfoDao()
        dashboardInfo = dao?.getDashboardInfo("ANALYTICS")
    }
}
