/*
 * Analytics categories, each carrying a string value equal to its name.
 */
package com.zoho.crm.besttimeanalytics.data

enum class Category(val value: String) {
    Calls("Calls"),
    Emails("Emails"),
    UserAnalytics("UserAnalytics"),
    Unknown("Unknown")
}
