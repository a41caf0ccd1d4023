/*
 * Closed set of user actions: four carry a required property map, while OpenShowDataCard is a
 * singleton whose map stays null.
 */
package com.zoho.crm.besttimeanalytics.data.events

sealed class ZCRMBTAScreenEvents(val customProperties: HashMap<String, Any>? = null) {
    class CategorySelected(customProperties: HashMap<String, Any>) : ZCRMBTAScreenEvents(customProperties)
    class ComponentSelected(customProperties: HashMap<String, Any>) : ZCRMBTAScreenEvents(customProperties)
    class DurationChange(customProperties: HashMap<String, Any>) : ZCRMBTAScreenEvents(customProperties)
    class FilterChange(customProperties: HashMap<String, Any>) : ZCRMBTAScreenEvents(customProperties)
    object OpenShowDataCard : ZCRMBTAScreenEvents()

    /**
     * Returns the runtime simple name, such as "CategorySelected", instead of the default class
     * name plus hash.
     */
    override fun toString(): String {
        return this::class.java.simpleName
    }
}
