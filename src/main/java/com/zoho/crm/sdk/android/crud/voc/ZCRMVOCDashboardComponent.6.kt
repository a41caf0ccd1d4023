package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import kotlinx.serialization.Serializable

// Dashboard component model with its nested dynamic filter, the filter mode and type enums,
// and the error model, together with their serialization support.
@Serializable
class ZCRMVOCDashboardComponent(private val type: ChartType) {

    /**
     * Setters are internal, so callers outside this module can read these properties but never
     * assign them.
     */
    var groupBy: List<GroupBy>? = null
        internal set

    var aggregateFunctions: List<AggregateFunction>? = null
        internal set

    var sortBy: List<SortBy>? = null
        internal set

    var filter: ZCRMQuery.Companion.ZCRMCriteria? = null
        internal set

    var windowFunctions: List<WindowFunction>? = null
        internal set

    @Serializable
    data class DynamicFilter(val type: DynamicFilterType) {
        var attributeField: Field? = null
            internal set

        var limit: Int? = null
            internal set

        var offset: Int? = null
            internal set

        var groupBy: MutableList<GroupBy>? = null
            internal set

        var aggregateFunctions: MutableList<AggregateFunction>? = null
            internal set

        var sortBy: MutableList<SortBy>? = null
            internal set

        var windowFunctions: MutableList<WindowFunction>? = null
            internal set

        var includeInCriteria: Boolean? = null
            internal set

        /**
         * Equality and hash use only type, so filters differing in limit, offset or fields compare
         * equal and collapse to one entry as set members or map keys. copy() also carries only
         * type.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DynamicFilter) return false

            return type == other.type
        }

        override fun hashCode(): Int {
            return type.hashCode()
        }
    }

    @Serializable
    enum class DynamicFilterMode {
        NO_CHANGE, GROUP_BY, PARTITION_BY, COMMON_VALUE, UNHANDLED
    }

    @Serializable
    enum class DynamicFilterType {
        QUERY, WINDOW_QUERY, UNHANDLED
    }

    @Serializable
    data class Error(val code: String, val message: String, val status: String) {

        var resourcePath: String? = null

        var resourceName: String? = null

        /**
         * resourcePath and resourceName are left out, so errors differing only in those compare
         * equal. hashCode must hash the same three fields to stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false

            if (code != other.code) return false
            if (message != other.message) return false
            if (status != other.status) return false

            return true
        }

        override fun hashCode(): Int {
            var result = code.hashCode()
            result = 31 * result + message.hashCode()
            result = 31 * result + status.hashCode()
            return result
        }
    }
}
