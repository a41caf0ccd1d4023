/*
 * Declares two callbacks: one opens a widget described by WidgetInfo, the other returns a preview
 * View for it.
 */
package com.zoho.crm.analyticslibrary.client.configs

import android.content.Context
import android.view.View
import android.webkit.WebViewClient

interface ZCRMAnalyticsWidgetHandler {
    fun openWidget(mContext: Context?, widgetInfo: WidgetInfo)

    fun getWidgetPreview(mContext: Context?, widgetInfo: WidgetInfo, webViewClient: WebViewClient?): View
}
