package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class represents the Channel in Voice of Customer.
 */
@Serializable
data class ZCRMChannel(
    @SerialName("display_label")
    val name: String,
    val source: String,
    val id: Long,
    @SerialName("integrated")
    val isIntegrated: Boolean
) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; empty when the
     * JSON omits it.
     */
    var supportedModules: ArrayList<String> = arrayListOf()
        internal set
}
