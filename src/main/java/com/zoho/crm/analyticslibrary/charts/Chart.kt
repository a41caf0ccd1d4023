/*
 * Declares the mutable id and name that an implementing chart exposes.
 */
package com.zoho.crm.analyticslibrary.charts

internal interface Chart {
    var id: Long
    var name: String
}
