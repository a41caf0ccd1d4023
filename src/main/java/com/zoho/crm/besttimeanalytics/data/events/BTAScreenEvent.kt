/*
 * Two values that tell whether a screen record marks entry or exit.
 */
package com.zoho.crm.besttimeanalytics.data.events

enum class BTAScreenEvent {
    SCREEN_IN,
    SCREEN_OUT
}
