package com.zoho.crm.analyticslibrary.charts.builder.data

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent

interface ZCRMADataBuilder {
    fun isDataSufficient():Boolean
    /**
     * Returns a builder, so build() can chain into component, or null when the data is insufficient.
     */
    fun build():ZCRMADataBuilder?
    val component: ZCRMBaseComponent
}
