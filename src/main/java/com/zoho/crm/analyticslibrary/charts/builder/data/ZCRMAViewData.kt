package com.zoho.crm.analyticslibrary.charts.builder.data

/**
* Base interface for all Charts implementing ViewData
 * Chart specific information is stored in the classes that inherit this
 *
*/
interface ZCRMAViewData {
    /**
     * Both nullable with no default; every implementation shown starts them as null.
     */
    var subTitle: String?
    var description: String?
}
