/*
 * Bundles a VOC dashboard with its modules and component metadata as one value with data-class
 * equality.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.crud.ZCRMModule
import com.zoho.crm.sdk.android.crud.ZCRMVOCComponentMeta
import com.zoho.crm.sdk.android.crud.ZCRMVOCDashboard

data class ZCRMAVoCData(
    val dashboard: ZCRMVOCDashboard,
    val modules: List<ZCRMModule>,
    val componentsMeta: List<ZCRMVOCComponentMeta>
)
