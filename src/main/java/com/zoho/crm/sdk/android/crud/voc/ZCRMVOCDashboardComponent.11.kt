package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentAggregateFunctionSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentFormulaSerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentSortByTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMVOCDashboardComponent(private val type: ChartType) {
    /**
     * No property has a default, so decoding fails when any of the four keys is missing.
     */
    @Serializable
    data class SegmentRange(val from: Int, val to: Int, val label: String, val color: String)

    /**
     * Only sortOrder is required when decoding; missing type, field, formula or aggregation keys
     * decode as null. aggregateFunction is read from and written to the "aggregation" key.
     */
    @Serializable
    data class SortBy(
        @SerialName("sort_order") val sortOrder: CommonUtil.SortOrder,
        @Serializable(with = VOCComponentSortByTypeSerializer::class) val type: SortByType? = null,
        val field: Field? = null,
        @Serializable(with = VOCComponentFormulaSerializer::class) val formula: Formula? = null,
        @SerialName("aggregation")
        @Serializable(with = VOCComponentAggregateFunctionSerializer::class)
        val aggregateFunction: AggregateFunction? = null
    )

    @Serializable
    enum class SortByType { FIELD, FORMULA, AGGREGATION, SUBQUERY_FIELD, UNHANDLED }

}
