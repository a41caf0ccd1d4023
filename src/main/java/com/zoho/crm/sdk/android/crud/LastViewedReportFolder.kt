/*
 * Serializable pair of an optional report category and an id, both defaulting to null.
 */
package com.zoho.crm.sdk.android.crud

import kotlinx.serialization.Serializable

@Serializable
data class LastViewedReportFolder(val name: ZCRMReport.Category? = null, val id: String? = null)
