/*
 * Holds JSON key names for widget records. ID maps to widgets_id, not id.
 */
package com.zoho.crm.sdk.android.api.handler

internal object Widget {
    const val TYPE: String = "type"
    const val NAME: String = "name"
    const val DESCRIPTION: String = "description"
    const val BASE_URL: String = "base_url"
    const val START_URL: String = "start_url"
    const val MOBILE_COMPATIBLE: String = "mobile_compatible"
    const val ID: String = "widgets_id"
    const val HOSTING: String = "hosting"
}
