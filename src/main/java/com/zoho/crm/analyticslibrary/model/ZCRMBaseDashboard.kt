/*
 * Dashboard properties shared across implementations. componentMeta may be null.
 */
package com.zoho.crm.analyticslibrary.model

interface ZCRMBaseDashboard {
    var id: Long
    var name: String
    var isSystemGenerated: Boolean
    var isFavorite: Boolean
    var componentMeta: List<ZCRMBaseComponentMeta>?
}
