package com.zoho.crm.analyticslibrary.charts.builder.data

import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMKPIType

/**
* ViewData model containing Data of KPI component
 *
 *
 *
 * @param kpiData The list of data present in KPI
 * @param type Specifies type of KPI view to be inflated
 * @property description Description of the KPI
*/
data class ZCRMAKPIViewData(val kpiData: List<ZCRMKPIRow>, val type: ZCRMKPIType) : ZCRMAViewData {
    /**
     * Declared in the body, so description and subTitle are left out of the data-class equals,
     * hashCode and copy.
     */
    override var description: String? = null
    override var subTitle: String? = null
}
