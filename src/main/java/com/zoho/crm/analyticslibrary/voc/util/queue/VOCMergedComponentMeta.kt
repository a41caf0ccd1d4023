/*
 * Pairs a dashboard component with its children; an empty child list means a standalone component.
 */
package com.zoho.crm.analyticslibrary.voc.util.queue

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

data class VOCMergedComponentMeta(
    val parentMeta: ZCRMVOCDashboardComponent,
    val children: List<ZCRMVOCDashboardComponent> = emptyList()
)
