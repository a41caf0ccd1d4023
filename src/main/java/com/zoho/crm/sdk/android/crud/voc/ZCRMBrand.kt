package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class represents the Brand in Voice of Customer.
 */
@Serializable
data class ZCRMBrand(
    val name: String,
    val description: String,
    val id: Long,
    val source: String,
    @SerialName("social_brand_id")
    val socialBrandId: Long
)
