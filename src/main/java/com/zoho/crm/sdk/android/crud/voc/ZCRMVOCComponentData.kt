/*
 * Models a dashboard chart component's data for kotlinx.serialization. The top-level object holds
 * chunks read from "component_chunks" and optional markers from "component_markers", each list
 * decoded by its own custom serializer instead of the generated one. Each Chunk keeps its
 * groupings plus lookup state (dataMap, tooltip maps, allowed groups, additional info) whose
 * setters are internal, so only code in this module can assign it after construction.
 */
package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCComponentChunksSerializer
import com.zoho.crm.sdk.android.serializer.voc.ZCRMVOCComponentMarkerSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ZCRMVOCComponentData(
    @Serializable(with = ZCRMVOCComponentChunksSerializer::class)
    @SerialName("component_chunks")
    val chunks: List<Chunk>
) {

    @SerialName("component_markers")
    @Serializable(with = ZCRMVOCComponentMarkerSerializer::class)
    var componentMarker: List<ComponentMarker>? = null
        internal set

    @Serializable
    data class ComponentMarker(
        val type: String = "line",
        val locus: Axis,
        val value: Float
    )

    @Serializable
    enum class Axis {
        X, Y, UNHANDLED
    }

    @Serializable
    data class Chunk(
        val groupings: List<Grouping>
    ) {

        /**
         * Created empty for each Chunk; since it is not a constructor parameter, the data class
         * equals and hashCode ignore it, as they ignore the other body properties.
         */
        val dataMap = hashMapOf<String, GroupingData>()
        var allowedGroups: List<AllowedGroupData>? = null
            internal set

        var additionalInfo: List<AdditionalInfo>? = null
            internal set

        var tooltipGroupings: List<TooltipGrouping>? = null
            internal set

        var tooltipDataMap: HashMap<String, List<TooltipData>>? = null
            internal set
    }

    @Serializable
    data class AdditionalInfo(
        val value: String,
        val index: Int
    )

    @Serializable
    data class AllowedGroupData(
        val dynamicFilterValues: List<DynamicFilterValue>
    )

    @Serializable
    data class DynamicFilterValue(
        val partitions: List<GroupData>? = null,
        val groups: List<List<GroupData>>
    )

    @Serializable
    data class GroupData(
        val label: String? = null,
        val value: String
    )

    @Serializable
    data class Grouping(
        val key: String? = null,
        val value: String? = null,
        val label: String? = null,
        val groupings: List<Grouping>? = null
    )

    @Serializable
    data class GroupingData(
        val aggregateData: List<AggregateData>,
        val windowFunctions: List<AggregateData>,
        val expressions: List<Expression>
    ) {
        companion object {
            /**
             * Returns an instance with all three lists empty, a placeholder with no aggregates,
             * window functions or expressions.
             */
            internal fun getMockData(): GroupingData {
                return GroupingData(
                    arrayListOf(), arrayListOf(), arrayListOf()
                )
            }
        }
    }

    @Serializable
    data class AggregateData(
        val value: String?,
        val label: String,
        val percent: String? = null
    )

    @Serializable
    data class TooltipData(
        @SerialName("element_type")
        var type: ZCRMVOCDashboardComponent.TooltipType
    ) {
        /**
         * Transient fields are skipped by serialization and stay null after decoding; only
         * element_type and _error are read from the input.
         */
        @Transient
        var title: String? = null

        @Transient
        var labels: List<String>? = null

        @Transient
        var values: List<Any>? = null

        @Transient
        var columns: List<String>? = null

        @SerialName("_error")
        var error: String? = null
    }

    @Serializable
    data class TooltipGrouping(
        @SerialName("tooltip_grouping")
        val keyPrefix: String,
        val groupings: HashMap<String, List<Grouping>> = hashMapOf()
    )

    @Serializable
    data class Expression(
        var value: String,
        var label: String
    ) {
        var key: String = ""
            internal set
        /**
         * Starts as LINEAR; the internal setter lets only this module change it.
         */
        var type = ZCRMVOCDashboardComponent.AggregationType.LINEAR
            internal set
    }
}
