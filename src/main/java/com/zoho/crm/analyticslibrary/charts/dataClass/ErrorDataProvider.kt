/*
 * Builds an error placeholder that carries a message and no chart data, so constructData has
 * nothing to build.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class ErrorDataProvider(component: ZCRMDashboardComponent, val msg: String) :
    DataProvider(component) {

    companion object {
        fun getChartData(component: ZCRMDashboardComponent): DataProvider {
            // The factory always uses an empty message.
            val errorProvider = ErrorDataProvider(component, "")
            return errorProvider
        }
    }

    override suspend fun constructData() {
        //do nothing
    }

}
