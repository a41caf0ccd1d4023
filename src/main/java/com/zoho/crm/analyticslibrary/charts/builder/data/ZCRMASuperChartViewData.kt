package com.zoho.crm.analyticslibrary.charts.builder.data

/**
* ViewData model containing Data of Cohort component
 *
 *
 *
 * @property data The List of ChartData to be present in the headers
 * @property title Title of the Cohort
 * @property subTitle Description of the Cohort
*/
class ZCRMASuperChartViewData : ZCRMAViewData {
    override var description: String? = null
    override var subTitle: String? = null
    var title = ""
    /**
     * Starts empty and is filled after construction, so an empty list is a valid state.
     */
    var data = arrayListOf<ZCRMAChartViewData>()
    /**
     * Internal and true by default, so only code in this module can mark the data insufficient.
     */
    internal var isDataSufficient = true
}
