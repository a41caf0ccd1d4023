/*
 * Widget handler whose preview is always an ErrorChartView showing the localized message that
 * ErrorChart.getLocalizedMsg gives for code 9. Opening a widget through it has no effect.
 */
package com.zoho.crm.analyticslibrary.home.uiutils

import android.content.Context
import android.view.View
import android.webkit.WebViewClient

import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.client.configs.WidgetInfo
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsWidgetHandler
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView

object ErrorViewWidgetHandler : ZCRMAnalyticsWidgetHandler {

    override fun getWidgetPreview(
        context: Context?,
        widgetInfo: WidgetInfo,
        webViewClient: WebViewClient?
    ): View {
        // The context is declared nullable, but callers must pass a non-null one because of the !!
        // here.
        return ErrorChartView(
            context!!,
            ErrorChart.getLocalizedMsg(context, 9),
            CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW
        )
    }

    override fun openWidget(context: Context?, widgetInfo: WidgetInfo) {
        return
    }
}
