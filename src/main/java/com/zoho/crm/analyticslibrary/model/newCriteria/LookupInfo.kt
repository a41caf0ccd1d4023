/*
 * Lookup reference holding an id and an optional name, handled by LookupInfoSerializer.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.Serializable

@Serializable(with = LookupInfoSerializer::class)
data class LookupInfo(
    val id: String,
    val name: String? = null
)
