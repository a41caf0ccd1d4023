package com.zoho.crm.analyticslibrary.model

/**
 * Base dashboard class used for mapping the component and components metadata.
 */
open class BaseDashboard(
    override var id: Long,
    override var name: String,
    override var isFavorite: Boolean = false,
    override var isSystemGenerated: Boolean = false,
    /**
     * The list passed at construction or assigned later, and null if neither supplied one.
     */
    override var componentMeta: List<ZCRMBaseComponentMeta>? = null
) : ZCRMBaseDashboard
