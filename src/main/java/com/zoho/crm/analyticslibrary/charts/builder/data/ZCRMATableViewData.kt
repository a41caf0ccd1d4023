package com.zoho.crm.analyticslibrary.charts.builder.data

import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData

/**
* ViewData model containing Data of Table component
 *
 *
 *
 * @param zcrmvTableData Actual data to be displayed in the table
 * @property description Description of the table
*/
data class ZCRMATableViewData(val zcrmvTableData: ZCRMVTableData): ZCRMAViewData {
    /**
     * Body properties, so two instances with equal table data compare equal whatever their
     * description, subtitle or flag.
     */
    override var description: String? = null
    override var subTitle: String? = null

    internal var isDataSufficient = true
}
