package com.zoho.crm.besttimeanalytics.data.events

/**
 * Direction of a screen transition: entering or leaving.
 */
internal enum class BTAScreenEvent {
    SCREEN_IN,
    SCREEN_OUT
}
