package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Label for a Lookup field bucket.
 *
 * @property name Custom label for the bucket.
 */
@Serializable
data class BucketLookupInfo(
    @SerialName("label")
    val name: String
)
