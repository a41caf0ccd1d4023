package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMVOCDashboardComponent(
    private val id: Long,
    private val type: ChartType
) {
    @Serializable
    enum class FunctionType {
        /**
         * Constant names are the serialized values, so renaming one changes the wire format.
         */
        SUBTRACTION, ADDITION, MULTLIPLICATION, DIVISION, DISTINCT_ON, DATE_FORMAT, UNHANDLED
    }

    // Only the label takes part in equals, hashCode, toString and copy.
    @Serializable
    data class Formula(
        val label: String? = null
    ) {
        /**
         * Defaults to ADDITION when absent from input; only code in this module can reassign it.
         */
        var function = FunctionType.ADDITION
            internal set
        val functionParameters = mutableListOf<FunctionParameter>()
    }

    @Serializable
    enum class FormatOptions {
        UNORDERED, ORDERED, UNHANDLED
    }

    @Serializable
    data class Field(
        val id: Long? = null,
        val label: String? = null,
        @SerialName("api_name") val apiName: String
    )
}
