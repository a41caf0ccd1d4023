/*
 * Callback that receives the new filter as a String whenever it changes.
 */
package com.zoho.crm.analyticslibrary.uiComponents.toolbar

interface FilterEventListener {
    fun onFilterChange(filter: String)
}
