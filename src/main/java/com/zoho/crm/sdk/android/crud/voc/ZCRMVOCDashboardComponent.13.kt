package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.serializer.voc.VOCComponentWindowFunctionsTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class ZCRMVOCDashboardComponent private  constructor(
    val type: ChartType,
    private var value: String,
    var sortBy: List<SortBy>,

) {


    @Serializable
    enum class ViewCategory {

        DAY,
        WEEK,
        MONTH,
        DYNAMIC,
        RANGE,
        UNHANDLED;

    }

    @Serializable
    enum class VisualizationType {

        BAR,
        BAR_STACKED,
        BAR_GROUPING,
        COLUMN,
        COLUMN_STACKED,
        COLUMN_GROUPING,
        CUMULATIVE_COLUMN,
        WORD_CLOUD,
        MULTI_WORD_CLOUD,
        HEATMAP,
        SINGLE_AXIS_AGGREGATION,
        DOUBLE_AXIS_AGGREGATION,
        MULTI_KPI,
        SPLINE,
        BASIC,
        STANDARD,
        ADVANCED,
        DETAILED,
        PIE,
        DONUT,
        MARIMEKKO,
        WATERFALL,
        DIAL_GAUGE,
        DIAL_GAUGE_MAX_VALUE,
        DIAL_METER,
        HORIZONTAL_STRIP,
        MULTI_FLOW_SANKEY,
        UNHANDLED;

    }

    @Serializable
    data class SortBy(
        val field: String,
        val order: String)

    /**
     * Maps the serialized key "field" to fieldApiName.
     */
    @Serializable
    data class PartitionBy(
        @SerialName("field") val fieldApiName: String
    )

    @Serializable
    enum class WindowFunctionsType {

        RANK,
        ROW_NUMBER,
        UNHANDLED;

    }

    @Serializable
    enum class FormatOptions {

        UNORDERED,
        ORDERED,
        UNHANDLED;

    }

    /**
     * The function key is read through a custom serializer. partitionBy and sortBy have no
     * defaults, so with default decoding their keys must be present, though they may be null.
     */
    @Serializable
    data class WindowFunction(
        @SerialName("label") val label: String? = null,
        @Serializable(with = VOCComponentWindowFunctionsTypeSerializer::class)
        @SerialName("function") val type: WindowFunctionsType,
        @SerialName("partition_by") val partitionBy: List<PartitionBy>?,
        @SerialName("sort_by") val sortBy: List<SortBy>?
    )

    @Serializable
    enum class TooltipType {

        TEXT,
        TABLE,
        KEY_VALUE,
        HEADER,
        UNHANDLED;

    }

    @Serializable
    data class TooltipElement(val type: TooltipType) {
        /**
         * Only title and type go into the serialized form of a tooltip element.
         */
        var title: String? = null
            internal set
        /**
         * Transient properties are left out of serialized output and stay null after decoding.
         * Only code in this module can fill them, through the internal setters.
         */
        @Transient
        var labels: List<String?>? = null
            internal set
        @Transient
        var values: List<String?>? = null
            internal set
        @Transient
        var columns: List<String?>? = null
            internal set
        @Transient
        var formatOptions: FormatOptions? = null
            internal set
    }

}
