package com.zoho.crm.analyticslibrary.charts

/**
 * Interface implemented by charts whose filter can be changed.
 */
interface ZCRMAFilterChart {

    /**
     * Checks if changing the filter is available
     *
     * @return true if change filter is available
     */
    fun isChangeFilterAvailable(): Boolean

    /**
     * Setter counterpart of isChangeFilterAvailable. It is written as a function pair rather than
     * a property.
     */
    fun setChangeFilterAvailable(value: Boolean)

    /**
     * Callback used to register for change filter call
     * @return callback for handling filter event
     */
    fun getOnChangeFilter(): ((Any?) -> Unit)?

    fun setOnChangeFilter(listener: ((Any?) -> Unit)?)

}
