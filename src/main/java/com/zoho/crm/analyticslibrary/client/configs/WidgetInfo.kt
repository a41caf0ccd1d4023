/*
 * Immutable record of one widget: ids, URL, name, widget and host types, mobile compatibility, and
 * an optional description. Equality and copy cover all nine fields.
 */
package com.zoho.crm.analyticslibrary.client.configs

data class WidgetInfo (
    val id: Long,
    val type: Type,
    val hostType: HostType,
    val url: String,
    val name: String,
    val homepageId : Long,
    val componentId: Long,
    val isMobileCompatible: Boolean,
    val description: String?
) {
    enum class Type {
        HOME_PAGE_DASHBOARD,
        UNKNOWN;

    }

    enum class HostType {
        INTERNAL,
        EXTERNAL
    }
}
