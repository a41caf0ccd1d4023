package com.zoho.crm.analyticslibrary.drilldown

/**
 * Represents a dataset for a tooltip.
 *
 * This class stores the title and a list of parameters for the tooltip.
 *
 * @property title The title of the tooltip.
 * @property params A list of parameters to be displayed in the tooltip.
 */
data class ToolTipDataSet(val title: String, val params: ArrayList<ToolTipRow>) {
    /**
     * The label for the aggregate, if applicable.
     */
    var aggregateLabel:String? = null

    /**
     * A description for the tooltip.
     */
    var description: String? = null

    /**
     * The color of the description text.
     */
    var descriptionColor: Int? = null

    /**
     * The color of the title text.
     */
    var titleColor: Int? = null
}
