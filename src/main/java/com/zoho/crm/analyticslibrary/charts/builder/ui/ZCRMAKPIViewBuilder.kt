/*
 * Declares the steps a KPI builder adds to ZCRMAViewBuilder: creating a KPI widget from rows with
 * a given type, style and mode, then sizing and theming it.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import com.zoho.crm.charts.commons.ZCRMMode
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.kpi.ZCRMKPI
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMKPIType

internal interface ZCRMAKPIViewBuilder: ZCRMAViewBuilder {
    fun getView(kpiRows: List<ZCRMKPIRow>, kpiType: ZCRMKPIType, style: ZCRMStyle, mode: ZCRMMode): ZCRMKPI
    fun setDimensions(kpiView: ZCRMKPI)
    fun applyTheme(kpiView: ZCRMKPI, kpiType: ZCRMKPIType)
}
