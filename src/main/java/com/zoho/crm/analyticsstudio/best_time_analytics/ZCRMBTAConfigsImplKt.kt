/*
 * Maps each best-time analytics screen event to a fixed Apptics event name made of an action
 * prefix and the shared BEST_TIME_TO_CONTACT_ANALYTICS suffix.
 */
package com.zoho.crm.analyticsstudio.best_time_analytics

import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents

fun ZCRMBTAScreenEvents.getAppticsEvent() = when(this) {
    is ZCRMBTAScreenEvents.CategorySelected ->
        "CATEGORY_SELECTED-BEST_TIME_TO_CONTACT_ANALYTICS"
    is ZCRMBTAScreenEvents.ComponentSelected ->
        "COMPONENT_SELECTED-BEST_TIME_TO_CONTACT_ANALYTICS"
    is ZCRMBTAScreenEvents.DurationChange ->
        "DURATION_CHANGE-BEST_TIME_TO_CONTACT_ANALYTICS"
    is ZCRMBTAScreenEvents.FilterChange ->
        "FILTER_CHANGE-BEST_TIME_TO_CONTACT_ANALYTICS"
    // This case matches by equality rather than type; with no else branch every event kind needs a
    // case here.
    ZCRMBTAScreenEvents.OpenShowDataCard ->
        "OPEN_SHOW_DATA_CARD-BEST_TIME_TO_CONTACT_ANALYTICS"
}
