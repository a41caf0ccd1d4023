package com.zoho.crm.analyticslibrary.client.configs

import android.content.Context
import android.view.View
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView
import com.zoho.crm.sdk.android.crud.ZCRMCustomView

interface ZCRMCustomViewHandler {
    /**
     * This will be called before a data set is initialized. Return false if you want to skip.
     */
    fun isSupported(zcrmCustomView: ZCRMCustomView) = true

    /**
     * This will be called if the customView data-module is not a part of the analytics module data. Return false if you want us to to skip
     * the customView.
     */
    fun isModuleSupported(moduleApiName: String) = true

    /**
     * Shows the not-supported string in the overview layout, capped at five lines.
     */
    fun getErrorView(context: Context): View{
        return ErrorChartView(context, context.getString(R.string.zcrma_not_supported), CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW, maxLines = 5)
    }


    /**
     * Default implementation of [ZCRMCustomViewHandler].
     */
    object Default : ZCRMCustomViewHandler
}
