/*
 * Holds a user's name and email; equality uses only those two, not the mutable date and time
 * formats.
 */
package com.zoho.crm.analyticsstudio.data

data class ZCRMAnalyticsUser(val name : String, val email : String) {
    var dateFormat: String? = null
    var timeFormat: String? = null
}
