/*
 * Serializable user reference in which only id is required, while name and zuid default to null.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    val name: String? = null,
    val zuid: String? = null
)
