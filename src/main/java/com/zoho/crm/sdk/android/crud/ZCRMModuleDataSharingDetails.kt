/*
 * Holds a module and its data-sharing type as a kotlinx-serializable value, reading and writing
 * the type under the JSON key share_type.
 */
package com.zoho.crm.sdk.android.crud

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ZCRMModuleDataSharingDetails(
    val module: ZCRMModuleDelegate,
    @SerialName("share_type")
    val sharedType: SharedType
) {
    @Serializable
    internal enum class SharedType {
        @SerialName("private") PRIVATE,
        @SerialName("public") PUBLIC,
        /**
         * The Kotlin name differs from the wire value, which is public_read_only.
         */
        @SerialName("public_read_only") PUBLIC_READ,
        @SerialName("public_read_write") PUBLIC_READ_WRITE
    }
}
