/*
 * Describes one homepage component. Its ids, name, type and resource name are fixed, while
 * resourceId and the widget, table, error and preview slots are mutable, and the four slots start
 * null.
 */
package com.zoho.crm.analyticslibrary.home

import com.zoho.crm.analyticslibrary.client.configs.PreviewComponentInfo
import com.zoho.crm.analyticslibrary.client.configs.WidgetInfo
import com.zoho.crm.analyticslibrary.home.models.ZCRMATable
import com.zoho.crm.sdk.android.crud.ZCRMHomepageComponent

/**
 * As a data class, equality, hashCode and copy cover all eleven constructor fields, mutable ones
 * included.
 */
data class HomepageComponentMeta(
    val moduleApiName: String?,
    val dashboardId: Long?,
    var resourceId: Long,
    val componentId: Long,
    val componentName: String,
    val type: ZCRMHomepageComponent.Type,
    val resourceName: String,
    var widgetInfo: WidgetInfo? = null,
    var tableData: ZCRMATable? = null,
    var errorState: ZCRMAErrorState? = null,
    var previewComponentInfo: PreviewComponentInfo? = null
)
