/*
 * Builds the default preview view for a home widget and opens its URL. getWidgetPreview returns a
 * WebView with JavaScript enabled that loads the widget URL when the widget is mobile compatible.
 * Otherwise it returns an ErrorChartView with a no-permission message. openWidget first tries a
 * Custom Tabs intent pinned to Chrome. If that fails, it falls back to intentToWebPage, which
 * tries any app that handles ACTION_VIEW and shows a toast when none does.
 */
package com.zoho.crm.analyticslibrary.home.uiutils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat.startActivity

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.configs.WidgetInfo
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsWidgetHandler
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView

object DefaultWidgetHandler : ZCRMAnalyticsWidgetHandler {

    private fun intentToWebPage(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // resolveActivity returns null when no installed app can handle the URL, so startActivity
        // is reached only when a handler exists.
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivity(context, intent, null)
        } else {
            Toast.makeText(
                context,
                R.string.zcrma_please_install_browser_to_navigate,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun getWidgetPreview(
        context: Context,
        widgetInfo: WidgetInfo,
        webViewClient: WebViewClient
    ): View {
        return if (widgetInfo.isMobileCompatible) {
            WebView(context).also {
                it.loadUrl(widgetInfo.url)
                it.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    leftMargin = CommonUtils.dpToPx(8)
                }
                it.settings.javaScriptEnabled = true
                // The caller's client handles navigation inside the preview.
                it.webViewClient = webViewClient
            }
        } else {
            ErrorChartView(
                context,
                context.getString(R.string.zcrma_no_permission_to_view_this_component),
                CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW
            )
        }
    }

    override fun openWidget(context: Context, widgetInfo: WidgetInfo) {
        // setPackage limits resolution to Chrome, so resolveActivity below returns null without it
        // and the generic browser fallback runs.
        val intent =
            CustomTabsIntent.Builder().build().intent
                .setPackage("com.android.chrome")
        intent.data = Uri.parse(widgetInfo.url)

        if (intent.resolveActivity(context.packageManager) != null) {
            startActivity(context, intent, null)
        } else {
            intentToWebPage(context, widgetInfo.url)
        }
    }
}
