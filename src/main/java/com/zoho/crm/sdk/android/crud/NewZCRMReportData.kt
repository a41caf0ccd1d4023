/*
 * Holds a report result as a row grouping tree, a column grouping tree and a string-keyed map of
 * GroupingData, where each entry holds aggregates and rows of cells. ZCRMReportsSerializer encodes
 * the whole object, while the nested types use generated serializers. Collections start empty, and
 * their setters are internal, so code outside the module can read them but cannot replace them.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.serializer.reports.ZCRMReportsSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = ZCRMReportsSerializer::class)
class NewZCRMReportData : ZCRMEntity() {
    var rowGrouping: RowGrouping? = null
    var columnGrouping: ColumnGrouping? = null
    /**
     * Starts as an empty map, so looking up an absent key returns null instead of throwing.
     */
    var dataMap: HashMap<String, GroupingData> = HashMap()
        internal set

    @Serializable
    data class Cell(val label: String, val value: String?) : ZCRMEntity()

    /**
     * colorCode defaults to null, so decoding still succeeds without color_code; label and key
     * have no default and must be present.
     */
    @Serializable
    data class SubGrouping(
        val label: String,
        val value: String?,
        @SerialName("color_code") val colorCode: String? = null,
        val key: String
    ) : ZCRMEntity() {
        // Nested groupings are not part of equals/hashCode/copy
        @SerialName("groupings")
        var subGroupings: List<SubGrouping> = emptyList()
            internal set
    }

    @Serializable
    class GroupingData : ZCRMEntity() {
        var aggregates: List<Aggregate> = emptyList()
            internal set
        var rows: List<Row> = emptyList()
            internal set
    }

    @Serializable
    class RowGrouping : ZCRMEntity() {
        @SerialName("groupings")
        var subGroupings: List<SubGrouping> = emptyList()
            internal set
    }

    @Serializable
    class ColumnGrouping : ZCRMEntity() {
        @SerialName("groupings")
        var subGroupings: List<SubGrouping> = emptyList()
            internal set
    }

    @Serializable
    class Row : ZCRMEntity() {
        var cells: List<Cell> = emptyList()
            internal set
    }

    @Serializable
    data class Aggregate(
        val label: String,
        val value: String?
    ) : ZCRMEntity()
}
