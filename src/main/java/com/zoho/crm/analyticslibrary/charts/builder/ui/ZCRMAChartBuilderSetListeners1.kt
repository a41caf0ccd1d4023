/*
 * Forwards a text shape to the chart content's showXToolTip as a function value, and does nothing
 * when the content is null.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent

internal class ZCRMAChartBuilderSetListeners1(
    private val chartContent: ZCRMAChartContent?
) : (TextShape) -> Unit {

    override fun invoke(textShape: TextShape) {
        chartContent?.showXToolTip(textShape)
    }

}
