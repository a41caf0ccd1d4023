/*
 * Default preview handler for components. A Kiosk component previews as an ErrorChartView showing
 * the localized message for code 9, and opening it does nothing.
 */
package com.zoho.crm.analyticslibrary.home.uiutils

import android.content.Context
import android.view.View

import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.client.configs.PreviewComponentInfo
import com.zoho.crm.analyticslibrary.client.configs.ZCRMPreviewComponentHandler
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView

object ZCRMDefaultPreviewComponentHandler : ZCRMPreviewComponentHandler {
    override fun getPreview(context: Context?, componentInfo: PreviewComponentInfo): View {
        // This when is used as a value and has no else branch, so adding a PreviewComponentInfo
        // subtype requires a new branch here.
        return when (componentInfo) {
            is PreviewComponentInfo.Kiosk -> {
                // Callers must pass a non-null context, because the !! throws on null.
                ErrorChartView(
                    context!!,
                    ErrorChart.getLocalizedMsg(context, 9),
                    CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW
                )
            }
        }
    }

    override fun openComponent(context: Context?, componentInfo: PreviewComponentInfo) {
        // A new PreviewComponentInfo subtype needs its own branch here to get any open behaviour.
        when (componentInfo) {
            is PreviewComponentInfo.Kiosk -> {
                // Nothing is opened for kiosk components
            }
        }
    }
}
