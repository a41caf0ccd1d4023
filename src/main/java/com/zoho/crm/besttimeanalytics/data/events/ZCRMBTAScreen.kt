/*
 * Closed set of screen records, each pairing a BTAScreenEvent with a name that defaults to its own
 * class name.
 */
package com.zoho.crm.besttimeanalytics.data.events

sealed class ZCRMBTAScreen(val event: BTAScreenEvent, val name: String) {
    class BTALandingScreen(event: BTAScreenEvent, name: String = "BTALandingScreen") : ZCRMBTAScreen(event, name)
    class BTADetailScreen(event: BTAScreenEvent, name: String = "BTADetailScreen") : ZCRMBTAScreen(event, name)
    class BTAComponentsScreen(event: BTAScreenEvent, name: String = "BTAComponentsScreen") : ZCRMBTAScreen(event, name)
}
