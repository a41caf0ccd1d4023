package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.serializer.voc.VOCComponentParameterTypeSerializer
import kotlinx.serialization.Serializable

@Serializable
class ZCRMVOCDashboardComponent(
    private val type : ChartType
) {
    enum class ChartType {
        UNKNOWN,
        AREA,
        LINE,
        BAR,
        BARLINE,
        COLUMN,
        PIE,
        DOUGHNUT,
        LINEAR_GAUGE,
        NUMBER_CARD,
        CHART,
        SCORE_CARD,
        TABLE
    }

    @Serializable
    class Formula internal constructor(
        val function: FunctionType? = null,
        var params : MutableList<FunctionParameter>? = null
    )

    @Serializable
    data class FunctionParameter(
        @Serializable(with = VOCComponentParameterTypeSerializer::class)
        val type  : ParameterType? = null,
        val formula : Formula? = null,
        val field : Field? = null
    ){
        /**
         * Declared outside the constructor, so equals, hashCode and copy ignore it, and only code
         * in this module can set it.
         */
        var placeHolderValue : String? =null
            internal set
       var componentAttributes : String? = null
           internal set
    }

    @Serializable
    class Field internal constructor(
        val id : String? = null,
        val apiName : String? = null,
        val displayLabel : String? = null
    )

    @Serializable
    enum class FunctionType {
        SUBTRACTION,
        ADDITION,
        MULTLIPLICATION,
        DIVISION,
        DISTINCT_ON,
        DATE_FORMAT,
        UNHANDLED
    }

    @Serializable
    enum class ParameterType{
        FORMULA,
        FIELD,
        PLACE_HOLDER,
        COMPONENT_ATTRIBUTE,
        CONSTANT,
        UNHANDLED
    }

}
