/*
 * Holds cohort chart state for a dashboard component; chartType takes one of the companion
 * constants, BASIC_COHORT by default, and clearData drops the prepared view data.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class Cohort(component: ZCRMDashboardComponent) : SuccessZChart(component) {
    var chartType : Int = BASIC_COHORT
    var componentViewData: Any? = null

    companion object {
        const val BASIC_COHORT = 0
        const val STANDARD_COHORT = 1
        const val ADVANCED_COHORT = 2
    }

    override fun clearData() {
      componentViewData = null
    }
}
