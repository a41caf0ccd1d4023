/*
 * Feature switches and handler hooks, each with a default, so an implementer overrides only what
 * differs. Handlers default to ErrorViewWidgetHandler, ZCRMDefaultPreviewComponentHandler and
 * ZCRMCustomViewHandler.Default. Every flag returns true except static dropdown width.
 */
package com.zoho.crm.analyticslibrary.client.configs

import com.zoho.crm.analyticslibrary.home.uiutils.ErrorViewWidgetHandler
import com.zoho.crm.analyticslibrary.home.uiutils.ZCRMDefaultPreviewComponentHandler

interface ZCRMAnalyticsFeatureConfigs {

    val customWidgetHandler: ZCRMAnalyticsWidgetHandler
        get() = ErrorViewWidgetHandler

    val previewComponentHandler: ZCRMPreviewComponentHandler
        get() = ZCRMDefaultPreviewComponentHandler

    val customViewHandler: ZCRMCustomViewHandler
        get() = ZCRMCustomViewHandler.Default

    fun enableComponentShare(): Boolean { return true }

    fun enableComponentSearch(): Boolean { return true }

    fun enableDrillDown(): Boolean { return true }

    fun enableHomePageStaticDropDownWidth(): Boolean { return false }

    fun enableBenchMarkValueShown(): Boolean { return true }

    /**
     * Returns false for every PreviewComponentInfo unless overridden, so previewing stays off.
     */
    fun isPreviewComponentEnabled(componentType: PreviewComponentInfo): Boolean { return false }

}
