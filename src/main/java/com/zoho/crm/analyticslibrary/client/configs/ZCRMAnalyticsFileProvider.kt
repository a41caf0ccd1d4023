/*
 * Pairs a file provider authority string with a path as immutable data.
 */
package com.zoho.crm.analyticslibrary.client.configs

data class ZCRMAnalyticsFileProvider (
    val authorities: String,
    val path: String
)
