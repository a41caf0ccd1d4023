package com.zoho.crm.analyticslibrary.charts.builder.data

import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent

interface ZCRMADataBuilder {
    fun isDataSufficient():Boolean
    /**
     * Returns a builder, so build() can chain into getComponent(), or null when the data is insufficient.
     */
    fun build():ZCRMADataBuilder?
    fun getComponent():ZCRMBaseComponent
}
