package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A field referred to by id, API name and label (as predictions and custom views list fields). */
@Serializable
open class ZCRMFieldDelegate(
    @SerialName("id")
    var id: Long = 0,
    @SerialName("api_name")
    val apiName: String,
    @SerialName("field_label")
    var displayName: String = apiName
) : ZCRMEntity() {
    companion object {
        /** Placeholder until the real field is known. */
        val MOCK = ZCRMFieldDelegate(-555L, "SDK_NULL", "SDK_NULL")
    }
}
