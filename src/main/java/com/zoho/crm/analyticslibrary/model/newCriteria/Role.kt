/*
 * Holds a role id with an optional name; marked serializable.
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.Serializable

@Serializable
data class Role(val id: String, val name: String? = null)
