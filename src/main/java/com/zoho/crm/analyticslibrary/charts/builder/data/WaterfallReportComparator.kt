/*
 * Orders table sections alphabetically by the string form of each section's title.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection

class WaterfallReportComparator : Comparator<ZCRMVSection> {
    override fun compare(o1: ZCRMVSection, o2: ZCRMVSection): Int =
        compareValues(o1.title.toString(), o2.title.toString())
}
