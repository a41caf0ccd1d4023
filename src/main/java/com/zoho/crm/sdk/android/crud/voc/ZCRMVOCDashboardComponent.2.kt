package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.serializer.voc.VOCComponentCategorySerializer
import com.zoho.crm.sdk.android.serializer.voc.VOCComponentChartTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZCRMVOCDashboardComponent(

    @Serializable(with = VOCComponentChartTypeSerializer::class)
    @SerialName("component_type")
    private val type: ChartType,

    @Serializable(with = VOCComponentCategorySerializer::class)
    @SerialName("category")
    private val category: Category
) {

    @Serializable
    enum class Category {
        @SerialName("system_created")
        SYSTEM_CREATED,

        @SerialName("system_updated")
        SYSTEM_UPDATED,

        @SerialName("user_created")
        USER_CREATED,

        @SerialName("UNHANDLED")
        UNHANDLED,
    }

    /**
     * "aggregation" may be null, but "comparator" and "value" have no defaults, so decoding fails
     * if either key is missing.
     */
    @Serializable
    data class AggregateCriteria(
        @SerialName("aggregation")
        val aggregate: AggregateFunction?,
        @SerialName("comparator")
        val comparator: String,
        @SerialName("value")
        val value: String
    )

}
