package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentAggregateExpressionTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentAggregationTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentFormulaSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentOperationSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ZCRMVOCDashboardComponent(
    private val name: String,
    private val type: ChartType
) {

    /**
     * The enum and formula fields go through custom serializers rather than the generated ones;
     * formula and componentAttributes may be omitted and then decode as null.
     */
    @Serializable
    data class AggregateExpression(
        @Serializable(VOCComponentAggregateExpressionTypeSerializer::class) val type: AggregateExpressionType,
        @SerialName("aggregation_type")
        @Serializable(VOCComponentAggregationTypeSerializer::class) val aggregationType: AggregationType,
        @Serializable(VOCComponentFormulaSerializer::class) val formula: Formula? = null,
        @SerialName("component_attribute") val componentAttributes: String? = null
    )

    /**
     * isPercentNeeded stays null when "percentage_needed" is absent, which is distinct from an
     * explicit false.
     */
    @Serializable
    data class AggregateFunction(
        val field: Field,
        @Serializable(VOCComponentOperationSerializer::class) val name: Operation = Operation.UNHANDLED,
        @SerialName("percentage_needed") val isPercentNeeded: Boolean? = null
    ) : ZCRMEntity()

    @Serializable
    enum class AggregateExpressionType {
        FORMULA, COMPONENT_ATTRIBUTE, UNHANDLED
    }

    @Serializable
    enum class AggregationType {
        LINEAR, REDUCTION, CUMULATIVE, UNHANDLED
    }
}
