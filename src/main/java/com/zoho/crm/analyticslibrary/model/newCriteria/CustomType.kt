/*
 * Names the two custom kinds as they appear in serialized form, "bucket" and "formula".
 */
package com.zoho.crm.analyticslibrary.model.newCriteria

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CustomType {
    @SerialName("bucket")
    BUCKET,

    @SerialName("formula")
    FORMULA
}
