/*
 * Holds a tooltip's title and rows, plus an optional description and colours set after
 * construction.
 */
package com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip

data class ToolTipDataSet(
    val title: String,
    val params: ArrayList<ToolTipRow>
) {
    var titleColor: Int? = null

    var descriptionColor: Int? = null
    var description: String? = null

}
