package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentFormulaSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentPartitionTypeSerializer
import com.zoho.crm.sdk.android.serializer.voc.ZCRMFilterCriteriaSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Title, type and sortBy have no defaults, so decoding fails when their keys are absent. Id,
 * chartPalette and both nested objects may be omitted.
 */
@Serializable
data class ZCRMVOCDashboardComponent(
    val id: String? = null,
    val title: String?,
    val type: ChartType,
    var sortBy: List<SortBy>,
    var chartPalette: List<String>? = null,
    val relationalConstraints: @Serializable(with = RelationalConstraintsSerializer::class) RelationalConstraint? = null,
    @Serializable(with = PartitionByContainerSerializer::class) val partitionBy: PartitionBy? = null
) {

    @Serializable
    enum class PartitionByType {
        FIELD, FORMULA, COMPARISON_FIELD, UNHANDLED
    }

    /**
     * Field and formula both default to null, so either may be missing from the payload.
     */
    @Serializable
    data class PartitionBy(@Serializable(with = VOCComponentPartitionTypeSerializer::class) val type: PartitionByType, val field: Field? = null, @Serializable(with = VOCComponentFormulaSerializer::class) val formula: Formula? = null)

    /**
     * SelectFields falls back to an empty list when absent, while sortBy must be present under the
     * key "sort_by".
     */
    @Serializable
    data class RelationalConstraint(@Serializable(with = ZCRMFilterCriteriaSerializer::class) val filters: ZCRMQuery.Companion.ZCRMCriteria? = null, val selectFields: List<Formula> = mutableListOf<Formula>(), @SerialName("sort_by") val sortBy: List<SortBy>)

    @Serializable
    enum class QueryAttribute {
        GROUP_BY, AGGREGATE_FUNCTIONS, UNHANDLED
    }

    @Serializable
    enum class RenderMode {
        TAB, GRID, DROPDOWN, HORIZONTAL_STRIP, UNHANDLED
    }

    @Serializable
    enum class ReportType {
        TABLE, BAR_STACKED, MULTI_BAR_STACKED, UNHANDLED
    }

    @Serializable
    enum class ParameterType {
        FORMULA, FIELD, PLACE_HOLDER, COMPONENT_ATTRIBUTE, CONSTANT, UNHANDLED
    }
}
