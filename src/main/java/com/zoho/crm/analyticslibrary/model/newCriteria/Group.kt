/*
 * Group reference with a required id and an optional name.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.Serializable

@Serializable
data class Group(
    val id: String,
    val name: String? = null
)
