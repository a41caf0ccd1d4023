/*
 * Holds nine display strings, one for each error or empty state, such as missing permission, free
 * edition, no network, API failure, empty dashboard or share failure. As a data class it gets
 * value equality and copy, so one field can be replaced with the rest kept.
 */
package com.zoho.crm.analyticslibrary.client.utils

data class ZCRMAnalyticsLocalisedStrings(val noPermission: String,
                                         val noPermissionForComponents: String,
                                         val freeEdition: String,
                                         val invalidToken: String,
                                         val noNetwork: String,
                                         val apiFailure: String,
                                         val emptyDashboard: String,
                                         val noCRMAccount: String,
                                         val shareFailure: String,)
