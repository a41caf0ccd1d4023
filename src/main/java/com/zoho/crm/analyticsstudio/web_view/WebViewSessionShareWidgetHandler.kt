/*
 * Supplies the widget hooks for web-link widgets: a preview card and an opener. getWidgetPreview
 * builds a card showing the widget description, hidden when null or empty, and an open button with
 * a rounded background in the theme's linkBlue colour; the WebViewClient argument is not used.
 * openWidget starts WebViewActivity, passing the widget's URL and name under the WEB_URL and
 * WEB_URL_NAME keys that the activity reads. Both methods need a non-null context and throw a
 * NullPointerException otherwise.
 */
package com.zoho.crm.analyticsstudio.web_view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.client.configs.WidgetInfo
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsWidgetHandler
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.semiBoldTypeface
import com.zoho.crm.analyticsstudio.databinding.WebViewCardViewBinding

internal object WebViewSessionShareWidgetHandler : ZCRMAnalyticsWidgetHandler {

    override fun getWidgetPreview(
        mContext: Context?,
        widgetInfo: WidgetInfo,
        webViewClient: WebViewClient?
    ): View {
        val context = mContext!!

        val cardViewBinding =
            WebViewCardViewBinding.inflate(LayoutInflater.from(context))

        cardViewBinding.widgetDescription.apply {
            text = widgetInfo.description
            typeface = context.regularTypeface
        }

        if (widgetInfo.description.isNullOrEmpty())
            cardViewBinding.widgetDescription.visibility = View.GONE

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A fixed 75-pixel radius: on a button under 150 px tall the ends become fully round.
            cornerRadius = 75f
            setColor(context.getContextThemeWrapper().getAttributeColor(ResourceIds.attr.linkBlue))
        }


        cardViewBinding.widgetOpenBtn.apply {
            typeface = context.semiBoldTypeface
            background = drawable
        }

        return cardViewBinding.root
    }

    override fun openWidget(mContext: Context?, widgetInfo: WidgetInfo) {
        val context = mContext!!
        var intent = Intent(context.getContextThemeWrapper(), WebViewActivity::class.java)
        // Required because the given context need not be an Activity, and starting an activity
        // from a non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("WEB_URL", widgetInfo.url)
        intent.putExtra("WEB_URL_NAME", widgetInfo.name)
        ContextCompat.startActivity(context.getContextThemeWrapper(), intent, null)
    }

}
