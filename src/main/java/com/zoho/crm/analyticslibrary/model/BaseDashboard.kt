package com.zoho.crm.analyticslibrary.model

/**
 * Base dashboard class used for mapping the component and components metadata.
 */
open class BaseDashboard(
    override var id: Long,
    override var name: String,
    override var isFavorite: Boolean = false,
    override var isSystemGenerated: Boolean = false,
    private var componentMeta: List<ZCRMBaseComponentMeta>? = null
) : ZCRMBaseDashboard {
    /**
     * Returns the list passed at construction or by setComponentMeta, and null if neither supplied
     * one.
     */
    override fun getComponentMeta(): List<ZCRMBaseComponentMeta>? =
        this.componentMeta as List<ZCRMBaseComponentMeta>?

    override fun setComponentMeta(componentMeta: List<ZCRMBaseComponentMeta>?) {
        this.componentMeta = componentMeta
    }
}
